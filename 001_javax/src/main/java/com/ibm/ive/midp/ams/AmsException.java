package com.ibm.ive.midp.ams;

/**
 * The failure of an install, update or removal. The status is one of the RET_* codes of
 * MidpConstants; the notify URL, when there is one, is where the failure is reported to.
 */
public class AmsException extends Exception {
    protected int fStatus;
    protected String fNotifyURL;

    public AmsException(int status, String message) {
        this(status, message, null);
    }

    public AmsException(int status, String message, String notifyURL) {
        super(message);
        fStatus = status;
        fNotifyURL = notifyURL;
    }

    public int getStatus() {
        return fStatus;
    }

    /**
     * @return the MIDlet-Install-Notify URL of the suite, or null
     */
    public String getNotifyURL() {
        return fNotifyURL;
    }
}
