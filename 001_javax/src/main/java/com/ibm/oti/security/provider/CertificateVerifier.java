package com.ibm.oti.security.provider;

import com.ibm.oti.connection.ssl.Util;
import com.ibm.oti.security.midp.KeyStore;

import java.io.IOException;
import java.util.Date;

import javax.microedition.pki.CertificateException;

public class CertificateVerifier
{
    public static final int USAGE_MIDLET_SUITE_INSTALL  = 1;
    public static final int USAGE_SSL_SERVER_AUTH       = 2;
    
    /**
     * Verifies that the first certificate in the certificate chain has been
     * signed by a trusted certificate authority.  The last certificate in the
     * chain is either a self-signed root, or its issuer is looked up in the
     * trusted certificate authorities list found on the device.
     * 
     * If verification is successful, the chain has been verified up to the
     * top-level CA.
     * 
     * @see #verifyCertificateSignature(RSAPublicKey, X509Certificate)
     * 
     * @param chain the certificate chain, created and ordered by the caller.  
     * 
     * @param now a UTC date to use when verifying certificate validities.
     * 
     * @param usage the intended use of the chain, checked against the usage
     * allowed for the trusted root.
     * 
     * @throws CertificateException this method can throw a CertificateException
     * for any of the following reasons: the date specified is either before or
     * after the validity period of the root certificate; the certificate
     * chain does not terminate in a trusted CA; the root is not valid for the
     * requested usage; an issuer is missing from the chain; an issuer in the
     * chain is not a certificate authority; the signature
     * verification of any of the certificates has failed; one of the
     * certificates had invalid dates when the date verification has failed.   
     * 
     * @throws IOException as declared by the underlying certificate operations.
     */
    public static void verifyCertificateChain(X509Certificate [] chain, Date now, int usage)
    throws CertificateException, IOException
    {
        X509Principal rootDN = getSubject (chain[chain.length - 1]);
        KeyStore.Entry entry = null;
        RSAPublicKey rootKey = null;
        int countToCheck = 0;
        
        // The root certificate may either be included in the chain, or
        // omitted (since it has signed the previous certificate).
        
        if (rootDN.equals (getIssuer (chain[chain.length - 1])))
        {
            countToCheck = chain.length - 1;
            entry = KeyStore.getSystemKeyStore().getEntry(rootDN);
            if (entry == null)
            {
                throw new CertificateException (
                    "certificate chain root is not a trusted Certificate Authority",
                    chain[chain.length - 1], (byte) 4);
            }
            rootKey = entry.getPublicKey();

            byte [] storedKey = entry.getPublicKeyBytes();
            byte [] certKey = chain [chain.length - 1].getPublicKey();
            
            // check the key in store to the given root key.
            if (!Util.equals (storedKey, certKey))
            {
                throw new CertificateException (
                    "root certificate public key does not match certificate public key on device for \"" +
                    rootDN + "\"", null, (byte) 4);
            }
        }
        else
        {
            countToCheck = chain.length;
            rootDN = getIssuer(chain[chain.length - 1]);
            entry = KeyStore.getSystemKeyStore().getEntry(rootDN);
            if (entry == null)
            {
                throw new CertificateException (
                    "certificate chain root is not a trusted Certificate Authority",
                    chain[chain.length - 1], (byte) 4);
            }
            rootKey = entry.getPublicKey();
        }
        
        int entryUsage = entry.getUsage();
        
        // SSL server authentication needs usage bit 1, MIDlet suite install needs bit 2
        if(usage == USAGE_SSL_SERVER_AUTH)
        {
            if((entryUsage & 1) == 0)
            {
                throw new CertificateException (
                        "certificate chain root is not valid for this use",
                        chain[chain.length - 1], (byte) 4);      
            }
        }
        else if (usage == USAGE_MIDLET_SUITE_INSTALL)
        {
            if((entryUsage & 2) == 0)
            {
                throw new CertificateException (
                        "certificate chain root is not valid for this use",
                        chain[chain.length - 1], (byte) 4);      
            }
        }
        
        // check the root to see if it has expired.
        if (now.getTime() < entry.getValidFrom() || now.getTime() > entry.getValidTo())
        {
            throw new CertificateException (
                "root certificate has expired: " + rootDN, null,
                (byte) 3);
        }
        
        // if we get here, we have:
        // - a valid root certificate
        // - public key of the certificate used to verify the first
        //   certificate on the chain
        
        for (int i = 0; i < countToCheck; i++)
        {
            // check signature with the correct public key
            RSAPublicKey issuerKey = null;
            X509Principal issuerDN = null;
            
            if (i < countToCheck - 1)
            {
                issuerKey = new RSAPublicKey(chain [i + 1].getPublicKey());
                issuerDN = getSubject(chain [i + 1]);
                if (chain [i + 1].getBasicConstraints() < 0)
                {
                    throw new CertificateException ("issuer of certificate is not a Certificate Authority",
                        chain [i + 1], (byte) 4);
                }
            }
            else
            {
                issuerKey = rootKey;
                issuerDN = rootDN;
            }
            X509Principal issuerOf = getIssuer (chain [i]);
            
            if (!issuerDN.equals (issuerOf))
            {
                throw new CertificateException ("issuer of certificate not in chain",
                    chain [i], (byte) 11);
            }

            verifyCertificateSignature (issuerKey, chain [i]);
            
            // check expiration dates
            
            chain [i].checkValidity (now);
        }
    }

    private static X509Principal getSubject (X509Certificate cert)
    {
        X509Principal value = new X509Principal();
        value.initFrom (cert.getSubject());
        return value;
    }

    private static X509Principal getIssuer (X509Certificate cert)
    {
        X509Principal value = new X509Principal();
        value.initFrom (cert.getIssuer());
        return value;
    }
    
    private static void verifyCertificateSignature (RSAPublicKey issuerKey, 
        X509Certificate subject) 
    throws CertificateException
    {
        String algName = subject.getSigAlgName();
        
        if (algName.endsWith("withRSA"))
        {
            try
            {
                String digestAlg = algName.substring(0, algName.indexOf("with"));
                PKCS1 pkcs1 = new PKCS1(digestAlg);

                if (!pkcs1.verifySSA_PKCS1_v15 (issuerKey, 
                    subject.getTBSCertificate(), subject.getSignature()))
                {
                    throw new CertificateException(subject, (byte) 14);
                }
            }
            catch (java.io.IOException ioe)
            {
                throw new CertificateException(subject, (byte) 14);
            }
        }
        else
        {
            throw new CertificateException(subject, (byte) 9);
        }
    }
}
