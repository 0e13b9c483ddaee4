/*
 * Lists every registered port identifier through the driver named in javacomm.prp, then looks
 * ports up by name. The enumeration is collected into a name-to-type map, so the check does not
 * depend on the order in which COM1, COM2 and LPT1 were registered. A lookup by name must give one
 * shared identifier object that is unowned at the start. A name that was never registered must
 * throw NoSuchPortException.
 */
package comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The driver named in javacomm.prp registers its ports, which are listed and found. */
@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class FindPortsJobTest {

	@Test
	void driverPortsAreListedAndFound() throws Exception {
		Map<String, Integer> types = new HashMap<>();
		// The Enumeration is raw, so each element is cast to CommPortIdentifier.
		for (Enumeration e = CommPortIdentifier.getPortIdentifiers(); e.hasMoreElements();) {
			CommPortIdentifier id = (CommPortIdentifier) e.nextElement();
			types.put(id.getName(), id.getPortType());
		}
		assertEquals(CommPortIdentifier.PORT_SERIAL, types.get("COM1"));
		assertEquals(CommPortIdentifier.PORT_SERIAL, types.get("COM2"));
		assertEquals(CommPortIdentifier.PORT_PARALLEL, types.get("LPT1"));

		CommPortIdentifier com2 = CommPortIdentifier.getPortIdentifier("COM2");
		assertEquals("COM2", com2.getName());
		// assertSame: looking the name up twice returns the very same object, not an equal copy.
		assertSame(com2, CommPortIdentifier.getPortIdentifier("COM2"));
		assertFalse(com2.isCurrentlyOwned());
		assertThrows(NoSuchPortException.class, () -> CommPortIdentifier.getPortIdentifier("COM9"));
	}
}
