/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * IBMSerialPort, on the loopback ports of Loopback. The per-port data is the port's handle.
 */
package com.ibm.comm;

class IBMSerialPortNatives {

	static int _getPerPortData(IBMSerialPort port, int handle, String name) {
		return handle;
	}

	static int _freePerPortData(IBMSerialPort port, int perPortData) {
		return 0;
	}

	static int _initSerialPort(IBMSerialPort port, String name, int handle) {
		Loopback line = Loopback.at(handle);
		if (line.handle == 0)
			return -1;
		line.settingsTo(port);
		return handle;
	}

	static void _close(IBMSerialPort port, int handle, String name) {
		Loopback.at(handle).close();
	}

	static int _setFlowControlMode(IBMSerialPort port, int handle, int mode) {
		return Loopback.at(handle).setFlowControl(mode);
	}

	static int _getFlowControlMode(IBMSerialPort port, int handle) {
		return Loopback.at(handle).flowControl;
	}

	static int _setPortParams(IBMSerialPort port, int handle, int baud, int dataBits, int stopBits, int parity) {
		return Loopback.at(handle).setParams(baud, dataBits, stopBits, parity);
	}

	static void _sendBreak(IBMSerialPort port, int handle, int millis) {
		Loopback.at(handle).sendBreak(millis);
	}

	static int _setDTR(IBMSerialPort port, int handle, boolean on) {
		return Loopback.at(handle).setDTR(on);
	}

	static int _setRTS(IBMSerialPort port, int handle, boolean on) {
		return Loopback.at(handle).setRTS(on);
	}

	static int _enableReceiveTimeout(IBMSerialPort port, int millis, int handle) {
		Loopback.at(handle).timeout = millis;
		return 0;
	}

	static int _disableReceiveTimeout(IBMSerialPort port, int handle) {
		Loopback.at(handle).timeout = 0;
		return 0;
	}

	static int _getInputBufferSize(IBMSerialPort port, int handle) {
		return Loopback.BUFFER_SIZE;
	}

	static int _getOutputBufferSize(IBMSerialPort port, int handle) {
		return Loopback.BUFFER_SIZE;
	}

	static void _setPortValues(IBMSerialPort port, int handle) {
		Loopback.at(handle).linesTo(port);
	}
}
