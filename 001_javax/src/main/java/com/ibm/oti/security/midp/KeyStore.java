package com.ibm.oti.security.midp;

import com.ibm.oti.security.provider.RSAPublicKey;
import com.ibm.oti.security.provider.X509Certificate;
import com.ibm.oti.security.provider.X509Principal;
import com.ibm.oti.util.Msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.pki.CertificateException;

/**
 * Data structure holding the keystore entries loaded from disk.
 *
 * @see SecurityPolicy
 */
public class KeyStore {
    /**
     * Usage flag identifying trusted SSL servers.
     */
    static final public int USAGE_TRUSTED_SSL_SERVER = 1 << 0;
    /**
     * Usage flag identifying root certificates of a protection domains
     * trust chain.
     */
    static final public int USAGE_PROTECTION_DOMAIN_ROOT = 1 << 1;
    
    /**
     * The current version of the keystore format.
     */
    private static final int CURRENT_KEYSTORE_VERSION = 2;

    /**
     * The system keystore. Created on first use.
     */
    private static KeyStore systemKeyStore = null;

    /**
     * Version of the keystore file. Set by {@link getEntry(X509Principal)}.
     */
    private int version;
    /**
     * Flag disabling modifications of the keystore.
     * @see setReadOnly()
     */
    private boolean readOnly = false;

    /**
     * Returns the system keystore. Creates it if necessary.
     * @return the system keystore
     */
    static public KeyStore getSystemKeyStore() {
        if (systemKeyStore == null) {
            systemKeyStore = new KeyStore();
            systemKeyStore.setReadOnly();
        }
        return systemKeyStore;
    }

    /*
     * The most recently found keystore entry, checked first by getEntry
     * before the keystore file is read again.
     */
    private static Entry mruEntry = null;

    /**
     * Returns a input stream on the keystore file.
     * @return an input stream on the keystore file
     * @see #getEntry(X509Principal)
     */
    private static InputStream getInputStreamOnKeyStore() {
        InputStream is = null;
        
        String fileProperty;
        if ((fileProperty = System.getProperty("com.ibm.j2mekeystore.path")) != null) {
            is = SecurityPolicy.getStreamForPath(fileProperty, false);            
        }
        
        String resourceProperty = null;
        if (is == null && (resourceProperty = System.getProperty("com.ibm.j2mekeystore.resourcename")) != null) {
            is = SecurityPolicy.getStreamForResourceName(resourceProperty);
        }
        
        if (fileProperty == null && resourceProperty == null) {
	        is = SecurityPolicy.getStreamForPath("lib/j2me.keystore", true);
        }
        
        return is;                
    }

    /**
     * A abstract base class for keystore entries
     */
    abstract public static class Entry {
        /** Format flag for certificates in X509 format. */
        public final static int FORMAT_X509 = 1;
        /** 
         * Format flag for certificates in compressed format. 
		 */
        public final static int FORMAT_COMPRESSED = 2;
        /** The format of the actual keystore entry, one of FORMAT_* */
        protected int format;
        /** The total usage of the keystore entry*/
        protected int usage;
        /** The protection domain to which this entry applies. */
        protected String protectionDomain;

        /**
         * Gets the total usage flags for this keystore entry.
         * @return total usage of this keystore entry
         */
        public int getUsage() {
            return usage;
        }

        /**
         * Returns true if this keystore entry is a trusted SSL server certificate.
         * @return true iff this keystore entry is a trusted SSL server certificate
         */
        public boolean isTrustedSSLServerCertificate() {
            if ((usage & USAGE_TRUSTED_SSL_SERVER) != 0) {
                return true;
            } else {
                return false;
            }
        }
        
        /**
         * Gets the protection domain to which this keystore entry applies.
         * The method may return null for generic trusted entries, for example
         * trusted CAs.
         * @return the protection domain
         */
        public String getProtectionDomain() {
            return protectionDomain;
        }
        
