/*
 * Tests TiledLayer cell contents, animated tile indices and the pixels that getRGB reads through
 * them. The tiles helper builds a single 6x1 image, so a 2x1 tile size gives three tiles. The
 * masked helper drops alpha, so the tests compare colours only.
 */
package javax.microedition.lcdui.game;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

/**
 * TiledLayer cells and animated tiles, and the pixels Sprite collisions read from them.
 */
class TiledLayerTest {
	/**
	 * Three 2x1 tiles side by side; tile n is filled with the colour n.
	 */
	private static Image tiles() {
		int[] rgb = new int[6];
		for (int i = 0; i < 6; i++)
			rgb[i] = i / 2 + 1;
		return Image.createRGBImage(rgb, 6, 1, false);
	}

	@Test
	void cellsHoldStaticAndAnimatedTiles() {
		TiledLayer layer = new TiledLayer(4, 2, tiles(), 2, 1);
		// Four columns of 2-pixel tiles make 8 pixels; two rows of 1-pixel tiles make 2.
		assertEquals(8, layer.getWidth());
		assertEquals(2, layer.getHeight());
		// Animated indices count down from -1 as tiles are made.
		assertEquals(-1, layer.createAnimatedTile(1));
		assertEquals(-2, layer.createAnimatedTile(0));
		// The fill covers columns 1 to 3 of both rows, so (3, 1) becomes 3 and column 0 keeps 0
		// until the next line.
		layer.fillCells(1, 0, 3, 2, 3);
		layer.setCell(0, 1, -1);
		assertEquals(3, layer.getCell(3, 1));
		assertEquals(-1, layer.getCell(0, 1));
		assertEquals(0, layer.getCell(0, 0));
		layer.setAnimatedTile(-1, 2);
		assertEquals(2, layer.getAnimatedTile(-1));
		// Only -1 and -2 exist, so -3 is refused; 4 is past the three static tiles.
		assertThrows(IndexOutOfBoundsException.class, () -> layer.setCell(0, 0, -3));
		assertThrows(IndexOutOfBoundsException.class, () -> layer.setCell(0, 0, 4));
		// Three columns starting at column 2 run past the fourth column.
		assertThrows(IndexOutOfBoundsException.class, () -> layer.fillCells(2, 0, 3, 1, 1));
		assertThrows(IndexOutOfBoundsException.class, () -> layer.createAnimatedTile(4));
	}

	@Test
	void pixelsFollowTheCurrentTileOfAnAnimatedCell() {
		TiledLayer layer = new TiledLayer(3, 1, tiles(), 2, 1);
		int animated = layer.createAnimatedTile(1);
		layer.setCell(0, 0, animated);
		layer.setCell(2, 0, 3);
		int[] argb = new int[5];
		// Five pixels from x = 1 are read: the second pixel of cell 0 (colour 1), then the empty
		// cell 1 (two zeros), then cell 2 (colour 3 twice).
		layer.getRGB(argb, 1, 0, 5, 1);
		assertArrayEquals(new int[] {1, 0, 0, 3, 3}, masked(argb));
		// Only the animated tile changes, yet cell 0 now reads colour 2.
		layer.setAnimatedTile(animated, 2);
		layer.getRGB(argb, 1, 0, 5, 1);
		assertArrayEquals(new int[] {2, 0, 0, 3, 3}, masked(argb));
	}

	@Test
	void aSmallerTileSetEmptiesTheCells() {
		TiledLayer layer = new TiledLayer(2, 1, tiles(), 2, 1);
		layer.createAnimatedTile(3);
		layer.setCell(1, 0, 3);
		// A 6-pixel-wide tile takes the whole image, leaving one tile. Tile 3 and the animated
		// tile are gone, the cell reads 0, and 2 columns of 6 pixels give 12.
		layer.setStaticTileSet(tiles(), 6, 1);
		assertEquals(0, layer.getCell(1, 0));
		assertEquals(12, layer.getWidth());
		assertThrows(IndexOutOfBoundsException.class, () -> layer.getAnimatedTile(-1));
	}

	private static int[] masked(int[] argb) {
		int[] rgb = new int[argb.length];
		for (int i = 0; i < argb.length; i++)
			rgb[i] = argb[i] & 0xFFFFFF;
		return rgb;
	}
}
