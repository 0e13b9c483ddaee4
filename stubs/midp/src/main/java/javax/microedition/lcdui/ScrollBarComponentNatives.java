/*
 * Stand-in for the device's native of ScrollBarComponent (not part of the product): the window's
 * vertical scroll bar in the OS stand-in.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.OS;

class ScrollBarComponentNatives {

	/** Range 0..contentHeight, page visibleHeight; callers give the position with either sign. */
	static void setValues(ScrollBarComponent bar, int handle, int contentHeight, int paintY, int visibleHeight) {
		synchronized (OS.class) {
			OS.Window win = OS.window(handle);
			if (win != null) {
				win.scrollMax = contentHeight;
				win.scrollPos = Math.abs(paintY);
				win.scrollPage = visibleHeight;
			}
		}
	}
}
