package com.ibm.comm;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class will handle the reading of data from a <code>ParallelPort</code>.
 */


public class OS2ParallelInputStream extends InputStream
{
	private int	handle = 0;
	private OS2ParallelPort pPort;

	/**
	 * Class Constructor
	 *
	 * @param  pPort  The parallel port to be read from
	 * @param  handle  Handle to the port
	 */
	public OS2ParallelInputStream(OS2ParallelPort pPort, int handle)
	{
		this.handle = handle;
		this.pPort = pPort;
	} /* OS2ParallelInputStream() */

	//Will read data from the buffer
	public int read() throws java.io.IOException
	{
		int returnCode;

		// Read a byte
		returnCode = _ReadByteParallel(handle);
		// Check for error
		if(returnCode == -2) //If there is an error then throw the exception
			throw new java.io.IOException();
		if(returnCode == -1)
			pPort.SetNewData(true);
		else
			pPort.SetNewData(false);

		return (returnCode);
	} /* read */

	//Will read data from the buffer and put it in the byte[] buffer
	public int read(byte[] readBuffer) throws java.io.IOException
	{

		int returnCode;
		// Read an array of bytes
		returnCode = _ReadByteArrayParallel(handle, readBuffer,0, readBuffer.length);
		// Check for error
		if(returnCode == -2) //If there is an error then throw the exception
			throw new java.io.IOException();
		if(returnCode == -1)
			pPort.SetNewData(true);
		else
			pPort.SetNewData(false);

		return (returnCode);
	} /* read */

	//Will read data from the buffer and put it in the byte[] buffer
	public int read(byte[] readBuffer, int offSet, int Length) throws java.io.IOException
	{

		int returnCode;

		returnCode = _ReadByteArrayParallel(handle, readBuffer,offSet, Length);

		// Check for error
		if(returnCode == -2) //If there is an error then throw the exception
			throw new java.io.IOException();
		if(returnCode == -1)
			pPort.SetNewData(true);
		else
			pPort.SetNewData(false);

		return (returnCode);
	}/* read() */

	//Input streams are not closed, just the whole port is closed
	public void close() throws IOException
	{
	} /* close() */

	//Skipping is not supported
	public long skip(long n) throws IOException
	{
		return 0;
	}/* skip() */

	//Mark is not supported
	public synchronized void mark(int readLimit)
	{
	} /* mark() */

	//mark is not supported
	public synchronized void reset() throws IOException
	{

	} /* reset() */

	//mark is not supported
	public boolean markSupported()
	{

		return false;
	}  /* markSupported() */


	/*****************Native Methods called to do driver function**************/
	private native int _ReadByteParallel(int handle);  //Reads single byte
	private native int _ReadByteArrayParallel(int handle,
											  byte[] readBuffer,
											  int offset,
											  int b);

} /* OS2ParallelInputStream */
