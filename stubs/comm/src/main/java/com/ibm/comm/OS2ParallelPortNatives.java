/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * OS2ParallelPort: a printer that is selected and ready while the port is open.
 */
package com.ibm.comm;

import javax.comm.ParallelPort;

class OS2ParallelPortNatives {

	static int _OpenParallelPort(OS2ParallelPort port, String name) {
		Loopback line = Loopback.open(name);
		return line == null ? 0 : line.handle;
	}

	static boolean _isPaperOut(OS2ParallelPort port, int handle) {
		return false;
	}

	static boolean _isPrinterBusy(OS2ParallelPort port, int handle) {
		return false;
	}

	static boolean _isPrinterSelected(OS2ParallelPort port, int handle) {
		return Loopback.at(handle).handle != 0;
	}

	static boolean _isPrinterTimedOut(OS2ParallelPort port, int handle) {
		return false;
	}

	static boolean _isPrinterError(OS2ParallelPort port, int handle) {
		return false;
	}

	static int _getMode(OS2ParallelPort port, int handle) {
		return ParallelPort.LPT_MODE_SPP;
	}

	static void _close(OS2ParallelPort port, int handle) {
		Loopback.at(handle).close();
	}
}
