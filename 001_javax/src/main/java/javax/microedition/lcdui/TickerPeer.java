package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

class TickerPeer extends DisplayableComponent implements Runnable {

	/** Vertical padding around the ticker text */
	static final int TICKER_TOTAL_V_PADDING = 4;
	static final int TICKER_MIN_HEIGHT = Component.gFont.getHeight() + TICKER_TOTAL_V_PADDING;

	/** Minimum x offset before we decide it's time to reset the text to the far right */
	int fThreshold;

	/** The number of pixels to scroll each time unit */
	int fInc = 5;

	/** The data for this ticker */
	Ticker fTicker;

	/** Animator driving the scrolling */
	Animator fAnimator;

	/** Current text */
	String fText;
	
	/** Vertical position of the text */
	static final int STRING_Y = 1;

	/**
	 * Construct a new TickerPeer based on the given Ticker model object
	 *
	 * @param displayablePeer Context displayablePeer
	 * @param ticker Tickermodel object
	 */
	public TickerPeer(DisplayablePeer displayablePeer, Ticker ticker) {
		super(displayablePeer);
		fText = ticker.getFormattedString();
		fTicker = ticker;
		fAnimator = Animator.getAnimator(fDisplayablePeer.fDisplay);
		ticker.fPeer = this;

		computeThreshold();

		fAnimator.add(this);
	}

	/**
	 * Execute the next delta in the animation
	 */
	public void run() {
		// Moves left fInc pixels per frame; once the text has scrolled fully off the left (offset
		// below minus its width) it restarts at the right edge.
		fTicker.fScrollOffset -= fInc;

		if (fTicker.fScrollOffset < fThreshold)
			fTicker.fScrollOffset = fWidth;
			
		// Painting happens under the shared library lock, the same lock setString uses to change
		// fText.
		synchronized (Device.gLibraryLock){
			repaint();
		}
	}
	/**
	 * Set threshold offset
	 */
	private void computeThreshold() {
		// With text 100 pixels wide the threshold is -100, the offset at which the last pixel has
		// left the view.
		fThreshold = -getTextWidth();
		// Only a fresh ticker is placed at the right edge; a scroll in progress keeps its offset
		// across resizes and text changes.
		if (fTicker.fScrollOffset == 0)
			fTicker.fScrollOffset = fWidth;
	}

	/**
	 * Return the width of the ticker text string
	 */
	int getTextWidth() {
		return Component.gFont.getStringWidth(fText);
	}

	/**
	 * Set the bounds for this Component
	 *
	 * @param x horizontal position of Ticker
	 * @param y vertical position of Ticker
	 * @param width width of the Ticker
	 * @param height height of the Ticker
	 */
	void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		computeThreshold();
	}

	/**
	 * Notification of change in Ticker string
	 *
	 * @param text The string scrolled by the ticker.
	 */
	void setString(String text) {
		synchronized (Device.gLibraryLock) {
			// Identical text keeps the current threshold and scroll position.
			if (!text.equals(fText)) {
				fText = text;
				computeThreshold();
			}

		}
	}

	/**
	 * Free any native resources associated with this component 
	 */
	void dispose() {
		// Detaches from the model and the animator so no more frames run; a later Ticker.setString
		// no longer reaches this peer.
		fTicker.fPeer = null;
		fAnimator.remove(this);
	}

	/**
	 * Compute the minimum height (including padding)
	 */
	int getMinimumHeight() {
		return TICKER_MIN_HEIGHT;
	}

	/**
	 * Compute the minimum width (including padding)
	 */
	int getMinimumWidth() {
		return 0;
	}

	/**
	 * Paint the ticker, completely clearing it
	 * 
	 * @param g Current graphics context
	 */
	void paint(Graphics g) {
		// clear the visible region
		g.setColor(DisplayPeer.COLOR_TICKER_BACKGROUND);
		g.fillRect(0,0,fWidth,fHeight);
	
		// set the color
		g.setColor(DisplayPeer.COLOR_TICKER_FOREGROUND);
	
		//draw the string
		g.drawStringWithTabExpansion(fText, fTicker.fScrollOffset, STRING_Y, 0);
	}

	/**
	 * Update the Ticker information.
	 *
	 * @param ticker Data for this ticker
	 */
	void update(Ticker ticker) {
		if (fTicker.fPeer == this)
			fTicker.fPeer = null;
		fTicker = ticker;
		ticker.fPeer = this;
		fText = ticker.getFormattedString();
		computeThreshold();
	}
}
