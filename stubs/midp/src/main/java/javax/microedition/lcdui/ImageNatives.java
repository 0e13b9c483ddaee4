/*
 * Stand-in for the device's natives of Image (not part of the product): bitmaps are ARGB BufferedImages
 * in the handle table of GraphicsNatives, decoded with ImageIO.
 */
package javax.microedition.lcdui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class ImageNatives {

	static BufferedImage bitmap(int handle) {
		Object o = GraphicsNatives.get(handle);
		return o instanceof BufferedImage ? (BufferedImage) o : null;
	}

	/** A new white bitmap, or 0. */
	static int createBitmap(int width, int height) {
		if (width <= 0 || height <= 0)
			return 0;
		BufferedImage b = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = b.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return GraphicsNatives.add(b);
	}

	static int createBitmapFromBitmap(Image image, int original) {
		BufferedImage source = bitmap(original);
		if (source == null)
			return 0;
		BufferedImage b = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
		b.setData(source.getData());
		return GraphicsNatives.add(b);
	}

	static int createBitmapFromRGBs(Image image, int[] rgb, int width, int height, boolean processAlpha) {
		if (width <= 0 || height <= 0)
			return 0;
		BufferedImage b = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		int[] pixels = rgb.clone();
		if (!processAlpha)
			for (int i = 0; i < pixels.length; i++)
				pixels[i] |= 0xFF000000;
		b.setRGB(0, 0, width, height, pixels, 0, width);
		return GraphicsNatives.add(b);
	}

	/** Decodes PNG (or any format ImageIO reads); 0 when the bytes are no image. */
	static int createBitmapFromBytes(Image image, byte[] bytes, int offset, int length) {
		try {
			BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes, offset, length));
			if (read == null)
				return 0;
			BufferedImage b = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = b.createGraphics();
			g.drawImage(read, 0, 0, null);
			g.dispose();
			return GraphicsNatives.add(b);
		} catch (IOException | RuntimeException e) {
			return 0;
		}
	}

	/** The region with a Sprite transform (TRANS_NONE 0 ... TRANS_MIRROR_ROT90 7) applied; 0 on failure. */
	static int createBitmapWithTransform(Image image, int original, int x, int y, int w, int h, int transform) {
		BufferedImage source = bitmap(original);
		if (source == null || w <= 0 || h <= 0 || x < 0 || y < 0 || x + w > source.getWidth() || y + h > source.getHeight())
			return 0;
		boolean swap = transform == 4 || transform == 5 || transform == 6 || transform == 7;
		int dw = swap ? h : w, dh = swap ? w : h;
		BufferedImage b = new BufferedImage(dw, dh, BufferedImage.TYPE_INT_ARGB);
		for (int dy = 0; dy < dh; dy++)
			for (int dx = 0; dx < dw; dx++) {
				int sx, sy;
				switch (transform) {
					case 1: sx = dx; sy = h - 1 - dy; break; // TRANS_MIRROR_ROT180
					case 2: sx = w - 1 - dx; sy = dy; break; // TRANS_MIRROR
					case 3: sx = w - 1 - dx; sy = h - 1 - dy; break; // TRANS_ROT180
					case 4: sx = dy; sy = dx; break; // TRANS_MIRROR_ROT270
					case 5: sx = dy; sy = h - 1 - dx; break; // TRANS_ROT90
					case 6: sx = w - 1 - dy; sy = dx; break; // TRANS_ROT270
					case 7: sx = w - 1 - dy; sy = h - 1 - dx; break; // TRANS_MIRROR_ROT90
					default: sx = dx; sy = dy;
				}
				b.setRGB(dx, dy, source.getRGB(x + sx, y + sy));
			}
		return GraphicsNatives.add(b);
	}

	static void disposeImpl(int bitmap) {
		GraphicsNatives.remove(bitmap);
	}

	static int getWidth(Image image, int bitmap) {
		BufferedImage b = bitmap(bitmap);
		return b == null ? 0 : b.getWidth();
	}

	static int getHeight(Image image, int bitmap) {
		BufferedImage b = bitmap(bitmap);
		return b == null ? 0 : b.getHeight();
	}

	static int getDepth(Image image, int bitmap) {
		return 32;
	}

	static void getRGBImpl(Image image, int bitmap, int[] rgb, int offset, int scan, int x, int y, int w, int h) {
		BufferedImage b = bitmap(bitmap);
		if (b == null)
			return;
		for (int row = 0; row < h; row++)
			for (int col = 0; col < w; col++)
				rgb[offset + row * scan + col] = b.getRGB(x + col, y + row);
	}

	/** A drawing context on the bitmap; Graphics.dispose frees it. */
	static int getHdcImpl(int bitmap) {
		GraphicsNatives.Context c = new GraphicsNatives.Context();
		c.bitmap = bitmap;
		return GraphicsNatives.add(c);
	}
}
