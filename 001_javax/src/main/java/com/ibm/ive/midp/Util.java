/*
 * Provides a placeholder that always returns null.
 */
package com.ibm.ive.midp;

public class Util {

	public static Object bodyUnimplemented() {
		return null;
	}

}
