package javax.microedition.lcdui;

/**
 * A gauge is either interactive with max > 0, or non-interactive with max > 0 or INDEFINITE. For
 * INDEFINITE the value is one of the four state constants 0 to 3; otherwise it is clamped to
 * 0..max.
 */
public class Gauge extends Item
{
  public static final int CONTINUOUS_IDLE = 0;
  public static final int CONTINUOUS_RUNNING = 2;
  public static final int INCREMENTAL_IDLE = 1;
  public static final int INCREMENTAL_UPDATING = 3;
  public static final int INDEFINITE = -1;

  boolean  fInteractive;
  int      fMax;
  int      fValue;
  GaugePeer fPeer;

	public Gauge(String gaugeLabel, boolean interactive, int max, int initial)
	{
		super(gaugeLabel);
	
		fInteractive = interactive;
	
		if( fInteractive )
		{
			if (max <= 0)
				throw new IllegalArgumentException();
		}
		else
		{
			//if this is a non-interactive gauge max must == INDEFINITE or a positive int
			if( max <= 0 && max != INDEFINITE )
				throw new IllegalArgumentException();
	
			//if max == INDEFINITE, initial must be between 0 and 3
			if( max == INDEFINITE && (initial < CONTINUOUS_IDLE ||  initial > INCREMENTAL_UPDATING ) )
				throw new IllegalArgumentException();
		}
	
		fMax = max;
		// This reduces to non-interactive with max INDEFINITE: the initial state is kept as given,
		// having been range-checked above.
		if (!fInteractive && ( fInteractive || fMax == -1) )
			fValue = initial;
		else
		{
			// Definite gauges clamp the initial value: with max 10, initial 15 becomes 10 and -3
			// becomes 0.
			fValue = initial > fMax ? fMax : initial;
			fValue = fValue < 0 ? 0 : fValue;
		}
	
		// fPeer is not assigned in the constructor, so these notifications only act if it was set
		// earlier.
		if( fPeer != null )
			fPeer.newMaxValue( fMax );
		if( fPeer != null )
			fPeer.newValue( fValue );
	}

	public synchronized int getMaxValue()
	{
		return fMax;
	}

	public synchronized int getValue() {
		return fValue;
	}

	public synchronized boolean isInteractive() {
		return fInteractive;
	}

	public synchronized void setMaxValue( int max ) {
		if( fInteractive )
		{
			 if( max <= 0 )
				throw new IllegalArgumentException();
		}
		else
		{
			if( max <= 0 && max != INDEFINITE )
				throw new IllegalArgumentException();
		}
	
		//a non-interactive gauge that becomes indefinite has its value reset to zero.
		if ( !fInteractive && fMax != INDEFINITE && max == INDEFINITE)
			fValue = 0;
		else
		if( fInteractive || ( !fInteractive && max != INDEFINITE ) )
		//otherwise the value is kept to the smaller of value and max.
		if( fValue > max )
			fValue = max;
	
		// The new max is stored after the value is adjusted, since the checks above compare
		// against the old fMax.
		fMax = max;
		if( fPeer != null )
			fPeer.newMaxValue( fMax );
	}

	public synchronized void setValue( int value)
	{
		// The condition is true only for a non-interactive INDEFINITE gauge, whose value must be a
		// state constant.
		if( !fInteractive && ( fInteractive || fMax == INDEFINITE ) )
		//for an indefinite non-interactive gauge, value is kept in the range of CONTINUOUS_IDLE and
		//INCREMENTAL_UPDATING. Setting an out of range value results in an IllegalArgumentException
		{
			if( !fInteractive && fMax == INDEFINITE )
			{ 
				if( value < CONTINUOUS_IDLE || value > INCREMENTAL_UPDATING )
					throw new IllegalArgumentException();
						else
							fValue = value;
			}
		}
		else
		//otherwise the value is kept in the range 0 to fMax.
		{
			// Definite gauges silently clamp values out of range instead of throwing.
			fValue = value > fMax ? fMax : value;
			fValue = fValue < 0 ? 0 : fValue;
		}
	
		if( fPeer != null )
			fPeer.newValue( fValue );
	}

  /**
   * A gauge fits an Alert only when it is non-interactive, unowned, unlabelled, command-free and
   * uses default size and layout.
   */
  boolean isAlertCompatible() {
	if (!fInteractive && 
		getScreen() == null &&
		(fCommands == null || fCommands.size() == 0 ) &&
		fCommandListener == null &&
		getLabel() == null &&
		fPreferredHeight == -1 &&
		fPreferredWidth == -1 &&
		getLayout() == Item.LAYOUT_DEFAULT) {
	  return true;
	}
	else {
	  return false;
	}
  }

  int getType() {
    return 7;
  }

  int getHAlignment() {
    // Without LAYOUT_2 the gauge always aligns left, whatever its other layout bits say.
    if((fLayout & Item.LAYOUT_2) != 0) {
      return super.getHAlignment();
    }
    else {
      return Item.LAYOUT_LEFT;
    }
  }

  ItemPeer getItemPeer() {
    return fPeer;
  }
}
