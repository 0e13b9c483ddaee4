package com.ibm.oti.security.provider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.util.Date;

import javax.microedition.pki.Certificate;
import javax.microedition.pki.CertificateException;

/**
 * An X.509 certificate read from its DER encoding. The parsing is handed on to the
 * platform's X.509 certificate factory. Names are given as RFC 2253 strings, which
 * X509Principal.initFrom reads back.
 */
public class X509Certificate implements Certificate {
    private final java.security.cert.X509Certificate cert;

    private X509Certificate(java.security.cert.X509Certificate cert) {
        this.cert = cert;
    }

    /**
     * Reads exactly one DER certificate from the stream, so that data following it (the
     * next keystore entry) stays in the stream.
     */
    public static X509Certificate certificateFromASN1Object(InputStream is) throws CertificateException {
        try {
            DataInputStream in = new DataInputStream(is);
            ByteArrayOutputStream der = new ByteArrayOutputStream();
            der.write(in.readUnsignedByte()); // the SEQUENCE tag
            int length = in.readUnsignedByte();
            der.write(length);
            if (length > 0x7f) {
                // long form: the low bits give the number of length bytes that follow
                int count = length & 0x7f;
                length = 0;
                for (int i = 0; i < count; i++) {
                    int b = in.readUnsignedByte();
                    der.write(b);
                    length = (length << 8) | b;
                }
            }
            byte[] contents = new byte[length];
            in.readFully(contents);
            der.write(contents);
            return certificateFromASN1Object(der.toByteArray());
        } catch (CertificateException e) {
            throw e;
        } catch (IOException e) {
            throw new CertificateException(e.getMessage(), null, (byte) 14);
        }
    }

    public static X509Certificate certificateFromASN1Object(byte[] encoded) throws CertificateException {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            return new X509Certificate((java.security.cert.X509Certificate)
                factory.generateCertificate(new ByteArrayInputStream(encoded)));
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e.getMessage(), null, (byte) 14);
        }
    }

    public String getSubject() {
        return cert.getSubjectX500Principal().getName();
    }

    public String getIssuer() {
        return cert.getIssuerX500Principal().getName();
    }

    /**
     * @return the start of the validity period, in milliseconds since January 1, 1970 GMT
     */
    public long getNotBefore() {
        return cert.getNotBefore().getTime();
    }

    /**
     * @return the end of the validity period, in milliseconds since January 1, 1970 GMT
     */
    public long getNotAfter() {
        return cert.getNotAfter().getTime();
    }

    /**
     * @return the DER encoded subjectPublicKeyInfo
     */
    public byte[] getPublicKey() {
        return cert.getPublicKey().getEncoded();
    }

    /**
     * @return the signature algorithm in the form "SHA1withRSA"
     */
    public String getSigAlgName() {
        return cert.getSigAlgName();
    }

    /**
     * @return the DER encoded tbsCertificate, the part the issuer signed
     */
    public byte[] getTBSCertificate() throws CertificateException {
        try {
            return cert.getTBSCertificate();
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e.getMessage(), this, (byte) 14);
        }
    }

    /**
     * @return the path length constraint of a certificate authority, or -1 when the
     * certificate is no certificate authority
     */
    public int getBasicConstraints() {
        return cert.getBasicConstraints();
    }

    public byte[] getSignature() {
        return cert.getSignature();
    }

    /**
     * Throws a CertificateException with reason EXPIRED (3) or NOT_YET_VALID (6) when the
     * date lies outside the validity period.
     */
    public void checkValidity(Date date) throws CertificateException {
        if (date.getTime() > getNotAfter())
            throw new CertificateException(this, (byte) 3);
        if (date.getTime() < getNotBefore())
            throw new CertificateException(this, (byte) 6);
    }

    public byte[] getEncoded() throws CertificateException {
        try {
            return cert.getEncoded();
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e.getMessage(), this, (byte) 14);
        }
    }
}
