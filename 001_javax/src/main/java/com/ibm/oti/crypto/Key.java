package com.ibm.oti.crypto;

import java.io.IOException;

/**
 * A secret key of a Provider. init starts an encryption or decryption with an IV and a
 * padding type, which the key keeps for its provider to read when the last block comes;
 * update passes the data through, the last call with finished set.
 */
public abstract class Key {
	private final Provider provider;
	/** The padding type of the current operation: 2 PKCS#5, 3 SSL. */
	int padtype;

	protected Key(Provider provider, byte[] key) throws IOException {
		this.provider = provider;
	}

	/**
	 * @param opMode 1 encrypt, 2 decrypt
	 * @param padType 2 PKCS#5, 3 SSL
	 * @param iv the 8-byte initial vector
	 */
	public void init(int opMode, int padType, byte[] iv) throws IOException {
		provider.cryptInit(this, opMode, padType, iv);
		padtype = padType;
	}

	/**
	 * Encrypts or decrypts length bytes; all but the finished call take whole blocks.
	 */
	public byte[] update(byte[] input, int offset, int length, boolean finished) throws IOException {
		return provider.cryptUpdate(this, input, offset, length, finished);
	}

	public void destroy() {
		provider.destroyKey(this);
	}
}
