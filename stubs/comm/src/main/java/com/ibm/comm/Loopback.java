/*
 * Stand-in for the port hardware that the ibmcomm native library drives (not part of the product):
 * serial ports COM1 and COM2 and parallel port LPT1, each a loopback port in memory. What is written
 * to a port comes back as its input; DTR comes back as DSR and CD, RTS as CTS; the line settings stay
 * from one open to the next. Each change raises the status bits that the OS/2 natives poll and the
 * event bits that the Win32 natives wait for, those in the port's event mask when it happens. A
 * parallel port is a printer that is always selected and ready, with a loopback plug.
 */
package com.ibm.comm;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

class Loopback {

	static final String[] SERIAL = { "COM1", "COM2" };
	static final String[] PARALLEL = { "LPT1" };
	static final int BUFFER_SIZE = 4096;

	// Win32 event bits, as the Win32 natives report them
	static final int EV_RXCHAR = 0x1, EV_TXEMPTY = 0x4, EV_CTS = 0x8, EV_DSR = 0x10, EV_RLSD = 0x20,
			EV_BREAK = 0x40, ER_OVERRUN = 0x100000;

	private static final Map<String, Loopback> ports = new HashMap<>();
	private static final Map<Integer, Loopback> open = new HashMap<>();
	private static final Loopback CLOSED = new Loopback(false);
	private static int lastHandle;

	static {
		for (String name : SERIAL)
			ports.put(name, new Loopback(false));
		for (String name : PARALLEL)
			ports.put(name, new Loopback(true));
	}

	final boolean parallel;
	int handle;
	// line settings, in the native codes: stop bits 0 = 1, 1 = 1.5, 2 = 2; parity 0-4
	int baud = 9600, dataBits = 8, stopBits, parity, flowControl;
	int timeout; // receive timeout in ms, 0 = none
	private boolean dtr, rts; // dropped when the port is closed
	private final byte[] input = new byte[BUFFER_SIZE];
	private int first, count, received;
	private int status, errors; // OS/2: status and error bits since they were last read
	private int mask, events, secondEvents; // Win32: event mask; events not yet taken by the port's wait, the second handle's
	private boolean maskChanged, stopReading;

	private Loopback(boolean parallel) {
		this.parallel = parallel;
	}

	static void names(Vector v, String[] names) {
		for (String name : names)
			v.addElement(name);
	}

	static synchronized boolean isFree(String name) {
		Loopback port = ports.get(name);
		return port != null && port.handle == 0;
	}

	/** Opens the port; null when there is no such port or it is open already. */
	static synchronized Loopback open(String name) {
		Loopback port = ports.get(name);
		if (port == null || port.handle != 0)
			return null;
		synchronized (port) {
			port.handle = ++lastHandle;
			port.first = port.count = port.received = port.timeout = 0;
			port.status = port.errors = port.mask = port.events = port.secondEvents = 0;
			port.maskChanged = port.stopReading = port.dtr = port.rts = false;
		}
		open.put(port.handle, port);
		return port;
	}

	/** The open port of a handle; a closed handle gets a port that fails every transfer. */
	static synchronized Loopback at(int handle) {
		Loopback port = open.get(handle);
		return port != null ? port : CLOSED;
	}

	void close() {
		synchronized (Loopback.class) {
			open.remove(handle);
		}
		synchronized (this) {
			handle = 0;
			notifyAll();
		}
	}

	/** Native result of a set: 0 when done, else an error code. */
	synchronized int setParams(int baud, int dataBits, int stopBits, int parity) {
		if (handle == 0 || baud <= 0 || dataBits == 99 || stopBits == 99 || parity == 99)
			return 87;
		this.baud = baud;
		this.dataBits = dataBits;
		this.stopBits = stopBits;
		this.parity = parity;
		return 0;
	}

	synchronized int setFlowControl(int mode) {
		if (handle == 0 || (mode & ~0xF) != 0)
			return 87;
		flowControl = mode;
		return 0;
	}

	synchronized int setDTR(boolean on) {
		if (dtr != on) {
			dtr = on;
			raise(0x10 | 0x20, 0, EV_DSR | EV_RLSD);
		}
		return 0;
	}

	synchronized int setRTS(boolean on) {
		if (rts != on) {
			rts = on;
			raise(0x08, 0, EV_CTS);
		}
		return 0;
	}