        /**
         * Gets the subject name of the this keystore entry.
         * @return the subject name DN
         */
        public abstract X509Principal getSubject();
        /**
         * Gets the issuer name of the this keystore entry.
         * @return the issuer name DN
         */
        public abstract X509Principal getIssuer();
        /**
         * Returns the starting point of this keystore entry's validity period. 
         * @return the starting point of this entry's validity period, in milliseconds since January 1, 1970 GMT.
         */
        public abstract long getValidFrom();
        /**
         * Returns the end point of this  keystore entry's validity period. 
         * @return the end point of this entry's validity period, in milliseconds since January 1, 1970 GMT.
         */
        public abstract long getValidTo(); 
        /**
         * Returns the public key carried by this keystore entry.
         * @return the public key of the certificate
         */
        public abstract RSAPublicKey getPublicKey();
        
        /**
         * Returns the binary representation of the X.509 subjectPublicKeyInfo structure.
         * @return the binary representation of the X.509 subjectPublicKeyInfo structure
         */
        public abstract byte[] getPublicKeyBytes();
        
        /**
         * Reads the keystore entry's subclass specific part from an input stream.
         * @param is the stream to read from
         * @throws IOException if reading the keystore entry's subclass specific part fails
         */
        protected abstract void readFromImpl(DataInputStream is)
                throws IOException;

        /**
         * Writes the keystore entry's subclass specific part to an output stream.
         * @param os the stream to write to
         * @throws IOException if writing the keystore entry's subclass specific part fails
         */
        protected abstract void writeToImpl(DataOutputStream os)
                throws IOException;

        /**
         * Creates a new keystore entry by reading the entry from an input stream.
         * @param is the input stream
         * @return the new keystore entry
         * @throws IOException on read error
         */
        static protected Entry readFrom(DataInputStream is)
                throws IOException {
            int format = is.readInt();
            int usage = is.readInt();
            
            String protectionDomain;
            if ((usage & USAGE_PROTECTION_DOMAIN_ROOT) != 0) {
                protectionDomain = is.readUTF();                    
            } else {
                protectionDomain = null;
            }
            
            Entry entry = createEntry(format);
            entry.usage = usage;
            entry.protectionDomain = protectionDomain;
            entry.readFromImpl(is);
            
            return entry;
        }

        /**
         * Creates a new empty keystore entry based on a format constant
         */
        static private Entry createEntry(int format) {
            Entry entry;
            if (format == FORMAT_X509) {
                entry = new X509Entry();
            } else {
                entry = new CompressedEntry();
            }
            entry.format = format;
            return entry;
        }

         /**
         * Writes the keystore entry to an output stream.
         * @param os the stream to write to
         * @throws IOException on write error
         */
        public void writeTo(DataOutputStream os) throws IOException {
          os.writeInt(format);

          os.writeInt(usage);
          if ((usage & USAGE_PROTECTION_DOMAIN_ROOT) != 0) {
              os.writeUTF(protectionDomain);
          }

          writeToImpl(os);
        }
    }

    /**
     * A keystore entry holding a certificate in compressed format.
     */
    static public class CompressedEntry extends Entry {
        /** The subjectDN in string form, to be parsable by X509Principal.initFrom(String) */
        private String subjectDNString;
        /** The subject DN. */
        private X509Principal subjectDN;
        /** 
         * The issuer DN in string form, to be parsable by X509Principal.initFrom(String).
		 */
        private String issuerDNString;
        /** The issuer DN. */
        private X509Principal issuerDN;
         /** The DER encoded public key. */
         private byte[] publicKeyBytes;
        /** The public key. */
        private RSAPublicKey publicKey;
        /** The serial number in DER encoded format. */
        private byte[] serialNumber;
        /** The start point of the certificate's validity period. Times are in milliseconds since January 1, 1970 GMT. */
        private long validFrom;
        /** The end point of the certificate's validity period. Times are in milliseconds since January 1, 1970 GMT. */
        private long validTo;
        
