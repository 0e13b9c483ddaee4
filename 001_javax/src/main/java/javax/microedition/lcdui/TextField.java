/*
 * Each public text method delegates to one TextImpl made in the constructor, just as TextBox does.
 * The item itself adds only the constraint constants, its item type code, and getItemPeer, which
 * reads the peer from that TextImpl.
 */
package javax.microedition.lcdui;

/**
 * An editable text item of a Form. The text and its rules live in a TextImpl; while the item is
 * shown, its TextPeer hangs on that TextImpl, not on the item.
 */
public class TextField extends Item {
	public static final int ANY = 0;
	public static final int EMAILADDR = 1;
	public static final int NUMERIC = 2;
	public static final int PHONENUMBER = 3;
	public static final int URL = 4;
	public static final int DECIMAL = 5;
	public static final int PASSWORD = 0x10000;
	public static final int UNEDITABLE = 0x20000;
	public static final int SENSITIVE = 0x40000;
	public static final int NON_PREDICTIVE = 0x80000;
	public static final int INITIAL_CAPS_WORD = 0x100000;
	public static final int INITIAL_CAPS_SENTENCE = 0x200000;
	/**
	 * Constraints hold one input type in the low 16 bits and flag bits above them. For example,
	 * PASSWORD | NUMERIC is 0x10002; 0x10002 & CONSTRAINT_MASK gives 2, which is NUMERIC, and the
	 * 0x10000 bit still carries the password flag.
	 */
	public static final int CONSTRAINT_MASK = 0xFFFF;

	TextImpl fText;

	public TextField(String label, String text, int maxSize, int constraints) {
		super(label);
		// No method of this class replaces fText, so the peer and all public methods act on this
		// one TextImpl.
		fText = new TextImpl(text, maxSize, constraints);
	}

	int getType() {
		return 6;
	}

	/**
	 * The peer is read from TextImpl on each call rather than kept here. It is null exactly when
	 * TextImpl holds none, and the form sees whatever peer the text has at that moment.
	 */
	ItemPeer getItemPeer() {
		return fText.fPeer;
	}

	public void delete(int offset, int length) {
		fText.delete(offset, length);
	}

	public int getCaretPosition() {
		return fText.getCaretPosition();
	}

	public int getChars(char[] data) {
		return fText.getChars(data);
	}

	public int getConstraints() {
		return fText.getConstraints();
	}

	public int getMaxSize() {
		return fText.getMaxSize();
	}

	public String getString() {
		return fText.getString();
	}

	public void insert(char[] data, int offset, int length, int position) {
		fText.insert(data, offset, length, position);
	}

	public void insert(String src, int position) {
		fText.insert(src, position);
	}

	public void setChars(char[] data, int offset, int length) {
		fText.setChars(data, offset, length);
	}

	public void setConstraints(int constraints) {
		fText.setConstraints(constraints);
	}

	public void setInitialInputMode(String characterSubset) {
		fText.setInitialInputMode(characterSubset);
	}

	public int setMaxSize(int maxSize) {
		return fText.setMaxSize(maxSize);
	}

	public void setString(String text) {
		fText.setString(text);
	}

	public int size() {
		return fText.size();
	}
}
