package com.ibm.comm;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class will handle the writing of data to a parallel port.
 *
 * @see  OS2ParallelPort
 */

public class OS2ParallelOutputStream extends OutputStream
{

	private int handle = 0;

	/**
	 * Class Constructor
	 *
	 * @param  handle  The handle to the port
	 */
	public OS2ParallelOutputStream(int handle)
	{
		this.handle = handle;
	}/* OS2ParallelOutputStream() */

	//Writes an integer into the parallel port
	public void write(int b) throws IOException
	{
		int returnCode;
		returnCode = _WriteByteParallel(handle, b);
		if(returnCode == -2) //If there is an error then throw the exception
			throw new IOException();

	}/* write() */


	//Writes an array of bytes to the parallel port
	public void write(byte[] b) throws IOException
	{
		int returnCode;

		returnCode = _WriteByteArrayParallel(handle, b, 0,b.length);
		//Check for error
		if(returnCode == -2) //If there is an error then throw the exception
			throw new IOException();
	}/* write() */

	//Writes len bytes of the array, starting at off, to the parallel port
	public void write(byte[] b, int off, int len) throws IOException
	{
		int returnCode;
		returnCode = _WriteByteArrayParallel(handle, b,off,len );
		//Check for error
		if(returnCode == -2) //If there is an error then throw the exception
			throw new IOException();
	}/* write()*/

	//Flushes the output buffer of the port
	public void flush() throws IOException
	{
		int returnCode;
		returnCode = _WriteParallelFlush(handle);
		//Check for error
		if(returnCode == -2) //If there is an error then throw the exception
		{
			System.out.println("flush failed \n");
			throw new IOException();
		}
	}/* flush*/

	//Output streams are not closed, just the whole port is closed
	public void close() throws IOException
	{

	}/* close() */

	/***********Native Methods called in the native code***********************/
	private native int _WriteByteParallel(int handle, int b);
	private native int _WriteByteArrayParallel(int handle, 
											   byte[] b,
											   int off,
											   int len);
	private native int _WriteParallelFlush(int handle);
}
