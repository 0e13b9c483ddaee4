package com.ibm.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.SerialPort;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * This class is a subclass of the JavaComm API SerialPort comm port.
 * Please refer to JavaComm documentation for a detailed description.
 * 
 */

public class IBMSerialPort extends SerialPort {

	private int      handle		= 0;
	private String 	 Portname	= "";
	private int		 BaudRate	= 0;
	private int		 Parity	    = 0;
	private int		 StopBits	= 0;
	private int		 DataBits	= 0;
	private int		 FlowControl= -1;
	private boolean  DTR		= false;
	private boolean	 RTS		= false;
	private boolean  CTS		= false;
	private boolean	 DSR		= false;
	private boolean  RI		    = false;
	private boolean	 CD			= false;
	

	
	private SerialPortEventListener	 listener					  = null;
	
	private boolean					 ReadTimeoutEnabled		      = false;
	private int			             ReadTimeoutMill			  = -1;
	
	
	private boolean					 FramingByteEnabled		      = false;
	private int						 FramingByte				  = -1;
		
	private boolean					 ThresholdEnabled			  = false;
	private int						 ThresholdNumber			  = -1;
		
	private int						 MinRead					  = 1;
	
	private IBMSerialInputStream	 is							  = null; //IBMSerialInputStream
	private IBMSerialOutputStream    os							  = null; //IBMSerialOutputStream
	private IBMSerialNotifyThread	 notifyThread				  = null;

	private int  					 iPerPortData;

			public	static	final int	DATA_AVAIL	= 1;
			public	static	final int	OUT_EMPTY	= 2;
			public	static	final int	ON_CTS		= 3;
			public	static	final int	ON_DSR		= 4;
			public	static	final int	ON_RI       = 5;
			public	static	final int	ON_CD	    = 6;
			public	static	final int	ON_OVERRUN  = 7;
			public	static	final int	PAR_ERROR   = 8;
			public	static	final int	FRAME_ERROR = 9;
			public	static	final int	BREAK_INT   = 10;
					
/**
 *  This method create a new IBM serial port for the com port name and device driver index
 *	@param portName  Name of serial port in system(ex COM1).
 * 	@param idx   	 Index of port in driver.
 * 
 */	
  public IBMSerialPort(String portName, int idx)
		{
		super( portName );
		iPerPortData = _getPerPortData(idx, portName);

		handle = _initSerialPort(portName, idx);

		if (handle != -1)
			{
			Portname = portName;
			switch (DataBits)
				{
				case 5:
					DataBits = DATABITS_5;
					break;
				case 6:
					DataBits = DATABITS_6;
					break;
				case 7:
					DataBits = DATABITS_7;
					break;
				case 8:
					DataBits = DATABITS_8;
					break;
				default:
					break;
				}

			switch (StopBits)
				{
				case 0:
					StopBits = STOPBITS_1;
					break;
				case 1:
					StopBits = STOPBITS_1_5;
					break;
				case 2:
					StopBits = STOPBITS_2;
					break;
				default:
					break;
				}

			switch (Parity)
				{
				case 0:
					Parity = PARITY_NONE;
					break;
				case 1:
					Parity = PARITY_ODD;
					break;
				case 2:
					Parity = PARITY_EVEN;
					break;
				case 3:
					Parity = PARITY_MARK;
					break;
				case 4:
					Parity = PARITY_SPACE;
					break;
				default:
					break;
				}	
			
			notifyThread = new IBMSerialNotifyThread(this, handle, iPerPortData);
			}
		}

/**
 *  This method register a SerialPortEventListener object to listen for SerialEvents. 
 *	If multiple SerialPortEventListener are needed a MultiplexingSerialPortEventListener 
 *	will need to be implemented by the programmer. There can only be one notifiable by port instance.
 * 
 *	@param eventListener  SerialPortEventListener that will recive the SerialEvents 
 */		
public void addEventListener(SerialPortEventListener eventListener)
	throws TooManyListenersException
	{
		if(listener == null)
			{
			listener = eventListener;
			if (notifyThread == null)
				{
				notifyThread = new IBMSerialNotifyThread(this, handle, iPerPortData);
				}
			notifyThread.setListener(eventListener);
			notifyThread.setPriority((Thread.NORM_PRIORITY) + 2);
			notifyThread.start();
			}
			else if(listener != eventListener)
			{
				throw new TooManyListenersException();
			}
	}

/**
 *  This method close the serial port. 
 */	
public void close()
	{
	if (notifyThread != null)
		{
  		notifyThread.setStopFlag();
		notifyThread.stop();
		}
	_close(handle, Portname);
	if (os != null)
		{
		try
			{
			os.close();
			os = null;
			}
		catch(IOException e) {}
		}
	if (is != null)
		{
		try
			{
			is.close();
			is = null;
			}
		catch(IOException e) {}
		}
	_freePerPortData(iPerPortData);
	super.close();
	}
	
/**
 *  This method Disables Receive Data Framing
 * 
 */	
public void disableReceiveFraming()
	{
	FramingByteEnabled = false;
	}

/**
 *  This method Removes receive threshold.
 * 
 */	
public void disableReceiveThreshold()
	{
	ThresholdEnabled = false; 
	ThresholdNumber =  -1;
	if(ReadTimeoutEnabled)
		MinRead = 0;
		else
		MinRead = 1;
	}

/**
 *  This method Removes receive timeout.
 * 
 */	
public void disableReceiveTimeout()
	{
	ReadTimeoutEnabled = false;
	ReadTimeoutMill = -1;
	if(ThresholdEnabled)
	   MinRead = ThresholdNumber;
	   else
	   MinRead = 1;
	_disableReceiveTimeout(handle);
	}

/**
 *  This method It enables Receive Data Framing
 * 
 */		
public void enableReceiveFraming(int framingByte)
	throws UnsupportedCommOperationException
	{
	FramingByteEnabled = true;
	FramingByte = framingByte & 0xFF;
	}

/**
 *  This method It enables Receive Threshold
 * 
 */	
public void enableReceiveThreshold(int threshold)
	throws UnsupportedCommOperationException
	{
	ThresholdEnabled = true;
	ThresholdNumber = threshold;
	if(ReadTimeoutEnabled)
		   MinRead = 0;
		   else
		   MinRead = ThresholdNumber;
	}

/**
 *  This method It enables Receive Timeout
 * 
 */	
public void enableReceiveTimeout(int timeout)
	throws UnsupportedCommOperationException
	{
	ReadTimeoutEnabled = true;
	ReadTimeoutMill = timeout;
	int Milliseconds;
	if (ReadTimeoutMill <= 0)
		Milliseconds = 30000;
	else
		Milliseconds = ReadTimeoutMill;
	_enableReceiveTimeout(Milliseconds, handle);
	MinRead = 0;
	}