        /** A empty standard constructor. Initialized by calling readFrom */
        private CompressedEntry() {
        }

        /**
         * Gets the subject name of this keystore entry.
         * @return the subject name
         */
        public X509Principal getSubject() {
            if (subjectDN == null) {
                subjectDN = new X509Principal();
                subjectDN.initFrom(subjectDNString);
            }
            return subjectDN;
        }

        /**
         * Gets the issuer name of the X509 certificate.
         */
        public X509Principal getIssuer() {
            if (issuerDN == null) {
                issuerDN = new X509Principal();
                issuerDN.initFrom(issuerDNString);
            }
            return issuerDN;
        }


        /**
         * Returns the starting point of this keystore entry's certificate validity period. 
         * @return the starting point of this keystore entry's certificate validity period
         * @see #getValidTo()
         */
        public long getValidFrom() {
            return validFrom;
        }
        
        /**
         * Returns the end point of this keystore entry's certificate validity period. 
         * @return the end point of this keystore entry's certificate validity period.
         * @see #getValidFrom()
         */
        public long getValidTo() {
            return validTo;
        }

        /**
         * Returns the public key of the certificate.
         * @return the public key of the certificate
         */
        public RSAPublicKey getPublicKey() {
            if (publicKey == null) {
                publicKey = new RSAPublicKey(publicKeyBytes);
            }
            return publicKey;
        }

        /**
         * Returns the binary representation of the X.509 subjectPublicKeyInfo structure.
         * @return the binary representation of the X.509 subjectPublicKeyInfo structure
         * @see #getPublicKey()
         */
        public byte[] getPublicKeyBytes() {
            return publicKeyBytes;
        }

        /**
         * Reads the keystore entry's subclass specific part from an input stream.
         * @param is the stream to read from
         * @throws IOException on read error
         */
        protected void readFromImpl(DataInputStream is) throws IOException {
            subjectDNString = is.readUTF();
            subjectDN = null;
            if (is.readBoolean()) {
                issuerDNString = subjectDNString;
                issuerDN = null;
            } else {
               issuerDNString = is.readUTF();
            issuerDN = null;
            }
            validFrom = is.readLong();
            validTo = is.readLong();
            int len = is.readInt();
            publicKeyBytes = new byte[len];
            is.read(publicKeyBytes);
            publicKey = null;
            len = is.readInt();
            serialNumber = new byte[len];
            is.read(serialNumber);
        }

        /**
         * Writes the keystore entry's subclass specific part to an output stream.
         * @param os the stream to write to
         * @throws IOException on write error
         */
        protected void writeToImpl(DataOutputStream os) throws IOException {
            if (subjectDNString == null) {
                subjectDNString = subjectDN.toString();
            }
            os.writeUTF(subjectDNString);
            if (issuerDNString == null) {
                issuerDNString = issuerDN.toString();                
            }
            if (subjectDNString.equals(issuerDNString)) {
                os.writeBoolean(true);                
            } else {
                os.writeBoolean(false);
                os.writeUTF(issuerDNString);
            }
            os.writeLong(validFrom);
            os.writeLong(validTo);
            if (publicKeyBytes == null) {
                publicKeyBytes = getPublicKeyBytes();                
            }
            os.writeInt(publicKeyBytes.length);
            os.write(publicKeyBytes);
            os.writeInt(serialNumber.length);
            os.write(serialNumber);
        }
    }

    /**
     * A keystore entry wrapping a x509 v3 certificate in ASN.1/DER format.
     */
    static public class X509Entry extends Entry {
        /** The certificate. */
        private X509Certificate cert;
        /** The ASN.1/DER byte array of the certificate. */
        private byte[] encoded;        
        /** The subject DN. */
        private X509Principal subjectDN;
        /** The issueer DN. */
        private X509Principal issuerDN;
        /** The public key. */
        private RSAPublicKey publicKey;
        /** The serial number in DER encoded format. */
        private byte[] serialNumber;
        
