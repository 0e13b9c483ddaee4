/*
 * Stand-in for the device's native of MidletList (not part of the product): the window handle of a
 * Display's peer, a field of another package, read by reflection as the native code read it.
 */
package com.ibm.ive.midp.ams.ui;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

class MidletListNatives {

	static int getDisplayPeerHandle(MidletList list, Display display) {
		try {
			Field peerField = Display.class.getDeclaredField("fPeer");
			peerField.setAccessible(true);
			Object peer = peerField.get(display);
			if (peer == null)
				return 0;
			Field handle = peer.getClass().getDeclaredField("fHandle");
			handle.setAccessible(true);
			return handle.getInt(peer);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
