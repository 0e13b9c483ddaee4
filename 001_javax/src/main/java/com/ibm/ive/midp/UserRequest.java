/*
 * Carries out a platformRequest by passing its URL to a supplied IPlatformRequestHandler.
 */
package com.ibm.ive.midp;

import com.ibm.ive.midp.ext.IPlatformRequestHandler;

import javax.microedition.midlet.MIDlet;

/**
 * A class to handle a <code>platformRequest</code> using the <code>IPlatformRequestHandler</code>
 * interface.
 * 
 *
 */
class UserRequest extends PlatformRequest {
    
    IPlatformRequestHandler fRequestHandler;

    UserRequest(MIDlet midlet, String urlString, IPlatformRequestHandler handler) throws Exception {
        super(midlet, urlString, false);
        fRequestHandler = handler;
    }
    
    /**
     * Any Throwable from the handler is printed and reported as false instead of propagating.
     */
    protected boolean performRequest() {
        try {
            fRequestHandler.handleRequest(fUrl);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }
	
	
}
