/*
 * Checks the mapping between key codes and game actions, and key delivery through CanvasPeer. Two
 * Canvas subclasses store the last code their handlers received. Each test builds a CanvasPeer
 * with a null first argument, feeds it Event objects and reads the stored codes, where 0 means the
 * handler never ran.
 */
package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Event;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.jupiter.api.Test;

/**
 * Key codes, as DisplayPeer.convertKey makes them, to game actions and back, and every key,
 * arrows included, reaching the Canvas rather than moving focus, but for the game keys of a
 * GameCanvas that suppresses them.
 */
class CanvasKeyTest {
	/**
	 * Stores the last pressed key, so a test can see whether dispatch reached the canvas instead
	 * of being used elsewhere.
	 */
	static class KeyCanvas extends Canvas {
		int fPressed;

		protected void paint(Graphics g) {
		}

		protected void keyPressed(int keyCode) {
			fPressed = keyCode;
		}
	}

	/**
	 * The flag passed to GameCanvas decides whether game keys reach these handlers; both press and
	 * release are recorded.
	 */
	static class KeyGameCanvas extends GameCanvas {
		int fPressed, fReleased;

		KeyGameCanvas(boolean suppressKeyEvents) {
			super(suppressKeyEvents);
		}

		protected void keyPressed(int keyCode) {
			fPressed = keyCode;
		}

		protected void keyReleased(int keyCode) {
			fReleased = keyCode;
		}
	}

	@Test
	void keyCodesMapToGameActionsAndBack() {
		Canvas canvas = new KeyCanvas();
		int[] actions = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE, Canvas.GAME_A, Canvas.GAME_B, Canvas.GAME_C, Canvas.GAME_D};
		// Arrows and fire are -1 to -5 and the game keys are 65 to 68, paired index by index with
		// actions, and each pair is checked in both directions.
		int[] keys = {-1, -2, -3, -4, -5, 65, 66, 67, 68};
		for (int i = 0; i < actions.length; i++) {
			assertEquals(actions[i], canvas.getGameAction(keys[i]));
			assertEquals(keys[i], canvas.getKeyCode(actions[i]));
		}
		// A numeric key has no game action and gives 0, while key code 0 is invalid in either
		// direction and throws.
		assertEquals(0, canvas.getGameAction(Canvas.KEY_NUM5));
		assertThrows(IllegalArgumentException.class, () -> canvas.getGameAction(0));
		assertThrows(IllegalArgumentException.class, () -> canvas.getKeyCode(0));
	}

	@Test
	void anArrowKeyGoesToTheCanvas() {
		KeyCanvas canvas = new KeyCanvas();
		// A 100 by 100 peer over the canvas; UP's code -1 must reach keyPressed instead of moving
		// focus.
		CanvasPeer peer = new CanvasPeer(null, canvas, 0, 0, 100, 100);
		Event event = new Event();
		event.fType = Event.KEY_PRESSED;
		event.fKeyCode = -1;
		peer.dispatchKeyEvent(event);
		assertEquals(-1, canvas.fPressed);
	}

	@Test
	void aGameCanvasThatSuppressesKeyEventsHearsOnlyTheOtherKeys() {
		Device.gDisplayWidth = 240;
		Device.gDisplayHeight = 320;
		KeyGameCanvas suppressing = new KeyGameCanvas(true), hearing = new KeyGameCanvas(false);
		// -1 is the UP game key: the suppressing canvas must hear neither press nor release, and
		// the other canvas must hear both.
		pressAndRelease(suppressing, -1);
		pressAndRelease(hearing, -1);
		assertEquals(0, suppressing.fPressed);
		assertEquals(0, suppressing.fReleased);
		assertEquals(-1, hearing.fPressed);
		assertEquals(-1, hearing.fReleased);
		// KEY_NUM1 still reaches the suppressing canvas, so suppression covers only game keys.
		pressAndRelease(suppressing, Canvas.KEY_NUM1);
		assertEquals(Canvas.KEY_NUM1, suppressing.fPressed);
		assertEquals(Canvas.KEY_NUM1, suppressing.fReleased);
	}

	/**
	 * Sends a press and then a release of one key code through a new peer over the given canvas.
	 */
	private static void pressAndRelease(Canvas canvas, int keyCode) {
		CanvasPeer peer = new CanvasPeer(null, canvas, 0, 0, 100, 100);
		for (int type : new int[] {Event.KEY_PRESSED, Event.KEY_RELEASED}) {
			Event event = new Event();
			event.fType = type;
			event.fKeyCode = keyCode;
			peer.dispatchKeyEvent(event);
		}
	}
}
