/*
 * The texts that the runtime draws itself on the Palm OS device, read from
 * DrawnPalmMessages.properties beside this class.
 */
package com.ibm.ive.midp;

import java.util.ResourceBundle;

public class MsgDrawnPalm {

	private static final ResourceBundle gBundle = MidpMsg.getBundle("com.ibm.ive.midp.DrawnPalmMessages");

	public static String getString(String key) {
		return MidpMsg.format(gBundle, key, null);
	}
}
