/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * OS2SerialPort, on the loopback ports of Loopback. Handle 0 is a failed open.
 */
package com.ibm.comm;

class OS2SerialPortNatives {

	static int _OpenSerialPort(OS2SerialPort port, String name) {
		Loopback line = Loopback.open(name);
		if (line == null)
			return 0;
		line.settingsTo(port);
		return line.handle;
	}

	static int _setFlowControlMode(OS2SerialPort port, int handle, int mode) {
		return Loopback.at(handle).setFlowControl(mode);
	}

	static int _getFlowControlMode(OS2SerialPort port, int handle) {
		return Loopback.at(handle).flowControl;
	}

	static int _setPortParams(OS2SerialPort port, int handle, int baud, int dataBits, int stopBits, int parity) {
		return Loopback.at(handle).setParams(baud, dataBits, stopBits, parity);
	}

	static void _sendBreak(OS2SerialPort port, int handle, int millis) {
		Loopback.at(handle).sendBreak(millis);
	}

	static int _setDTR(OS2SerialPort port, int handle, boolean on) {
		return Loopback.at(handle).setDTR(on);
	}

	static int _setRTS(OS2SerialPort port, int handle, boolean on) {
		return Loopback.at(handle).setRTS(on);
	}

	static int _enableReceiveTimeout(OS2SerialPort port, int millis, int handle) {
		Loopback.at(handle).timeout = millis;
		return 0;
	}

	static int _disableReceiveTimeout(OS2SerialPort port, int handle) {
		Loopback.at(handle).timeout = 0;
		return 0;
	}

	static int _getReceiveTimeout(OS2SerialPort port, int handle) {
		return Loopback.at(handle).timeout;
	}

	static int _getInputBufferSize(OS2SerialPort port, int handle) {
		return Loopback.BUFFER_SIZE;
	}

	static int _getOutputBufferSize(OS2SerialPort port, int handle) {
		return Loopback.BUFFER_SIZE;
	}

	static void _close(OS2SerialPort port, int handle) {
		Loopback.at(handle).close();
	}

	static void _setPortValues(OS2SerialPort port, int handle) {
		Loopback.at(handle).linesTo(port);
	}
}
