package javax.microedition.lcdui;

/**
 * Class for presenting a short segment of text and/or a button on a Form.
 * 
 * This item will be a simple static string on a Form.
 */
public class StringItem extends Item
{
	String fText;

	int fAppearanceMode;

	Font fFont;

	StringItemPeer fPeer;

	/**
	 * Creates a newline string item with the specified label and the content
	 * string and with the default appearance mode, PLAIN.
	 * 
	 * @param label the label; null is interpreted to be a null String
	 * @param content the content string, which may be null
	 */
	public StringItem(String label, String content)
	{
		this(label, content, 0);
	}

	/**
	 * Creates a newline string item with the specified label, the content
	 * string, and the specified appearance mode.
	 * 
	 * @param label the label; null is interpreted to be a null String
	 * @param content the content string, which may be null
	 * @param appearanceMode appearance mode for the string
	 * @exception java.lang.IllegalArgumentException if appearanceMode is invalid
	 */
	public StringItem(String label, String content, int appearanceMode)
	{
		super(label);
		checkAppearanceMode(appearanceMode); // throws exception
		fText = content;
		fAppearanceMode = appearanceMode;
	}

	/**
	 * Returns the content string of this item. Note that it is possible to
	 * have a StringItem which contains a null content string. Returns null if
	 * the StringItem is empty.
	 * 
	 * @return the content, or null if the StringItem is empty
	 */
	public synchronized String getText()
	{
		return fText;
	}

	/**
	 * Sets the content string of this item. A null content string is
	 * acceptable; it has the same effect as the empty string “”. Passing in
	 * the empty string or a null removes all content from this item.
	 * 
	 * @param content the content string, which may be null
	 */
	public synchronized void setText(String content)
	{
		// A null text and an equal text are both left as they are, so the peer is only told about
		// real changes.
		if (fText == null && content == null)
			return;
		if (fText != null && fText.equals(content))
			return;
		fText = content;
		if (fPeer != null)
			fPeer.setText(content);
	}

	/**
	 * Gets the appearance mode hint for this StringItem.
	 * 
	 * @return the appearance mode hint of this StringItem
	 */
	public synchronized int getAppearanceMode()
	{
		return fAppearanceMode;
	}

	/**
	 * Gets the Font used to render the text of this StringItem. The Font
	 * returned represents an implementation-specific font. The appearance mode
	 * of this StringItem is only a hint and does not affect the return value
	 * of this method.
	 * 
	 * @return Font used to render this StringItem
	 */
	public synchronized Font getFont()
	{
		// A null font means the static-text default font is returned; fFont itself stays null.
		if (fFont == null)
			return Font.getFont(Font.FONT_STATIC_TEXT);
		return fFont;
	}

	/**
	 * Sets the Font used to render the text of this StringItem. The font must
	 * be a valid Font object or null. If a null pointer is passed in, the
	 * default font is used.
	 * 
	 * @param font the font for this StringItem; null for default
	 */
	public synchronized void setFont(Font font)
	{
		// Compares by identity, so an equal but separate Font is still passed on to the peer.
		if (fFont == font)
			return;
		fFont = font;
		if (fPeer != null)
			fPeer.setFont(font);
	}

	int getType()
	{
		return 0;
	}

	int getHAlignment()
	{
		// Uses the inherited alignment only when the LAYOUT_2 bit is set; otherwise the text is
		// always left aligned.
		if ((fLayout & Item.LAYOUT_2) != 0)
			return super.getHAlignment();
		else
			return Item.LAYOUT_LEFT;
	}

	ItemPeer getItemPeer()
	{
		return fPeer;
	}

}
