/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * IBMParallelOutputStream: the printer takes the output at once.
 */
package com.ibm.comm;

class IBMParallelOutputStreamNatives {

	static int _WriteByteParallel(IBMParallelOutputStream out, int handle, int b) {
		return Loopback.at(handle).write(b);
	}

	static int _WriteByteArrayParallel(IBMParallelOutputStream out, int handle, byte[] b, int off, int len) {
		return Loopback.at(handle).write(b, off, len);
	}

	static int _WriteParallelFlush(IBMParallelOutputStream out, int handle) {
		return Loopback.at(handle).flush();
	}
}
