/*
 * Shows an item's label as a single line of bold text: the constructor strips line breaks, formats
 * the label to the peer's maximum width and sizes itself from the result. paint draws that text
 * vertically centred, and traverse claims the whole viewport when asked.
 */
package javax.microedition.lcdui;

/**
 * Component used to display labels for ChoiceGroups.
 */
class LabelComponent extends DisplayableComponent {

	final static Font BOLD_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	final static int V_MARGIN = 2;
	final static int MIN_HEIGHT = BOLD_FONT.getHeight() + 2 * V_MARGIN;
	
	Item fItem;
	String fFormattedText;

	public LabelComponent(DisplayablePeer peer, Item item) {
		super(peer);
		fItem = item;
		int maxWidth = fDisplayablePeer.getMaxWidth(this);
		fFormattedText = Component.format(Component.removeLineBreaks(item.getLabel()), maxWidth, BOLD_FONT);
		fHeight = getMinimumHeight();
		fWidth = getMinimumWidth();
	}

	void paint(Graphics g) {
		// Centres the bold line in any extra height; e.g. fHeight 20 with MIN_HEIGHT 18 gives y =
		// 2 + 1 = 3, and because 20 is even, y becomes 4.
		int y = V_MARGIN + (fHeight - MIN_HEIGHT) / 2;
		if ((fHeight & 1) == 0)
			++y;
		g.setFont(BOLD_FONT);
		g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
		g.drawString(fFormattedText, 0, y, 0);
		g.setFont(Font.getDefaultFont());
	}

	int getMinimumHeight() {
		if (fFormattedText == null || fFormattedText.length() == 0)
			return 0;
		return MIN_HEIGHT;
	}

	int getMinimumWidth() {
		if (fFormattedText == null)
			return 0;
		return BOLD_FONT.getStringWidth(fFormattedText);
	}

	boolean traverse(int direction, int viewport_width, int viewport_height, int visRect[], int x, int y) {
		// When the visible rectangle is smaller than the viewport in either dimension, it is
		// widened to the full viewport and true is returned.
		if (visRect[2] < viewport_width || visRect[3] < viewport_height) {
			visRect[0] = 0;
			visRect[1] = 0;
			visRect[2] = viewport_width;
			visRect[3] = viewport_height;
			return true;
		}
		return false;
	}

}
