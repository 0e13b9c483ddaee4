/*
 * Key carrying the native key handle that NativeProvider.createKey obtains.
 */
package com.ibm.oti.crypto;

import java.io.IOException;

public class NativeKey extends Key {

	long keyId;

	NativeKey(Provider provider, byte[] key, long keyIdentifier) throws IOException {
		super(provider, key);

		keyId = keyIdentifier;
	}
}
