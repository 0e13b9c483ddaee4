/*
 * Holds two public int constants, J9 and RS, for shared use.
 */
package com.ibm.oti.midlet.help;

public class MIDletConsts {
	public static final int J9 = 124;
	public static final int RS = 12;
	
}
