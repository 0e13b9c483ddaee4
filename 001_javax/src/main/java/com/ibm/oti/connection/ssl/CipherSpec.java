package com.ibm.oti.connection.ssl;

/**
 * The cipher suite parameters that a session has agreed on, kept in its SessionState.
 */
public class CipherSpec {
}
