/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * OS2NotifyParallelThread, which polls it: the printer status bits raised since the last poll
 * (0x80: output buffer empty).
 */
package com.ibm.comm;

class OS2NotifyParallelThreadNatives {

	static int _getPrinterStatus(OS2NotifyParallelThread thread, int handle) {
		return Loopback.at(handle).takeStatus();
	}
}
