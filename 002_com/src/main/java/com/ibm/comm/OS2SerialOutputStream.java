package com.ibm.comm;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class will handle the writing of data to a serial port.
 * 
 */

public class OS2SerialOutputStream extends OutputStream
{
	private int handle = 0;

	/**
	 * Class Constructor
	 *
	 * @param  handle  The handle to the port
	 */
	public OS2SerialOutputStream(int handle)
	{
		this.handle = handle;
	}/* OS2SerialOutputStream()*/


	//Writes an integer into the serial port
	public void write(int b) throws IOException
	{
		int returnCode;

		returnCode = _WriteByteSerial(handle, b);
		if(returnCode == -2) //If there is an error then throw the exception
			throw new IOException();
	}/* write()*/


	//Writes an array of bytes to the serial port
	public void write(byte[] b) throws IOException
	{
		int returnCode;

		returnCode = _WriteByteArraySerial(handle, b, 0,b.length);
		//Check for error
		if(returnCode == -2) //If there is an error then throw the exception
			throw new IOException();
	}/* write()*/


	//Writes len bytes of the array, starting at off, to the serial port
	public void write(byte[] b, int off, int len) throws IOException
	{
		int returnCode;
		returnCode = _WriteByteArraySerial(handle, b,off,len );

		//Check for error
		if(returnCode == -2) //If there is an error then throw the exception
			throw new IOException();
	}/* write() */

	//Flushes the output buffer of the port
	public void flush() throws IOException
	{
		int returnCode;
		returnCode = _WriteSerialFlush(handle);
		//Check for error
		if(returnCode == -2) //If there is an error then throw the exception
			throw new IOException();
	}/* flush()*/


	//Output streams are not closed, just the whole port is closed
	public void close() throws IOException
	{

	}/* close()*/

	/***********Native Methods called in the native code***********************/
	private native int _WriteByteSerial(int handle, int b);

	private native int _WriteByteArraySerial(int handle,
											 byte[] b,
											 int off,
											 int len);
	private native int _WriteSerialFlush(int handle);
}
