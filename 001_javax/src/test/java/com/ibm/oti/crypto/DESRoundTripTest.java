package com.ibm.oti.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/**
 * DES and triple DES in CBC mode, with PKCS#5 and SSL padding, over an update of whole blocks and
 * a final part.
 */
class DESRoundTripTest {

	static final byte[] IV = {1, 2, 3, 4, 5, 6, 7, 8};
	static final byte[] PLAIN = "thirteen byte".getBytes();

	@Test
	void desRoundTrips() throws Exception {
		byte[] key = {11, 22, 33, 44, 55, 66, 77, 88};
		roundTrip(new DESProvider(56), key, "DES");
	}

	@Test
	void tripleDesRoundTrips() throws Exception {
		byte[] key = new byte[24];
		for (int i = 0; i < key.length; i++)
			key[i] = (byte) (i * 13 + 1);
		roundTrip(new TripleDESProvider(168), key, "DESede");
	}

	/**
	 * With PKCS#5 padding the cipher text is also the platform's, so the IV and the chaining
	 * across the two calls are checked too.
	 */
	static void roundTrip(Provider provider, byte[] keyBytes, String algorithm) throws Exception {
		for (int padType = 2; padType <= 3; padType++) {
			Key key = provider.createKey(keyBytes);
			key.init(1, padType, IV);
			ByteArrayOutputStream cipherText = new ByteArrayOutputStream();
			cipherText.write(key.update(PLAIN, 0, 8, false));
			cipherText.write(key.update(PLAIN, 8, PLAIN.length - 8, true));
			byte[] encrypted = cipherText.toByteArray();
			if (padType == 2) {
				Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, algorithm), new IvParameterSpec(IV));
				assertArrayEquals(cipher.doFinal(PLAIN), encrypted);
			}
			key.init(2, padType, IV);
			assertArrayEquals(PLAIN, key.update(encrypted, 0, encrypted.length, true));
			key.destroy();
		}
	}
}
