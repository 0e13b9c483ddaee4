/*
 * Stand-in for the device's natives of Graphics (not part of the product): drawing contexts kept in a
 * handle table, each drawing on a bitmap (a BufferedImage of ImageNatives) or on a window's surface (of
 * the OS stand-in) with AWT, with the context's clip, colour, font and stroke and the Graphics'
 * translation.
 */
package javax.microedition.lcdui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import com.ibm.ive.midp.OS;

class GraphicsNatives {

	/** Bitmaps (BufferedImage), contexts (Context) and fonts (java.awt.Font) by handle; never reused. */
	static final Map<Integer, Object> gHandles = new HashMap<Integer, Object>();
	static int gNextHandle = 1;

	/** A drawing context: its destination, and the clip (window coordinates), colour, font and stroke. */
	static final class Context {
		int bitmap, window, color, font, stroke;
		Rectangle clip;

		BufferedImage target() {
			if (bitmap != 0)
				return (BufferedImage) get(bitmap);
			OS.Window win = OS.window(window);
			return win == null ? null : win.surface();
		}
	}

	static synchronized int add(Object o) {
		gHandles.put(Integer.valueOf(gNextHandle), o);
		return gNextHandle++;
	}

	static synchronized Object get(int handle) {
		return gHandles.get(Integer.valueOf(handle));
	}

	static synchronized void remove(int handle) {
		gHandles.remove(Integer.valueOf(handle));
	}

	static Context context(int handle) {
		Object o = get(handle);
		return o instanceof Context ? (Context) o : null;
	}

	/** An AWT graphics on the context's destination, set up as the context and translated; or null. */
	static Graphics2D open(Graphics g) {
		return open(context(g.fData.fHandle), g.fData.fTranslateX, g.fData.fTranslateY);
	}

