/*
 * Each public method of TextBox passes its arguments straight to the TextImpl made in the
 * constructor and returns its answer, so any checks, the size limit and constraint handling belong
 * to TextImpl. TextBox keeps no text state of its own beyond that one reference.
 */
package javax.microedition.lcdui;

/**
 * A screen for entering and editing text. The text and its rules live in a TextImpl, which
 * TextBoxPeer shares with the edit control while the screen is shown.
 */
public class TextBox extends Screen {
	TextImpl fText;

	public TextBox(String title, String text, int maxSize, int constraints) {
		super(title);
		// No method of this class replaces fText, so the peer and every public method work on this
		// one TextImpl.
		fText = new TextImpl(text, maxSize, constraints);
	}

	int getDisplayableType() {
		return 4;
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
