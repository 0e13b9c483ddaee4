/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * IBMParallelNotifyThread: its wait blocks until an event of the mask comes (0x4: output buffer
 * empty). The wait memory is kept with the port, so its token is only a marker.
 */
package com.ibm.comm;

class IBMParallelNotifyThreadNatives {

	static int _getMemory(IBMParallelNotifyThread thread) {
		return 1;
	}

	static int _freeTheMemory(IBMParallelNotifyThread thread, int memory) {
		return 0;
	}

	static int _setEventMask(IBMParallelNotifyThread thread, int mask, int handle, int memory) {
		return Loopback.at(handle).setMask(mask);
	}

	static int _waitForCommEvent(IBMParallelNotifyThread thread, int mask, int handle, int memory) {
		return Loopback.at(handle).waitEvents(false, mask);
	}
}
