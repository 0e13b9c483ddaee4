/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * IBMSerialNotifyThread: its two waits block until an event of the mask comes, as WaitCommEvent
 * does on the port's handle and on the second handle.
 */
package com.ibm.comm;

class IBMSerialNotifyThreadNatives {

	static int _setEventMask(IBMSerialNotifyThread thread, int mask, int handle, int perPortData) {
		return Loopback.at(handle).setMask(mask);
	}

	static int _waitForCommEvent(IBMSerialNotifyThread thread, int mask, int handle, int perPortData) {
		return Loopback.at(handle).waitEvents(false, mask);
	}

	static int _waitForSHEvent(IBMSerialNotifyThread thread, int perPortData) {
		return Loopback.at(perPortData).waitEvents(true, 0);
	}
}
