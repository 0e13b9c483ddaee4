/*
 * Exercises the owner bookkeeping of CommPortIdentifier with a listener that records each
 * ownership event code. In the first test a refused open still fires PORT_OWNERSHIP_REQUESTED, the
 * exception names the current owner, and close clears ownership so that another owner can open. In
 * the second test the listener closes the held port when ownership is requested, which lets the
 * waiting open of the second owner succeed within its 100 ms. Listeners are removed in finally so
 * they do not receive events from later tests on the same port.
 */
package comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.comm.CommPortOwnershipListener;
import javax.comm.PortInUseException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Open with an owner, ownership events, a port in use, close. */
@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class OwnPortJobTest {

	private static final int OWNED = CommPortOwnershipListener.PORT_OWNED;
	private static final int UNOWNED = CommPortOwnershipListener.PORT_UNOWNED;
	private static final int REQUESTED = CommPortOwnershipListener.PORT_OWNERSHIP_REQUESTED;

	@Test
	void portInUseIsRefusedThenFreedByClose() throws Exception {
		CommPortIdentifier id = CommPortIdentifier.getPortIdentifier("COM1");
		List<Integer> events = new CopyOnWriteArrayList<>();
		// The method reference stores each event type code, so a full open, refusal and close
		// reads OWNED, REQUESTED, UNOWNED.
		CommPortOwnershipListener listener = events::add;
		id.addPortOwnershipListener(listener);
		try {
			CommPort port = id.open("first", 100);
			assertSame(id, CommPortIdentifier.getPortIdentifier(port));
			assertTrue(id.isCurrentlyOwned());
			assertEquals("first", id.getCurrentOwner());

			PortInUseException refused = assertThrows(PortInUseException.class, () -> id.open("second", 100));
			assertEquals("first", refused.currentOwner);
			assertEquals("first", id.getCurrentOwner());

			port.close();
			assertFalse(id.isCurrentlyOwned());
			// After close, the owner name reads as a single space rather than null or an empty
			// string.
			assertEquals(" ", id.getCurrentOwner());
			assertEquals(List.of(OWNED, REQUESTED, UNOWNED), events);

			CommPort again = id.open("second", 100);
			assertEquals("second", id.getCurrentOwner());
			again.close();
		} finally {
			id.removePortOwnershipListener(listener);
		}
	}

	@Test
	void ownerThatClosesOnRequestHandsThePortOver() throws Exception {
		CommPortIdentifier id = CommPortIdentifier.getPortIdentifier("COM2");
		// The first owner opens before the listener is added, so its PORT_OWNED is not recorded.
		CommPort[] held = { id.open("first", 100) };
		List<Integer> events = new CopyOnWriteArrayList<>();
		CommPortOwnershipListener listener = type -> {
			events.add(type);
			if (type == REQUESTED)
				held[0].close();
		};
		id.addPortOwnershipListener(listener);
		try {
			CommPort port = id.open("second", 100);
			assertNotSame(held[0], port);
			assertEquals("second", id.getCurrentOwner());
			port.close();
			// The expected list is the request, the second owner taking the port, and that owner's
			// close; it holds no event for the first owner's close inside the listener.
			assertEquals(List.of(REQUESTED, OWNED, UNOWNED), events);
		} finally {
			id.removePortOwnershipListener(listener);
		}
	}
}
