/*
 * Points the javacomm.prp system property at a temporary file and rewrites that file before
 * creating each of three new OS2SleepTime objects. A COMMSLEEP entry of 250 gives a sleep time of
 * 250, and a non-numeric or missing entry gives 1000. The shipped property value is put back in
 * finally, whatever the outcome.
 */
package com.ibm.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OS2SleepTimeTest {

	@Test
	void pollTimeComesFromCommsleepElseTheDefault(@TempDir File dir) throws Exception {
		String shipped = System.getProperty("javacomm.prp");
		File prp = new File(dir, "javacomm.prp");
		try {
			System.setProperty("javacomm.prp", prp.getPath());
			// Spaces around the equals sign and a trailing # comment must not stop 250 being read.
			Files.writeString(prp.toPath(), "driver=com.ibm.comm.OS2CommDriver\nCOMMSLEEP = 250 # ms\n");
			assertEquals(250, new OS2SleepTime().GetSleepTime());
			// A value that is not a number falls back to the 1000 default, the same as no entry at
			// all.
			Files.writeString(prp.toPath(), "driver=com.ibm.comm.OS2CommDriver\nCOMMSLEEP=fast\n");
			assertEquals(1000, new OS2SleepTime().GetSleepTime());
			Files.writeString(prp.toPath(), "driver=com.ibm.comm.OS2CommDriver\n");
			assertEquals(1000, new OS2SleepTime().GetSleepTime());
		} finally {
			System.setProperty("javacomm.prp", shipped);
		}
	}
}
