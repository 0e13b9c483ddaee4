/*
 * Builds SecurityPolicy objects from policy text, reads a ProtectionDomain back by name and
 * queries its levels and allowed user modes per permission name. Inline policies are encoded as
 * ISO8859_1 bytes. One case expands aliases nested two deep, and one loads the security.policy
 * resource that sits beside SecurityPolicy.
 */
package com.ibm.oti.security.midp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.InputStream;

import org.junit.jupiter.api.Test;

/**
 * Permission checks and the installer read a domain's levels; a name it does not list is denied.
 */
class ProtectionDomainTest {

	@Test
	void listedNamesHaveTheirLevelsAndOthersAreDenied() throws Exception {
		SecurityPolicy policy = new SecurityPolicy(
			"domain: d\nallow: a\nblanket(session): b\noneshot: c\n".getBytes("ISO8859_1"));
		ProtectionDomain domain = policy.getProtectionDomain("d");
		assertEquals(5, domain.getHighestPermissionLevel("a"));
		assertEquals(4, domain.getHighestPermissionLevel("b"));
		assertEquals(3, domain.getDefaultPermissionLevel("b"));
		// assertArrayEquals also checks order, so blanket b must yield these six values in exactly
		// this sequence, while oneshot c yields only three.
		assertArrayEquals(new int[] {5, 4, 3, 6, 2, 1}, domain.getAllowedUserPermissionModes("b"));
		assertArrayEquals(new int[] {3, 2, 1}, domain.getAllowedUserPermissionModes("c"));
		// The name e appears nowhere in the policy text, so each query falls back to the denied
		// value 1.
		assertEquals(1, domain.getHighestPermissionLevel("e"));
		assertEquals(1, domain.getDefaultPermissionLevel("e"));
		assertArrayEquals(new int[] {1}, domain.getAllowedUserPermissionModes("e"));
	}

	@Test
	void anAliasOfTwoAliasesGrantsTheMembersOfBoth() throws Exception {
		// Alias all names the aliases ui and net, so allowing all has to expand two levels: b
		// reaches the domain through ui and c through net.
		SecurityPolicy policy = new SecurityPolicy(
			"alias: ui\n a, b\nalias: net\n c\nalias: all\n ui, net\ndomain: d\nallow: all\n".getBytes("ISO8859_1"));
		ProtectionDomain domain = policy.getProtectionDomain("d");
		assertEquals(5, domain.getHighestPermissionLevel("b"));
		assertEquals(5, domain.getHighestPermissionLevel("c"));
	}

	@Test
	void theShippedPolicyHasTheDomainsTheRuntimeNames() throws Exception {
		// The policy is loaded from the classpath next to SecurityPolicy; if it is absent the
		// stream is null and readAllBytes fails.
		InputStream in = SecurityPolicy.class.getResourceAsStream("security.policy");
		SecurityPolicy policy = new SecurityPolicy(in.readAllBytes());
		assertNotNull(policy.getProtectionDomain("untrusted"));
		ProtectionDomain manufacturer = policy.getProtectionDomain("manufacturer");
		assertEquals(5, manufacturer.getHighestPermissionLevel("com.ibm.ive.mdip.PlatformRequest.userrequest"));
		assertEquals(5, manufacturer.getHighestPermissionLevel("javax.microedition.lcdui"));
	}
}
