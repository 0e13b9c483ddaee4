package com.ibm.oti.security.provider;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Verifies RSASSA-PKCS1-v1_5 signatures (PKCS #1) made over a digest such as "SHA1" or "MD5".
 */
public class PKCS1 {
    private final String algorithm;

    /**
     * @param digest the digest algorithm the signer used, as in "SHA1"
     */
    public PKCS1(String digest) {
        algorithm = digest + "withRSA";
    }

    /**
     * @return true when signature is the signature of message made with the private key
     *         matching key
     * @throws IOException if the digest algorithm or the key cannot be used
     */
    public boolean verifySSA_PKCS1_v15(RSAPublicKey key, byte[] message, byte[] signature) throws IOException {
        Signature verifier = init(key);
        try {
            verifier.update(message);
            return verifier.verify(signature);
        } catch (SignatureException e) {
            // a signature of the wrong length or form is not a valid signature
            return false;
        }
    }

    /**
     * Reads the stream to its end and verifies the signature over everything read.
     */
    public boolean verifySSA_PKCS1_v15(RSAPublicKey key, InputStream message, byte[] signature) throws IOException {
        Signature verifier = init(key);
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = message.read(buffer)) != -1; )
                verifier.update(buffer, 0, n);
            return verifier.verify(signature);
        } catch (SignatureException e) {
            return false;
        }
    }

    private Signature init(RSAPublicKey key) throws IOException {
        try {
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(key.key);
            return verifier;
        } catch (GeneralSecurityException e) {
            throw new IOException(e.getMessage());
        }
    }
}
