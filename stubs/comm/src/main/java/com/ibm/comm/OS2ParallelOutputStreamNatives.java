/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * OS2ParallelOutputStream: the printer takes the output at once.
 */
package com.ibm.comm;

class OS2ParallelOutputStreamNatives {

	static int _WriteByteParallel(OS2ParallelOutputStream out, int handle, int b) {
		return Loopback.at(handle).write(b);
	}

	static int _WriteByteArrayParallel(OS2ParallelOutputStream out, int handle, byte[] b, int off, int len) {
		return Loopback.at(handle).write(b, off, len);
	}

	static int _WriteParallelFlush(OS2ParallelOutputStream out, int handle) {
		return Loopback.at(handle).flush();
	}
}
