/*
 * Writes bytes to an open serial port through native calls that take the port handle and, for
 * writes, the per-port data value. Every native result of -2 becomes an IOException and other
 * values are ignored. close leaves the handle open for the owning port.
 */
package com.ibm.comm;

import java.io.IOException;

/**
 *
 * The Methods write( .. ) writes byte(s) to the serialport.
 */
public class IBMSerialOutputStream extends java.io.OutputStream {

    /**
     * The file-handle for the port-file.
     */
    private int handle = 0;
    private int iPerPortData = 0;

    /**
     * @param handle the file-handle.
     */
    public IBMSerialOutputStream(int handle, int iPerPortData) {
        super();
        this.handle = handle;
        this.iPerPortData = iPerPortData;
    }

	private native int _WriteByteArraySerial(
				int handle,
				byte[] b,
				int off,
				int len,
		        int iPerPortData);

	private native int _WriteByteSerial(int handle, int b,
                                        int iPerPortData);
	private native int _WriteSerialFlush(int handle);

	public void close() throws IOException{
		// the port handle is not closed here
	}
    public void flush() throws IOException {
        // Flushing passes only the handle, unlike the write calls.
        int iRetVal = _WriteSerialFlush( handle );
        if( iRetVal == -2 )
            throw new IOException();
    }

    public  void write(int b) throws IOException {
        int iRetVal = _WriteByteSerial( handle, b,  iPerPortData);
        if( iRetVal == -2 )
            throw new IOException();
    }

    /**
     * The whole array is written; a null array fails on b.length before native code runs.
     */
    public void write(byte[] b) throws IOException {
        int iRetVal = _WriteByteArraySerial(
                          handle,
                          b,
                          0,
                          b.length,
                          iPerPortData);
        if( iRetVal == -2 )
            throw new IOException();
    }

    /**
     * off and len are passed through as given, along with the per-port data.
     */
    public void write( byte[] b, int off, int len) throws IOException {
        int iRetVal = _WriteByteArraySerial(
                          handle,
                          b,
                          off,
                          len,
                          iPerPortData);
        if( iRetVal == -2 )
            throw new IOException();
    }
}
