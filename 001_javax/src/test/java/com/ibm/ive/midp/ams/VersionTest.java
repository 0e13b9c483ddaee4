/*
 * Checks how Version orders MIDlet-Version strings: each part compares as a number, and a missing
 * trailing part counts as zero, so 1.1 equals 1.1.0.
 */
package com.ibm.ive.midp.ams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The installer tells an update from a reinstall or a downgrade by comparing MIDlet-Version values.
 */
class VersionTest {

	@Test
	void partsCompareAsNumbersAndAMissingPartIsZero() {
		assertEquals(new Version("1.1"), new Version("1.1.0"));
		// Compared as text, 1.10 would sort before 1.9; this holds only because each dot-separated
		// part is compared as a number, and 10 > 9.
		assertTrue(new Version("1.10").laterThan(new Version("1.9")));
		assertTrue(new Version("1.9.9").earlierThan(new Version("2.0")));
		assertTrue(new Version("1.0.1").laterThan(new Version("1.0")));
		assertFalse(new Version("1.1").laterThan(new Version("1.1.0")));
		assertFalse(new Version("1.1").earlierThan(new Version("1.1.0")));
	}
}
