/*
 * Messages of the class library, named by opaque codes such as K01e1. No text is kept for the
 * codes: a message is its code followed by its arguments, for example "K01e1: javax.microedition.rms".
 */
package com.ibm.oti.util;

public class Msg {

	public static String getString(String code) {
		return code;
	}

	public static String getString(String code, Object arg) {
		return code + ": " + arg;
	}

	public static String getString(String code, Object arg1, Object arg2) {
		return code + ": " + arg1 + ", " + arg2;
	}
}
