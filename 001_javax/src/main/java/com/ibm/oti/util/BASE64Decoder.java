/*
 * Decodes BASE64 text, such as the certificates and signature of a JAD, which may be folded over
 * several lines.
 */
package com.ibm.oti.util;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

	/**
	 * @throws IOException if the text is not valid BASE64
	 */
	public static byte[] decode(byte[] encoded) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(encoded);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
