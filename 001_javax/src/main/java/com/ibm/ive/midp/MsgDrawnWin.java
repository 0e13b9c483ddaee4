/*
 * The texts that the runtime draws itself on the Windows device, read from
 * DrawnWinMessages.properties beside this class.
 */
package com.ibm.ive.midp;

import java.util.ResourceBundle;

public class MsgDrawnWin {

	private static final ResourceBundle gBundle = MidpMsg.getBundle("com.ibm.ive.midp.DrawnWinMessages");

	public static String getString(String key, String arg) {
		return MidpMsg.format(gBundle, key, new Object[] {arg});
	}
}
