/*
 * Serves as the MidpStatus passed to an install run by Autotester, answering every prompt without
 * user input. It never cancels, supplies no credentials, accepts every question, and prints
 * download progress to standard output. installSucceeded and installFailed store the outcome, which
 * runTests reads afterward through getInstallMidlet and getFailureReason.
 */
package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.MidpMsg;

/**
 * Dummy status to collect status messages from the install operation for the auto tester.
 */
class DummyStatus implements MidpStatus {
    /**
     * MidletEntry for the midlet we installed.
     */
    protected MidletEntry fMidletEntry;
    
    /**
     * Why the installation failed if the install failed.
     */
    protected AmsException fFailureException;
    
    /**
     * Return the middlet that we installed or null if the installation failed.
     */
    public MidletEntry getInstallMidlet() {
        // Stays null until installSucceeded runs, and the caller reads null as a failed install.
        return fMidletEntry;
    }
    
    /**
     * Return the exception explaining why installation failed.
     */
    public AmsException getFailureReason() {
        // Stays null unless installFailed has run.
        return fFailureException;
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.midp.ams.MidpStatus#isCancelled()
     */
    public boolean isCancelled() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.midp.ams.MidpStatus#postActiveTask(int)
     */
    public void postActiveTask(int pTask) {
        // do nothing
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.midp.ams.MidpStatus#postBytesDownloaded(int, int)
     */
    public void postBytesDownloaded(int pSoFar, int pTotal) {
        System.out.println(MidpMsg.getString(
                "Autotester.postBytesDownloaded.download_progress",
                new Integer(pSoFar), new Integer(pTotal)));
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.midp.ams.MidpStatus#promptForUserAndPassword(java.lang.String)
     * @return null (no user/password)
     */
    public String[] promptForUserAndPassword(String pRealm) {
        // Returning null means no user name or password is ever supplied.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.midp.ams.MidpStatus#promptForAnswer(com.ibm.ive.midp.ams.MidletEntry, int)
     * @return true (accept)
     */
    public boolean promptForAnswer(MidletEntry pMidlet, int pQuestion) {
        // Every installer question is accepted so the install goes ahead without anyone present.
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.midp.ams.MidpStatus#installFailed(com.ibm.ive.midp.ams.AmsException)
     */
    public void installFailed(AmsException pException) {
        fFailureException = pException;
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.midp.ams.MidpStatus#installSucceeded(com.ibm.ive.midp.ams.MidletEntry, boolean)
     */
    public void installSucceeded(MidletEntry pMidlet, boolean pWasUpdate) {
        fMidletEntry = pMidlet;
    }

}
