/*
 * Decides through native checks whether a platform application can open a URL, and starts it
 * natively. File URLs are judged by their extension, all other URLs by their scheme.
 */
package com.ibm.ive.midp.ext;

public class PalmPlatformRequestHandler implements IPlatformRequestHandler {

	public final static String FILE_SCHEME = "file";
	public final static char SCHEME_DELIMITER = ':';
	public final static char EXTENSION_DELIMITER = '.';
	
	protected native boolean handlesScheme(String scheme);
	protected native boolean handlesExtension(String extension);
	protected native boolean startApplication(String url);
	
	public void handleRequest(String url) {
		startApplication(url);
	}
	
	public boolean handlesURL(String url) {
		int schemeEnd = url.indexOf(SCHEME_DELIMITER);
		if (schemeEnd < 0) {
			return false;
		}
		String scheme = url.substring(0, schemeEnd);
		if (scheme.equals(FILE_SCHEME)) {
			// For "file:/a/b.prc" the extension is "prc"; with no dot, lastIndexOf gives -1, so
			// the whole URL is passed.
			String extension = url.substring(url.lastIndexOf(EXTENSION_DELIMITER) + 1);
			return handlesExtension(extension);
		} else {
			return handlesScheme(scheme);
		}
	}
}
