/*
 * Stand-in for the device's natives of DisplayPeer (not part of the product): the display's top-level
 * window and its menu bar, in the OS stand-in.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.OS;

class DisplayPeerNatives {

	/**
	 * The system colours the Java side leaves unset: a selection without the focus is shown in the
	 * colours of a desktop's inactive selection.
	 */
	static void init() {
		DisplayPeer.COLOR_LIST_SOFT_HIGHLIGHTED_BACKGROUND_RGB = 0xC0C0C0;
		DisplayPeer.COLOR_LIST_SOFT_HIGHLIGHTED_FOREGROUND_RGB = 0x000000;
	}

	/** A hidden top-level window. */
	static int createImpl(DisplayPeer peer, int x, int y, int width, int height) {
		return OS.createWindow(OS.TOP, 0, 0, x, y, width, height);
	}

	/** A menu bar attached to the window (callers pass the window, then the bar's id). */
	static int createMenuBar(DisplayPeer peer, int window, int barId) {
		return OS.createMenuBar(window);
	}
}
