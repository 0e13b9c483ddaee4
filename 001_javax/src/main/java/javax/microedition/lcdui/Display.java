package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.IMIDletAccessor;
import com.ibm.ive.midp.MIDletManager;
import com.ibm.ive.midp.MidpMsg;

import javax.microedition.midlet.MIDlet;

/**
 * This class represents the manager of the display of the device and the input devices.
 * <p>
 * There is one <code>Display</code> object per <code>MIDlet</code>.
 * The <code>getDisplay</code> method is used to gain access to the <code>Display</code> object, and
 * the <code>Displayable</code><code>setCurrent</code> methods can then be used
 * to select the particular screen to be shown.
 * A special <code>setCurrent</code> method exists to display
 * transient <code>Alert</code>s.
 * </p>
 * @see Displayable
 * @see Alert
 */

public class Display {
	/**
	 * Image type value.
	 */
	public static final int ALERT = 3;

	/**
	 * Image type value.
	 */
	public static final int CHOICE_GROUP_ELEMENT = 2;

	/**
	 * Color specifier type.
	 */
	public static final int COLOR_BACKGROUND = 0;

	/**
	 * Color specifier type.
	 */
	public static final int COLOR_BORDER = 4;

	/**
	 * Color specifier type.
	 */
	public static final int COLOR_FOREGROUND = 1;

	/**
	 * Color specifier type.
	 */
	public static final int COLOR_HIGHLIGHTED_BACKGROUND = 2;

	/**
	 * Color specifier type.
	 */
	public static final int COLOR_HIGHLIGHTED_BORDER = 5;

	/**
	 * Color specifier type.
	 */
	public static final int COLOR_HIGHLIGHTED_FOREGROUND = 3;

	/**
	 * Image type value.
	 */
	public static final int LIST_ELEMENT = 1;

	/**
	 * The displayable to show after an Alert, set by both setCurrent forms.
	 */
	private Displayable fCurrent = null;
	private Displayable fPrevious = null;
	
	// MIDlets and their Displays, at matching indexes
	static MIDlet[] gMIDlets = new MIDlet[10];
	static Display[] gDisplays = new Display[gMIDlets.length];
	static int gNumDisplays = 0;
	private IMIDletAccessor fAccessor;
	DisplayPeer fPeer;
	Object fDisplayableLock = new Object();
	/**
	 * Set when the MIDlet's start returned before it set a Displayable: the first setCurrent opens
	 * the window.
	 */
	boolean fOpenAtFirstScreen;
	/**
	 * Every constructor call overwrites this, so it always refers to the most recently created
	 * Display.
	 */
	static Display gCurrentDisplay; // Set at creation time.  If there is more than one
	                                // Display, the last created is the one kept.

	/**
	 * Prevent default creation of these objects.
	 */
	private Display(MIDlet m) {
		fAccessor = MIDletManager.getAccessor(m);
		fPeer = new DisplayPeer(this);
		gCurrentDisplay = this;
	}

	/**
	 * Gets the <code>Displayable</code> object that is current for this <code>Display</code>, or null if there is none.
	 *
	 * @return current <code>Displayable</code>, which may be null
	 * @see #setCurrent(javax.microedition.lcdui.Displayable)
	 */
	public synchronized Displayable getCurrent() {
		return fCurrent;
	}

	/**
	 * Gets the hint for the border style to use around an editable <code>TextField</code>.
	 * 
	 * @param highlighted <code>true</code> if the border is highlighted,
	 * <code>false</code> otherwise.
	 * @return one of <code>Graphics.SOLID</code>,<code>Graphics.DOTTED</code>
	 */
	public int getBorderStyle(boolean highlighted) {
		return highlighted ? Graphics.SOLID : Graphics.DOTTED;
	}

