package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Event;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Peer of a Canvas. Its content is one CanvasComponent filling the content area, so pointer
 * events reach the Canvas; every key goes to the Canvas too, and none moves focus. Paint requests
 * go through a RepaintManager, whose merged area is painted by performRepaint with the origin at
 * the content area and the clip restricted to it. getWidth and getHeight give the content area,
 * the part the Canvas paints.
 */
class CanvasPeer extends DisplayablePeer implements IRepaintable {
	/**
	 * True when the canvas has no title, ticker or command bar.
	 */
	boolean fFullScreen;
	CanvasComponent fCanvasComponent;
	RepaintManager fRepaintManager;

	CanvasPeer(Display display, Canvas canvas, int x, int y, int width, int height) {
		super(display, canvas, x, y, width, height);
		fFullScreen = canvas.fFullScreen;
		fRepaintManager = new RepaintManager(this);
	}

	/**
	 * Maps the key codes DisplayPeer.convertKey makes to game actions; 0 for any other key.
	 */
	static int getGameAction(int keyCode) {
		switch (keyCode) {
			case -1 :
				return Canvas.UP;
			case -2 :
				return Canvas.DOWN;
			case -3 :
				return Canvas.LEFT;
			case -4 :
				return Canvas.RIGHT;
			case -5 :
				return Canvas.FIRE;
			case 65 :
				return Canvas.GAME_A;
			case 66 :
				return Canvas.GAME_B;
			case 67 :
				return Canvas.GAME_C;
			case 68 :
				return Canvas.GAME_D;
		}
		return 0;
	}

	/**
	 * The inverse of getGameAction; 0 for a value that is no game action.
	 */
	static int getKeyCode(int gameAction) {
		switch (gameAction) {
			case Canvas.UP :
				return -1;
			case Canvas.DOWN :
				return -2;
			case Canvas.LEFT :
				return -3;
			case Canvas.RIGHT :
				return -4;
			case Canvas.FIRE :
				return -5;
			case Canvas.GAME_A :
				return 65;
			case Canvas.GAME_B :
				return 66;
			case Canvas.GAME_C :
				return 67;
			case Canvas.GAME_D :
				return 68;
		}
		return 0;
	}

	/**
	 * Calls one of the private hooks of a GameCanvas (key latching, show and hide), which have no
	 * other caller; does nothing for another Canvas.
	 */
	static void callGameCanvas(Canvas canvas, String hook, Integer keyCode) {
		if (!(canvas instanceof javax.microedition.lcdui.game.GameCanvas))
			return;
		try {
			Method method;
			if (keyCode == null) {
				method = javax.microedition.lcdui.game.GameCanvas.class.getDeclaredMethod(hook, new Class[0]);
			} else {
				method = javax.microedition.lcdui.game.GameCanvas.class.getDeclaredMethod(hook, new Class[] {int.class});
			}
			method.setAccessible(true);
			method.invoke(canvas, keyCode == null ? new Object[0] : new Object[] {keyCode});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Display getDisplay() {
		return fDisplay;
	}

	void createContents() {
		fCanvasComponent = new CanvasComponent(this);
	}

	void layoutContents() {
		fCanvasComponent.setBounds(0, 0, fContentBounds.width, fContentBounds.height);
	}

	void setInitialFocus() {
		traverse(fCanvasComponent, 0, false);
	}

	DisplayableComponent getItem(Component reference, int direction) {
		return reference == null ? fCanvasComponent : null;
	}

	DisplayableComponent getLastContentPeer() {
		return fCanvasComponent;
	}

	/**
	 * Decorations first; any other point of the content area belongs to the canvas.
	 */
	DisplayableComponent getPeer(int x, int y) {
		DisplayableComponent component = super.getPeer(x, y);
		if (component == null && fContentBounds.contains(x, y))
			return fCanvasComponent;
		return component;
	}

	int getWidth() {
		return fContentBounds == null ? super.getWidth() : fContentBounds.width;
	}

	int getHeight() {
		return fContentBounds == null ? super.getHeight() : fContentBounds.height;
	}

	/**
	 * True for a game key on a GameCanvas made with suppressKeyEvents, whose key methods do not
	 * hear of it.
	 */
	static boolean isSuppressed(Canvas canvas, int keyCode) {
		if (!(canvas instanceof javax.microedition.lcdui.game.GameCanvas) || getGameAction(keyCode) == 0)
			return false;
		try {
			Field field = javax.microedition.lcdui.game.GameCanvas.class.getDeclaredField("fKeysSuppressed");
			field.setAccessible(true);
			return field.getBoolean(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Every key goes to the canvas, but for the game keys that a GameCanvas suppresses; a press is
	 * also latched by a GameCanvas.
	 */
	boolean dispatchKeyEvent(Event event) {
		Canvas canvas = (Canvas) fDisplayable;
		int keyCode = event.fKeyCode;
		try {
			if (event.fType == Event.KEY_PRESSED)
				callGameCanvas(canvas, "hiddenKeyDown", Integer.valueOf(keyCode));
			if (isSuppressed(canvas, keyCode))
				return true;
			switch (event.fType) {
				case Event.KEY_PRESSED :
					canvas.keyPressed(keyCode);
					break;
				case Event.KEY_RELEASED :
					canvas.keyReleased(keyCode);
					break;
				case Event.KEY_REPEATED :
					canvas.keyRepeated(keyCode);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	void paintContents(boolean clearEntireRegion, boolean forceClear) {
		paintCanvas(0, 0, fContentBounds.width, fContentBounds.height);
	}

	public void performRepaint(int x, int y, int width, int height) {
		if (isShown())
			paintCanvas(x, y, width, height);
	}

	/**
	 * Paints the given area of the canvas, in canvas coordinates, and copies it to the window.
	 */
	void paintCanvas(int x, int y, int width, int height) {
		synchronized (Device.gLibraryLock) {
			if (fDisposed || fGraphics == null)
				return;
			Graphics g = fGraphics;
			g.activate();
			g.restrictClip(fContentBounds.x, fContentBounds.y, fContentBounds.width, fContentBounds.height);
			g.fData.fTranslateX = fContentBounds.x;
			g.fData.fTranslateY = fContentBounds.y;
			g.setClip(x, y, width, height);
			g.setColor(0);
			g.setStrokeStyle(Graphics.SOLID);
			g.setFont(Font.getDefaultFont());
			try {
				((Canvas) fDisplayable).paint(g);
			} catch (Exception e) {
				e.printStackTrace();
			}
			g.resetClipRestriction();
			g.flush(fContentBounds.x + x, fContentBounds.y + y, width, height);
		}
	}

	/**
	 * Title and ticker follow the mode (DisplayablePeer.setTitle and setTicker drop them on a
	 * full-screen canvas); the content area is then laid out again.
	 */
	void setFullScreenMode(boolean mode) {
		if (fFullScreen == mode)
			return;
		fFullScreen = mode;
		if (fInvalidated)
			return;
		setTitle(fDisplayable.getTitle() == null ? null : fDisplayable.getDisplayReadyTitle());
		setTicker(fDisplayable.getTicker());
		fLayout.layoutDecorations(this);
		layout(true);
		repaint();
		((Canvas) fDisplayable).repaint();
	}
}
