package com.ibm.comm;

import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

/**
* This class is a thread which is responsible for generating SerialPort
* Events. It will be instantiated when an event listener is being
* added to the <code>SerialPort</code> using
* <code>addEventListener(SerialPortEventListener)</code>.
*/
public class OS2SerialNotifyThread extends Thread
{
	// Private variables
	private OS2SerialPort sPort = null;
	private int Handle = 0;
	private SerialPortEventListener lsnr = null;
	private volatile boolean bThreadStop;
	private boolean OnDataAvail = false;
	private boolean OnOutputEmpty = false;
	private boolean OnCts = false;
	private boolean OnDsr = false;
	private boolean OnRi = false;
	private boolean OnCd = false;
	private boolean OnOverrun = false;
	private boolean OnParityError = false;
	private boolean OnFrameError = false;
	private boolean OnBreakInt = false;
  
	/**
	 * Class Constructor.
         *
	 * @param sPort  The serial port to be read from.
	 * @param handle The handle to the port
	 * @param lsnr A SerialPortEventListener object.
	 */
	public OS2SerialNotifyThread( OS2SerialPort sPort, int handle, SerialPortEventListener lsnr)
	{
		// This Thread is created when a listener is attached
		this.sPort = sPort;
		Handle = handle;
		this.lsnr = lsnr;   
		bThreadStop = false;
	}/*OS2SerialNotifyThread()*/


	public void setStopFlag() 
	{
		bThreadStop = true;
	}


	public void run() 
	{
		while(!bThreadStop) 
		{
			try 
			{
				Thread.sleep(new OS2SleepTime().GetSleepTime());
				CheckForEvent();
			}
			catch(java.lang.InterruptedException e)  
			{
			}
		}/* while()*/
	}/*run()*/


	//Gets the status of the port and raises an event for every enabled
	//notification whose condition is present
	public void CheckForEvent() 
	{
		int status;
		int intDataAvail;
		int errors = 0;
		boolean oldValue = false;
		boolean newValue = true;
		boolean portState;


		status = _GetCommStatus( Handle);
		if((status & 0x80) == 0x80)
			errors = _GetCommError( Handle);
		_GetLineStatus( Handle);

		if((OnDataAvail == true))  //Check for flag being set to TRUE
		{
			intDataAvail = _QueryDataAvail(Handle);
			portState = sPort.QueryNewData();
			
			if(intDataAvail > 0)  //If there is anything greater than 0 its true
				constructEvent(SerialPortEvent.DATA_AVAILABLE,!portState,portState);
		}/* if()*/

		if( (OnOutputEmpty == true))  //Check for flag being set to TRUE
			if((status & 0x04) == 0x04) //Checks Buffer Empty bit (2)
				constructEvent(SerialPortEvent.OUTPUT_BUFFER_EMPTY,oldValue,newValue);

		if( (OnCts == true))  //Check for flag being set to TRUE
			if((status & 0x08) == 0x08) //Checks CTS bit  (action on) bit (3)
			{	
				// Set the current and old values of this bit
				sPort.setPortValues();
				constructEvent(SerialPortEvent.CTS,!sPort.isCTS(),sPort.isCTS());

			}
		if( (OnDsr == true))  //Check for flag being set to TRUE
			if((status & 0x10) == 0x10) //Checks DSR bit  (action on) bit (4)
			{
				// Set the current and old values of this bit
				sPort.setPortValues();
				constructEvent(SerialPortEvent.DSR,!sPort.isDSR(),sPort.isDSR());
			}

		if( (OnRi == true))  //Check for flag being set to TRUE
			if((status & 0x100) == 0x100) //Checks RI bit  (action on) bit (8)
			{
				// Set the current and old values of this bit
				sPort.setPortValues();
				constructEvent(SerialPortEvent.RI,!sPort.isRI(),sPort.isRI());
			}

		if( (OnCd == true))  //Check for flag being set to TRUE
			if((status & 0x20) == 0x20) //Checks CD  (action on) bit (5)
			{
				// Set the current and old values of this bit
				sPort.setPortValues();
				constructEvent(SerialPortEvent.CD,!sPort.isCD(),sPort.isCD());
			}

		if( (OnOverrun == true))  //Check for flag being set to TRUE
			if((((errors & 0x01) == 0x01) & (status & 0x80) == 0x80))//Checks Error Bits
				constructEvent(SerialPortEvent.OE,oldValue,newValue);

		if( (OnParityError == true))  //Check for flag being set to TRUE
			if((((errors & 0x04) == 0x04) & (status & 0x80) == 0x80)) //Checks Error Bits
				constructEvent(SerialPortEvent.PE,oldValue,newValue);

		if( (OnFrameError == true))  //Check for flag being set to TRUE
			if((((errors & 0x08) == 0x08) & (status & 0x80) == 0x80))//Checks Error Bits
				constructEvent(SerialPortEvent.FE,oldValue,newValue);

		if( (OnBreakInt == true))  //Check for flag being set to TRUE
			if((status & 0x40) == 0x40) //Checks Break bit  (action on) bit (6)
			{
				// Set the current and old values of this bit
				sPort.setPortValues();
				constructEvent(SerialPortEvent.BI,oldValue,newValue);
			}

	}/*CheckForEvent()*/


	public void AddNotify(int event, boolean OnFlag)
	{
		switch ( event)
		{
			case SerialPortEvent.DATA_AVAILABLE:
				OnDataAvail = OnFlag;
				break;
			case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
				OnOutputEmpty = OnFlag;
				break;
			case SerialPortEvent.CTS:
				OnCts = OnFlag;
				break;
			case SerialPortEvent.DSR:
				OnDsr = OnFlag;
				break;
			case SerialPortEvent.RI:
				OnRi = OnFlag;
				break;
			case SerialPortEvent.CD:
				OnCd = OnFlag;
				break;
			case SerialPortEvent.OE:
				OnOverrun = OnFlag;
				break;
			case SerialPortEvent.PE:
				OnParityError = OnFlag;
				break;
			case SerialPortEvent.FE:
				OnFrameError = OnFlag;
				break;
			case SerialPortEvent.BI:
				OnBreakInt = OnFlag;
				break;
			default:
				break;
		}/*  switch()*/
	}/*AddNotify()*/


	private void constructEvent( int type, boolean oldValue, boolean newValue) 
	{
		SerialPortEvent pe = null;
		if (lsnr != null) 
		{
			pe = new SerialPortEvent(sPort, type, oldValue, newValue);      
			lsnr.serialEvent( pe);
		}/* if()*/
	}/* constructEvent()*/


	/**************Native Method Declarations**************************/
	private native int _GetCommStatus( int handle); 
	private native int _GetCommError( int handle);
	private native int _GetLineStatus( int handle);
	private native int _QueryDataAvail( int handle);
}
