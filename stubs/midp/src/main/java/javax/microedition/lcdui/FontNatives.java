/*
 * Stand-in for the device's natives of Font (not part of the product): fonts are AWT fonts in the
 * handle table of GraphicsNatives, measured on a scratch image.
 */
package javax.microedition.lcdui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class FontNatives {

	static final Graphics2D gScratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	/** Face: system or proportional is sans serif, monospace is monospaced; sizes 10, 12 and 16 pixels. */
	static int createNewFont(int face, int style, int size) {
		String name = face == Font.FACE_MONOSPACE ? java.awt.Font.MONOSPACED : java.awt.Font.SANS_SERIF;
		int awtStyle = ((style & Font.STYLE_BOLD) != 0 ? java.awt.Font.BOLD : 0)
				| ((style & Font.STYLE_ITALIC) != 0 ? java.awt.Font.ITALIC : 0);
		int points = size == Font.SIZE_SMALL ? 10 : size == Font.SIZE_LARGE ? 16 : 12;
		return GraphicsNatives.add(new java.awt.Font(name, awtStyle, points));
	}

	static FontMetrics metrics(Font font) {
		java.awt.Font awt = (java.awt.Font) GraphicsNatives.get(font.fData.fHandle);
		synchronized (gScratch) {
			return gScratch.getFontMetrics(awt != null ? awt : gScratch.getFont());
		}
	}

	static int getHeightImpl(Font font) {
		return metrics(font).getHeight();
	}

	static int getBaselinePositionImpl(Font font) {
		return metrics(font).getAscent();
	}

	static int charWidth(Font font, char ch) {
		return metrics(font).charWidth(ch);
	}

	static int getStringWidthImpl(Font font, String s) {
		return metrics(font).stringWidth(s);
	}
}
