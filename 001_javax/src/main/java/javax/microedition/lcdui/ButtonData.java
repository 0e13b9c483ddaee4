package javax.microedition.lcdui;

/**
 * One command button of the CommandComponent bar: its box, its text and its command.
 */
class ButtonData {
	/**
	 * A line of the default font and a pixel above and below it.
	 */
	static final int MIN_HEIGHT = Component.FONT_HEIGHT + 2;

	int fX;
	int fY;
	int fWidth;
	int fHeight;
	String fText;
	Command fCommand;

	/**
	 * Half-open, like DisplayableComponent.contains.
	 */
	boolean contains(int x, int y) {
		return x >= fX && y >= fY && x - fX < fWidth && y - fY < fHeight;
	}
}
