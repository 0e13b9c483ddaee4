package com.ibm.ive.midp.ams;

/**
 * Receives the progress of an install or update and answers its questions: a screen, the
 * command line or a test driver.
 *
 * @see InstallProcess
 */
public interface MidpStatus {
    /**
     * @return whether the user has cancelled the operation
     */
    public boolean isCancelled();

    public void postActiveTask(int taskID);

    /**
     * @param totalSize the length of the download, or -1 when it is unknown
     */
    public void postBytesDownloaded(int bytes, int totalSize);

    /**
     * @return {user, password} for the realm, or null if the user gives none
     */
    public String[] promptForUserAndPassword(String realm);

    /**
     * @param question the PROMPT_* bits of MidpConstants
     * @return true if the user agrees
     */
    public boolean promptForAnswer(MidletEntry entry, int question);

    public void installFailed(AmsException reason);

    public void installSucceeded(MidletEntry entry, boolean isAnUpdate);
}
