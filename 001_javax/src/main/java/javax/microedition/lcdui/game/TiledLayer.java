package javax.microedition.lcdui.game;

import com.ibm.ive.midp.Device;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A grid of cells, each showing one tile of a tile image or nothing. Tiles are numbered from 1,
 * row by row across the image; cell value 0 is empty, and a negative value -n refers to animated
 * tile n, which stands for a static tile that the application can change at any time.
 */
public class TiledLayer extends Layer {
	private Image fImage;
	private int fCellWidth;
	private int fCellHeight;
	/**
	 * Tiles per row of the tile image, and the number of tiles in it.
	 */
	private int fTilesPerRow;
	private int fTileCount;
	private int fColumns;
	private int fRows;
	private int[][] fCells;
	/**
	 * Static tile of each animated tile; entry i belongs to animated tile -(i + 1).
	 */
	private int[] fAnimatedTiles = new int[4];
	private int fAnimatedCount;

	public TiledLayer(int columns, int rows, Image image, int tileWidth, int tileHeight) {
		if (columns < 1 || rows < 1)
			throw new IllegalArgumentException();
		fColumns = columns;
		fRows = rows;
		fCells = new int[rows][columns];
		setImage(image, tileWidth, tileHeight);
	}

	private void setImage(Image image, int tileWidth, int tileHeight) {
		if (image == null)
			throw new NullPointerException();
		if (tileWidth < 1 || tileHeight < 1 || image.getWidth() % tileWidth != 0 || image.getHeight() % tileHeight != 0)
			throw new IllegalArgumentException();
		fImage = image;
		fCellWidth = tileWidth;
		fCellHeight = tileHeight;
		fTilesPerRow = image.getWidth() / tileWidth;
		fTileCount = fTilesPerRow * (image.getHeight() / tileHeight);
		setWidth(fColumns * tileWidth);
		setHeight(fRows * tileHeight);
	}

	private void checkStaticTile(int staticTileIndex) {
		if (staticTileIndex < 0 || staticTileIndex > fTileCount)
			throw new IndexOutOfBoundsException();
	}

	private int animatedSlot(int animatedTileIndex) {
		int slot = -animatedTileIndex - 1;
		if (animatedTileIndex >= 0 || slot >= fAnimatedCount)
			throw new IndexOutOfBoundsException();
		return slot;
	}

	/**
	 * Returns the index of the new animated tile: -1 for the first, -2 for the next, and so on.
	 */
	public int createAnimatedTile(int staticTileIndex) {
		synchronized (Device.gLibraryLock) {
			checkStaticTile(staticTileIndex);
			if (fAnimatedCount == fAnimatedTiles.length) {
				int[] newTiles = new int[fAnimatedTiles.length * 2];
				System.arraycopy(fAnimatedTiles, 0, newTiles, 0, fAnimatedCount);
				fAnimatedTiles = newTiles;
			}
			fAnimatedTiles[fAnimatedCount++] = staticTileIndex;
			return -fAnimatedCount;
		}
	}

	public int getAnimatedTile(int animatedTileIndex) {
		synchronized (Device.gLibraryLock) {
			return fAnimatedTiles[animatedSlot(animatedTileIndex)];
		}
	}

	public void setAnimatedTile(int animatedTileIndex, int staticTileIndex) {
		synchronized (Device.gLibraryLock) {
			int slot = animatedSlot(animatedTileIndex);
			checkStaticTile(staticTileIndex);
			fAnimatedTiles[slot] = staticTileIndex;
		}
	}

	private void checkTile(int tileIndex) {
		if (tileIndex > fTileCount || -tileIndex > fAnimatedCount)
			throw new IndexOutOfBoundsException();
	}

	public int getCell(int col, int row) {
		synchronized (Device.gLibraryLock) {
			if (col < 0 || col >= fColumns || row < 0 || row >= fRows)
				throw new IndexOutOfBoundsException();
			return fCells[row][col];
		}
	}

	public void setCell(int col, int row, int tileIndex) {
		synchronized (Device.gLibraryLock) {
			if (col < 0 || col >= fColumns || row < 0 || row >= fRows)
				throw new IndexOutOfBoundsException();
			checkTile(tileIndex);
			fCells[row][col] = tileIndex;
		}
	}