	/**
	 * Gets the color hint. The color will be represented in 24-bit RGB format (8 bits each of red, green, and blue. In this integer, red occupies bits 23-16, green 15-8, and blue 7-0. Bits 31-24 are reserved for
	 * future use as the alpha channel, and must be zeroed.
	 * 
	 * @param specifier may be any of the values of type <code>COLOR_*</code>
	 * @return the color of the specified element, in 24-bit RGB format, or 0 if there is no peer
	 * @throws IllegalArgumentException if the <code>specifier</code> isn't in the range of type <code>COLOR_*</code>
	 */
	public int getColor(int specifier) {
		// Accepts only 0 to 5, the range of the COLOR_* constants.
		if (specifier < COLOR_BACKGROUND || specifier > COLOR_HIGHLIGHTED_BORDER) {
			throw new IllegalArgumentException();
		}
		if (fPeer == null) {
			return 0;
		}

		return DisplayPeer.getSpecifiedColor(specifier);
	}

	/**
	 * Controls the backlight state.
	 * 
	 * @param durationMs duration of the backlight
	 * @return <code>true</code> if backlight request succeeded, <code>false</code> if it failed
	 *         or the MIDlet is not active
	 * @throws IllegalArgumentException - If durationMs is negative
	 */
	public boolean flashBacklight(int durationMs) {
        
		if (durationMs < 0) {
			throw new IllegalArgumentException();
		}
		if (fPeer == null) {
			return false;
		}

		// State 0 counts as active; in any other state the request is refused without reaching the
		// device.
		if (fAccessor.getState() != 0) {
			return false;
		}

		return Device.flashBacklight(durationMs);
	}

	/**
	 * Controls the vibrator state.
	 * 
	 * @param durationMs duration of the vibration
	 * @return <code>true</code> if vibration request succeeded, <code>false</code> if it failed
	 *         or the MIDlet is not active
	 * @throws IllegalArgumentException - If durationMs is negative
	 */
	public boolean vibrate(int durationMs) {
		if (durationMs < 0) {
			throw new IllegalArgumentException();
		}
		if (fPeer == null) {
			return false;
		}

		if (fAccessor.getState() != 0) {
			return false;
		}

		return Device.vibrate(durationMs);
	}

	/**
	 * Returns the number of alpha levels available for this <code>Display</code>.
	 * 
	 * @return the number of alpha levels for this <code>Display</code>
	 */
	public int numAlphaLevels() {
		return Device.numAlphaLevels();
	}

	/**
	 * Sets a current <code>Item</code> for this <code>Display</code>. The <code>Form</code> containing the
	 * <code>Item</code> is made current.
	 * 
	 * @param item current <code>Item</code> for this <code>Display</code>
	 * @throws IllegalStateException if <code>item</code> is not contained by a <code>Displayable</code> or is contained by an <code>Alert</code>.
	 * @throws NullPointerException if <code>item</code> is null.
	 */
	public void setCurrentItem(Item item) {
		if (item == null) {
			throw new NullPointerException();
		}
		// Type 3 is treated as an Alert-type screen and refused. Any other screen is cast to Form,
		// so a non-Form screen fails the cast.
		if (item.getScreen() == null
			|| item.getScreen().getDisplayableType()
				== 3) {
			throw new IllegalStateException(
				MidpMsg.getString("Display.setCurrentItem.NonItem"));
		} else {
			Form form = (Form) item.getScreen();
			form.setCurrentItem(item);
			setCurrent(form);
		}
	}

