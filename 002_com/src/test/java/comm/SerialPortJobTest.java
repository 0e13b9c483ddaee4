/*
 * Each test opens COM1 as owner serial test before it runs and closes it afterwards, so each test
 * starts with a fresh owner but, as one test checks, keeps the line settings left by the previous
 * one. The tests cover line settings, flow control, modem lines, stream reads with and without a
 * receive timeout or threshold, refused settings and serial events. Two tests run in full only
 * when the port is an IBMSerialPort. readWaitsForData and writeLater are static so
 * ParallelPortJobTest can run the same blocking read on LPT1.
 */
package comm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.TooManyListenersException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ibm.comm.IBMSerialPort;

/** Line settings, flow control, modem lines, streams, receive timeout and threshold, serial events. */
@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SerialPortJobTest {

	/**
	 * settingsStayForTheNextOwner replaces this port after closing the first one, so close in
	 * AfterEach always closes the port currently held.
	 */
	private SerialPort port;

	@BeforeEach
	void open() throws Exception {
		port = (SerialPort) CommPortIdentifier.getPortIdentifier("COM1").open("serial test", 100);
	}

	@AfterEach
	void close() {
		port.close();
	}

	@Test
	void settingsLinesAndStreamsGoThroughTheLoopback() throws Exception {
		port.setSerialPortParams(19200, SerialPort.DATABITS_7, SerialPort.STOPBITS_2, SerialPort.PARITY_EVEN);
		assertEquals(19200, port.getBaudRate());
		assertEquals(SerialPort.DATABITS_7, port.getDataBits());
		assertEquals(SerialPort.STOPBITS_2, port.getStopBits());
		assertEquals(SerialPort.PARITY_EVEN, port.getParity());
		// Both RTS/CTS flags are set at once, and the getter must return the same combined value,
		// not just one of them.
		int rtscts = SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT;
		port.setFlowControlMode(rtscts);
		assertEquals(rtscts, port.getFlowControlMode());

		// On the loopback, DTR comes back as DSR and CD, and RTS comes back as CTS. With DTR on
		// and RTS off, DTR, DSR and CD read true and CTS reads false until RTS is raised.
		port.setDTR(true);
		port.setRTS(false);
		assertTrue(port.isDTR() && port.isDSR() && port.isCD());
		assertFalse(port.isRTS() || port.isCTS());
		port.setRTS(true);
		assertTrue(port.isCTS());

		OutputStream out = port.getOutputStream();
		InputStream in = port.getInputStream();
		out.write("hello".getBytes());
		out.write('!');
		out.flush();
		// hello and ! make six bytes, all available after flush: one is read alone, and a read of
		// up to ten returns the other five.
		assertEquals(6, in.available());
		assertEquals('h', in.read());
		byte[] rest = new byte[10];
		assertEquals(5, in.read(rest, 0, 10));
		assertArrayEquals("ello!".getBytes(), Arrays.copyOf(rest, 5));
	}

	@Test
	void receiveTimeoutEndsAReadWithNoData() throws Exception {
		// A 300 ms timeout with nothing written: the read must end with 0 or -1 bytes, and the
		// time check allows 50 ms less than the timeout.
		port.enableReceiveTimeout(300);
		assertTrue(port.isReceiveTimeoutEnabled());
		long start = System.currentTimeMillis();
		int n = port.getInputStream().read(new byte[4]);
		assertTrue(n <= 0, "no data read");
		assertTrue(System.currentTimeMillis() - start >= 250, "waited for the timeout");
		port.disableReceiveTimeout();
		assertFalse(port.isReceiveTimeoutEnabled());
	}

	@Test
	void receiveThresholdWaitsForItsBytesOnWin32() throws Exception {
		// A port of any other class must refuse the threshold; only an IBMSerialPort runs the rest
		// of the test.
		if (!(port instanceof IBMSerialPort)) {
			assertThrows(UnsupportedCommOperationException.class, () -> port.enableReceiveThreshold(3));
			return;
		}
		// With a threshold of 3, the read returns only after a is in and bc arrives 200 ms later.
		// It gives exactly 3 bytes although the array has room for 8.
		port.enableReceiveThreshold(3);
		OutputStream out = port.getOutputStream();
		out.write('a');
		Thread writer = writeLater(out, "bc", 200);
		byte[] b = new byte[8];
		assertEquals(3, port.getInputStream().read(b));
		assertArrayEquals("abc".getBytes(), Arrays.copyOf(b, 3));
		// Joining waits for the writer to finish before AfterEach closes the port.
		writer.join();
	}

	@Test
	void aReadWithNoTimeoutWaitsForData() throws Exception {
		readWaitsForData(port);
	}

	/** A read with no receive timeout gets the bytes written 400 ms later. */
	static void readWaitsForData(CommPort port) throws Exception {
		// The single-byte read blocks about 400 ms for the writer; late arrives in one write, so
		// after l the next read gets the remaining three bytes.
		InputStream in = port.getInputStream();
		Thread writer = writeLater(port.getOutputStream(), "late", 400);
		assertEquals('l', in.read());
		byte[] b = new byte[8];
		assertEquals(3, in.read(b));
		assertArrayEquals("ate".getBytes(), Arrays.copyOf(b, 3));
		writer.join();
	}

	/** A thread that writes the text after millis ms. */
	static Thread writeLater(OutputStream out, String text, long millis) {
		// An exception here ends only the writer thread, so the calling test learns of it only
		// through data that does not arrive.
		Thread writer = new Thread(() -> {
			try {
				Thread.sleep(millis);
				out.write(text.getBytes());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		writer.start();
		return writer;
	}

	@Test
	void unsupportedSettingsAreRefusedAndTheOldOnesKept() throws Exception {
		// Known settings are set first so the refused calls can be shown to leave them unchanged:
		// 9 data bits and mode 0x40 must both throw, while data bits stay 8 and flow control stays
		// none.
		port.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		port.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
		assertThrows(UnsupportedCommOperationException.class,
				() -> port.setSerialPortParams(9600, 9, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE));
		assertThrows(UnsupportedCommOperationException.class, () -> port.setFlowControlMode(0x40));
		assertEquals(SerialPort.DATABITS_8, port.getDataBits());
		assertEquals(SerialPort.FLOWCONTROL_NONE, port.getFlowControlMode());
	}

	@Test
	void settingsStayForTheNextOwner() throws Exception {
		// After close and reopen, the baud rate, stop bits and parity set by the first owner must
		// still be in force for the next owner.
		port.setSerialPortParams(4800, SerialPort.DATABITS_8, SerialPort.STOPBITS_1_5, SerialPort.PARITY_SPACE);
		port.close();
		port = (SerialPort) CommPortIdentifier.getPortIdentifier("COM1").open("next owner", 100);
		assertEquals(4800, port.getBaudRate());
		assertEquals(SerialPort.STOPBITS_1_5, port.getStopBits());
		assertEquals(SerialPort.PARITY_SPACE, port.getParity());
	}

	@Test
	void eventsReachTheListener() throws Exception {
		Set<Integer> seen = ConcurrentHashMap.newKeySet();
		SerialPortEventListener listener = event -> {
			if (event.getEventType() != SerialPortEvent.CTS || event.getNewValue())
				seen.add(event.getEventType());
		};
		port.addEventListener(listener);
		// A port takes a single listener, so adding a second one throws TooManyListenersException.
		assertThrows(TooManyListenersException.class, () -> port.addEventListener(event -> { }));
		port.notifyOnDataAvailable(true);
		port.notifyOnOutputEmpty(true);
		port.notifyOnCTS(true);
		port.notifyOnDSR(true);
		port.notifyOnCarrierDetect(true);
		port.notifyOnBreakInterrupt(true);

		Set<Integer> expected = Set.of(SerialPortEvent.DATA_AVAILABLE, SerialPortEvent.OUTPUT_BUFFER_EMPTY,
				SerialPortEvent.CTS, SerialPortEvent.DSR, SerialPortEvent.CD, SerialPortEvent.BI);
		// the Win32 driver's notify thread sets the event mask once it waits: what comes before is not reported
		for (long end = System.currentTimeMillis() + 5000; !seen.containsAll(expected)
				&& System.currentTimeMillis() < end;) {
			// Each pass writes data for DATA_AVAILABLE and OUTPUT_BUFFER_EMPTY, toggles RTS for
			// CTS, toggles DTR for DSR and CD, and sends a 10 ms break for BI. It repeats about
			// every 20 ms for up to 5 seconds until all six have been seen.
			port.getOutputStream().write("data".getBytes());
			port.setRTS(!port.isRTS());
			port.setDTR(!port.isDTR());
			port.sendBreak(10);
			Thread.sleep(20);
		}
		port.removeEventListener();
		assertTrue(seen.containsAll(expected), "events seen: " + seen);
	}

	@Test
	void onlyEventsInTheMaskWhenTheyHappenAreReportedOnWin32() throws Exception {
		if (!(port instanceof IBMSerialPort))
			return;
		BlockingQueue<Integer> data = new LinkedBlockingQueue<>(), other = new LinkedBlockingQueue<>();
		// DATA_AVAILABLE goes to data and every other type goes to other, so the two can be
		// awaited separately.
		port.addEventListener(event -> (event.getEventType() == SerialPortEvent.DATA_AVAILABLE ? data : other)
				.add(event.getEventType()));
		port.notifyOnDataAvailable(true);
		OutputStream out = port.getOutputStream();
		do
			out.write('a'); // the output empties, not asked for
		while (data.poll(200, TimeUnit.MILLISECONDS) == null);
		port.setDTR(true); // the carrier is detected, not asked for
		port.notifyOnOutputEmpty(true);
		port.notifyOnCarrierDetect(true);
		// Half a second with nothing in other: the output-empty and carrier events that happened
		// before those notifications were turned on must not be reported late.
		assertNull(other.poll(500, TimeUnit.MILLISECONDS), "an event from before it was asked for");
		Integer event;
		do
			out.write('b');
		while ((event = other.poll(200, TimeUnit.MILLISECONDS)) == null);
		// While b is being written, the first event to appear must be OUTPUT_BUFFER_EMPTY, which
		// is now in the mask.
		assertEquals(SerialPortEvent.OUTPUT_BUFFER_EMPTY, event);
		// The 200 ms pause gives a late CD event time to arrive before the check that none came,
		// since DTR did not change after CD notification was turned on.
		Thread.sleep(200);
		port.removeEventListener();
		assertFalse(other.contains(SerialPortEvent.CD), "events: " + other);
	}
}
