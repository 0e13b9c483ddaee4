/*
 * Cipher provider whose operations run in native methods, sharing one instance per algorithm and
 * effective key length. getNativeProvider searches the static cache and bumps instanceCount on a
 * hit; otherwise it asks native code for a provider handle and caches a new instance. destroy
 * undoes one acquisition and frees the native provider only when the count reaches zero. Keys are
 * created natively and wrapped in NativeKey, whose keyId cryptInit and cryptUpdate hand back to
 * native code.
 */
package com.ibm.oti.crypto;

import com.ibm.oti.util.Msg;

import java.io.IOException;
import java.util.Vector;

public class NativeProvider extends Provider {
	
	private static Vector providerCache = new Vector();

	private long providerId;
	/**
	 * Number of getNativeProvider results not yet released by destroy; a new instance starts at 1.
	 */
	int instanceCount;
	
	static NativeProvider getNativeProvider(int algorithm, int effectiveKeyBitLength) {
		
		NativeProvider key = null;

		if (providerCache != null) {
			for (int i = 0; i < providerCache.size(); i++) {
				key = (NativeProvider)providerCache.elementAt(i);
				// Both algorithm and key length must match. Two requests for the same pair return
				// the same object, with instanceCount at 2.
				if (key.getAlgorithm() == algorithm
					&&
			 		key.getEffectiveKeyBitLength() == effectiveKeyBitLength) {
					
					key.instanceCount++;
					return key;
				}
			}
		}

		try {
			long providerId = createProviderImpl(algorithm, effectiveKeyBitLength);

			key = new NativeProvider(algorithm, effectiveKeyBitLength, providerId);	
			
			providerCache.addElement(key);
	
			return key;

		} catch (IOException e) {
			// A native creation failure yields null instead of an exception, and nothing is added
			// to the cache.
			return null;
		}
	}

	protected NativeProvider(int algorithm, int effectiveKeyBitLength, long providerIdentifier) {
		super(algorithm, effectiveKeyBitLength);

		providerId = providerIdentifier;
		instanceCount = 1;
	}

	protected static synchronized native long createProviderImpl(int algorithm, int effectiveKeyBitLength) throws IOException;
	protected synchronized native void destroyProviderImpl(long providerId);
	synchronized native long createKeyImpl(long providerId, byte[] key);
	synchronized native void destroyKeyImpl(long keyId);
	synchronized native void cryptInitImpl(long keyId, int opMode, int paddingType, byte[] initialVector);
	synchronized native byte[] cryptUpdateImpl(long keyId, byte[] input, int offset, int length, boolean finished);
	
	public Key createKey(byte[] key) throws IOException {
		if (key == null) {
			throw new NullPointerException();
		}
		long keyId = createKeyImpl(providerId, key);
		// A zero handle from native code means the key could not be created.
		if (keyId != 0) {
			return new NativeKey(this, key, keyId);
		} else {
			throw new IOException(Msg.getString("K01fa"));
		}
	}
	
	void destroyKey(Key key) {
		destroyKeyImpl(((NativeKey)key).keyId);
	}
	
	void cryptInit(Key key, int opMode, int paddingType, byte[] initialVector) {
		cryptInitImpl(((NativeKey)key).keyId, opMode, paddingType, initialVector);
	}
	
	byte[] cryptUpdate(Key key, byte[] input, int offset, int length, boolean finished) {
		if (input == null) {
			throw new NullPointerException();
		}
		return cryptUpdateImpl(((NativeKey)key).keyId, input, offset, length, finished);
	}
	
	public void destroy() {
		instanceCount--;
		// Only the release that brings the count to zero frees the native provider and removes it
		// from the cache, so the next getNativeProvider for that pair creates a fresh instance.
		if (instanceCount == 0) {
			destroyProviderImpl(providerId);
			providerCache.removeElement(this);
			super.destroy();
		}
	}
}