 /**
 * 
 *@return Baud rate value
 */				
public int getBaudRate()
	{
	return BaudRate;
	}

/**
 * 
 * @return Current data bit value
 */	
public int getDataBits()
	{
	return DataBits;
	}

/**
 * 
 * @return Current flow control mode
 */	
public int getFlowControlMode()
	{
	int FC;
	if (FlowControl != -1)
			return FlowControl;
	FC = _getFlowControlMode(handle);
	return FC;
	}

/**
 * 
 * @return Current input buffer size
 */	
public int getInputBufferSize()
	{
	return _getInputBufferSize(handle);
	}

/**
 * 
 * @return Serial port's input stream
 */	
public InputStream getInputStream()
	throws IOException
	{
	if(is == null)
	{
		is = new IBMSerialInputStream(this, handle, iPerPortData);
	}
		
	return is;
	}

/**
 * 
 * @return Get minRead value
 */	
public int getMinRead()
	{
	return MinRead;
	}

/**
 * 
 * @return Current output buffer size
 */	
public int getOutputBufferSize()
	{
	return _getOutputBufferSize(handle);
	}

/**
 * 
 * @return Serial port's output stream
 */	
public OutputStream getOutputStream()
	throws IOException
	{
	if(os == null)
		os = new IBMSerialOutputStream(handle, iPerPortData);
	return os;
	}

/**
 * 
 * @return Current parity mode value
 */	
public int getParity()
	{
	return Parity;
	}

/**
 * 
 * @return Byte value of Receive Data Framing
 */	
public int getReceiveFramingByte()
	{
	return FramingByte;
	}

/**
 * 
 * @return Number of bytes where InputStream identify a Receive event
 */	
public int getReceiveThreshold()
	{
	return ThresholdNumber;
	}

/**
 * 
 * @return Receive timeout in mills
 */	
public int getReceiveTimeout()
	{
	return ReadTimeoutMill;
	}

/**
 * 
 * @return Current stop bit value
 */	
public int getStopBits()
	{
	return StopBits;
	}

/**
 * 
 * @return Carrier detect status on serial port
 */	
public boolean isCD()
	{
	_setPortValues(handle);
	return CD;
	}

/**
 * 
 * @return Clear to send status on serial port
 */	
public boolean isCTS()
	{
	_setPortValues(handle);
	return CTS;
	}

/**
 * 
 * @return Data set ready status of serial port
 */	
public boolean isDSR()
	{
	_setPortValues(handle);
	return DSR;
	}

/**
 * 
 * @return Data terminal ready status on serial port
 */	
public boolean isDTR()
	{
	_setPortValues(handle);
	return DTR;
	}

/**
 * 
 * @return Ring indicator status on serial port
 */	
public boolean isRI()
	{
	_setPortValues(handle);
	return RI;
	}

/**
 * 
 * @return Request to send status of serial port
 */	
public boolean isRTS()
	{
	_setPortValues(handle);
	return RTS;
	}

/**
 * 
 * @return True= Receive Framing mode is enabled. False = Receive Framing is disabled
 */	
public boolean isReceiveFramingEnabled()
	{
	return FramingByteEnabled;
	}

/**
 * 
 * @return True = Receive threshold is enabled. False = Receive threshold is disabled.
 */	
public boolean isReceiveThresholdEnabled()
	{
	return ThresholdEnabled;
	}

/**
 * 
 * @return True = Receive timeout is enabled. False = Receive timeout is disabled.
 */	
public boolean isReceiveTimeoutEnabled()
	{
	return ReadTimeoutEnabled;
	}

/**
 * 
 * @param enable True = Enable BreakInterrupt. False = Disable BreakInterrupt
 */	
public void notifyOnBreakInterrupt(boolean enable)
	{
	if (notifyThread != null)
		notifyThread.AddNotify(BREAK_INT, enable);
	}

/**
 * 
 * @param enable True = Enable ClearToSend. False = Disable ClearToSend
 */	
public void notifyOnCTS(boolean enable)
	{
	if (notifyThread != null)
		notifyThread.AddNotify(ON_CTS, enable);
	}

/**
 * 
 * @param enable True = Enable CarrierDetect. False = Disable CarrierDetect
 */	
public void notifyOnCarrierDetect(boolean enable)
	{
	if (notifyThread != null)
		notifyThread.AddNotify(ON_CD, enable);
	}

/**
 * 
 * @param enable True = Enable DataSetReady. False = Disable DataSetReady
 */	
public void notifyOnDSR(boolean enable)
	{
	if (notifyThread != null)
		notifyThread.AddNotify(ON_DSR, enable);
	}

/**
 * 
 * @param enable True = Enable DataAvailable. False = Disable DataAvailable
 */	
public void notifyOnDataAvailable(boolean enable)
	{
	if (notifyThread != null)
		notifyThread.AddNotify(DATA_AVAIL, enable);
	}
	
/**
 * 
 * @param enable True = Enable FramingError. False = Disable FramingError
 */	
public void notifyOnFramingError(boolean enable)
	{
	if (notifyThread != null)
		notifyThread.AddNotify(FRAME_ERROR, enable);
	}

/**
 * 
 * @param enable True = Enable OutputEmpty. False = Disable OutputEmpty
 */	
public void notifyOnOutputEmpty(boolean enable)
	{
	if (notifyThread != null)
		notifyThread.AddNotify(OUT_EMPTY, enable);
	}

/**
 * 
 * @param enable True = Enable OverrunError. False = Disable OverrunError
 */	
public void notifyOnOverrunError(boolean enable)
	{
	if (notifyThread != null)
		notifyThread.AddNotify(ON_OVERRUN, enable);
	}

/**
 * 
 * @param enable True= Enable ParityError False =Disable ParityError
 */	
public void notifyOnParityError(boolean enable)
	{
	if (notifyThread != null)
		notifyThread.AddNotify(PAR_ERROR, enable);
	}

/**
 * 
 * @param enable True= Enable RingIndicator False = Disable RingIndicator
 */	
public void notifyOnRingIndicator(boolean enable)
	{
	if (notifyThread != null)
		notifyThread.AddNotify(ON_RI, enable);
	}

/**
 * 
 * Method to remove SerialPortEventListener
 */		
public void removeEventListener()
	{
	listener = null;
	if (notifyThread != null)
		{
		notifyThread.setStopFlag();
		notifyThread.stop();
		notifyThread = new IBMSerialNotifyThread(this, handle, iPerPortData);
		}
	}

/**
 * 
 * Method to send a Break sequence on the serial port 
 */		
public void sendBreak(int duration)
	{
	_sendBreak(handle, duration);
	}

/**
 * 
 * Sets Data Terminal Ready signal true/false
 */		
public void setDTR(boolean state)
	{
	_setDTR(handle, state);
	}
	
/**
 * 
 * Sets flow control mode of serial port
 */	
public void setFlowControlMode(int mode)
	throws UnsupportedCommOperationException
	{
	int result = 0;
	result = _setFlowControlMode(handle, mode);
	if (result == 0)
		FlowControl = mode;
		else
		throw new UnsupportedCommOperationException();
	}

/**
 * Not supported method
 */	
public void setInputBufferSize(int size)
	{
	}

/**
 * Not supported method
 */	
public void setOutputBufferSize(int size)
	{
	}

public void setPortValues()
	{
	_setPortValues(handle);
	return; 
	}
	
/**
 * 
 * Sets request to send signal true/false
 */	
public void setRTS(boolean state)
	{
	_setRTS(handle, state);
	}

/**
 * Not supported method
 */
public void setRcvFifoTrigger(int trigger)
	{
	}


/**
 * Load port parameters (BaudRate, DataBits, StopBits, Parity) for a new port
 */	
public void setSerialPortParams(int baud, int databits, int stopbits, int parity)
	throws UnsupportedCommOperationException
	{
	int result = 0;
	byte DataByte = 0;
	byte StopByte = 0;
	byte ParityCode = 0;
	switch(databits)
		{
		case 5:	DataByte = 5;	break;	
		case 6:	DataByte = 6;	break;	
		case 7:	DataByte = 7;	break;
		case 8: DataByte = 8;	break;
		default: DataByte = 99;	break;
		} 
	switch(stopbits)			
		{							
		case 1:	StopByte = 0;	break;	
		case 2:	StopByte = 2;	break;	
		case 3:	StopByte = 1;	break;
		default: StopByte = 99;	break;
		} 
	switch(parity)				
		{							
		case 0:	ParityCode = 0;	break;	
		case 1:	ParityCode = 1;	break;	
		case 2:	ParityCode = 2;	break;
		case 3: ParityCode = 3;	break;
		case 4:	ParityCode = 4;	break;	
		default: ParityCode = 99;break;
		} 
	result = _setPortParams(handle, baud, DataByte, StopByte, ParityCode);
	if (result != 0)
		throw new UnsupportedCommOperationException();
	BaudRate = baud;
	Parity   = parity;
	StopBits = stopbits;		
	DataBits = databits;
	}

/*
 *Native methods declaration of the IBMSerialPort class
*/
	private native int _initSerialPort(String sPortName, int idx);
	private native void  _close(int hPort, String sPortName);
	private native int   _setFlowControlMode (int hPort, int ControlMode);
	private native int   _disableReceiveTimeout(int hPort);
	private native int   _enableReceiveTimeout(int Millis, int hPort);
	private native int   _enableThreshold (int Bytes);
    private native int   _freePerPortData (int iPort);
    private native int   _getFlowControlMode(int hPort);
    private native void  _sendBreak(int hPort, int Duration);
	private native int   _setDTR(int hPort,boolean state);
	private native int   _setPortParams(int hPort, int BaudRate, int DataBits, int StopBits, int Parity);
	private native int   _setRTS(int hPort,boolean state);
	private native int   _getPerPortData(int idx, String PortName);
	private native int   _getInputBufferSize(int hPort);
	private native int   _getOutputBufferSize(int hPort);
	private native void  _setPortValues(int hPort);
}
