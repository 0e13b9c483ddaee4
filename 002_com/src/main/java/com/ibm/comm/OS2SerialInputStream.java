package com.ibm.comm;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class will handle the reading of data from a serial port.
 *
 * @see  OS2SerialPort
 */

public class OS2SerialInputStream extends InputStream
{
	
	private int handle = 0;
	private OS2SerialPort sPort;

	/**
	 * Class Constructor
	 *
	 * @param  sPort  The serial port
	 * @param  handle  Handle to the serial port
	 */
	public OS2SerialInputStream(OS2SerialPort sPort, int handle)
	{
		this.handle = handle;
		this.sPort = sPort;
	} /* OS2SerialInputStream */


	//Read Byte will get one byte out of the buffer
	public int read() throws java.io.IOException
	{
		int returnCode;
		
		//Read a byte
		returnCode = _ReadByteSerial(handle);
		
		//Check for error
		if(returnCode == -2) //If there is an error then throw the exception
			throw new java.io.IOException();
		if(returnCode == -1)
			sPort.SetNewData(true);
		else
			sPort.SetNewData(false);
		   
		return (returnCode);
	} /* read */


	//Read ByteSerialArray will get data from the buffer and place it in an array
	public int read( byte[] readBuffer) throws java.io.IOException
	{
		
		int returnCode;

		//Read an array of bytes
		returnCode = _ReadByteArraySerial(handle, readBuffer,0, readBuffer.length);
		
		//Check for error
		if(returnCode == -2) //If there is an error then throw the exception
			throw new java.io.IOException();
	
		if(returnCode == -1)
			sPort.SetNewData(true);
		else
			sPort.SetNewData(false);
		   
		return (returnCode);
	} /*read()*/


	//Read ByteSerial Array  will get data from the buffer and
	//place it in an array at the location specified by offset.
	//It will only place Length elements in the array.
	public int read( byte[] readBuffer, int offSet, int Length) throws java.io.IOException
	{
		
		int returnCode;
		
		returnCode = _ReadByteArraySerial(handle, readBuffer, offSet, Length);
		
		//Check for error
		if(returnCode == -2) //If there is an error then throw the exception
			throw new java.io.IOException();
		
		if(returnCode == -1)
			sPort.SetNewData(true);
		else
			sPort.SetNewData(false);
		   
		return (returnCode);
	} /*read()*/


	//Returns the count of chars that are waiting to be read. A count of
	//zero marks the port as having no new data
	public int available() throws java.io.IOException
	{
		
		int returnCode;

		returnCode = _ReadSerialAvailable(handle);

		//Check for error
		if(returnCode == -2) //If there is an error then throw the exception
			throw new java.io.IOException();

		if(returnCode == 0)
			sPort.SetNewData(true);
		
		return(returnCode);
	}/*available()*/


	//Input streams are not closed, just the whole port is closed
	public void close() throws IOException
	{
	}/*close()*/


	//Skipping is not supported
	public long skip( long n) throws IOException
	{
		return 0;
	}/*skip()*/


	//Mark is not supported
	public synchronized void mark( int readLimit)
	{
	}/*mark()*/


	//mark is not supported
	public synchronized void reset() throws IOException 
	{
	}/*reset()*/


	//mark is not supported
	public boolean markSupported()
	{
		return false;
	}/*markSupported()*/


	/*****************Native Methods called to do driver function**************/
	private native int _ReadByteSerial(int handle);
	private native int _ReadByteArraySerial(int handle,
											byte[] readBuffer,
											int offset,
											int b);
	private native int _ReadSerialAvailable(int handle);
} /* OS2SerialInputStream */
