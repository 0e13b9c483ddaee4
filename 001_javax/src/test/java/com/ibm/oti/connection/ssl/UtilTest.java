package com.ibm.oti.connection.ssl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/**
 * The SSL byte helpers write a number big-endian into the length asked for, as a record's
 * 8-byte sequence number needs.
 */
class UtilTest {

	@Test
	void aLongFillsAllItsBytesAndLeadingZeros() {
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, Util.getBytes(0x0102030405060708L, 8));
		assertArrayEquals(new byte[] {0, 0, 1, 2, 3, 4, 5, 6, 7, (byte) 0xF8}, Util.getBytes(0x01020304050607F8L, 10));
	}
}
