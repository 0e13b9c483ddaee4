/*
 * A platformRequest of a MIDlet. request hands a JAD or JAR URL to the installer, on a thread of
 * its own so that the install can show its pages and prompts while the MIDlet goes on, a tel: URL
 * to the phone dialer and any other URL to the device.
 */
package com.ibm.ive.midp;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public abstract class PlatformRequest {

    protected String fUrl;

    /**
     * True if the MIDlet suite must exit before the request is carried out.
     */
    protected boolean fMustExit;

    protected PlatformRequest(MIDlet midlet, String url, boolean mustExit) throws Exception {
        fUrl = url;
        fMustExit = mustExit;
    }

    protected abstract boolean performRequest();

    /**
     * Carries out MIDlet.platformRequest. An empty URL asks to cancel pending requests; none are
     * kept, so there is nothing to cancel.
     *
     * @return true if the MIDlet suite must exit before the request is carried out
     * @throws ConnectionNotFoundException if the device cannot handle the URL
     */
    public static boolean request(MIDlet midlet, String url) throws ConnectionNotFoundException {
        if (url.length() == 0)
            return false;
        String lowerCase = url.toLowerCase();
        if (lowerCase.endsWith(".jad") || lowerCase.endsWith(".jar")) {
            final PlatformRequest install;
            try {
                install = new AmsInstallRequest(midlet, url);
            } catch (Exception e) {
                throw new ConnectionNotFoundException(url);
            }
            new Thread(new Runnable() {
                public void run() {
                    install.performRequest();
                }
            }).start();
            return install.fMustExit;
        }
        boolean handled;
        if (lowerCase.startsWith("tel:"))
            handled = Device.dialPhone(url.substring(4));
        else
            handled = Device.platformRequest(url);
        if (!handled)
            throw new ConnectionNotFoundException(url);
        return false;
    }
}
