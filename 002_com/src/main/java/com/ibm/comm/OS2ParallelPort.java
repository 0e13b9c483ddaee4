package com.ibm.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.ParallelPort;
import javax.comm.ParallelPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * OS/2 specific implementation of the parallel port.
 */

public class OS2ParallelPort extends ParallelPort 
{
	// Public Variables
	public static final int ON_ERROR = 1;
	public static final int ON_BUFFER = 2;

	// Private Variables
	int	handle; // not private: OS2CommDriver gives no port when it is 0, a failed open
	private String Portname;

	private ParallelPortEventListener		listener;
	private OS2NotifyParallelThread	notifyThread = null;
	
	private OS2ParallelInputStream	is  = null;
	private OS2ParallelOutputStream	os = null;
	private boolean bNewData = true;


	/**
	 * Class Constructor
	 *
	 * @param  portName  The name of the parallel port
	 */
	public OS2ParallelPort(String portName)
	{
		super( portName);
		this.Portname = portName;
		handle = _OpenParallelPort(portName);
	}/*OS2ParallelPort()*/


	/**
	 * Adds an event listener.
	 * The listener will only be notified of events if notifyOn methods are
	 * used to select which notifications wanted.
	 */
	public void addEventListener(ParallelPortEventListener lsnr)
		throws java.util.TooManyListenersException 
	{
		if (listener == null) 
		{
			listener = lsnr;  //Save the listener
			// Create the thread that generates the events
			notifyThread = new OS2NotifyParallelThread(this,handle,listener);
			notifyThread.setPriority( Thread.MIN_PRIORITY);
			notifyThread.start();
		}
		else 
		{
			if (listener != lsnr)
				throw new java.util.TooManyListenersException();
		}
	}/* addEventListener() */


	public void removeEventListener() 
	{
		listener = null;  //Remove event listener
		if(notifyThread != null)
		{
			notifyThread.setStopFlag();
			notifyThread.stop();
			notifyThread = null;
		}/* if() */
	} /*removeEventListener()*/
  
	
	/**
	 * If the argument is true, sets the notification to be on.
	 * If the argument is false, sets the notification to be off.
	 */
	public void notifyOnError(boolean enabled) 
	{
		if(listener != null) //Is there a listener
		{
			//Add the notification flag to the thread
			notifyThread.AddNotify(ON_ERROR,enabled );
		}
	}/* notifyOnError()*/

	
	/**
	 * If the argument is true, sets the notification to be on.
	 * If the argument is false, sets the notification to be off.
	 */
	public void notifyOnBuffer(boolean enabled)
	{
		if(listener != null)  //Is there a listener
		{
			//Add the notification flag to the thread
			notifyThread.AddNotify(ON_BUFFER,enabled);
		}
	} /*notifyOnBuffer()*/

	/**
	 * The OS/2 driver doesn't support this function.
	 * Returns 0xffffffff.
	 */
	public int getOutputBufferFree()
	{
		return -1;
	}/* getOutputBufferFree() */

	
	/**
	 * Returns true if the PaperOut signal is asserted. Otherwise returns
	 * false.
	 */
	public boolean isPaperOut() 
	{
		return _isPaperOut(handle);
	}/* isPaperOut() */

	
	/**
	 * Returns true if the PrinterBusy signal is asserted. Otherwise
	 * returns false.
	 */
	public boolean isPrinterBusy() 
	{
		return _isPrinterBusy( handle );
	}/* isPrinterBusy() */

	
	/**
	 * Returns true if the PrinterSelected signal is asserted. Otherwise
	 * returns false.
	 */
	public boolean isPrinterSelected() 
	{
		return _isPrinterSelected( handle );
	}/* isPrinterSelected() */

	
	/**
	 * Returns true if the PrinterTimedOut signal is asserted. Otherwise
	 * returns false.
	 */
	public boolean isPrinterTimedOut() 
	{
		return _isPrinterTimedOut( handle );
	}/* isPrinterTimedOut() */


	/**
	 * Returns true if the Error signal is asserted. Otherwise
	 * returns false.
	 */
	public boolean isPrinterError() 
	{
		return _isPrinterError( handle );
	}/* isPrinterError() */

	
	/**
	 * The OS/2 driver doesn't support this function.
	 */
	public void restart()
	{
	} /* restart() */


	/**
	 * The OS/2 driver doesn't support this function.
	 */
	public void suspend()
	{
	}/* suspend() */


	/**
	 * Returns an int identifying the parallel port mode currently in use.
	 *
	 * @see  ParallelPort
	 */
	public int getMode()
	{
		return _getMode( handle );
	}/* getMode() */


	/**
	 * The OS/2 driver doesn't support this function. Throws a Comm
	 * Operation Exception.
	 */
	public int setMode( int mode )
		throws UnsupportedCommOperationException
	{
		throw new UnsupportedCommOperationException();
	}/* setMode() */

