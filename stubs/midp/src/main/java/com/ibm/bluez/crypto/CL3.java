/*
 * Stand-in for the device's native crypto library (not part of the product): DES and triple DES
 * (EDE) in CBC mode, MD5 and SHA-1, with the platform's JCE doing the work. As the library does,
 * des() leaves the last ciphertext block in the caller's IV, so the next call chains on.
 */
package com.ibm.bluez.crypto;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CL3 {
	private static final int BLOCK = 8;

	private SecretKeySpec key;
	private String transformation;

	private CL3(SecretKeySpec key, String transformation) {
		this.key = key;
		this.transformation = transformation;
	}

	/**
	 * A DES key (8 bytes) or a triple DES EDE key (24 bytes).
	 */
	public static CL3 desKey(byte[] key, int offset, int length) {
		String algorithm = length == 24 ? "DESede" : "DES";
		return new CL3(new SecretKeySpec(key, offset, length, algorithm), algorithm + "/CBC/NoPadding");
	}

	public static void dispose(CL3 key) {
		if (key != null)
			key.key = null;
	}

	/**
	 * CBC encryption (mode 0) or decryption (mode 1) of length bytes, a multiple of 8.
	 */
	public static void des(CL3 key, int mode, byte[] iv, int ivOffset, byte[] in, int inOffset,
			byte[] out, int outOffset, int length) {
		if (length == 0)
			return;
		// the last ciphertext block is taken before the output may overwrite the input
		byte[] next = new byte[BLOCK];
		if (mode == 1)
			System.arraycopy(in, inOffset + length - BLOCK, next, 0, BLOCK);
		try {
			Cipher cipher = Cipher.getInstance(key.transformation);
			cipher.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key.key,
					new IvParameterSpec(iv, ivOffset, BLOCK));
			cipher.doFinal(in, inOffset, length, out, outOffset);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		if (mode == 0)
			System.arraycopy(out, outOffset + length - BLOCK, next, 0, BLOCK);
		System.arraycopy(next, 0, iv, ivOffset, BLOCK);
	}

	/**
	 * Writes the 16-byte MD5 digest of the input to out. The state argument is not used.
	 */
	public static void md5(Object state, byte[] in, int offset, int length, byte[] out, int outOffset) {
		digest("MD5", in, offset, length, out, outOffset);
	}

	/**
	 * Writes the 20-byte SHA-1 digest of the input to out. The state argument is not used.
	 */
	public static void sha(Object state, byte[] in, int offset, int length, byte[] out, int outOffset) {
		digest("SHA-1", in, offset, length, out, outOffset);
	}

	/**
	 * Each sha() call digests its whole input, so there is no running state to reset.
	 */
	public static void shaInit(Object state) {
	}

	private static void digest(String algorithm, byte[] in, int offset, int length, byte[] out, int outOffset) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.update(in, offset, length);
			digest.digest(out, outOffset, digest.getDigestLength());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
