package com.ibm.comm;

import javax.comm.CommPortIdentifier;

/**
 * This class provides functionality to check the OS/2 system Queue for entries.
 * This can be used to determine whether there are currently processes that are
 * attempting to gain access to a resource that the current process has control
 * of.
 * 
 */
public class OS2ContentionThread extends Thread
{
  private CommPortIdentifier portID;
  private String portName;
  private boolean bRequest;
  private volatile boolean bStop;
  /**
   * Class Constructor
   *
   * @param  portID  The Port Identifier
   * @param  portName  The name of the port
   */
  public OS2ContentionThread(CommPortIdentifier portID, String portName)
  {
	this.portID = portID;
	this.portName = portName;
	bRequest = false;
	bStop = false;
  }

  public void StopCThread()
  {
	bStop = true;
  }

  public boolean QueryRequest()
  {
	return bRequest;
  }

  public void ReSetRequest(boolean requestTF)
  {
	bRequest = requestTF;
  }

	public void run()
	{
		while(!bStop)
		{
			try
			{
				Thread.sleep(new OS2SleepTime().GetSleepTime());
				CheckForQueueEntry();
			}
			catch ( java.lang.InterruptedException e)
			{
			}
		}/* while */
	} /* run() */

	//This routine will check the Queue. If there is a request waiting on the
	//Queue this routine will set the bRequest flag, otherwise it clears it
	public void CheckForQueueEntry()
	{

		if (_QueryQueueStatus( portName)==0)
			bRequest = true;
		else
			bRequest = false;
	}/*CheckForQueueEntry()*/

	/**************Native Method Declarations**************************/
	private native int _QueryQueueStatus( String portName);
}
