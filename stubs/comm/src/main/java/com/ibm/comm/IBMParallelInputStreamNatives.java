/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * IBMParallelInputStream: its reader thread blocks in _readPort until bytes come in through the
 * loopback plug and takes them in; reads block for what it took in.
 */
package com.ibm.comm;

class IBMParallelInputStreamNatives {

	static int _readPort(IBMParallelInputStream in, int perPortData) {
		return Loopback.at(perPortData).pump();
	}

	static int _stopReading(IBMParallelInputStream in, int perPortData) {
		return Loopback.at(perPortData).stopReading();
	}

	static int _ReadByteParallel(IBMParallelInputStream in, int handle, int perPortData) {
		return Loopback.at(handle).readByte(-1, true);
	}

	static int _ReadByteArrayParallel(IBMParallelInputStream in, int handle, byte[] b, int off, int len,
			int perPortData) {
		return Loopback.at(handle).read(b, off, len, 1, -1, true);
	}

	static int _ReadParallelAvailable(IBMParallelInputStream in, int perPortData) {
		return Loopback.at(perPortData).available(true);
	}
}
