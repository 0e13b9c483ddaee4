/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * OS2SerialInputStream: with a receive timeout, reads wait no longer than it (-1 is no data); with none,
 * they wait for data.
 */
package com.ibm.comm;

class OS2SerialInputStreamNatives {

	static int _ReadByteSerial(OS2SerialInputStream in, int handle) {
		Loopback line = Loopback.at(handle);
		return line.readByte(line.timeout > 0 ? line.timeout : -1, false);
	}

	static int _ReadByteArraySerial(OS2SerialInputStream in, int handle, byte[] b, int off, int len) {
		Loopback line = Loopback.at(handle);
		int n = line.read(b, off, len, 1, line.timeout > 0 ? line.timeout : -1, false);
		return n == 0 ? -1 : n;
	}

	static int _ReadSerialAvailable(OS2SerialInputStream in, int handle) {
		return Loopback.at(handle).available(false);
	}
}