	public void fillCells(int col, int row, int numCols, int numRows, int tileIndex) {
		synchronized (Device.gLibraryLock) {
			if (numCols < 0 || numRows < 0)
				throw new IllegalArgumentException();
			if (col < 0 || row < 0 || col + numCols > fColumns || row + numRows > fRows)
				throw new IndexOutOfBoundsException();
			checkTile(tileIndex);
			for (int r = row; r < row + numRows; r++) {
				for (int c = col; c < col + numCols; c++)
					fCells[r][c] = tileIndex;
			}
		}
	}

	public final int getCellWidth() {
		return fCellWidth;
	}

	public final int getCellHeight() {
		return fCellHeight;
	}

	public final int getColumns() {
		return fColumns;
	}

	public final int getRows() {
		return fRows;
	}

	/**
	 * A set with at least as many tiles keeps the cells and animated tiles; a smaller one empties
	 * every cell and drops the animated tiles.
	 */
	public void setStaticTileSet(Image image, int tileWidth, int tileHeight) {
		synchronized (Device.gLibraryLock) {
			int oldCount = fTileCount;
			setImage(image, tileWidth, tileHeight);
			if (fTileCount < oldCount) {
				fCells = new int[fRows][fColumns];
				fAnimatedCount = 0;
			}
		}
	}

	/**
	 * The static tile a cell shows, animated tiles resolved; 0 for none.
	 */
	private int getTile(int col, int row) {
		int tile = fCells[row][col];
		return tile < 0 ? fAnimatedTiles[-tile - 1] : tile;
	}

	public final void paint(Graphics g) {
		if (g == null)
			throw new NullPointerException();
		synchronized (Device.gLibraryLock) {
			if (!isVisible())
				return;
			int x0 = getX();
			int y0 = getY();
			// Only the cells under the clip are drawn.
			int firstCol = Math.max(0, (g.getClipX() - x0) / fCellWidth);
			int lastCol = Math.min(fColumns - 1, (g.getClipX() + g.getClipWidth() - 1 - x0) / fCellWidth);
			int firstRow = Math.max(0, (g.getClipY() - y0) / fCellHeight);
			int lastRow = Math.min(fRows - 1, (g.getClipY() + g.getClipHeight() - 1 - y0) / fCellHeight);
			for (int row = firstRow; row <= lastRow; row++) {
				for (int col = firstCol; col <= lastCol; col++) {
					int tile = getTile(col, row);
					if (tile == 0)
						continue;
					g.drawRegion(fImage, ((tile - 1) % fTilesPerRow) * fCellWidth, ((tile - 1) / fTilesPerRow) * fCellHeight,
							fCellWidth, fCellHeight, Sprite.TRANS_NONE, x0 + col * fCellWidth, y0 + row * fCellHeight, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	/**
	 * Fills argb (scan length width) with the layer's pixels in the given area, in layer
	 * coordinates; empty cells give 0, transparent. Sprite uses it for pixel collisions.
	 */
	void getRGB(int[] argb, int x, int y, int width, int height) {
		for (int i = 0; i < width * height; i++)
			argb[i] = 0;
		int firstCol = Math.max(0, x / fCellWidth);
		int lastCol = Math.min(fColumns - 1, (x + width - 1) / fCellWidth);
		int firstRow = Math.max(0, y / fCellHeight);
		int lastRow = Math.min(fRows - 1, (y + height - 1) / fCellHeight);
		for (int row = firstRow; row <= lastRow; row++) {
			for (int col = firstCol; col <= lastCol; col++) {
				int tile = getTile(col, row);
				if (tile == 0)
					continue;
				// The part of this cell inside the area, in layer coordinates.
				int left = Math.max(x, col * fCellWidth);
				int top = Math.max(y, row * fCellHeight);
				int right = Math.min(x + width, (col + 1) * fCellWidth);
				int bottom = Math.min(y + height, (row + 1) * fCellHeight);
				int srcX = ((tile - 1) % fTilesPerRow) * fCellWidth + left - col * fCellWidth;
				int srcY = ((tile - 1) / fTilesPerRow) * fCellHeight + top - row * fCellHeight;
				fImage.getRGB(argb, (top - y) * width + (left - x), width, srcX, srcY, right - left, bottom - top);
			}
		}
	}
}