        /** A empty standard constructor. Initialized by calling readFrom */
        private X509Entry() {
            subjectDN = null;
            issuerDN = null;
            publicKey = null;
        }

        /**
         * Gets the subject name of the X509 certificate.
         * @return the subject name
         */
        public X509Principal getSubject() {
            if (subjectDN == null) {
                subjectDN = new X509Principal();
                subjectDN.initFrom(cert.getSubject());
            }
            return subjectDN;
        }

        /**
         * Gets the issuer name of the X509 certificate, taken from the certificate's subject.
         */
        public X509Principal getIssuer() {
            if (subjectDN == null) {
                subjectDN = new X509Principal();
                subjectDN.initFrom(cert.getSubject());
            }
            return subjectDN;
        }


        /**
         * Returns the starting point of this keystore entry's certificate validity period. 
         * @return the starting point of this keystore entry's certificate validity period
         * @see #getValidTo()
         */
        public long getValidFrom() {
            return cert.getNotBefore();
        }
        
        /**
         * Returns the end point of this keystore entry's certificate validity period. 
         * @return the end point of this keystore entry's certificate validity period.
         * @see #getValidFrom()
         */
        public long getValidTo() {
            return cert.getNotAfter();
        }

        /**
         * Returns the public key of the certificate.
         * @return the public key of the certificate
         */
        public RSAPublicKey getPublicKey() {
            if (publicKey == null) {
                publicKey = new RSAPublicKey(cert.getPublicKey());
            }
            return publicKey;
        }

        /**
         * Returns the binary representation of the X.509 subjectPublicKeyInfo structure.
         * @return the binary representation of the X.509 subjectPublicKeyInfo structure
         * @see #getPublicKey()
         */
        public byte[] getPublicKeyBytes() {
            return cert.getPublicKey();
        }

        /**
         * Reads the keystore entry's subclass specific part from an input stream.
         * @param is the stream to read from
         * @throws IOException on read error
         */
        protected void readFromImpl(DataInputStream is) throws IOException {
            try {
                cert =  X509Certificate.certificateFromASN1Object(is);
            } catch (CertificateException e) {
                throw new IOException(new StringBuffer("CertificateException: ").append(e.getMessage()).toString());
            }
        }

        /**
         * Writes the keystore entry's subclass specific part to an output stream.
         * @param os the stream to write to
         * @throws IOException on write error
         */
        protected void writeToImpl(DataOutputStream os) throws IOException {
            os.write(cert.getEncoded());
        }
    }

    /**
     * Creates a new keystore.
     */
    public KeyStore() {
        version = CURRENT_KEYSTORE_VERSION;
    }

    /**
     * Causes modifications of the keystore to fail.
     * To be called to protect the system keystore from modification.
     */
    private void setReadOnly() {
        readOnly = true;
    }

    /**
     * Gets the entry for a certain certificates from the keystore.
     * @param name DN of the subject of the certificate
     * @return the certificate entry, null if not found
     * @see #getSystemKeyStore()
     */
    public Entry getEntry(X509Principal name) {
        if (mruEntry != null && name.equals(mruEntry.getSubject())) {
            return mruEntry;
        }
        InputStream is = getInputStreamOnKeyStore();
        if (is == null) {
            System.err.println(Msg.getString("K011b", null));
            return null;
        }
        Entry result = null;
        try {
            DataInputStream dis = new DataInputStream(is);

            version = dis.readInt();

            if (version == CURRENT_KEYSTORE_VERSION) {
                int len = dis.readInt();
                while (len-- > 0) {
                    Entry entry = Entry.readFrom(dis);
                    if (entry.getSubject().equals(name)) {
                        mruEntry = entry;
                        result = entry;
                        break;
                    }
                }                
            } else {
                System.err.println(Msg.getString("K0008"));
            }
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
            ex.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

}
