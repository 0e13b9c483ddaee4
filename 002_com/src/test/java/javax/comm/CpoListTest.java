/*
 * Checks that changing cpoList from inside a listener affects only the following event. The first
 * listener removes itself and adds another while PORT_OWNED is fired, yet that event still reaches
 * first and then second. The later PORT_UNOWNED event reaches second and then the added listener.
 * The event codes appear as 1 and 2 in the recorded strings.
 */
package javax.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CpoListTest {

	@Test
	void listenersChangedWhileAnEventIsFiredTakeEffectFromTheNextEvent() {
		CommPortIdentifier id = new CommPortIdentifier("CPO", null, CommPortIdentifier.PORT_SERIAL, null);
		List<String> calls = new ArrayList<>();
		CommPortOwnershipListener added = type -> calls.add("added " + type);
		// A one-element array lets the lambda refer to itself when it removes itself from the
		// list.
		CommPortOwnershipListener[] first = new CommPortOwnershipListener[1];
		first[0] = type -> {
			calls.add("first " + type);
			id.cpoList.remove(first[0]);
			id.cpoList.add(added);
		};
		CommPortOwnershipListener second = type -> calls.add("second " + type);
		id.cpoList.add(first[0]);
		id.cpoList.add(second);

		id.fireOwnershipEvent(CommPortOwnershipListener.PORT_OWNED);
		assertEquals(List.of("first 1", "second 1"), calls);
		calls.clear();
		id.fireOwnershipEvent(CommPortOwnershipListener.PORT_UNOWNED);
		assertEquals(List.of("second 2", "added 2"), calls);

		id.cpoList.remove(second);
		// Removing the two remaining listeners must leave the list empty, showing nothing else was
		// added.
		id.cpoList.remove(added);
		assertTrue(id.cpoList.isEmpty());
	}
}
