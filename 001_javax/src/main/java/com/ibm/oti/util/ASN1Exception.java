package com.ibm.oti.util;

/**
 * Thrown when ASN.1 (DER) data, such as a certificate or a public key, is not well formed. It is
 * unchecked, so that a constructor that reads a key can throw it.
 */
public class ASN1Exception extends RuntimeException {

public ASN1Exception() {
}

public ASN1Exception(String msg) {
    super(msg);
}
}
