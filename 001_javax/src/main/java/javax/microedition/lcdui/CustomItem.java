package javax.microedition.lcdui;

/**
 * An item the application draws and handles itself. CustomItemPeer hosts it on a Form inside a
 * 2-pixel border and passes it the paint, size, key, pointer and traversal calls.
 */
public abstract class CustomItem extends Item {
	protected static final int NONE = 0;
	protected static final int TRAVERSE_HORIZONTAL = 1;
	protected static final int TRAVERSE_VERTICAL = 2;
	protected static final int KEY_PRESS = 4;
	protected static final int KEY_RELEASE = 8;
	protected static final int KEY_REPEAT = 0x10;
	protected static final int POINTER_PRESS = 0x20;
	protected static final int POINTER_RELEASE = 0x40;
	protected static final int POINTER_DRAG = 0x80;

	/**
	 * Width of the border the peer draws around the item, on each side.
	 */
	static final int BORDER = 2;

	CustomItemPeer fPeer;

	protected CustomItem(String label) {
		super(label);
	}

	int getType() {
		return 3;
	}

	ItemPeer getItemPeer() {
		return fPeer;
	}

	public int getGameAction(int keyCode) {
		if (keyCode == 0)
			throw new IllegalArgumentException();
		return CustomItemPeer.getGameAction(keyCode);
	}

	protected final int getInteractionModes() {
		return CustomItemPeer.getInteractionModes();
	}

	protected abstract int getMinContentHeight();

	protected abstract int getMinContentWidth();

	protected abstract int getPrefContentHeight(int width);

	protected abstract int getPrefContentWidth(int height);

	protected abstract void paint(Graphics g, int w, int h);

	protected void sizeChanged(int w, int h) {
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {
		return false;
	}

	protected void traverseOut() {
	}

	protected final void invalidate() {
		CustomItemPeer peer = fPeer;
		if (peer != null)
			peer.invalidate();
	}

	protected final void repaint() {
		CustomItemPeer peer = fPeer;
		if (peer != null)
			peer.repaint();
	}

	/**
	 * The area is in content coordinates, inside the border.
	 */
	protected final void repaint(int x, int y, int w, int h) {
		CustomItemPeer peer = fPeer;
		if (peer != null)
			peer.repaint(x + BORDER, y + BORDER, w, h);
	}
}
