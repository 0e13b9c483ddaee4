/*
 * Runs the given notify thread's secondRun method on a separate thread of its own.
 */
package com.ibm.comm;

class SecondHandlerThread extends Thread {

	IBMSerialNotifyThread	mainThread;

	
	public SecondHandlerThread(IBMSerialNotifyThread iNotThread)
		{
		super();
		this.mainThread = iNotThread;
		}

	public void run()
		{
  		mainThread.secondRun();
		}
}
