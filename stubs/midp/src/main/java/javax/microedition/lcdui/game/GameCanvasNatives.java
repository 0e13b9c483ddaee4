/*
 * Stand-in for the device's native of GameCanvas (not part of the product): copies a region of the
 * off-screen buffer to the canvas's window surface in the OS stand-in, at the canvas's content origin.
 * The canvas's peer is reached by reflection, as the native code reached it.
 */
package javax.microedition.lcdui.game;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import com.ibm.ive.midp.OS;
import com.ibm.ive.midp.Rectangle;

class GameCanvasNatives {

	static void flushGraphicsImpl(GameCanvas canvas, Image buffer, int x, int y, int width, int height) {
		try {
			Field peerField = Displayable.class.getDeclaredField("fPeer");
			peerField.setAccessible(true);
			Object peer = peerField.get(canvas);
			if (peer == null)
				return;
			Method window = find(peer.getClass(), "getWindowHandle");
			Field boundsField = findField(peer.getClass(), "fContentBounds");
			Rectangle bounds = (Rectangle) boundsField.get(peer);
			OS.Window win = OS.window(((Integer) window.invoke(peer)).intValue());
			if (win == null || bounds == null)
				return;
			x = Math.max(0, x);
			y = Math.max(0, y);
			width = Math.min(width, Math.min(buffer.getWidth(), bounds.width) - x);
			height = Math.min(height, Math.min(buffer.getHeight(), bounds.height) - y);
			if (width <= 0 || height <= 0)
				return;
			int[] argb = new int[width * height];
			buffer.getRGB(argb, 0, width, x, y, width, height);
			BufferedImage surface = win.surface();
			int w = Math.min(width, surface.getWidth() - bounds.x - x), h = Math.min(height, surface.getHeight() - bounds.y - y);
			if (w > 0 && h > 0)
				surface.setRGB(bounds.x + x, bounds.y + y, w, h, argb, 0, width);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static Method find(Class<?> c, String name) throws NoSuchMethodException {
		for (; c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterCount() == 0) {
					m.setAccessible(true);
					return m;
				}
		throw new NoSuchMethodException(name);
	}

	static Field findField(Class<?> c, String name) throws NoSuchFieldException {
		for (; c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		throw new NoSuchFieldException(name);
	}
}
