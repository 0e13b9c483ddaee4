/*
 * Groups the SSL parameters for one host in public mutable fields; the constructor sets only the
 * host, leaving the rest null, zero or false until assigned.
 */
package com.ibm.oti.connection.ssl;

import java.util.Vector;

/**
 * Encapsulates the current state of the SSL connection parameters. 
 */
public class SessionState {
    public String host = null;
    
    public byte[] sessionID = null;

    public Vector serverCertificates = null;

    public byte compressionMethod = 0;

    public CipherSpec cipherSpec = null;

    public byte[] masterSecret = null;
    
    public boolean isResumable = false;
    
    public SessionState(String host) {
        this.host = host;
    }
}
