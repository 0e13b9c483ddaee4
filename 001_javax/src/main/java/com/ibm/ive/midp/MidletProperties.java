/*
 * Parses JAD and JAR manifest text into this Hashtable of attribute names to string values.
 * loadProperties reads the manifest first and the JAD second, so a key found in both ends up with
 * the JAD value. loadManifest pulls lines through readLine, which keeps its read position in the
 * shared fBuffer, fOffset and fBufferLength fields, so only one load may run on an instance at a
 * time.
 */
package com.ibm.ive.midp;

import com.ibm.oti.connection.file.FileInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class MidletProperties extends Hashtable {
	private byte [] fBuffer;
	private int     fOffset;
	private int     fBufferLength;
	
	private static final boolean gFlexibleParsing = true;
	private static final String ENCODING = "UTF8";

	/**
	 * Create empty property collection
	 */
	public MidletProperties() {
	}
	
	/**
	 * Build a collection of attributes from the MIDlet suite attributes and/or the manifest attributes
	 * @param  pJadFileName Name of the MIDlet's Jar Application Descriptor file.
	 * @param  pManifestFileInputStream Input stream with Manifest attributes (without installer override, just what's in the jar)
	 */
	public MidletProperties(String pJadFileName, InputStream pManifestFileInputStream) {
		InputStream lJadStream = null;
		if (pJadFileName != null) {
			try {
				// If the JAD file cannot be opened the stream stays null and only the manifest is
				// loaded.
				lJadStream = new FileInputStream(pJadFileName);
			} catch (IOException e) {
				System.err.println(MidpMsg.getString("MidletProperties.loadProperties.readError","jar manifest"));
				e.printStackTrace();
			}
		}
		loadProperties(lJadStream, pManifestFileInputStream);
	}
	
	/**
	 * Method loadProperties()  Build a collection of attributes from the MIDlet suite attributes and/or the manifest attributes
	 * @param  pJadInputStream InputStream with JAD attributes
	 * @param  pManifestFileInputStream Input stream with Manifest attributes (without installer override, just what's in the jar)
	 * @return boolean False if reading either stream failed, true otherwise.
	 */
	public boolean loadProperties(InputStream pJadInputStream, InputStream pManifestFileInputStream) {
		
		// the JAD stream has priority over the manifest one. get the manifest entries first, so they can be overwritten by 
		// the same entries of the JAD file. 
		if (pManifestFileInputStream != null) {
			try {
				loadManifest(pManifestFileInputStream);
			} catch (IOException e) {
				System.err.println(MidpMsg.getString("MidletProperties.loadProperties.readError","jar manifest"));
				e.printStackTrace();
				// A manifest read error closes the JAD stream unread and returns.
				if (pJadInputStream != null) {
					try {
						pJadInputStream.close();
					} catch (IOException e2) {
					}
				}
				return false;
			} finally {
					try {
						pManifestFileInputStream.close();
					} catch (IOException e) {
					}					
			}
		}
		
		if (pJadInputStream != null) {
			try {
				try {
					loadManifest(pJadInputStream);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} finally {
						try {
							pJadInputStream.close();
						} catch (IOException e) {
						}					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Builds a collection of attributes from a input stream
	 * @param pInputStream file input stream.
	 */
	private void loadManifest(InputStream pInputStream) throws IOException {
		String ln;
		String linein;
		String key, value;
		int pos;

		// The buffer starts at 500 bytes for each stream, and readLine doubles it whenever a line
		// does not fit.
		fOffset = 0;
		fBufferLength = 0;
		fBuffer = new byte[500];

		ln = readLine(pInputStream);
		while (ln != null) {
			linein = ln;
			// lines starting with a space continue the previous line
			for (ln = readLine(pInputStream);
				ln != null && ln.length() > 0 && ln.charAt(0) == ' ';
				ln = readLine(pInputStream)) {
				// Only the single leading space is dropped: "MIDlet-Name: Fo" followed by " obar"
				// joins into "MIDlet-Name: Foobar".
				linein += ln.substring(1);
			}
			key = linein;
			value = "";
			// The ": " separator is tried first; failing that, the line splits at its first colon,
			// so "Key:val" gives key "Key" and value "val".
			if ((pos = linein.indexOf(": ")) > 0) {
				key = linein.substring(0, pos);
				if (key.length() < linein.length())
					value = linein.substring(pos + 2).trim();
			} else {
				int firstColon = linein.indexOf(':');
				if (firstColon != -1) {
					key = linein.substring(0, firstColon);
					if (key.length() < linein.length())
						value = linein.substring(firstColon + 1).trim();
				}
			}
			// A line with no colon or an empty value after trimming is skipped, so no key is ever
			// stored with an empty string.
			if (key != null && value.length() > 0) {
				put(key, value);
			}
		}
		fBuffer = null;
	}

	/**
	 * Returns a line from a UTF-8 encoded input stream, which is formatted
	 * like a UTF-8-encoded Java properties file.
	 * @param pInputStream stream to read
	 * @return String contents of the line, or null on EOF.
	 */
	private String readLine(InputStream pInputStream) throws IOException {
		boolean eolFound = false;
		StringBuffer sb = new StringBuffer(100);
		final int NONE = 0, SLASH = 1, UNICODE = 2;
		int mode = NONE, unicode = 0, count = 0;
		int end;
		int start = fOffset;

		while (!eolFound) {
			while (fOffset < fBufferLength) {
				int b = fBuffer[fOffset++];
				int d;

				if (mode == UNICODE) {
					if ((d = Character.digit((char)b, 16)) >= 0) {
						unicode = (unicode << 4) + d;
						count++;
						if (count == 4) {
							b = unicode;
							mode = NONE;
							// A decoded escape below 0x20 or equal to 0x7f is dropped.
							if (b >= 0x20 && b != 0x7f)
								sb.append((char)b);
							start = fOffset;
							continue;
						}
					}
				}
				if (mode == SLASH) {
					if (b == 'u') {
						mode = UNICODE;
						count = unicode = 0;
					} else {
						sb.append('\\');
						mode = NONE;
					}
				}

				if (mode == NONE) {
					switch (b) {
						case '\\' :
						case '\n' :
						case '\r' :
							end = fOffset - 1;
							if (end - start > 0)
								sb.append(new String(fBuffer, start, end - start, ENCODING));
							if (b == '\n')
								return sb.toString();
							if (b == '\\')
								mode = SLASH;
							start = fOffset;
							break;
						default:
							// Bytes of 0x80 and above pass here because of the 0xff mask, so UTF-8
							// multibyte sequences stay intact for the String decode.
							if ((b & 0xff) >= 0x20 && (b & 0xff) != 0x7f || (b & 0xff) == 0x9)
								continue;
							StringBuffer x = new StringBuffer(4);
							x.append("0x");
							if ((b & 0xff) <= 0x0f)
								x.append('0');
							x.append(Integer.toHexString(b & 0xff));
							throw new IOException(MidpMsg.getString("MidletProperties.readLine.invalid", x.toString()));
					}
				}
			}
			end = fOffset - start;

			// Read more data from the stream until an EOL is found
			int numRead = 0;
			// Unconsumed bytes from start are copied to the front of a buffer twice the size, so a
			// line that spans reads is kept whole.
			if (end > 0) {
				byte temp[] = new byte[fBuffer.length * 2];
				System.arraycopy(fBuffer, start, temp, 0, end);
				numRead = pInputStream.read(temp, end, temp.length - end);
				fBufferLength = end + numRead;
				fBuffer = temp;
				fOffset = end;
			} else {
				numRead = pInputStream.read(fBuffer);
				fBufferLength = numRead;
				fOffset = 0;
			}
			start = 0;
			if (numRead == -1)
				eolFound = true;
		} // while

		end = fOffset - start;
		if (end > 0) {
			sb.append(new String(fBuffer, start, end, ENCODING));
			return sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * Unescape a string with Unicode escape sequences (\\uHHHH).
	 * @param pText String to unescape
	 * @return String with unescaped sequences
	 */
	private String unescapeUnicode(String pText) {
		// For different modes that we can be in
		final int NONE = 0, SLASH = 1, UNICODE = 2;
		int mode = NONE, unicode = 0, count = 0;
		StringBuffer sb = new StringBuffer(pText.length());

		for (int i = 0; i < pText.length(); i++) {
			char ch = pText.charAt(i);
			int d;

			if (mode == UNICODE) {
				if ((d = Character.digit(ch, 16)) >= 0) {
					unicode = (unicode << 4) + d;
					count++;
					if (count == 4) {
						ch = (char)unicode;
						mode = NONE;
					}
				}
			}
			if (mode == SLASH) {
				if (ch == 'u') {
					mode = UNICODE;
					count = unicode = 0;
				} else {
					sb.append('\\');
					mode = NONE;
				}
			}

			if (mode == NONE) {
				switch (ch) {
					case '\\' :
						mode = SLASH;
						break;
					default:
						sb.append(ch);
						break;
				}
			}
		}
		return sb.toString();
	}
}
