package com.ibm.oti.security.provider;

import com.ibm.oti.util.ASN1Exception;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * An RSA public key decoded from a DER subjectPublicKeyInfo.
 */
public class RSAPublicKey {
    final PublicKey key;

    /**
     * @throws ASN1Exception if the bytes are not an RSA subjectPublicKeyInfo
     */
    public RSAPublicKey(byte[] subjectPublicKeyInfo) {
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(subjectPublicKeyInfo));
        } catch (GeneralSecurityException e) {
            throw new ASN1Exception(e.getMessage());
        }
    }
}