	/**
	 * Given a MIDlet, return the associated <code>Display</code>.
	 * @param applicationInstance the MIDlet instance that wants to
	 *                   display to a <code>Display</code>
	 * @return the <code>Display</code> corresponding to the MIDlet
	 * @throws NullPointerException if <code>applicationInstance</code> is <code>null</code>
	 */
	public static Display getDisplay(MIDlet applicationInstance) {
		if (applicationInstance == null) {
			throw new NullPointerException();
		}

		// Slot 0 is checked alone first, so the common single-MIDlet case needs no loop.
		if (gMIDlets[0] == applicationInstance) {
			return gDisplays[0];
		} else if (gMIDlets[0] == null) {
			gNumDisplays = 1;
			gMIDlets[0] = applicationInstance;
			gDisplays[0] = new Display(applicationInstance);
			return gDisplays[0];
		} else {
			int i;

			// The scan stops at the first empty slot, which is valid because slots are filled in
			// order and never cleared.
			for (i = 1; i < gMIDlets.length; i++) {
				if (gMIDlets[i] == null) {
					break;
				}
				else if (applicationInstance == gMIDlets[i]) {
					return gDisplays[i];
				}
			}

			// A full table grows by 10 and keeps all pairs at the same indexes; 10 entries become
			// 20, with the new pair at index 10.
			if (i >= gMIDlets.length) {
				MIDlet[] newMIDletArray = new MIDlet[gMIDlets.length + 10];
				Display[] newDisplayArray =
					new Display[gDisplays.length + 10];

				System.arraycopy(gMIDlets, 0, newMIDletArray, 0, gMIDlets.length);
				System.arraycopy(gDisplays, 0, newDisplayArray, 0, gDisplays.length);

				gMIDlets = newMIDletArray;
				gDisplays = newDisplayArray;
			}

			gMIDlets[i] = applicationInstance;
			gDisplays[i] = new Display(applicationInstance);
			
			gNumDisplays = i+1;

			return gDisplays[i];
		}
	}

	/**
	 * Gets the best image height for a given image type. This method returns the best (preferred, optimal)
	 * height for an image that is placed in a particular type
	 * of storage. The return value does not imply the maximum size supported,
	 * but rather the best size for that particular purpose.
	 * @param imageType one of: {@link #CHOICE_GROUP_ELEMENT}, {@link #LIST_ELEMENT}, {@link #ALERT}
	 * @return a preferred image height
	 * @throws IllegalArgumentException - If imageType is not one of:
	 * {@link #CHOICE_GROUP_ELEMENT}, {@link #LIST_ELEMENT}, {@link #ALERT}
	 */
	public int getBestImageHeight(int imageType) {
		// The ALERT, CHOICE_GROUP_ELEMENT and LIST_ELEMENT constants are 3, 2 and 1, so this range
		// test is the whole check; the final return 0 is never reached.
		if (imageType < LIST_ELEMENT || imageType > ALERT) {
			throw new IllegalArgumentException();
		}

		switch (imageType) {
			case LIST_ELEMENT :
			case CHOICE_GROUP_ELEMENT :
				return Device.getIconHeight();
			case ALERT :
				// An alert image gets a third of the screen height, for example 106 on a 320-pixel
				// display.
				return Device.getDisplayHeight() / 3;
		}
		return 0;
	}

	/**
	 * Gets the best image width for a given image type. This method returns the best (preferred, optimal)
	 * width for an image that is placed in a particular type
	 * of storage. The return value does not imply the maximum size supported,
	 * but rather the best size for that particular purpose.
	 * @param imageType one of: {@link #CHOICE_GROUP_ELEMENT}, {@link #LIST_ELEMENT}, {@link #ALERT}
	 * @return a preferred image width
	 * @throws IllegalArgumentException - If imageType is not one of:
	 * {@link #CHOICE_GROUP_ELEMENT}, {@link #LIST_ELEMENT}, {@link #ALERT}
	 */
	public int getBestImageWidth(int imageType) {
		if (imageType < LIST_ELEMENT || imageType > ALERT) {
			throw new IllegalArgumentException();
		}

		switch (imageType) {
			case LIST_ELEMENT :
			case CHOICE_GROUP_ELEMENT :
				return Device.getIconWidth();
			case ALERT :
				// An alert image gets half the screen width, for example 120 on a 240-pixel
				// display.
				return Device.getDisplayWidth() / 2;
		}
		return 0;
	}

