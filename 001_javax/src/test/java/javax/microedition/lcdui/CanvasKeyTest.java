package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ive.midp.Event;

import org.junit.jupiter.api.Test;

/**
 * Key codes, as DisplayPeer.convertKey makes them, to game actions and back, and every key,
 * arrows included, reaching the Canvas rather than moving focus.
 */
class CanvasKeyTest {
	static class KeyCanvas extends Canvas {
		int fPressed;

		protected void paint(Graphics g) {
		}

		protected void keyPressed(int keyCode) {
			fPressed = keyCode;
		}
	}

	@Test
	void keyCodesMapToGameActionsAndBack() {
		Canvas canvas = new KeyCanvas();
		int[] actions = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE, Canvas.GAME_A, Canvas.GAME_B, Canvas.GAME_C, Canvas.GAME_D};
		int[] keys = {-1, -2, -3, -4, -5, 65, 66, 67, 68};
		for (int i = 0; i < actions.length; i++) {
			assertEquals(actions[i], canvas.getGameAction(keys[i]));
			assertEquals(keys[i], canvas.getKeyCode(actions[i]));
		}
		assertEquals(0, canvas.getGameAction(Canvas.KEY_NUM5));
		assertThrows(IllegalArgumentException.class, () -> canvas.getGameAction(0));
		assertThrows(IllegalArgumentException.class, () -> canvas.getKeyCode(0));
	}

	@Test
	void anArrowKeyGoesToTheCanvas() {
		KeyCanvas canvas = new KeyCanvas();
		CanvasPeer peer = new CanvasPeer(null, canvas, 0, 0, 100, 100);
		Event event = new Event();
		event.fType = -1;
		event.fKeyCode = -1;
		peer.dispatchKeyEvent(event);
		assertEquals(-1, canvas.fPressed);
	}
}
