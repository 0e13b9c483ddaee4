package javax.microedition.lcdui;

/**
 * The Ticker class implements a Ticker object.  A ticker has a string of text,
 * which is scrolled continuously across the display.
 */
public class Ticker {
	/** The text being scrolled */
	private String fText, fFormattedText;

	/** The implementing peer class */
	TickerPeer fPeer;

	/** Horizontal offset to the beginning of the text */
	int fScrollOffset;

	/**
	 * Construct a new Ticker widget
	 * 
	 * @param text The string scrolled by the ticker.
	 */
	public Ticker(String text) {
		if (text == null) throw new NullPointerException();
		// An offset of 0 tells TickerPeer.computeThreshold to start the text at the right edge.
		fScrollOffset = 0;
		setString(text);
	}

	/**
	 * Get the string used in the ticker.
	 *
	 * @return Current string
	 */
	public String getString() {
		return fText;
	}

	/**
	 * Get the string used in the ticker, minus any line breaks.
	 *
	 * @return Current (formatted) string
	 */
	String getFormattedString() {
		return fFormattedText;
	}

	/**
	 * Set the string used in the ticker.
	 *
	 * @param text The string scrolled by the ticker.
	 */
	public void setString(String text) {
		if (text == null) throw new NullPointerException();
		fText = text;
		fFormattedText = removeLineBreaks(fText);
		if (fPeer != null)
			fPeer.setString(fFormattedText);
	}

	/**
	 * Replace line breaks in the given string with spaces
	 *
	 * @param str String to convert
	 */
	private String removeLineBreaks(String str) {
		// Only '\n' is replaced; a '\r' stays as it is.
		StringBuffer buf = new StringBuffer(str);
		int len = buf.length();
		boolean newString = false;
		for (int i = 0; i < len; i++) {
			char c = buf.charAt(i);
			switch (c) {
				case '\n':
					newString = true;
					buf.setCharAt(i, ' ');
					break;
			}
		}

		// When nothing changed the original string is returned without copying.
		return (newString) ? (buf.toString()) : (str);
	}
}
