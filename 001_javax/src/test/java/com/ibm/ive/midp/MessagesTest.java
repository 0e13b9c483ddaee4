/*
 * Checks three lookups: MidpMsg formats runtime messages, PermissionMsg resolves permission labels
 * and query texts, and Msg turns coded keys into the code followed by its arguments.
 */
package com.ibm.ive.midp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.oti.util.Msg;

import org.junit.jupiter.api.Test;

/**
 * Messages are read from the bundles and formatted with their arguments; a missing key shows as
 * itself, and the library's opaque codes come back with their arguments.
 */
class MessagesTest {

	@Test
	void runtimeMessagesFillTheirArgumentsAndMissingKeysShowAsThemselves() {
		// The arguments are passed as 10 then 20 but appear as 20 then 10, so the bundle's
		// placeholders are not in argument order.
		assertEquals("The JAR size is 20 bytes, but the descriptor gives 10",
			MidpMsg.getString("InstallProcess.fetchJarFile.error.jar_size_mistmatch", Integer.valueOf(10), Integer.valueOf(20)));
		assertEquals("Cannot open http://h/a.jad: refused",
			MidpMsg.getString("FileDownloader.openConnection.error.IOException", new String[] {"http://h/a.jad", "refused"}));
		// A missing key comes back as the key itself, and the argument is ignored.
		assertEquals("No.Such.key", MidpMsg.getString("No.Such.key", "x"));
	}

	@Test
	void permissionTextsFollowTheirIndirectKeyAndFallBack() {
		assertEquals("Game wants to connect to the network. Allow it?",
			PermissionMsg.getIndirectString("query_javax.microedition.io.Connector.http", new String[] {"Game"}));
		assertEquals("HTTP connections", PermissionMsg.getString("label_javax.microedition.io.Connector.http", "x"));
		// The second argument is returned when the label key has no entry.
		assertEquals("com.example.perm", PermissionMsg.getString("label_com.example.perm", "com.example.perm"));
	}

	@Test
	void codedMessagesCarryTheirArguments() {
		// A coded key yields the code, a colon and the arguments, separated by commas.
		assertEquals("K01e1: javax.microedition.rms", Msg.getString("K01e1", "javax.microedition.rms"));
		assertEquals("K01df: 3, 7", Msg.getString("K01df", "3", "7"));
	}
}
