package com.ibm.comm;

import javax.comm.ParallelPortEvent;
import javax.comm.ParallelPortEventListener;

/**
 * This class is a thread which is responsible for generating Parallel Port
 * Events. It will be instantiated when an
 * <code>addEventListener</code> is being
 * added to the <code>ParallelPort</code>.
 * 
 */

public class OS2NotifyParallelThread extends Thread
{
	private OS2ParallelPort pPort = null;
	private int Handle = 0;
	private ParallelPortEventListener lsnr = null;
	private volatile boolean bThreadStop;
	private boolean OnError = false;
	private boolean OnBuffer = false;
	private int oldStatus = 0; // printer status at the last poll

	/**
	 * Class Constructor
	 *
	 * @param  pPort  The Parallel Port Class
	 * @param  handle  Handle to the Parallel Port
	 * @param  lsnr  Event Listener interested in getting the events
	 */
	public OS2NotifyParallelThread(OS2ParallelPort pPort, int handle, ParallelPortEventListener lsnr)
	{
		// This Thread is created when a listener is attached
		this.pPort = pPort;
		Handle = handle;
		this.lsnr = lsnr;   
		bThreadStop = false;
	}/* OS2NotifyParallelThread() */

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
		}/* while */
	} /* run() */

	//This routine will get the status of the port then check if the event is
	//enabled. If the event is enabled and its bit has come on since the last
	//poll then constructEvent is called
	public void CheckForEvent() 
	{
		int status;
		boolean oldValue = false;
		boolean newValue = true;

		status = _getPrinterStatus(Handle);
		if(OnError == true)  //Check for flag being set to TRUE
			if((status & ~oldStatus & 0x20)==0x20) //Checks Error bit (5) came on
				constructEvent(OS2ParallelPort.ON_ERROR,oldValue,newValue);
		if(OnBuffer == true)  //Check for flag being set to TRUE
			if((status & ~oldStatus & 0x80)==0x80) //Checks Buffer Empty bit (7) came on
				constructEvent(OS2ParallelPort.ON_BUFFER,oldValue,newValue);
		oldStatus = status;
	}/*CheckForEvent()*/
  
	//This routine will set the Event flag in the notify thread. This
	//will cause the event to be generated when the event occurs
	public void AddNotify(int event, boolean OnFlag) 
	{
		switch ( event){
			case OS2ParallelPort.ON_ERROR:
				this.OnError = OnFlag;
				break;
			case OS2ParallelPort.ON_BUFFER:
				this.OnBuffer = OnFlag;
				break;
			default:
				break;
		}/* switch */
	} /*AddNotify()*/

	//This routine will construct an event which will be passed to the listener
	private void constructEvent(int eventType, boolean oldStatus, boolean newStatus) 
	{
		ParallelPortEvent pe = null;

		if (lsnr != null){
			pe = new ParallelPortEvent(pPort, eventType, oldStatus, newStatus);
			lsnr.parallelEvent(pe);
		}/* if() */

	} /* constructEvent() */


	/**************Native Method Declarations***********************************/
	private native int _getPrinterStatus(int handle); 
}
