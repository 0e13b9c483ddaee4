package javax.microedition.pki;

/**
 * A certificate, as named by a CertificateException. The runtime's X.509 certificates
 * implement it.
 */
public interface Certificate {
}
