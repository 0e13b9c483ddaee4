/*
 * Keeps an off-screen image the size of the device display, gives subclasses a Graphics onto it,
 * and copies it to the screen either through paint or through flushGraphics, which only copies
 * while the canvas is shown. Key input is latched as a bitmap of game-action bits that
 * getKeyStates reads and clears in one step. The buffer and the bitmap are both used under
 * Device.gLibraryLock, the same lock that Layer and LayerManager hold.
 */
package javax.microedition.lcdui.game;

import com.ibm.ive.midp.Device;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvas extends Canvas {

	/**
	 * Created once in the constructor from the display size rather than the canvas size, and never
	 * replaced, so every Graphics from getGraphics draws into the same image.
	 */
	private Image fOffscreenBuffer;
	private boolean fKeysSuppressed;
	/**
	 * Bit n set means game action n was latched since the last getKeyStates; with the standard
	 * MIDP constants UP is 1, so UP_PRESSED is 1 << 1 = 2.
	 */
	private int fKeyStates;

	public static final int DOWN_PRESSED = 1 << Canvas.DOWN;
	public static final int FIRE_PRESSED = 1 << Canvas.FIRE;
	public static final int GAME_A_PRESSED = 1 << Canvas.GAME_A;
	public static final int GAME_B_PRESSED = 1 << Canvas.GAME_B;
	public static final int GAME_C_PRESSED = 1 << Canvas.GAME_C;
	public static final int GAME_D_PRESSED = 1 << Canvas.GAME_D;
	public static final int LEFT_PRESSED = 1 << Canvas.LEFT;
	public static final int RIGHT_PRESSED = 1 << Canvas.RIGHT;
	public static final int UP_PRESSED = 1 << Canvas.UP;

	/**
	 * @see javax.microedition.lcdui.Displayable#hideNotify()
	 */
	private void hiddenHideNotify() {
		// Do nothing.
	}

	/**
	 * Latches the game action of the pressed key into the key state bitmap.
	 * Returns <code>false</code> if the key has no game action.
	 */
	private boolean hiddenKeyDown(int keyCode) {
		try {
			// A key code with no mapping yields 0, and an invalid one throws
			// IllegalArgumentException, caught below; both cases report false and leave the bitmap
			// unchanged.
			int gameAction = getGameAction(keyCode);
			if (gameAction == 0)
				return false;
			
			synchronized (Device.gLibraryLock) {
				// OR keeps the bits already latched, so two presses of the same key before the
				// next read still show as one set bit.
				fKeyStates |= (1 << gameAction);
							
				return true;
			}			
			
		} catch (IllegalArgumentException e) {
			return false;
		}		
	}

	/**
	 * Constructs a new <code>GameCanvas</code>.
	 * 
	 * @param suppressKeyEvents
	 * <code>false</code> if key events are to be processed by the
	 * system, or <code>true</code> if key events are to be handled only
	 * by the <code>keyPressed</code>, <code>keyRepeated</code>,
	 * <code>keyReleased</code>, and <code>getKeyStates</code> methods of
	 * this <code>GameCanvas</code>.
	 */
	protected GameCanvas(boolean suppressKeyEvents) {
		fOffscreenBuffer = Image.createImage(Device.getDisplayWidth(),
				Device.getDisplayHeight());
		fKeysSuppressed = suppressKeyEvents;
	}

	/**
	 * Sends the off-screen buffer to the display.
	 */
	public void flushGraphics() {
		flushGraphics(0, 0, getWidth(), getHeight());
	}

	/**
	 * Sends the specified region of the off-screen buffer to the display.
	 * 
	 * @param x
	 * the region, minimum X coordinate
	 * @param y
	 * the region, minimum Y coordinate
	 * @param width
	 * the region width
	 * @param height
	 * the region height
	 */
	public void flushGraphics(int x, int y, int width, int height) {

		// A zero or negative width or height has nothing to copy, so it returns before taking the
		// lock.
		if (width < 1 || height < 1)
			return;

		synchronized (Device.gLibraryLock) {
			// While hidden the call does nothing, and the buffer keeps its contents for a later
			// flush or paint.
			if (!isShown())
				return;

			flushGraphicsImpl(fOffscreenBuffer, x, y, width, height);
		}
	}

	/**
	 * Copies the given region of the off-screen buffer to the screen.
	 */
	native void flushGraphicsImpl(Image buffer, int x, int y, int width,
			int height);

	/**
	 * Returns the <code>Graphics</code> object associated with this 
	 * <code>GameCanvas</code> object's back buffer. All rendering to the 
	 * back buffer must go through the <code>Graphics</code> object returned 
	 * by this method.
	 * 
	 * @return the <code>Graphics</code> object for this
	 * <code>GameCanvas</code> object's off-screen buffer
	 */
	protected Graphics getGraphics() {
		synchronized (Device.gLibraryLock) {
			return fOffscreenBuffer.getGraphics();
		}
	}

	/**
	 * Gets the key states latched since the last call, represented as a
	 * bitmap, and clears them. Returns 0 while the canvas is not shown.
	 * @return a bitmap representing the state of all user-input keys
	 */
	public int getKeyStates() {
		synchronized (Device.gLibraryLock) {
			if (!isShown())
				return 0;

			// Reading and clearing happen inside one lock, so a key latched between the two steps
			// cannot be lost.
			int keyStates = fKeyStates;
			fKeyStates = 0;
			return keyStates;
		}
	}

	/**
	 * Paints the off-screen buffer onto the given graphics.
	 * @param g the Graphics object to be used for rendering the canvas
	 */
	public void paint(Graphics g) {
		hiddenPaint(g);
	}

	private void hiddenPaint(Graphics g) {
		if (g == null)
			throw new NullPointerException();

		synchronized (Device.gLibraryLock) {
			// Anchor 0 is taken as TOP|LEFT, so the buffer's upper-left corner lands on the origin
			// of g.
			g.drawImage(fOffscreenBuffer, 0, 0, 0);
		}
	}

	private void hiddenShowNotify() {
		// Drops bits latched before the canvas was shown, so the first getKeyStates reports only
		// later presses.
		fKeyStates = 0;
	}

}
