/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of OS2SleepTime.
 * The library reports the default poll time, 1000 ms, so the COMMSLEEP entry of javacomm.prp applies.
 */
package com.ibm.comm;

class OS2SleepTimeNatives {

	static int _getsleeptime(OS2SleepTime sleepTime) {
		return 1000;
	}
}