	/**
	 * This routine  will be called when the port reads data into its input 
	 * stream. The input stream will call SetNewData and pass it true if it
	 * returned -1. This will be interpreted as a "No new data"
	 * state.
	 *
	 * @param bNewData Whether or not there is new data.
	 */
	public void SetNewData( boolean bNewData)
	{
		this.bNewData = bNewData;
	}/* SetNewData() */


	/**
	 * Called by the user. This method returns an inputstream. The input
	 * stream is created on the first call, later calls return the existing one.
	 */
	public InputStream getInputStream()	throws java.io.IOException 
	{

		if ( is == null)
			is = new OS2ParallelInputStream(this,handle);
		return is;

	}/* getInputStream() */

	
	/**
	 * Called by the user. This method returns an outputstream. The output
	 * stream is created on the first call, later calls return the existing one.
	 */
	public OutputStream getOutputStream()	throws java.io.IOException 
	{

		if ( os == null)
			os = new OS2ParallelOutputStream(handle);
		return os;
	}/* getOutputStream() */
	

	/**
	 * The OS/2 driver doesn't support this function. Throws a Comm
	 * Operation Exception.
	 */
	public void enableReceiveThreshold( int threshold )
		throws UnsupportedCommOperationException
	{
		throw new UnsupportedCommOperationException();
	}/* enableReceiveThreshold() */
	

	/**
	 * The OS/2 driver doesn't support this function.
	 */
	public void disableReceiveThreshold()
	{
	} /* disableReceiveThreshold() */
	

	/**
	 * The OS/2 driver doesn't support this function. Returns False.
	 */
	public boolean isReceiveThresholdEnabled()
	{
		return false;
	}/* isReceiveThresholdEnabled() */

	
	/**
	 * The OS/2 driver doesn't support this function. Returns -1.
	 */
	public int getReceiveThreshold()
	{
		return -1;
	}/* getReceiveThreshold() */

	
	/**
	 * The OS/2 driver doesn't support this function. Throws a Comm
	 * Operation Exception.
	 */
	public void enableReceiveTimeout( int time )
		throws UnsupportedCommOperationException
	{
		throw new UnsupportedCommOperationException();
	}/* enableReceiveTimeout() */

	
	/**
	 * The OS/2 driver doesn't support this function.
	 */
	public void disableReceiveTimeout()
	{
	}/* disableReceiveTimeout() */

	
	/**
	 * The OS/2 driver doesn't support this function. Returns False.
	 */
	public boolean isReceiveTimeoutEnabled()
	{
		return false;
	}/* isReceiveTimeoutEnabled() */

	
	/**
	 * The OS/2 driver doesn't support this function. Returns -1.
	 */
	public int getReceiveTimeout()
	{
		return -1;
	}/* getReceiveTimeout() */

	
	/**
	 * The OS/2 driver doesn't support this function. Throws a Comm
	 * Operation Exception.
	 */
	public void enableReceiveFraming( int framingByte )
		throws UnsupportedCommOperationException
	{
		throw new UnsupportedCommOperationException();
	}/* enableReceiveFraming() */

	
	/**
	 * The OS/2 driver doesn't support this function.
	 */
	public void disableReceiveFraming()
	{
	}/* disableReceiveFraming() */

	/**
	 * The OS/2 driver doesn't support this function. Returns False.
	 */
	public boolean isReceiveFramingEnabled()
	{
		return false;
	}/* isReceiveFramingEnabled() */

	
	/**
	 * The OS/2 driver doesn't support this function. Returns -1.
	 */
	public int getReceiveFramingByte()
	{
		return -1;
	}/* getReceiveFramingByte() */

	
	/**
	 * The OS/2 driver doesn't support this function.
	 */
	public void setInputBufferSize( int size ) 
	{
	}


	/**
	 * The OS/2 driver doesn't support this function. Returns -1.
	 */
	public int getInputBufferSize() 
	{
		/* not supported by driver */
		return -1;
	}


	/**
	 * The OS/2 driver doesn't support this function.
	 */
	public void setOutputBufferSize( int size )
	{
	}


	/**
	 * The OS/2 driver doesn't support this function. Returns -1.
	 */
	public int getOutputBufferSize()
	{
		return -1;
	}

	
	public void close() 
	{

		_close(handle);

		if ( os != null) 
		{
			try 
			{
				os.close();
				os = null;
			}
			catch( IOException e)
			{
			}
		}
		if ( is != null) 
		{
			try 
			{
				is.close();
				is = null;
			}
			catch( IOException e)
			{
			}
		}
		if ( notifyThread != null) 
		{
			notifyThread.setStopFlag();
			notifyThread.stop();
		}/* if() */
		super.close();
	} /*close()*/


/**************Native Method Declarations***********************************/
	private native int _OpenParallelPort(String portName);
	private native boolean _isPaperOut(int handle); 
	private native boolean _isPrinterBusy(int handle); 
	private native boolean _isPrinterSelected(int handle); 
	private native boolean _isPrinterTimedOut(int handle); 
	private native boolean _isPrinterError(int handle); 
	private native int _getMode(int handle);
	private native void _close( int handle);
}
