/*
 * Stand-in for the device's native of TextPeer (not part of the product): an edit control of the OS
 * stand-in.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.OS;

class TextPeerNatives {

	static int createText(int parent, int style) {
		return OS.createWindow(OS.EDIT, parent, style, 0, 0, 0, 0);
	}
}
