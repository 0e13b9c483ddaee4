/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * IBMCommDriver, on the loopback ports of Loopback. A port's handle is also its per-port data.
 */
package com.ibm.comm;

import java.util.Vector;

class IBMCommDriverNatives {

	static int readRegistrySerial(Vector names) {
		Loopback.names(names, Loopback.SERIAL);
		return 0;
	}

	static int readRegistryParallel(Vector names) {
		Loopback.names(names, Loopback.PARALLEL);
		return 0;
	}

	static int _getPortHandle(IBMCommDriver driver, String name) {
		Loopback line = Loopback.open(name);
		return line == null ? -1 : line.handle;
	}
}
