package javax.microedition.lcdui.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

/**
 * Sprite copies, frame sequences, and collisions under every transform.
 */
class SpriteTest {
	/**
	 * An image of w x h pixels, opaque where the mask has a 1, row by row.
	 */
	private static Image image(int w, int h, String mask) {
		int[] argb = new int[w * h];
		for (int i = 0; i < argb.length; i++)
			argb[i] = mask.charAt(i) == '1' ? 0xFF000000 | i : 0;
		return Image.createRGBImage(argb, w, h, true);
	}

	@Test
	void aCopyKeepsTheFrameSizeAndTakesATransform() {
		Sprite sprite = new Sprite(image(4, 2, "11000110"), 2, 2);
		sprite.setFrame(1);
		Sprite copy = new Sprite(sprite);
		copy.setTransform(Sprite.TRANS_ROT90);
		assertEquals(1, copy.getFrame());
		assertEquals(2, copy.getRawFrameCount());
		assertEquals(2, copy.getWidth());
	}

	@Test
	void aBadFrameSequenceLeavesTheSequenceInForce() {
		Sprite sprite = new Sprite(image(4, 1, "1111"), 1, 1);
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> sprite.setFrameSequence(new int[] {0, 4}));
		assertEquals(4, sprite.getFrameSequenceLength());
		// still the default sequence, so it grows with the frames of a larger image
		sprite.setImage(image(6, 1, "111111"), 1, 1);
		assertEquals(6, sprite.getFrameSequenceLength());
	}

	/**
	 * Pixel-level collisions, both ways, agree with the opaque pixels of the sprites as they are drawn,
	 * whatever the transform of either.
	 */
	@Test
	void pixelCollisionsFollowTheTransformsOfBothSprites() {
		Image first = image(3, 2, "100110"), second = image(2, 2, "0110");
		for (int t1 = 0; t1 < 8; t1++)
			for (int t2 = 0; t2 < 8; t2++)
				for (int x = -2; x <= 2; x++) {
					Sprite one = new Sprite(first), two = new Sprite(second);
					one.setTransform(t1);
					two.setTransform(t2);
					one.setPosition(0, 0);
					two.setPosition(x, 1);
					boolean drawn = meet(Image.createImage(first, 0, 0, 3, 2, t1), 0, 0, Image.createImage(second, 0, 0, 2, 2, t2), x, 1);
					String where = "transforms " + t1 + ", " + t2 + " at " + x;
					assertEquals(drawn, one.collidesWith(two, true), where);
					assertEquals(drawn, two.collidesWith(one, true), where);
					assertEquals(drawn, one.collidesWith(Image.createImage(second, 0, 0, 2, 2, t2), x, 1, true), where);
				}
	}

	/** The collision rectangle turns upside down with the sprite; pixels neither of which is transparent collide. */
	@Test
	void aMirroredCollisionRectangleAndTranslucentPixelsCollide() {
		Sprite sprite = new Sprite(image(2, 2, "1111"));
		sprite.defineCollisionRectangle(0, 0, 2, 1);
		sprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
		sprite.setPosition(0, 0);
		assertTrue(sprite.collidesWith(image(2, 1, "11"), 0, 1, false));
		assertFalse(sprite.collidesWith(image(2, 1, "11"), 0, 0, false));
		Sprite translucent = new Sprite(Image.createRGBImage(new int[] {0x80FF0000}, 1, 1, true));
		assertTrue(translucent.collidesWith(Image.createRGBImage(new int[] {0x7F00FF00}, 1, 1, true), 0, 0, true));
	}

	/** Whether an opaque pixel of a drawn at (ax, ay) lies on one of b drawn at (bx, by). */
	private static boolean meet(Image a, int ax, int ay, Image b, int bx, int by) {
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++) {
				int u = ax + x - bx, v = ay + y - by;
				if (u >= 0 && v >= 0 && u < b.getWidth() && v < b.getHeight() && opaque(a, x, y) && opaque(b, u, v))
					return true;
			}
		return false;
	}

	private static boolean opaque(Image image, int x, int y) {
		int[] argb = new int[1];
		image.getRGB(argb, 0, 1, x, y, 1, 1);
		return (argb[0] & 0xFF000000) != 0;
	}
}
