package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.ive.midp.Device;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * serviceRepaints returns once the pending repaint is painted, though the caller holds the library
 * lock (a key event) and the serial thread has already taken the repaint from its queue; a repaint
 * asked for while painting is not lost.
 */
class RepaintManagerTest {
	int fPaints;

	@Test
	@Timeout(60)
	void aPendingRepaintIsPaintedBeforeWaitForRepaintsReturns() throws Exception {
		RepaintManager manager = new RepaintManager(new IRepaintable() {
			public void performRepaint(int x, int y, int width, int height) {
				fPaints++;
			}

			public Display getDisplay() {
				return null;
			}
		});
		Device.flushRunnableQueue(); // what other tests left in the serial queue
		Thread serial = new Thread(Device::flushRunnableQueue);
		synchronized (Device.gLibraryLock) {
			manager.scheduleRepaint(0, 0, 10, 10);
			serial.start();
			while (serial.getState() != Thread.State.BLOCKED)
				Thread.sleep(10);
			manager.waitForRepaints();
			assertEquals(1, fPaints);
		}
		serial.join();
		assertEquals(1, fPaints);
	}

	/** An animation: each paint asks for the next one, which is painted in its turn. */
	@Test
	@Timeout(60)
	void aRepaintAskedForWhilePaintingIsPaintedNext() {
		RepaintManager[] manager = new RepaintManager[1];
		manager[0] = new RepaintManager(new IRepaintable() {
			public void performRepaint(int x, int y, int width, int height) {
				if (++fPaints < 3)
					manager[0].scheduleRepaint(x, y, width, height);
			}

			public Display getDisplay() {
				return null;
			}
		});
		Device.flushRunnableQueue();
		manager[0].scheduleRepaint(0, 0, 10, 10);
		for (int i = 0; i < 3; i++)
			Device.flushRunnableQueue();
		assertEquals(3, fPaints);
	}
}
