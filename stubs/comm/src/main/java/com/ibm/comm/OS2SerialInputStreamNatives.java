/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * OS2SerialInputStream: reads wait no longer than the port's receive timeout; -1 is no data.
 */
package com.ibm.comm;

class OS2SerialInputStreamNatives {

	static int _ReadByteSerial(OS2SerialInputStream in, int handle) {
		Loopback line = Loopback.at(handle);
		return line.readByte(line.timeout, false);
	}

	static int _ReadByteArraySerial(OS2SerialInputStream in, int handle, byte[] b, int off, int len) {
		Loopback line = Loopback.at(handle);
		int n = line.read(b, off, len, 1, line.timeout, false);
		return n == 0 ? -1 : n;
	}

	static int _ReadSerialAvailable(OS2SerialInputStream in, int handle) {
		return Loopback.at(handle).available(false);
	}
}
