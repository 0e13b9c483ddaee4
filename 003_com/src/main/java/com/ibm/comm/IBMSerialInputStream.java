/*
 * Reads bytes from an open serial port through native calls keyed by the port handle and the
 * per-port data value. Array reads also pass the parent port's minimum read count, fetched on
 * every call, so a change on the port applies to the next read. Every native result of -2 becomes
 * an IOException and any other value is returned as is; close leaves the handle open.
 */
package com.ibm.comm;

import java.io.IOException;

/**
 *
 * The IBMSerialInputStream provides methods to read data from a connected
 * SerialPort.
 *
 */
public class IBMSerialInputStream extends java.io.InputStream {

    private int handle = 0;
    private IBMSerialPort sPort;// Parent Port.
    private int iPerPortData;
    /**
     * @param handle the file-handle for the installed port.
     */
    public IBMSerialInputStream(IBMSerialPort port, int handle, int iPerPortData) {
        // Only stores its arguments; unlike the parallel stream, no thread is started.
        super();
        this.handle = handle;
            //Handle for the file-pointer on port.
        sPort = port;        //Associated IBMSerialPort.
        this.iPerPortData = iPerPortData;
    }
    private native int _ReadByteArraySerial (int handle,
                                             byte[] b,
                                             int off,
                                             int len,
		                                     int iMinRead,
                                             int iPerPortData);

    private native int _ReadByteSerial (int handle, int iPerPortData);

	private native int _ReadSerialAvailable(int handle, int iPerPortData);

    public int available() throws IOException {
        int iRetVal = _ReadSerialAvailable( handle, iPerPortData );
        if( iRetVal == -2 ) {
            throw new IOException();
        } else
            return iRetVal;
	}
	public void close() throws IOException{
        // the port handle is not closed here
	}
	
    /**
     * Method to get the min. number of bytes for a read,
     * as set on the port.
     * @return number of bytes.
	 */
    private int getMinRead(){
        // Reads the value from the parent port on every call.
        return sPort.getMinRead();
	}
	/**
	 * @see java.io.InputStream#mark(int)
	 */
	public synchronized void mark(int readlimit){
	}
	
	/**
	 * @see java.io.InputStream#markSupported()
	 */
	public boolean markSupported(){
		return false;
	}

	/**
	 * @see java.io.InputStream#read()
	 */
	public  int read() throws IOException{
		 // Single-byte reads skip the minimum read count and pass only the handle and the per-port
		 // data.
		 int iRetVal = _ReadByteSerial( handle, iPerPortData );
		 if( iRetVal == -2 ) {
			 throw new IOException();
		 } else
			 return iRetVal;
	}
	
    /**
     * @see java.io.InputStream#read(byte[])
     */
    public  int read(byte[] b) throws IOException{
        // The whole array is the target; b.length is read before the native call, so a null array
        // fails here with NullPointerException.
        int iRetVal = _ReadByteArraySerial(
                          handle,
                          b,
                          0,
                          b.length,
			              sPort.getMinRead(),
                          iPerPortData);
        if( iRetVal == -2 ) {
            throw new IOException();
        } else
            return iRetVal;
    }
	
    /**
     * @see java.io.InputStream#read(byte[], int, int)
     */
    public int read(byte[] b, int off, int len) throws IOException{
        // off and len are passed through as given, together with the port's minimum read count
        // fetched at call time.
        int iRetVal = _ReadByteArraySerial(
                          handle,
                          b,
                          off,
                          len,
				          sPort.getMinRead(),
                          iPerPortData);
        if( iRetVal == -2 ) {
            throw new IOException();
        } else
            return iRetVal;
    }

	/**
	 * @see java.io.InputStream#reset()
	 */
	public  synchronized void reset() throws IOException{
	}
	/**
	 * @see java.io.InputStream#skip(long)
	 */
	public long skip(long n) throws IOException{
		// skip never consumes input and always reports 0; mark and reset do nothing.
		return 0;
	}
}
