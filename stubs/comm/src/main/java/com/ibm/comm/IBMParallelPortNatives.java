/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * IBMParallelPort: a printer that is selected and ready while the port is open. The per-port data is
 * the port's handle.
 */
package com.ibm.comm;

import javax.comm.ParallelPort;

class IBMParallelPortNatives {

	static int _getPerPortData(IBMParallelPort port, int handle, String name) {
		return handle;
	}

	static int _freePerPortData(IBMParallelPort port, int perPortData) {
		return 0;
	}

	static void _close(IBMParallelPort port, int handle, String name) {
		Loopback.at(handle).close();
	}

	static int _getMode(IBMParallelPort port, int handle) {
		return ParallelPort.LPT_MODE_SPP;
	}

	static boolean _isPaperOut(IBMParallelPort port, int handle) {
		return false;
	}

	static boolean _isPrinterBusy(IBMParallelPort port, int handle) {
		return false;
	}

	static boolean _isPrinterError(IBMParallelPort port, int handle) {
		return false;
	}

	static boolean _isPrinterSelected(IBMParallelPort port, int handle) {
		return Loopback.at(handle).handle != 0;
	}

	static boolean _isPrinterTimedOut(IBMParallelPort port, int handle) {
		return false;
	}
}
