/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * OS2ContentionThread: 0 when an ownership request was waiting in the port's queue (it is taken).
 */
package com.ibm.comm;

import javax.comm.CommPortIdentifierNatives;

class OS2ContentionThreadNatives {

	static int _QueryQueueStatus(OS2ContentionThread thread, String port) {
		return CommPortIdentifierNatives.takeRequest(port) ? 0 : 1;
	}
}
