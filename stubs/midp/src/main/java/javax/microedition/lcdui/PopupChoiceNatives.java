/*
 * Stand-in for the device's native of PopupChoice (not part of the product): a drop-down combo box of
 * the OS stand-in.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.OS;

class PopupChoiceNatives {

	static int createComboBox(PopupChoice choice, int parent, int style) {
		return OS.createWindow(OS.COMBO, parent, style, 0, 0, 0, 0);
	}
}
