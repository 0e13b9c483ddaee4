/*
 * Uses RecordStore the way a MIDlet does: open, add, change, delete, enumerate, reopen, list and
 * delete, plus sharing between suites. Each test points user.home at a fresh temporary directory,
 * so no store carries over between tests, and a new AppManager reads testsuite/form.jad so that
 * suite owns the stores. The sharing case then loads testsuite/two.jad to act as a second suite.
 * Reflection resets the store list that MidletLoader caches and opens the catalog store that
 * MidletCatalog keeps.
 */
package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ive.midp.ams.MidletCatalog;
import com.ibm.oti.midlet.help.MidletLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Record stores used as a MIDlet uses them, in the suite that the runtime takes from a test suite's
 * descriptor, under a home of their own.
 */
class RecordStoreJobTest {

	@TempDir
	Path home;
	String userHome;

	@BeforeEach
	void homeOfItsOwn() {
		// Saved so that homeBack can restore it and later tests see the real home again.
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		AppManager.gAppManager = new AppManager();
		AppManager.gAppManager.initializeProperties("testsuite/form.jad", null);
	}

	@AfterEach
	void homeBack() {
		System.setProperty("user.home", userHome);
	}

	@Test
	void recordsAreAddedChangedDeletedEnumeratedAndKeptAcrossAReopen() throws Exception {
		RecordStore store = RecordStore.openRecordStore("scores", true);
		int ann = store.addRecord("ann 3".getBytes(), 0, 5);
		// Offset 1 skips the x, so the record stored is bob 7.
		int bob = store.addRecord("xbob 7".getBytes(), 1, 5);
		// A null array with length 0 still adds a record and uses up an ID.
		int empty = store.addRecord(null, 0, 0);
		// keepUpdated is true, so this enumeration follows the set and delete that come after it.
		RecordEnumeration kept = store.enumerateRecords(null, null, true);
		store.setRecord(ann, "ann 9".getBytes(), 0, 5);
		store.deleteRecord(bob);
		// Three records were added and one deleted, and the kept enumeration already shows the 2
		// that remain.
		assertEquals(2, kept.numRecords());
		store.closeRecordStore();

		RecordStore again = RecordStore.openRecordStore("scores", false);
		assertEquals(2, again.getNumRecords());
		// The next ID follows the last one handed out, so deleting bob does not make its ID free
		// again.
		assertEquals(empty + 1, again.getNextRecordID());
		// The version reads 5 after three adds, one set and one delete, and survives the reopen.
		assertEquals(5, again.getVersion());
		assertEquals("ann 9", new String(again.getRecord(ann)));
		// The record added from null comes back as null, not as an empty array.
		assertNull(again.getRecord(empty));
		assertThrows(InvalidRecordIDException.class, () -> again.getRecord(bob));
		int amy = again.addRecord("amy 1".getBytes(), 0, 5);
		// The filter drops the null record, and the comparator orders by text, so amy comes before
		// ann.
		RecordEnumeration sorted = again.enumerateRecords(r -> r != null,
				(a, b) -> Integer.signum(new String(a).compareTo(new String(b))), false);
		assertEquals(amy, sorted.nextRecordId());
		assertEquals(ann, sorted.nextRecordId());
		assertFalse(sorted.hasNextElement());
		assertArrayEquals(new String[] {"scores"}, RecordStore.listRecordStores());
		again.closeRecordStore();
		RecordStore.deleteRecordStore("scores");
		assertThrows(RecordStoreNotFoundException.class, () -> RecordStore.openRecordStore("scores", false));
	}

	@Test
	void aPlainLineOfTheStoreListIsKeptAndNamesNoStore() throws Exception {
		Path list = Files.createDirectories(home.resolve("recordStores")).resolve("storelist.ini");
		// The list is written by hand: a globals section and a FormSuite section holding a line
		// that is not in key = value form.
		Files.writeString(list, "[globals]\n\"dbname\" = 0\n\n[Tests-FormSuite]\nkept from another version\n");
		Field stores = MidletLoader.class.getDeclaredField("stores");
		stores.setAccessible(true);
		stores.set(null, null); // read the list again, as the runtime does after a launch
		RecordStore.openRecordStore("notes", true).closeRecordStore();
		assertArrayEquals(new String[] {"notes"}, RecordStore.listRecordStores());
		// Rewriting the list after notes was created keeps the line it did not understand.
		assertTrue(Files.readString(list).contains("\nkept from another version\n"));
	}

	@Test
	void aRecordAddedAfterAPreviousCallOnAnEmptyStoreIsNext() throws Exception {
		RecordStore store = RecordStore.openRecordStore("later", true);
		RecordEnumeration kept = store.enumerateRecords(null, null, true);
		// An empty store has no record before the start, so previousRecordId throws.
		assertThrows(InvalidRecordIDException.class, kept::previousRecordId);
		int first = store.addRecord("a".getBytes(), 0, 1);
		// The enumeration was made before the add but still yields the new record next.
		assertEquals(first, kept.nextRecordId());
		store.closeRecordStore();
	}

	@Test
	void anotherSuiteReadsASharedStoreAndOpensItAgainAfterClosingIt() throws Exception {
		// AUTHMODE_ANY with writable set to false lets other suites open the store, but only to
		// read it.
		RecordStore own = RecordStore.openRecordStore("shared", true, RecordStore.AUTHMODE_ANY, false);
		own.addRecord("hi".getBytes(), 0, 2);
		own.closeRecordStore();
		// From here the caller is the suite described by two.jad, not the owner.
		AppManager.gAppManager.initializeProperties("testsuite/two.jad", null);
		for (int time = 0; time < 2; time++) {
			// Opening by vendor Tests and suite FormSuite twice shows the store can be opened
			// again after it is closed.
			RecordStore shared = RecordStore.openRecordStore("shared", "Tests", "FormSuite");
			assertEquals("hi", new String(shared.getRecord(1)));
			// A suite that is not the owner is refused when it writes to a store shared without
			// write access.
			assertThrows(SecurityException.class, () -> shared.addRecord(null, 0, 0));
			shared.closeRecordStore();
		}
	}

	@Test
	void aStoreTheRuntimeHasOpenIsNotHandedToAnotherSuite() throws Exception {
		// the runtime opens the application manager's catalog, as an install in this VM does
		Method load = MidletCatalog.class.getDeclaredMethod("loadMidletCatalog");
		// The loader is private, so it is made accessible and called with no instance because it
		// is static.
		load.setAccessible(true);
		load.invoke(null);
		Field catalog = MidletCatalog.class.getDeclaredField("catRMS");
		catalog.setAccessible(true);
		// The finally closes the catalog that the invoke opened, whether or not the assertion
		// passes.
		try {
			// While the runtime holds the catalog open, a suite asking for it by the runtime's
			// vendor and suite name gets SecurityException.
			assertThrows(SecurityException.class, () -> RecordStore.openRecordStore("ams.midlet.catalog", "MIDP runtime", "AMSMidlet"));
		} finally {
			((RecordStore) catalog.get(null)).closeRecordStore();
		}
	}
}
