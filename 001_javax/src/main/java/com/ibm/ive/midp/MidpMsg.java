/*
 * The runtime's messages, read from the MidpMessages.properties bundle beside this class. A text
 * is formatted with its arguments, which fill {0}, {1} and so on; a key the bundle lacks is
 * returned as it is. The other message classes of the runtime share getBundle and format.
 */
package com.ibm.ive.midp;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MidpMsg {

	private static final ResourceBundle gBundle = getBundle("com.ibm.ive.midp.MidpMessages");

	public static String getString(String key) {
		return format(gBundle, key, null);
	}

	public static String getString(String key, Object arg) {
		return format(gBundle, key, new Object[] {arg});
	}

	public static String getString(String key, Object arg1, Object arg2) {
		return format(gBundle, key, new Object[] {arg1, arg2});
	}

	public static String getString(String key, Object[] args) {
		return format(gBundle, key, args);
	}

	/**
	 * Returns the bundle of that name, or null if there is none.
	 */
	static ResourceBundle getBundle(String name) {
		try {
			return ResourceBundle.getBundle(name);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * Returns the text of the key formatted with the arguments, or the key if the bundle lacks it.
	 * With no arguments the text is returned unformatted.
	 */
	static String format(ResourceBundle bundle, String key, Object[] args) {
		if (bundle == null)
			return key;
		String text;
		try {
			text = bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
		if (args == null)
			return text;
		return MessageFormat.format(text, args);
	}
}
