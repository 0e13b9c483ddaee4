package com.ibm.comm;

import javax.comm.CommDriver;
import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;

/**
 * This class implements the CommDriverInterface. The initialize method in this
 * class is called by CommPortIdentifier when loading the driver. This method
 * will query the Operating System for a list of Serial and Parallel ports that
 * are supported by the system. It will then call CommPortIdentifier's
 * addPortName method so the Serial ports and Parallel ports on the system will
 * be known.
 * 
 * 
 * @see  CommPortIdentifier
 * @see  CommDriver
 */

public class OS2CommDriver implements CommDriver
{
	static {
		System.loadLibrary("ibmcomm");
	}

	/**
	 * Called by CommPortIdentifier to query the OS for a list of supported
	 * ports. It will then call CommPortIdentifier's addPortName method so the
	 * Serial and Parallel ports will be known.  
	 */
	public void initialize()
	{
		int numSerialPorts, numParallelPorts;
		String SerialPortName = "COM";
		String ParallelPortName = "LPT"; 

		numSerialPorts = _QuerySerialPorts();
		numParallelPorts = _QueryParallelPorts();

		if( numSerialPorts != 0)
			for(int i = 1; i<numSerialPorts+1; i++)
				CommPortIdentifier.addPortName(SerialPortName + i,
											   CommPortIdentifier.PORT_SERIAL, this);

		if( numParallelPorts != 0)
			for(int i =1; i<numParallelPorts+1; i++)
				CommPortIdentifier.addPortName(ParallelPortName + i,
											   CommPortIdentifier.PORT_PARALLEL,this);
	}
  
	/**
	 * Called by CommPortIdentifier when an attempt to open a
	 * port is made. This method is passed the portName and the type of port
	 * (serial or parallel). This method will then return the appropriate port
	 * object, or null when the port cannot be opened.
	 *
	 * @param  portName  The name of the port being requested.
	 * @param  portType  The type of port being requested.
	 */
	public CommPort getCommPort(String portName, int portType)
	{
		CommPort port = null;
		// See if the port exists in this driver
		if(_QueryPort(portName) == true)
		{
			switch(portType)
			{
				case CommPortIdentifier.PORT_SERIAL:
					OS2SerialPort serial = new OS2SerialPort(portName);
					port = serial.handle != 0 ? serial : null;
					break;
				case CommPortIdentifier.PORT_PARALLEL:
					OS2ParallelPort parallel = new OS2ParallelPort(portName);
					port = parallel.handle != 0 ? parallel : null;
					break;
				default:
					break;
			}
		}/* if */
		return port;
	} /* getCommPort() */

	/******************Native Method Declarations****************************/
	private native int _QuerySerialPorts(); 

	private native int _QueryParallelPorts(); 

	private native boolean _QueryPort(String portName);
}