	/**
	 * Determines if the device supports color.
	 * 
	 * @return <code>true</code> if the device supports color, <code>false</code> otherwise
	 */
	public boolean isColor() {
		return Device.isColor();
	}

	/**
	 * Returns the number of colors available for this <code>Display</code>.
	 * 
	 * @return the number of colors for this <code>Display</code>
	 */
	public int numColors() {
		return Device.getNumColors();
	}

	/**
	 * Requests that the specified <code>Alert</code> be made current
	 * and specifies the <code>Displayable</code> to return to when
	 * the <code>Alert</code> is dismissed.
	 * @param alert the <code>Alert</code> that needs to be displayed
	 * @param nextDisplayable a <code>Displayable</code> that shall follow the
	 * <code>Alert</code>
	 * @throws IllegalArgumentException if <code>nextDisplayable</code> is instanceof <code>Alert</code>
	 * @throws NullPointerException if <code>nextDisplayable</code> or <code>alert</code> is <code>null</code>
	*/
	public synchronized void setCurrent(
		Alert alert,
		Displayable nextDisplayable) {
		if (nextDisplayable == null || alert == null) {
			throw new NullPointerException();
		}
		if (nextDisplayable instanceof Alert) {
			throw new IllegalArgumentException();
		}
		
		// The alert always becomes current, even if it already was, and nextDisplayable is stored
		// as the one to return to.
		fPrevious = nextDisplayable;
		fCurrent = alert;
		
		if (fPeer != null) {
			synchronized (fPeer.fDisplayLock) {
				fPeer.setCurrent(alert);
			}
			openAtFirstScreen();
		}
		// Threads waiting on fDisplayableLock are woken after every call, even when nothing
		// changed.
		synchronized (fDisplayableLock) {
			fDisplayableLock.notifyAll();
		}
	}

	/**
	 * Sets the current <code>Displayable</code>.
	 * 
	 * @param newDisplayable the <code>Displayable</code> to become current;
	 * <code>null</code> has no effect
	 */
	public synchronized void setCurrent(Displayable newDisplayable) {
		// A null or already-current displayable changes nothing, and fPrevious keeps its value.
		if (newDisplayable != null && newDisplayable != fCurrent) {
			fPrevious = fCurrent;
			fCurrent = newDisplayable;

			if (fPeer != null) {
				synchronized (fPeer.fDisplayLock) {
					fPeer.setCurrent(newDisplayable);
				}
				openAtFirstScreen();
			}
		}
		
		synchronized (fDisplayableLock) {
			fDisplayableLock.notifyAll();
		}
		
	}

	/**
	 * Sets the current displayable, passing the given bounds to the peer.
	 */
	synchronized void setCurrent(Displayable newDisplayable, int x, int y, int width, int height) {



		if (newDisplayable != null && newDisplayable != fCurrent) {
			fPrevious = fCurrent;
			fCurrent = newDisplayable;

			if (fPeer != null) {
				// Unlike the public overloads, this call does not hold fPeer.fDisplayLock.
				fPeer.setCurrent(newDisplayable, true, x, y, width, height);
			}
		}
		
		synchronized (fDisplayableLock) {
			fDisplayableLock.notifyAll();
		}
	}
	
	/**
	 * Request the <code>Runnable</code>'s <code>run()</code> method
	 * to be called at some later time.  A <code>null</code> runnable is ignored.
	 *
	 * @param runnable Runnable object
	 */
	public void callSerially(Runnable runnable) {
		if (runnable == null) {
			return;
		}

		Device.postRunnable(runnable);
	}

	private void openAtFirstScreen() {
		if (fOpenAtFirstScreen) {
			fOpenAtFirstScreen = false;
			AppManager.gAppManager.openDisplay(this);
		}
	}

	/**
	 * Returns the previous displayable, which is the one to show after the current Alert.
	 * @return The previous Displayable.
	 */
	Displayable getPrevious(){
		return fPrevious;
	}
	
}
