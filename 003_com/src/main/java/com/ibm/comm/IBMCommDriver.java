/*
 * Registers the machine's serial and parallel ports with javax.comm and opens them on request.
 * initialize asks the native registry readers for port names, serial first and then parallel, and
 * adds each name with this driver as its owner. getCommPort asks the native layer for a handle and
 * wraps it in the matching serial or parallel port class.
 */
package com.ibm.comm;

import java.util.Enumeration;
import java.util.Vector;

import javax.comm.CommDriver;
import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;

public class IBMCommDriver implements CommDriver {

	private native Object[] _QueryPorts(byte[] pszDevName);

	private native int _getPortHandle(String portname);

	public CommPort getCommPort(String portname, int portType) {

		int retHandle = 0;
		CommPort port = null;
		retHandle = _getPortHandle(portname);

		// A handle of -1 means the native open failed, and null is returned; an unknown portType
		// also yields null.
		if (retHandle != -1) {
			switch (portType) {
				case CommPortIdentifier.PORT_SERIAL :
					port = (CommPort) new IBMSerialPort(portname, retHandle);
					break;
				case CommPortIdentifier.PORT_PARALLEL :
					port = (CommPort) new IBMParallelPort(portname, retHandle);
					break;
				default :
					break;
			}
		}
		return port;
	}

	public void initialize() {
		Vector tempVector = new Vector();

		String portname = null;
		Enumeration e;

		readRegistrySerial(tempVector);
		e = tempVector.elements();

		while (e.hasMoreElements()) {

			portname = (String) e.nextElement();

			CommPortIdentifier.addPortName(
				portname,
				CommPortIdentifier.PORT_SERIAL,
				this);

		}

		// A fresh vector keeps the serial names from being registered a second time as parallel
		// ports.
		tempVector = new Vector();

		readRegistryParallel(tempVector);
		e = tempVector.elements();
		while (e.hasMoreElements()) {

			portname = (String) e.nextElement();

			CommPortIdentifier.addPortName(
				portname,
				CommPortIdentifier.PORT_PARALLEL,
				this);

		}
	}

	private static native int readRegistryParallel(Vector vecParallel);

	private static native int readRegistrySerial(Vector vecSerial);

	static {
		// Loads the native library once, when the class is first initialized, before any native
		// method here can run.
		System.loadLibrary("ibmcomm");
	}
}
