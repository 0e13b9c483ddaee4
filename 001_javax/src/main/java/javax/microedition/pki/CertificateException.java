package javax.microedition.pki;

import java.io.IOException;

/**
 * This is a public exception in the MIDP spec. It is thrown when a certificate,
 * or a chain of them, fails to verify; the reason is one of the MIDP reason codes,
 * such as 3 (expired), 4 (unauthorized intermediate CA), 9 (unsupported signature
 * algorithm), 11 (broken chain) or 14 (verification failed).
 */
public class CertificateException extends IOException {

private Certificate certificate;
private byte reason;

public CertificateException(Certificate certificate, byte reason) {
    this(null, certificate, reason);
}

public CertificateException(String msg, Certificate certificate, byte reason) {
    super(msg);
    this.certificate = certificate;
    this.reason = reason;
}

public Certificate getCertificate() {
    return certificate;
}

public byte getReason() {
    return reason;
}
}
