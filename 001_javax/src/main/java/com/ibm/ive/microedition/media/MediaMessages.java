package com.ibm.ive.microedition.media;

import com.ibm.oti.vm.VM;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

class MediaMessages {

	private static Hashtable messages = null;

	public static String getString(String msg) {
		if (messages == null) {
			try {
				messages = loadMessages("com/ibm/ive/microedition/media/ExternalMessages"); //$NON-NLS-1$
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (messages == null)
				return msg;
		}

		String resource = (String) messages.get(msg);
		if (resource == null)
			return msg;
		return resource;
	}

	/* returns the messages matching the user's language, region and variant */
	private static Hashtable loadMessages(String resourceName) throws java.io.IOException {
		String language = System.getProperty("user.language"); //$NON-NLS-1$
		if (language == null)
			language = "en"; //$NON-NLS-1$ // default language is English
		String region = System.getProperty("user.region"); //$NON-NLS-1$
		if (region == null)
			region = "US"; //$NON-NLS-1$ // default region is U.S.
		String variant = System.getProperty("user.variant"); //$NON-NLS-1$

		if (variant != null) {
			String resName = resourceName + "_" + language + "_" + region + "_" + variant + ".properties"; //$NON-NLS-1$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-4$
			InputStream resourceStream = VM.getResourceAsStream(resName, false);
			if (resourceStream != null)
				return load(resourceStream);
		}

		String resName = resourceName + "_" + language + "_" + region + ".properties"; //$NON-NLS-1$ //$NON-NLS-3$ //$NON-NLS-2$
		InputStream resourceStream = VM.getResourceAsStream(resName, false);
		if (resourceStream != null)
			return load(resourceStream);

		resName = resourceName + "_" + language + ".properties"; //$NON-NLS-1$ //$NON-NLS-2$
		resourceStream = VM.getResourceAsStream(resName, false);
		if (resourceStream != null)
			return load(resourceStream);

		resourceStream = VM.getResourceAsStream(resourceName + ".properties", false); //$NON-NLS-1$
		if (resourceStream == null)
			return null;

		return load(resourceStream);
	}

	private static Hashtable load(InputStream resourceStream) throws IOException {
		final int NONE = 0, SLASH = 1, UNICODE = 2, CONTINUE = 3, DONE = 4, IGNORE = 5;

		Hashtable messages = new Hashtable();
		int mode = NONE, unicode = 0, count = 0;
		char[] buf = new char[40];
		int offset = 0, keyLength = -1, intVal;
		// True at the start of a line
		boolean firstChar = true;

		while ((intVal = resourceStream.read()) != -1) {
			char nextChar = (char) intVal;

			if (offset == buf.length) {
				char[] newBuf = new char[buf.length * 2];
				System.arraycopy(buf, 0, newBuf, 0, offset);
				buf = newBuf;
			}
			if (mode == UNICODE) {
				int digit = Character.digit(nextChar, 16);
				if (digit >= 0) {
					unicode = (unicode << 4) + digit;
					if (++count < 4)
						continue;
				}
				mode = NONE;
				buf[offset++] = (char) unicode;
				if (nextChar != '\n')
					continue;
			}
			if (mode == SLASH) {
				mode = NONE;
				switch (nextChar) {
				case '\r':
					mode = CONTINUE; // Look for a following \n
					continue;
				case '\n':
					mode = IGNORE; // Ignore whitespace on the next line
					continue;
				case 'b':
					nextChar = '\b';
					break;
				case 'f':
					nextChar = '\f';
					break;
				case 'n':
					nextChar = '\n';
					break;
				case 'r':
					nextChar = '\r';
					break;
				case 't':
					nextChar = '\t';
					break;
				case 'u':
					mode = UNICODE;
					unicode = count = 0;
					continue;
				}
			} else {
				switch (nextChar) {
				case '#':
				case '!':
					if (firstChar) {
						while ((intVal = resourceStream.read()) != -1) {
							nextChar = (char) intVal;
							if (nextChar == '\r' || nextChar == '\n')
								break;
						}
						continue;
					}
					break;
				case '\n':
					if (mode == CONTINUE) { // Part of a \r\n sequence
						mode = IGNORE; // Ignore whitespace on the next line
						continue;
					}
					// falls into the next case
				case '\r':
					mode = NONE;
					firstChar = true;
					if (keyLength >= 0) { // key and value may be empty
						String temp = new String(buf, 0, offset);
						messages.put(temp.substring(0, keyLength), temp.substring(keyLength));
					}
					keyLength = -1;
					offset = 0;
					continue;
				case '\\':
					mode = SLASH;
					continue;
				case ':':
				case '=':
					if (keyLength == -1) {
						// if parsing the key
						keyLength = offset;
						continue;
					}
					break;
				}
				if (isWhitespace(nextChar)) {
					if (mode == CONTINUE)
						mode = IGNORE;
					// if key length == 0 or value length == 0
					if (offset == 0 || offset == keyLength || mode == IGNORE)
						continue;
					if (keyLength == -1) { // if parsing the key
						mode = DONE;
						continue;
					}
				}
				if (mode == IGNORE || mode == CONTINUE)
					mode = NONE;
			}
			firstChar = false;
			if (mode == DONE) {
				keyLength = offset;
				mode = NONE;
			}
			buf[offset++] = nextChar;
		}
		if (keyLength >= 0) { // key and value may be empty
			String temp = new String(buf, 0, offset);
			messages.put(temp.substring(0, keyLength), temp.substring(keyLength));
		}
		resourceStream.close();
		return messages;
	}

	static boolean isWhitespace(char c) {
		// Quick test for ASCII whitespace
		if (c >= 28 && c <= 32 || c >= 9 && c <= 13)
			return true;
		// Unicode whitespace character ranges
		if (c < 0x2000)
			return false;
		if (c > 0x200B && c != 0x2028 && c != 0x2029 && c != 0x3000)
			return false;
		return true;
	}
}
