package com.ibm.ive.midp.ext;

 /**
 * This interface declares the operations required to be a 
 * Platform Request handler.  Any class used as a Platform Request 
 * handler must implement this interface.
 */
public interface IPlatformRequestHandler {
    /**
     * Will the handler be able to handle the specified URL from a 
     * platformRequest() MIDlet function call?
     * @param url the url from a platformRequest() MIDlet function call
     */
	public boolean handlesURL(String url);
    /**
     * Method that actually handles this URL.
     * @param url the url from a platformRequest() MIDlet function call 
     */
	public void handleRequest(String url);
}