	static Graphics2D open(Context c, int tx, int ty) {
		BufferedImage target = c == null ? null : c.target();
		if (target == null)
			return null;
		Graphics2D g2 = target.createGraphics();
		if (c.clip != null)
			g2.clip(c.clip);
		g2.setColor(new Color(c.color));
		java.awt.Font font = (java.awt.Font) get(c.font);
		if (font != null)
			g2.setFont(font);
		if (c.stroke == Graphics.DOTTED)
			g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {1, 2}, 0));
		g2.translate(tx, ty);
		return g2;
	}

	static int createGraphicsContext(int hWnd) {
		Context c = new Context();
		c.window = hWnd;
		return add(c);
	}

	static void initGraphics(Graphics g, Font font, int hdc, int width, int height, int hasFocus) {
	}

	static void setClipRectImpl(Graphics g, int x, int y, int w, int h) {
		Context c = context(g.fData.fHandle);
		if (c != null)
			c.clip = new Rectangle(x, y, w, h);
	}

	static void setColorImpl(Graphics g, int rgb) {
		Context c = context(g.fData.fHandle);
		if (c != null)
			c.color = rgb & 0xFFFFFF;
	}

	static void setFontImpl(Graphics g, int hFont) {
		Context c = context(g.fData.fHandle);
		if (c != null)
			c.font = hFont;
	}

	static int setStrokeStyleImpl(Graphics g, int style) {
		Context c = context(g.fData.fHandle);
		if (c == null)
			return 0;
		int old = c.stroke;
		c.stroke = style;
		return old;
	}

	/**
	 * Each colour comes back as asked with its top byte dropped, as on a display with full 24-bit
	 * colour, whereas MIDP's Graphics.getDisplayColor may give the nearest colour the device can
	 * actually show.
	 */
	static int getDisplayColor(Graphics g, int color) {
		return color & 0xFFFFFF;
	}

	static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
		Graphics2D g2 = open(g);
		if (g2 != null) {
			g2.drawLine(x1, y1, x2, y2);
			g2.dispose();
		}
	}

	static void drawRect(Graphics g, int x, int y, int w, int h) {
		Graphics2D g2 = open(g);
		if (g2 != null && w >= 0 && h >= 0)
			g2.drawRect(x, y, w, h);
		if (g2 != null)
			g2.dispose();
	}

	static void drawRoundRect(Graphics g, int x, int y, int w, int h, int aw, int ah) {
		Graphics2D g2 = open(g);
		if (g2 != null && w >= 0 && h >= 0)
			g2.drawRoundRect(x, y, w, h, aw, ah);
		if (g2 != null)
			g2.dispose();
	}

	static void drawPlatformRoundRect(Graphics g, int x, int y, int w, int h, int aw, int ah) {
		drawRoundRect(g, x, y, w, h, aw, ah);
	}

	static void drawArc(Graphics g, int x, int y, int w, int h, int start, int arc) {
		Graphics2D g2 = open(g);
		if (g2 != null && w >= 0 && h >= 0)
			g2.drawArc(x, y, w, h, start, arc);
		if (g2 != null)
			g2.dispose();
	}

	static void fillRect(Graphics g, int x, int y, int w, int h) {
		Graphics2D g2 = open(g);
		if (g2 == null)
			return;
		if (w > 0 && h > 0) {
			g2.fillRect(x, y, w, h);
			Context c = context(g.fData.fHandle);
			Rectangle r = new Rectangle(x + g.fData.fTranslateX, y + g.fData.fTranslateY, w, h);
			if (c.clip != null)
				r = r.intersection(c.clip);
			OS.clearText(c.target(), r.x, r.y, r.width, r.height);
		}
		g2.dispose();
	}

	static void fillRoundRect(Graphics g, int x, int y, int w, int h, int aw, int ah) {
		Graphics2D g2 = open(g);
		if (g2 != null && w > 0 && h > 0)
			g2.fillRoundRect(x, y, w, h, aw, ah);
		if (g2 != null)
			g2.dispose();
	}

	static void fillPlatformRoundRect(Graphics g, int x, int y, int w, int h, int aw, int ah) {
		fillRoundRect(g, x, y, w, h, aw, ah);
	}

	static void fillArc(Graphics g, int x, int y, int w, int h, int start, int arc) {
		Graphics2D g2 = open(g);
		if (g2 != null && w > 0 && h > 0)
			g2.fillArc(x, y, w, h, start, arc);
		if (g2 != null)
			g2.dispose();
	}

	static void fillTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
		Graphics2D g2 = open(g);
		if (g2 == null)
			return;
		int[] xs = {x1, x2, x3}, ys = {y1, y2, y3};
		g2.fillPolygon(xs, ys, 3);
		g2.drawPolygon(xs, ys, 3);
		g2.dispose();
	}

	static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		if (img == null)
			throw new NullPointerException();
		// MIDP treats an anchor as legal only with exactly one horizontal and one vertical
		// constant, but this check only asks for at least one of each, so LEFT|RIGHT|TOP passes
		// here and is placed as RIGHT|TOP.
		if (anchor != 0 && ((anchor & Graphics.VERTICAL_FLAGS_IMAGE) == 0 || (anchor & Graphics.HORIZONTAL_FLAGS) == 0
				|| (anchor & Graphics.BASELINE) != 0))
			throw new IllegalArgumentException();
		BufferedImage bitmap = (BufferedImage) get(img.fData.fHandle);
		Graphics2D g2 = open(g);
		if (g2 == null || bitmap == null) {
			if (g2 != null)
				g2.dispose();
			return;
		}
		if ((anchor & Graphics.HCENTER) != 0)
			x -= img.fData.fWidth / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= img.fData.fWidth;
		if ((anchor & Graphics.VCENTER) != 0)
			y -= img.fData.fHeight / 2;
		else if ((anchor & Graphics.BOTTOM) != 0)
			y -= img.fData.fHeight;
		g2.drawImage(bitmap, x, y, null);
		g2.dispose();
	}

	static void drawStringImpl(Graphics g, String s, int x, int y, int anchor, int fontHandle, boolean underline) {
		drawText(context(g.fData.fHandle), fontHandle, s, x + g.fData.fTranslateX, y + g.fData.fTranslateY, anchor,
				underline, false);
	}

	static void drawStringWithTabExpansionImpl(Graphics g, int hdc, int fontHandle, String s, int x, int y, int anchor) {
		drawText(context(hdc), fontHandle, s, x, y, anchor, false, true);
	}

	/** Draws text at a point (destination coordinates) placed by the anchor; tabs go to stops 8 blanks apart. */
	static void drawText(Context c, int fontHandle, String s, int x, int y, int anchor, boolean underline, boolean tabs) {
		Graphics2D g2 = open(c, 0, 0);
		if (g2 == null)
			return;
		java.awt.Font font = (java.awt.Font) get(fontHandle);
		if (font != null)
			g2.setFont(font);
		FontMetrics fm = g2.getFontMetrics();
		int tab = fm.charWidth(' ') * 8;
		int width = tabs ? tabbedWidth(fm, s, tab) : fm.stringWidth(s);
		if ((anchor & Graphics.HCENTER) != 0)
			x -= width / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= width;
		int top = y;
		if ((anchor & Graphics.BASELINE) != 0)
			top = y - fm.getAscent();
		else if ((anchor & Graphics.BOTTOM) != 0)
			top = y - fm.getHeight();
		int baseline = top + fm.getAscent();
		if (tabs) {
			int at = x;
			String[] parts = s.split("\t", -1);
			for (int i = 0; i < parts.length; i++) {
				if (i > 0)
					at = x + ((at - x) / tab + 1) * tab;
				g2.drawString(parts[i], at, baseline);
				at += fm.stringWidth(parts[i]);
			}
		} else
			g2.drawString(s, x, baseline);
		if (underline)
			g2.drawLine(x, baseline + 1, x + width - 1, baseline + 1);
		g2.dispose();
		if (s.trim().length() > 0)
			OS.markText(c.target(), s, x, top, width, fm.getHeight());
	}

	static int tabbedWidth(FontMetrics fm, String s, int tab) {
		int at = 0;
		String[] parts = s.split("\t", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				at = (at / tab + 1) * tab;
			at += fm.stringWidth(parts[i]);
		}
		return at;
	}

	/** Copies a region within the context's destination; the source point is untranslated. */
	static void copyAreaImpl(Graphics g, int sx, int sy, int w, int h, int dx, int dy) {
		Context c = context(g.fData.fHandle);
		BufferedImage target = c == null ? null : c.target();
		if (target == null || w <= 0 || h <= 0)
			return;
		sx += g.fData.fTranslateX;
		sy += g.fData.fTranslateY;
		BufferedImage copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D cg = copy.createGraphics();
		cg.drawImage(target, -sx, -sy, null);
		cg.dispose();
		Graphics2D g2 = open(c, 0, 0);
		g2.drawImage(copy, dx, dy, null);
		g2.dispose();
	}

	static void disposeImpl(Graphics g, int gc, int bitmap, int displayHdc) {
		if (gc != 0)
			remove(gc);
		if (bitmap != 0)
			remove(bitmap);
		if (displayHdc != 0)
			remove(displayHdc);
	}

	/** Copies that rectangle of the bitmap context's destination to the screen context's, same place. */
	static void flushImpl(Graphics g, int screenGC, int bitmapGC, int x, int y, int w, int h) {
		Context from = context(bitmapGC), to = context(screenGC);
		BufferedImage source = from == null ? null : from.target();
		BufferedImage target = to == null ? null : to.target();
		if (source == null || target == null || w <= 0 || h <= 0)
			return;
		Graphics2D g2 = open(to, 0, 0);
		g2.clipRect(x, y, w, h);
		g2.drawImage(source, 0, 0, null);
		g2.dispose();
		OS.copyText(source, target, x, y, w, h, 0, 0);
	}
}
