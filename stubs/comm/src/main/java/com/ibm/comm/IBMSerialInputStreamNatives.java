/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * IBMSerialInputStream. A read blocks for minRead bytes (at most len); with minRead 0, the receive
 * timeout is on and a read waits no longer than it for the first byte.
 */
package com.ibm.comm;

class IBMSerialInputStreamNatives {

	static int _ReadByteArraySerial(IBMSerialInputStream in, int handle, byte[] b, int off, int len, int minRead,
			int perPortData) {
		Loopback line = Loopback.at(handle);
		if (minRead == 0)
			return line.read(b, off, len, 1, line.timeout, false);
		return line.read(b, off, len, Math.min(minRead, len), -1, false);
	}

	static int _ReadByteSerial(IBMSerialInputStream in, int handle, int perPortData) {
		Loopback line = Loopback.at(handle);
		return line.readByte(line.timeout > 0 ? line.timeout : -1, false);
	}

	static int _ReadSerialAvailable(IBMSerialInputStream in, int handle, int perPortData) {
		return Loopback.at(handle).available(false);
	}
}
