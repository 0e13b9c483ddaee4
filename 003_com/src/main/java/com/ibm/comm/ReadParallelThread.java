/*
 * Keeps calling the given parallel input stream's readPort on this thread until setStopFlag sets
 * the flag and tells that stream to stop reading.
 */
package com.ibm.comm;

class ReadParallelThread extends Thread {

	IBMParallelInputStream	pis;
	boolean					iStopFlag = false;

	public ReadParallelThread(IBMParallelInputStream pis)
		{
		super();
		this.pis = pis;
		}

	public void run()
		{
  		while(!iStopFlag)
			{
			pis.readPort();
			}
		}

	public void setStopFlag()
		{
		iStopFlag = true;
		pis.stopReading();
		}
}
