/*
 * Writes bytes to an open parallel port through native calls that take only the handle given to
 * the constructor. Each write and flush turns a native result of -2 into an IOException and
 * ignores any other value. close leaves the handle open for the owning port to close.
 */
package com.ibm.comm;

import java.io.IOException;

/**
 *
 * The Methods write( .. ) writes byte(s) to the parallelport.
 */
public class IBMParallelOutputStream extends java.io.OutputStream {

    /**
     * The file-handle for the port-file.
     */
    private int handle = 0;

    /**
     * @param handle the file-handle.
     */
    public IBMParallelOutputStream(int handle) {
        super();
        this.handle = handle;
    }

    private native int _WriteByteArrayParallel(
    				int handle,
    				byte[] b,
    				int off,
    				int len);

	private native int _WriteByteParallel(int handle, int b);
    private native int _WriteParallelFlush(int handle);

    public void close() throws IOException {
    	// the port handle is not closed here
    }
    public void flush() throws IOException {
        int iRetVal = _WriteParallelFlush(handle);
        if (iRetVal == -2)
            throw new IOException();
    }

    public void write(int b) throws IOException {
        int iRetVal = _WriteByteParallel(handle, b);
        if (iRetVal == -2)
            throw new IOException();
    }

    public void write(byte[] b) throws IOException {
        // The whole array is written; a null array fails on b.length before any native call.
        int iRetVal = _WriteByteArrayParallel(handle, b, 0, b.length);
        if (iRetVal == -2)
            throw new IOException();
    }

    public void write(byte[] b, int off, int len) throws IOException {
        int iRetVal = _WriteByteArrayParallel(handle, b, off, len);
        if (iRetVal == -2)
            throw new IOException();
    }
}
