/*
 * The texts that the runtime draws itself on every device, read from
 * DrawnCommonMessages.properties beside this class.
 */
package com.ibm.ive.midp;

import java.util.ResourceBundle;

public class MsgDrawnCommon {

	private static final ResourceBundle gBundle = MidpMsg.getBundle("com.ibm.ive.midp.DrawnCommonMessages");

	public static String getString(String key) {
		return MidpMsg.format(gBundle, key, null);
	}
}
