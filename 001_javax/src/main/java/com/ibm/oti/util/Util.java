/*
 * Conversions between strings and the bytes that native code and files hold, in UTF-8.
 */
package com.ibm.oti.util;

import java.io.UTFDataFormatException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

public class Util {

	/**
	 * Returns the UTF-8 bytes of a string, such as a path handed to native code.
	 */
	public static byte[] getBytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Decodes count bytes from offset as UTF-8.
	 *
	 * @throws UTFDataFormatException if the bytes are not valid UTF-8
	 */
	public static String convertFromUTF8(byte[] bytes, int offset, int count) throws UTFDataFormatException {
		try {
			return StandardCharsets.UTF_8.newDecoder()
				.onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT)
				.decode(ByteBuffer.wrap(bytes, offset, count)).toString();
		} catch (CharacterCodingException e) {
			throw new UTFDataFormatException(e.toString());
		}
	}
}
