/*
 * Abstract base for widgets drawn inside a displayable peer. It holds bounds in fX, fY, fWidth and
 * fHeight, and a default font shared by all instances. Subclasses must supply sizing, focus,
 * painting and disposal, while input and traversal methods default to returning false, meaning not
 * handled. Static helpers trim newlines from text or cut a line to a pixel width with an ellipsis.
 */
package javax.microedition.lcdui;

abstract class Component {

	int fX, fY;
	int fWidth, fHeight;
	static final Font gFont = Font.getDefaultFont();
	static final int FONT_HEIGHT = gFont.getHeight();
	
	abstract int getMinimumWidth();
	abstract int getMinimumHeight();
	abstract boolean hasFocus();
	abstract void paint(Graphics g);
	abstract void repaint();
	abstract void repaint(int x, int y, int width, int height);
	abstract void dispose();
	
	boolean getShowsFocus() { return true; }
	/**
	 * Preferred size falls back to the minimum size unless a subclass overrides it.
	 */
	int getPreferredWidth() {return getMinimumWidth(); }
	int getPreferredHeight() {return getMinimumHeight(); }
	boolean pointerPressed(int xIndex, int yIndex) {return false;}
	boolean pointerReleased(int xIndex, int yIndex) { return false;}
	boolean pointerDragged(int xIndex, int yIndex) {return false;}
	boolean keyPressed(int keyCode) {return false;}
	boolean keyReleased(int keyCode) {return false;}
	boolean keyRepeated(int keyCode) {return false;}
	boolean traverse(int dir_in, int viewportWidth_in, int viewportHeight_in,
		int[] visRect_inout, int xVisRect_inout, int yVisRect_inout) {return false; }
	void traverseOut() {}
	
	 /**
	  * Removes '\n' only within the runs of spaces at either end; for example "\n a\n" becomes "
	  * a".
	  */
	 static String stripNewlines(String input) {
		if (input == null) return input;
		StringBuffer buf = new StringBuffer(input);
		int i = 0;
		//Strip newlines among the leading spaces...
		while (i <= buf.length() - 1) {
			char ch = buf.charAt(i);
			if (ch == '\n') {
				// i is not advanced here because the next character shifts down into index i.
				buf.deleteCharAt(i);
			} else if (ch == ' ') {
				i++;
			} else {
				break;
			}
		}
		//Strip newlines among the trailing spaces...
		i = buf.length() - 1;
		while (i >= 0) {
			char ch = buf.charAt(i);
			if (ch == '\n') {
				buf.deleteCharAt(i);
				i--;
			} else if (ch == ' ') {
				i--;
			} else {
				break;
			}
		}
		return buf.toString();	
	 } 
	
	/**
	 * Strips leading and trailing newlines but keeps at least one character, then turns a lone
	 * "\n" into "". For example "\n\nab\n" becomes "ab".
	 */
	static String formatLine(String text) {
		if (text == null) return text;
		String r = text;
		while (r.length() > 1 && r.startsWith("\n")) {
			r = r.substring(1);
		}
		while (r.length() > 1 && r.endsWith("\n")) {
			r = r.substring(0, r.length() - 1);
		}	
		if (r.length() == 1 && r.equals("\n")) r = "";
		return r;	
	}

	static String removeLineBreaks(String s) {
		return s.replace('\n', ' ');
	}
	/**
	 * Text that fits and has no newline is returned unchanged. Otherwise the text is cut at its
	 * first newline and trimmed until it fits with "..." appended, keeping at least one character.
	 * So "ab\ncd" becomes "ab..." even when "ab" fits.
	 */
	static String format(String line, int width, Font font) {
		int strLen = font.getStringWidth(line);
		int newLineIndex = line.indexOf('\n');
		if (strLen <= width && newLineIndex == -1) {
			return line; 
		}		

		if (newLineIndex != -1) {
			line = line.substring(0, newLineIndex);
			strLen = font.getStringWidth(line);
		}
		
		width -= font.getStringWidth("...");
		while (strLen > width && line.length() > 1) {	
			line = line.substring(0, line.length() - 1);
			strLen = font.getStringWidth(line);
		}	
		return line + "...";
	}

	void show() {
	}

	void hide() {
	}
	
}
