/*
 * Sits in javax.comm to reach the package's masterIdList and next links. It registers ENUM1, takes
 * a snapshot of the list, and walks getPortIdentifiers over the snapshot in the same order. ENUM2,
 * registered mid-walk, must come next as the last element, after which hasMoreElements is false
 * and nextElement throws NoSuchElementException.
 */
package javax.comm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class CommPortEnumeratorTest {

	@Test
	void walksTheRegisteredPortsInOrderIncludingOnesAddedDuringTheWalk() throws Exception {
		CommPortIdentifier.addPortName("ENUM1", CommPortIdentifier.PORT_SERIAL, null);
		List<CommPortIdentifier> before = new ArrayList<>();
		for (CommPortIdentifier id = CommPortIdentifier.masterIdList; id != null; id = id.next)
			before.add(id);

		Enumeration e = CommPortIdentifier.getPortIdentifiers();
		for (CommPortIdentifier id : before)
			assertSame(id, e.nextElement());
		CommPortIdentifier.addPortName("ENUM2", CommPortIdentifier.PORT_PARALLEL, null);
		assertSame(CommPortIdentifier.getPortIdentifier("ENUM2"), e.nextElement());
		assertFalse(e.hasMoreElements());
		assertThrows(NoSuchElementException.class, e::nextElement);
	}
}
