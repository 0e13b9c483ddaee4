/*
 * The texts of the permission prompts and settings, read from the PermissionMessages.properties
 * bundle beside this class. Keys are built from a permission name: label_<name> (its name in
 * lists), pref_<name> (the settings question), query_<name>, query_oneshot_<name> and
 * query_session_<name> (the prompts). A query key holds the key of the shared question text, so
 * that permissions of one kind ask one question.
 */
package com.ibm.ive.midp;

import java.util.ResourceBundle;

public class PermissionMsg {

	private static final ResourceBundle gBundle = MidpMsg.getBundle("com.ibm.ive.midp.PermissionMessages");

	public static String getString(String key) {
		return MidpMsg.format(gBundle, key, null);
	}

	/**
	 * Returns the text of the key, or defaultText if the bundle lacks it.
	 */
	public static String getString(String key, String defaultText) {
		String text = getString(key);
		// a missing key comes back as the very same string
		return text == key ? defaultText : text;
	}

	public static String getString(String key, String[] args) {
		return MidpMsg.format(gBundle, key, args);
	}

	/**
	 * Looks the key up, then looks its text up as a key and formats that with the arguments.
	 */
	public static String getIndirectString(String key, String[] args) {
		return getString(getString(key), args);
	}
}
