/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * OS2SerialNotifyThread, which polls them: the status and error bits raised since the last poll.
 */
package com.ibm.comm;

class OS2SerialNotifyThreadNatives {

	static int _GetCommStatus(OS2SerialNotifyThread thread, int handle) {
		return Loopback.at(handle).takeStatus();
	}

	static int _GetCommError(OS2SerialNotifyThread thread, int handle) {
		return Loopback.at(handle).takeErrors();
	}

	// line status register: data ready, transmitter empty
	static int _GetLineStatus(OS2SerialNotifyThread thread, int handle) {
		return (Loopback.at(handle).available(false) > 0 ? 0x01 : 0) | 0x60;
	}

	static int _QueryDataAvail(OS2SerialNotifyThread thread, int handle) {
		return Loopback.at(handle).available(false);
	}
}
