package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * A screen the application paints itself and that receives the low-level key and pointer events.
 * Its CanvasPeer paints it and passes the events on; repaint requests are merged by the peer's
 * RepaintManager and painted on the serial thread.
 */
public abstract class Canvas extends Displayable {
	public static final int UP = 1;
	public static final int DOWN = 6;
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int FIRE = 8;
	public static final int GAME_A = 9;
	public static final int GAME_B = 10;
	public static final int GAME_C = 11;
	public static final int GAME_D = 12;
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;

	/**
	 * The mode asked for; a peer made later starts in it.
	 */
	boolean fFullScreen;

	protected Canvas() {
		super(null);
	}

	int getDisplayableType() {
		return 0;
	}

	/**
	 * Returns 0 for a key with no game action.
	 */
	public int getGameAction(int keyCode) {
		if (keyCode == 0)
			throw new IllegalArgumentException();
		return CanvasPeer.getGameAction(keyCode);
	}

	public int getKeyCode(int gameAction) {
		int keyCode = CanvasPeer.getKeyCode(gameAction);
		if (keyCode == 0)
			throw new IllegalArgumentException();
		return keyCode;
	}

	public String getKeyName(int keyCode) {
		if (keyCode == 0)
			throw new IllegalArgumentException();
		String name = Device.getKeyName(keyCode);
		if (name != null)
			return name;
		switch (CanvasPeer.getGameAction(keyCode)) {
			case UP :
				return "Up";
			case DOWN :
				return "Down";
			case LEFT :
				return "Left";
			case RIGHT :
				return "Right";
			case FIRE :
				return "Fire";
		}
		return keyCode > 0 ? String.valueOf((char) keyCode) : String.valueOf(keyCode);
	}

	public boolean hasPointerEvents() {
		return Device.hasPointerEvents();
	}

	public boolean hasPointerMotionEvents() {
		return Device.hasPointerDragEvents();
	}

	public boolean hasRepeatEvents() {
		return Device.hasKeyRepeatEvents();
	}

	public boolean isDoubleBuffered() {
		return Device.isDoubleBuffered();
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

	protected abstract void paint(Graphics g);

	public final void repaint() {
		repaint(0, 0, getWidth(), getHeight());
	}

	/**
	 * Ignored while the canvas has no peer; the area is painted later on the serial thread.
	 */
	public final void repaint(int x, int y, int width, int height) {
		CanvasPeer peer = (CanvasPeer) fPeer;
		if (peer != null && width > 0 && height > 0)
			peer.fRepaintManager.scheduleRepaint(x, y, width, height);
	}

	public final void serviceRepaints() {
		CanvasPeer peer = (CanvasPeer) fPeer;
		if (peer != null)
			peer.fRepaintManager.waitForRepaints();
	}

	/**
	 * Full screen drops the title, the ticker and the command bar.
	 */
	public void setFullScreenMode(boolean mode) {
		synchronized (Device.gLibraryLock) {
			fFullScreen = mode;
			if (fPeer != null)
				((CanvasPeer) fPeer).setFullScreenMode(mode);
		}
	}

	/**
	 * Exceptions from application code are printed, as CanvasComponent does for pointer events, so
	 * a faulty handler cannot stop the screen change.
	 */
	void isOpening(Display display) {
		CanvasPeer.callGameCanvas(this, "hiddenShowNotify", null);
		try {
			showNotify();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void isClosing(Display display) {
		try {
			hideNotify();
		} catch (Exception e) {
			e.printStackTrace();
		}
		CanvasPeer.callGameCanvas(this, "hiddenHideNotify", null);
	}
}
