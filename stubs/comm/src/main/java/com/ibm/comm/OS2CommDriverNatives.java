/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * OS2CommDriver, on the loopback ports of Loopback.
 */
package com.ibm.comm;

import java.util.Vector;

class OS2CommDriverNatives {

	static int _QuerySerialPorts(OS2CommDriver driver, Vector names) {
		Loopback.names(names, Loopback.SERIAL);
		return Loopback.SERIAL.length;
	}

	static int _QueryParallelPorts(OS2CommDriver driver) {
		return Loopback.PARALLEL.length;
	}

	static boolean _QueryPort(OS2CommDriver driver, String name) {
		return Loopback.isFree(name);
	}
}
