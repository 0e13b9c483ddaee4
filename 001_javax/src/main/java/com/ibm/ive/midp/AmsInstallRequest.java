/*
 * Installs the application found at a URL through the AMS install process. performRequest runs
 * startInstallProcess and returns true once it finishes, or prints a message and returns false on
 * an AmsException. startInstallProcess shows a status page over the current screen, runs the
 * install on a new thread and blocks until that thread ends.
 */
package com.ibm.ive.midp;

import com.ibm.ive.midp.ams.AmsException;
import com.ibm.ive.midp.ams.InstallProcess;
import com.ibm.ive.midp.ams.MidletCatalog;
import com.ibm.ive.midp.ams.MidpConstants;
import com.ibm.ive.midp.ams.ui.ActionStatus;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

class AmsInstallRequest extends PlatformRequest {

    protected MIDlet fMidlet;

    AmsInstallRequest(MIDlet midlet, String url) throws Exception {
        super(midlet, url, false);
        fMidlet = midlet;
        Util.bodyUnimplemented();
    }

    protected boolean performRequest() {
        try {
            startInstallProcess(fUrl);
            return true;
        } catch (AmsException e) {
            System.err
                    .println(MidpMsg
                            .getString("PlatformRequest.performRequest.InstallError")); //$NON-NLS-1$
            e.printStackTrace();
            return false;
        }
    }

    protected void startInstallProcess(String urlString) throws AmsException {
        
        Display display = Display.getDisplay(fMidlet);
        Displayable current = display.getCurrent();
        
        ActionStatus status = new ActionStatus(current, current, display);
        InstallProcess ip = new InstallProcess(urlString, MidpConstants.INSTALL_MIDLET, status, MidletCatalog.getDefault());
        // The status page is shown before the install thread starts, so it is already up while the
        // install runs.
        status.showStatusPage(MidpMsg.getString("PlatformRequest.startInstallProcess.Installing", urlString));
        Thread t = new Thread(ip);
        t.start();
        
        try {
            // Joining makes the caller wait for the whole install; if interrupted, the trace is
            // printed and the method returns while the install thread keeps running.
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
