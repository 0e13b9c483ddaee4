/*
 * Polls while the identifier has ownership listeners, calling ownershipThreadWaiter and then
 * sleeping for the comm sleep time between checks.
 */
package javax.comm;

import com.ibm.comm.OS2SleepTime;

/**
   Polls for ownership state changes and notifies the registered listeners.
*/

class OwnershipEventThread extends Thread {

  CommPortIdentifier portId;

  OwnershipEventThread( CommPortIdentifier id ){
  	portId = id;
  }

  public void run() {
	  while (!portId.cpoList.isEmpty ()) {
	      portId.ownershipThreadWaiter ();
          int iSleeptime = 0;
          OS2SleepTime sleep = new OS2SleepTime();
          iSleeptime = sleep.GetSleepTime();
   	      try {
	          Thread.sleep( iSleeptime );
	      } catch (InterruptedException ignored) {}
	  }
	  // Clearing this lets addPortOwnershipListener start a new thread after the listener list has
	  // emptied.
	  portId.oeThread = null;
  }
}
