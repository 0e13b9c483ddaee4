package com.ibm.oti.crypto;

import com.ibm.oti.util.Msg;

import java.io.IOException;

/**
 * Padding of the last 8-byte block of a DES or triple DES operation.
 */
final class Util {
	private static final int BLOCK_LEN_BYTES = 8;

	private Util() {
	}

	/**
	 * PKCS#5: the len (0 to 7) data bytes, then 8 - len bytes of value 8 - len.
	 */
	static byte[] padPKCS5(byte[] bytes, int offset, int len) {
		byte[] block = new byte[BLOCK_LEN_BYTES];
		System.arraycopy(bytes, offset, block, 0, len);
		for (int i = len; i < BLOCK_LEN_BYTES; i++)
			block[i] = (byte) (BLOCK_LEN_BYTES - len);
		return block;
	}

	/**
	 * SSL: the len (0 to 7) data bytes, then 7 - len padding bytes, then the padding length
	 * (7 - len) in the last byte.
	 */
	static byte[] padSSL(byte[] bytes, int offset, int len) {
		byte[] block = new byte[BLOCK_LEN_BYTES];
		System.arraycopy(bytes, offset, block, 0, len);
		for (int i = len; i < BLOCK_LEN_BYTES; i++)
			block[i] = (byte) (BLOCK_LEN_BYTES - 1 - len);
		return block;
	}

	/**
	 * @return the data bytes of a block padded by padPKCS5
	 */
	static byte[] unpadPKCS5(byte[] block) throws IOException {
		int pad = block[BLOCK_LEN_BYTES - 1];
		if (pad < 1 || pad > BLOCK_LEN_BYTES)
			throw new IOException(Msg.getString("K01f7"));
		return head(block, BLOCK_LEN_BYTES - pad);
	}

	/**
	 * @return the data bytes of a block padded by padSSL
	 */
	static byte[] unpadSSL(byte[] block) throws IOException {
		int pad = block[BLOCK_LEN_BYTES - 1];
		if (pad < 0 || pad > BLOCK_LEN_BYTES - 1)
			throw new IOException(Msg.getString("K01f7"));
		return head(block, BLOCK_LEN_BYTES - 1 - pad);
	}

	private static byte[] head(byte[] block, int len) {
		byte[] data = new byte[len];
		System.arraycopy(block, 0, data, 0, len);
		return data;
	}
}
