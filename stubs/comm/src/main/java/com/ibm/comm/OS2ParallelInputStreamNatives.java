/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * OS2ParallelInputStream: what was sent to the port, through its loopback plug; reads wait for data
 * (the port has no receive timeout).
 */
package com.ibm.comm;

class OS2ParallelInputStreamNatives {

	static int _ReadByteParallel(OS2ParallelInputStream in, int handle) {
		return Loopback.at(handle).readByte(-1, false);
	}

	static int _ReadByteArrayParallel(OS2ParallelInputStream in, int handle, byte[] b, int off, int len) {
		int n = Loopback.at(handle).read(b, off, len, 1, -1, false);
		return n == 0 ? -1 : n;
	}
}
