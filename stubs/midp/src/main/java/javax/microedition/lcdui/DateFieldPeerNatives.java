/*
 * Stand-in for the device's native of DateFieldPeer (not part of the product): a date or time picker of
 * the OS stand-in.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.OS;

class DateFieldPeerNatives {

	static int createDate(int parent, int style) {
		return OS.createWindow(OS.DATE, parent, style, 0, 0, 0, 0);
	}
}