	void sendBreak(int millis) {
		try {
			Thread.sleep(Math.max(0, millis));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		raise(0x40, 0, EV_BREAK);
	}

	/** Copies the line settings into the port object's fields, as the native open does. */
	synchronized void settingsTo(Object port) {
		set(port, "BaudRate", baud);
		set(port, "DataBits", dataBits);
		set(port, "StopBits", stopBits);
		set(port, "Parity", parity);
	}

	/** Copies the modem lines into the port object's fields: DSR and CD follow DTR, CTS follows RTS. */
	synchronized void linesTo(Object port) {
		set(port, "DTR", dtr);
		set(port, "RTS", rts);
		set(port, "CTS", rts);
		set(port, "DSR", dtr);
		set(port, "CD", dtr);
		set(port, "RI", false);
	}

	private static void set(Object port, String field, Object value) {
		try {
			Field f = port.getClass().getDeclaredField(field);
			f.setAccessible(true);
			f.set(port, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes to the port, which receives it at once; -2 when closed. */
	synchronized int write(byte[] b, int off, int len) {
		if (handle == 0)
			return -2;
		int kept = Math.min(len, input.length - count);
		for (int i = 0; i < kept; i++)
			input[(first + count++) % input.length] = b[off + i];
		if (kept < len && !parallel)
			raise(0x80, 0x01, ER_OVERRUN);
		raise(parallel ? 0x80 : 0x04, 0, EV_RXCHAR | EV_TXEMPTY);
		return len;
	}

	int write(int b) {
		return write(new byte[] { (byte) b }, 0, 1);
	}

	synchronized int flush() {
		return handle == 0 ? -2 : 0;
	}

	/** Bytes waiting; with pumped, only those the reader thread has taken in. -2 when closed. */
	synchronized int available(boolean pumped) {
		return handle == 0 ? -2 : pumped ? received : count;
	}

	/**
	 * Waits until need bytes are in or wait ms have passed (wait < 0: no limit), then takes up to
	 * len of them. Returns the count taken, or -2 when the port is closed.
	 */
	synchronized int read(byte[] b, int off, int len, int need, long wait, boolean pumped) {
		long end = System.currentTimeMillis() + wait;
		while (handle != 0 && available(pumped) < need) {
			long left = end - System.currentTimeMillis();
			if (wait >= 0 && left <= 0)
				break;
			pause(wait < 0 ? 0 : left);
		}
		if (handle == 0)
			return -2;
		int n = Math.min(len, available(pumped));
		for (int i = 0; i < n; i++, count--, first = (first + 1) % input.length)
			b[off + i] = input[first];
		if (pumped)
			received -= n;
		return n;
	}

	/** One byte, -1 when none came within wait ms, -2 when closed. */
	int readByte(long wait, boolean pumped) {
		byte[] one = new byte[1];
		int n = read(one, 0, 1, 1, wait, pumped);
		return n == 1 ? one[0] & 0xFF : n == 0 ? -1 : n;
	}

	/** The reader thread's wait: blocks until new bytes come in, then takes them in. */
	synchronized int pump() {
		while (!stopReading && received == count)
			pause(0);
		received = count;
		notifyAll();
		return handle == 0 ? -2 : 0;
	}

	synchronized int stopReading() {
		stopReading = true;
		notifyAll();
		return 0;
	}

	private synchronized void raise(int os2Status, int os2Errors, int win32Events) {
		status |= os2Status;
		errors |= os2Errors;
		events |= win32Events & mask;
		secondEvents |= win32Events & mask;
		notifyAll();
	}

	/** OS/2: the status bits raised since the last call. */
	synchronized int takeStatus() {
		int s = status;
		status = 0;
		return s;
	}

	/** OS/2: the error bits raised since the last call. */
	synchronized int takeErrors() {
		int e = errors;
		errors = 0;
		return e;
	}

	/** Win32: sets the event mask and wakes the port's wait, which then returns 0. */
	synchronized int setMask(int mask) {
		this.mask = mask;
		maskChanged = true;
		notifyAll();
		return 0;
	}

	/**
	 * Win32: waits for events of the mask and takes them, on the port's own wait (which sets the mask,
	 * and returns 0 when the mask is changed) or on the second handle's (which keeps the mask last set).
	 */
	synchronized int waitEvents(boolean second, int newMask) {
		if (!second && !maskChanged)
			mask = newMask;
		while ((second || !maskChanged) && ((second ? secondEvents : events) & mask) == 0)
			pause(0);
		if (!second && maskChanged) {
			maskChanged = false;
			return 0;
		}
		int e = (second ? secondEvents : events) & mask;
		if (second)
			secondEvents &= ~e;
		else
			events &= ~e;
		return e;
	}

	/** Waits as a native call does: an interrupt does not end it. */
	private void pause(long millis) {
		try {
			wait(millis);
		} catch (InterruptedException e) {
			// not seen by native code
		}
	}
}
