/*
 * Immutable font descriptors whose metrics and text widths come from native code through a
 * per-font handle kept in FontData. getFont(face, style, size) checks the three values and returns
 * a shared instance from gFontCache. It builds a new font through the constructor only on first
 * use, so equal specifications yield the same object. The constructor creates the native handle,
 * then reads height and baseline once and caches them. Width queries check their arguments and
 * hand a String to getStringWidthImpl, getNextLine wraps text by summing charWidth values, and
 * disposeAll releases every cached handle.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.OS;

public final class Font {

	/**
	 * Holds the native handle; zero means no handle is held, either never set or already released
	 * by dispose.
	 */
	FontData fData = new FontData();

	static public final int FACE_SYSTEM = 0;
	static public final int FACE_MONOSPACE = 32;
	static public final int FACE_PROPORTIONAL = 64;

	static public final int SIZE_MEDIUM = 0;
	static public final int SIZE_SMALL = 8;
	static public final int SIZE_LARGE = 16;

	static public final int STYLE_PLAIN = 0;
	static public final int STYLE_BOLD = 1;
	static public final int STYLE_ITALIC = 2;
	static public final int STYLE_UNDERLINED = 4;
	
	/**
	 * Union of all style bits, which is 7, the largest legal style value; it also fixes the size
	 * of the cache array.
	 */
	private static final int VALID_STYLES = STYLE_BOLD | STYLE_ITALIC|STYLE_UNDERLINED;

	static public final int FONT_INPUT_TEXT = 1;
	static public final int FONT_STATIC_TEXT = 0;



	/* indexed by face + style + size */
	static Font[] gFontCache = new Font[FACE_PROPORTIONAL + SIZE_LARGE + VALID_STYLES + 1];
	/**
	 * These initializers call getFont, which reads gFontCache, so the cache declaration must stay
	 * before them. The cache index is face + style + size: faces are multiples of 32, sizes are 0,
	 * 8 or 16, and styles are below 8, so every legal combination gets its own slot. The largest
	 * is 64 + 16 + 7 = 87, the last slot of the 88-element array.
	 */
	static Font gSpecifiedInputTextFont = getDefaultFont();
	static Font gSpecifiedStaticTextFont = getDefaultFont();

  	private int fFace;
  	private int fSize;
	private int fStyle;
	private int fHeight;
	private int fBaselinePosition;

	/**
	 * Resolved after the specified fonts, so it receives the instance already stored in
	 * gDefaultFont.
	 */
	final static Font STANDARD_FONT = Font.getDefaultFont();
	final static Font TITLE_FONT = Font.getFont(FACE_SYSTEM, STYLE_BOLD, SIZE_MEDIUM);
	final static Font MENU_FONT = TITLE_FONT;

	/**
	 * Has no initializer, so the value assigned while the earlier static fields run getDefaultFont
	 * is kept and not reset during class initialization.
	 */
	static Font gDefaultFont;


	static native int createNewFont(int face, int style, int size);
	native int getBaselinePositionImpl();
	native int getHeightImpl();

	/**
	 * Reached through createFont on a cache miss. The handle is stored before the two metric
	 * calls, and their results are cached so getHeight and getBaselinePosition never reach native
	 * code.
	 */
	Font(int face, int style, int size) {
		/* save the specifications */
		fFace = face;
		fStyle = style;
		fSize = size;
		fData.fHandle = Font.createNewFont(face, style, size);
		fHeight = getHeightImpl();
		fBaselinePosition = getBaselinePositionImpl();
	}

	/** 
	* Returns the advance, in pixels, of the specified array of characters 
	* when rendered in this <code>Font</code>. The advance is the distance
	* from the leftmost point to the next character's origin on the
	* baseline of the leftmost character. The resulting value may be different
	* from the sum of the advances of individual characters in the array due
	* to context-sensitive shaping, kerning, and other factors.
	* 
	* The offset is the offset of the first character in the data array
	* and the length is the number of characters to measure.
	*/
	public int charsWidth(char[] data, int offset, int length) {
		if (data == null)
			throw new NullPointerException();
		// offset and length are each capped at data.length before their sum is tested, so the sum
		// cannot overflow int. An offset equal to data.length with length 0 is accepted and
		// measures an empty string.
		if ((offset < 0) || (length < 0) || (offset > data.length) || (length > data.length) || ((offset + length) > data.length))
			throw new ArrayIndexOutOfBoundsException();
		return getStringWidthImpl(new String(data, offset, length));
	}


	/**
	* Returns the advance, in pixels, of the specified character 
	* when rendered in this <code>Font</code>. The advance is the distance
	* from the leftmost point to the next character's origin on the
	* baseline.
	*/
	public native int charWidth(char ch);

	/**
	 * Returns the vertical distance (baseline offset) from the top of the <code>Font</code> to this <code>Font's</code> baseline.
	 *
	 * 
	 * Returns: The baseline offset, in pixels
	 */
	public int getBaselinePosition() {
		return fBaselinePosition;
	}

	/**
	 * Gets the default font of the system.
	 * 
	 * Returns: The default Font
	 */
	public static Font getDefaultFont() {
		// Built lazily; the first call, made during class initialization, also fills cache slot 0,
		// which is system + plain + medium = 0 + 0 + 0.
		if (gDefaultFont == null) {
			gDefaultFont = Font.getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
		}
		return gDefaultFont;
	}

	/**
	 * Returns the face of this <code>Font.</code> 
	 */
	public int getFace() {
		return fFace;
	}

	/** 
	* Gets the device-specific font associated with this specifier.
	*<br> Supported device-specific font specifications are:
	*<br> FONT_INPUT_TEXT
	*<br> FONT_STATIC_TEXT
	*<br> Device-specific font specifications MAY be utilized for input and/or output text and graphics.
	*Limiting input to font settings preferred by the device MAY be done to increase the likelihood of 
	*positive recognition of input.
	*<br> By default, this method MUST return the value of <code>default</code> <code>Font</code>for all 
	*device-specific font specifications supported by the device.  Not all devices support the concept of 
	*device-specific fonts, especially for those not deploying alphanumeric input. MIDP devices MAY use 
	*this specifier to modify font characteristics for optimizing MIDlet input and/or output, but are not 
	*required to do so.  
	*
	* Returns: font appropriate to this device
	*<br> throws: IllegalArgumentException - If an<br>if specifier is other than the defined specifiers 
	*/
	public static Font getFont(int specifier) {
		
		// Only the two specifiers are accepted, and both fields start out as the default font.
		if (specifier != Font.FONT_INPUT_TEXT && specifier != Font.FONT_STATIC_TEXT)
			throw new IllegalArgumentException();
			
		if (specifier == Font.FONT_INPUT_TEXT) {
			// A null field is filled from gDefaultFont before being returned, so later calls skip
			// the fallback.
			if (gSpecifiedInputTextFont == null)
				gSpecifiedInputTextFont = gDefaultFont;
			return gSpecifiedInputTextFont;
		}
		
		if (gSpecifiedStaticTextFont == null)
			gSpecifiedStaticTextFont = gDefaultFont;
		return gSpecifiedStaticTextFont;
	}
	
	static Integer hashCode(int face, int style, int size) {
		// Packs each value into its own byte; for example, face 64, style 1 and size 16 give
		// 0x400110.
		int code = ((face	& 0xFF) << 16) | ((style	& 0xFF) << 8)	| (size & 0xFF);
		return new Integer(code);
	}

	static Font createFont(int face, int style, int size) {
		return new Font(face, style, size);
	}

	/** 
	* Obtains a font with the specified style and size. This method may not return font specifications which are not 
	* supported by this MIDP implementation.
	*
	* Parameters: 
	*<br> face - FACE_SYSTEM, FACE_MONOSPACE or FACE_PROPORTIONAL
	*<br> style - Valid combinations of STYLE_PLAIN, STYLE_BOLD, STYLE_ITALIC, and STYLE_UNDERLINED
	*<br> size - SIZE_SMALL, SIZE_MEDIUM or SIZE_LARGE
	*
	* Returns: The font specified by the arguments.
	*<br> throws: IllegalArgumentException - If an
	*<br> if face is not one of the defined facess
	*<br> if style has undefined bits
	*<br> if size is not one of the defined sizes
	*/
	public static Font getFont(int face, int style, int size) {
		if ((face != FACE_MONOSPACE) && (face != FACE_PROPORTIONAL) && (face != FACE_SYSTEM))
			throw new IllegalArgumentException();

		// Style 0 is plain; any other value must lie between 1 and 7, so negative values and
		// values of 8 or more are rejected.
		if ((style != STYLE_PLAIN) && ((style <= 0) || (style > VALID_STYLES)))
			throw new IllegalArgumentException();

		if ((size != SIZE_LARGE) && (size != SIZE_MEDIUM) && (size != SIZE_SMALL))
			throw new IllegalArgumentException();

		// Example: proportional, bold, large gives 64 + 1 + 16 = 81.
		int key = face + style + size;
		if (gFontCache[key] != null)
			return gFontCache[key];
		Font newFont = createFont(face, style, size);
		if (newFont == null)
			return getDefaultFont();
		// Storing the new instance makes later requests with the same three values return this
		// same object.
		gFontCache[key] = newFont;
		return newFont;
	}

	/** 
	* Returns the standard height of a line of text in this <code>Font</code>, 
	* in pixels.  This value includes sufficient spacing to ensure 
	* that lines of text painted this distance from one 
	* another will be spaced sufficiently for characters to not
	* touch vertically.  The height includes the font's 
	* leading area (space above the "ascent" of characters), as well 
	* as the space reserved for below-baseline components of characters 
	* (such as the descenders of lower case "g", "j", "p", "q" and "y").  
	* <p>
	* Note:  Some characters in a font may occasionally exceed these bounds.
	*
	* Returns: standard height of a line of text in this font
	*/
	public int getHeight() {
		return fHeight;
	}

	/**
	 * Returns the size of this <code>Font</code>. 
	 */
	public int getSize() {
		return fSize;
	}

	/**
	 * Returns the style of this <code>Font</code>. 
	 */
	public int getStyle() {
		return fStyle;
	}

	/** 
	* Queries font to see if it is bold.
	*
	* Returns: true if font has STYLE_BOLD in its style
	*/
	public boolean isBold() {
		if ((fStyle & STYLE_BOLD) != 0)
			return true;
		return false;
	}

	/** 
	* Queries font to see if it is italic.
	*
	* Returns: true if font has STYLE_ITALIC in its style
	*/
	public boolean isItalic() {
		if ((fStyle & STYLE_ITALIC) != 0)
			return true;
		return false;
	}

	/** 
	* Queries font to see if it is plain.
	*
	* Returns: true if font has no style bits set
	*/
	public boolean isPlain() {
		// Compares the whole style with 0, so any set bit, underline included, makes the font not
		// plain.
		if (fStyle == STYLE_PLAIN)
			return true;
		return false;
	}

	/** 
	* Queries font to see if it is underlined.
	*
	* Returns: true if font has STYLE_UNDERLINED in its style
	*/
	public boolean isUnderlined() {
		if ((fStyle & STYLE_UNDERLINED) != 0)
			return true;
		return false;
	}


	/** 
	* Gets the total advance in pixels of string when drawn in this
	* font.  This is the sum of the advances of all the characters
	* in the string and MAY not be the same as the width returned by
	* substringWidth, due to context-dependent effects of the
	* individual character rendering.
	*
	* Parameters: 
	*<br> string - The string to be measured.
	*
	* Returns: The total advance width, in pixels, of the string.
	*<br> throws: NullPointerException - if the string argument is null
	*/
	public int stringWidth(String string) {
		if (string == null) {
			throw new NullPointerException();	
		}
		return getStringWidthImpl(string);
	}

	/**
	 * Package-internal variant without the null check; its argument goes straight to the native
	 * call.
	 */
	int getStringWidth(String string) {
		return getStringWidthImpl(string);
	}

	native int getStringWidthImpl(String string);

	/** 
	* Gets the total advance in pixels of a substring when rendered in
	* this font.  This is the sum of the advances of all the characters
	* in the substring and MAY not be the same as the width returned by
	* stringWidth, due to context-dependent effects of the
	* individual character rendering.
	*<br> Offset is the beginning index of the substring.  Length is the number
	* of characters contained in the substring. 
	*
	* Parameters: 
	*<br> string - The string to be measured.
	*<br> offset - The index of the first character to measure.
	*<br> length - The number of characters to measure.
	*
	* Returns: The total advance width, in pixels, of the substring.
	*<br> throws: NullPointerException - if the string argument is null
	*<br> throws: StringIndexOutOfBoundsException - if offset and length do not specify a valid range within the string.
	*/
	public int substringWidth(String string, int offset, int length) {
		if (string == null) throw new NullPointerException();
		// offset + length may equal the string length, so an empty range at the end is legal and
		// measures an empty string.
		if ((offset < 0) || (length < 0) || ((offset + length) > string.length())) {
			throw new StringIndexOutOfBoundsException();
		}
		return getStringWidthImpl(string.substring(offset, offset + length));
	}


	/* Returns the next line of text starting at wrappingOffset that fits into maxWidth, or null at the end */
	String getNextLine(String text, int wrappingOffset, int maxWidth) {
		// Null text, or an offset at or past the end, returns null, which marks that there are no
		// more lines.
		if (text == null)
			return null;
		int textLen = text.length();
		if (wrappingOffset >= textLen)
			return null;
		char[] charArray = text.toCharArray();
		int currentWidth = 0;
		int i = wrappingOffset;
		for (; i < textLen; ++i) {
			// A newline ends the line early and is kept in the returned string, so the line's
			// length also steps past the newline.
			if (charArray[i] == '\n') {
				return text.substring(wrappingOffset, i + 1);
			}
			// Widths are summed one character at a time, which can differ from getStringWidthImpl
			// applied to the whole run.
			currentWidth += charWidth(charArray[i]);
			if (currentWidth > maxWidth) {
				int j;
				// On overflow the scan walks back from the overflowing character to the nearest
				// blank or tab, and the line ends just after it. Example with 5-pixel characters,
				// maxWidth 12 and text "ab cd": widths run 5, 10, then 15 at the blank; the scan
				// stops at index 2 and "ab " is returned.
				for (j = i; j >= wrappingOffset; --j) {
					if (charArray[j] == ' ' || charArray[j] == '\t') {
						i = j;
						break;
					}
				}
				// With no blank, the line ends before the overflowing character, but holds at
				// least one character.
				if (j < wrappingOffset && i > wrappingOffset) {
					i -= 1;
				}
				return text.substring(wrappingOffset, i + 1);
			}
		}
		// The loop ran off the end, so i equals textLen and the rest of the text fits on this
		// line.
		return text.substring(wrappingOffset, i);
	}
	
	static void disposeAll() {
		// The cache is set to null afterwards, so the body runs at most once.
		if (gFontCache != null) {
			for (int i = 0; i < gFontCache.length; i++) {
				if (gFontCache[i] != null)
					gFontCache[i].dispose();
			}
			gFontCache = null;
		}
	}
	
	void dispose() {
		// Zeroing the handle makes a second dispose do nothing instead of deleting the handle
		// again.
		if (fData.fHandle != 0) {
			OS.DeleteObject(fData.fHandle);
			fData.fHandle = 0;
		}
	}
}
