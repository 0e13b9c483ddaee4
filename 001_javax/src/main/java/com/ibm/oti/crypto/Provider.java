package com.ibm.oti.crypto;

import java.io.IOException;

/**
 * A block cipher implementation for one algorithm (1 = DES, 2 = triple DES) and effective
 * key length. It creates the keys, and does the work of the keys it created: a key hands
 * its init and update calls on to its provider.
 *
 * @see Key
 */
public abstract class Provider {
	private final int algorithm;
	private final int effectiveKeyBitLength;

	protected Provider(int algorithm, int effectiveKeyBitLength) {
		this.algorithm = algorithm;
		this.effectiveKeyBitLength = effectiveKeyBitLength;
	}

	public int getAlgorithm() {
		return algorithm;
	}

	public int getEffectiveKeyBitLength() {
		return effectiveKeyBitLength;
	}

	public abstract Key createKey(byte[] key) throws IOException;

	abstract void destroyKey(Key key);

	/**
	 * @param opMode 1 encrypt, 2 decrypt
	 * @param padType 2 PKCS#5, 3 SSL
	 */
	abstract void cryptInit(Key key, int opMode, int padType, byte[] iv) throws IOException;

	abstract byte[] cryptUpdate(Key key, byte[] input, int offset, int length, boolean finished) throws IOException;

	/**
	 * Releases the provider. It holds nothing of its own; subclasses free what they hold
	 * and then call this.
	 */
	public void destroy() {
	}
}
