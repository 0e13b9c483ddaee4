/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * IBMSerialOutputStream: what is written comes back as the port's input.
 */
package com.ibm.comm;

class IBMSerialOutputStreamNatives {

	static int _WriteByteSerial(IBMSerialOutputStream out, int handle, int b, int perPortData) {
		return Loopback.at(handle).write(b);
	}

	static int _WriteByteArraySerial(IBMSerialOutputStream out, int handle, byte[] b, int off, int len,
			int perPortData) {
		return Loopback.at(handle).write(b, off, len);
	}

	static int _WriteSerialFlush(IBMSerialOutputStream out, int handle) {
		return Loopback.at(handle).flush();
	}
}
