/*
 * Runs LPT1 through open and close. The first test checks printer status and mode, expects ECP
 * mode to be refused with UnsupportedCommOperationException, waits for a buffer event after
 * output, and reads the written bytes back from the same port. The second test closes the input
 * stream before the port and still expects the identifier to be free afterwards. The third reuses
 * the serial test's helper to show that a read blocks until data arrives. Each test closes the
 * port, since an open port refuses a second open.
 */
package comm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.comm.CommPortIdentifier;
import javax.comm.ParallelPort;
import javax.comm.ParallelPortEvent;
import javax.comm.UnsupportedCommOperationException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Printer status, mode, streams and the buffer event of a parallel port. */
@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ParallelPortJobTest {

	@Test
	void printerTakesOutputAndReportsIt() throws Exception {
		ParallelPort port = (ParallelPort) CommPortIdentifier.getPortIdentifier("LPT1").open("printer test", 100);
		try {
			assertTrue(port.isPrinterSelected());
			assertFalse(port.isPaperOut() || port.isPrinterBusy() || port.isPrinterError() || port.isPrinterTimedOut());
			assertEquals(ParallelPort.LPT_MODE_SPP, port.getMode());
			assertThrows(UnsupportedCommOperationException.class, () -> port.setMode(ParallelPort.LPT_MODE_ECP));

			// offer drops an event when all 100 places are full instead of blocking the thread
			// that delivers it.
			BlockingQueue<Integer> events = new ArrayBlockingQueue<>(100);
			port.addEventListener(event -> events.offer(event.getEventType()));
			port.notifyOnBuffer(true);
			Integer event;
			do { // the Win32 driver's notify thread sets the event mask once it waits: what comes before is not reported
				// Each pass writes and flushes four more bytes, so by the time a 200 ms poll
				// returns an event, several copies of page may be queued.
				port.getOutputStream().write("page".getBytes());
				port.getOutputStream().flush();
			} while ((event = events.poll(200, TimeUnit.MILLISECONDS)) == null);
			assertEquals(ParallelPortEvent.PAR_EV_BUFFER, event);

			InputStream in = port.getInputStream();
			byte[] b = new byte[8];
			// Only at least four bytes are required: after two passes the input holds pagepage,
			// and a read into the eight-byte array may return all eight, of which the first four
			// must spell page.
			assertTrue(in.read(b) >= 4);
			assertArrayEquals("page".getBytes(), Arrays.copyOf(b, 4));
			port.removeEventListener();
		} finally {
			port.close();
		}
	}

	@Test
	void closingTheStreamFirstStillFreesThePort() throws Exception {
		CommPortIdentifier id = CommPortIdentifier.getPortIdentifier("LPT1");
		ParallelPort port = (ParallelPort) id.open("printer test", 100);
		// Closing the input stream first must not stop port.close from releasing ownership.
		port.getInputStream().close();
		port.close();
		assertFalse(id.isCurrentlyOwned());
	}

	@Test
	void aReadWaitsForData() throws Exception {
		ParallelPort port = (ParallelPort) CommPortIdentifier.getPortIdentifier("LPT1").open("printer test", 100);
		try {
			SerialPortJobTest.readWaitsForData(port);
		} finally {
			port.close();
		}
	}
}
