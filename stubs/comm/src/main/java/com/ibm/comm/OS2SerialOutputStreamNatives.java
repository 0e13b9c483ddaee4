/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * OS2SerialOutputStream: what is written comes back as the port's input.
 */
package com.ibm.comm;

class OS2SerialOutputStreamNatives {

	static int _WriteByteSerial(OS2SerialOutputStream out, int handle, int b) {
		return Loopback.at(handle).write(b);
	}

	static int _WriteByteArraySerial(OS2SerialOutputStream out, int handle, byte[] b, int off, int len) {
		return Loopback.at(handle).write(b, off, len);
	}

	static int _WriteSerialFlush(OS2SerialOutputStream out, int handle) {
		return Loopback.at(handle).flush();
	}
}
