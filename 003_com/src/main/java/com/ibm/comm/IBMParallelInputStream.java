/*
 * Reads bytes from an open parallel port through native calls keyed by the port handle and the
 * per-port data value handed down by the port. A reader thread is built on this stream and started
 * as soon as the stream exists, and close stops it. readPort and stopReading only forward the
 * per-port data to native code. Every read, and available, turns a native result of -2 into an
 * IOException and returns any other value unchanged.
 */
package com.ibm.comm;

import java.io.IOException;

public class IBMParallelInputStream extends java.io.InputStream {

	private int handle = 0;
	private IBMParallelPort pPort;// Parent Port.
	private ReadParallelThread rpt;
	private int iPerPortData;

	private native int _ReadByteArrayParallel(int handle,
		byte[] b,
		int off,
		int len,
		int iPerPortData);

	private native int _ReadByteParallel(int handle, int iPerPortData);

	private native int _ReadParallelAvailable(int iPerPortData);

	private native int _readPort(int iPerPortData);

	private native int _stopReading(int iPerPortData);

	public IBMParallelInputStream(
		IBMParallelPort port,
		int handle,
		int iPerPortData) {
		super();
		this.handle = handle; //Handle for the file-pointer on port.
		pPort = port; //Associated IBMParallelPort.
		this.iPerPortData = iPerPortData;

		// The thread gets this stream so it can call back into it; it runs from construction on,
		// whether or not anything reads.
		rpt = new ReadParallelThread(this);
		rpt.start();

	}

	public int available() throws IOException {
		int iRetVal = _ReadParallelAvailable(iPerPortData);
		if (iRetVal == -2) {
			throw new IOException();
		} else
			return iRetVal;
	}

	public void close() throws IOException {
		// The stop flag is set before the thread is forcibly stopped; the port handle itself stays
		// open here.
		if (rpt == null)
			return;
		rpt.setStopFlag();
		rpt.stop();
		rpt = null;

	}

	/**
	 * @see java.io.InputStream#mark(int)
	 */
	public synchronized void mark(int readlimit) {
	}
	/**
	 * @see java.io.InputStream#markSupported()
	 */
	public boolean markSupported() {
		// mark and reset do nothing, so callers must not rely on rereading input.
		return false;
	}

	/**
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException {
		int iRetVal = _ReadByteParallel(handle, iPerPortData);
		if (iRetVal == -2) {
			throw new IOException();
		} else
			return iRetVal;
	}

	/**
	 * @see java.io.InputStream#read(byte[])
	 */
	public int read(byte[] b) throws IOException {
		int iRetVal = _ReadByteArrayParallel(handle, b, 0, b.length,
			iPerPortData);
		if (iRetVal == -2) {
			throw new IOException();
		} else
			return iRetVal;
	}

	/**
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		int iRetVal = _ReadByteArrayParallel(handle, b, off, len, iPerPortData);
		if (iRetVal == -2) {
			throw new IOException();
		} else
			return iRetVal;
	}

	public void readPort() {
		_readPort(iPerPortData);
	}

	/**
	 * @see java.io.InputStream#reset()
	 */
	public synchronized void reset() throws IOException {
	}
	
	/**
	 * @see java.io.InputStream#skip(long)
	 */
	public long skip(long n) throws IOException {
		// skip never consumes input and always reports that no bytes were skipped.
		return 0;
	}

	public void stopReading() {
		_stopReading(iPerPortData);
	}

}
