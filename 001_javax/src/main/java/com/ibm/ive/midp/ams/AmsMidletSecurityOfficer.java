/*
 * Checks a signed MIDlet suite: it rebuilds certificate chains from the JAD attributes, verifies
 * them, then checks the JAR's RSA SHA-1 signature with the public key of the first certificate in
 * the verified chain. verify returns the name of the chain's root, the issuer of its last
 * certificate, and getSecurityDomain looks that name up in the system key store to choose a
 * protection domain. main runs the check from the command line with a JAD path and a JAR path.
 */
package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.MidletProperties;
import com.ibm.ive.midp.MidpMsg;
import com.ibm.oti.security.midp.KeyStore;
import com.ibm.oti.security.provider.CertificateVerifier;
import com.ibm.oti.security.provider.PKCS1;
import com.ibm.oti.security.provider.RSAPublicKey;
import com.ibm.oti.security.provider.X509Certificate;
import com.ibm.oti.security.provider.X509Principal;
import com.ibm.oti.util.ASN1Exception;
import com.ibm.oti.util.BASE64Decoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.pki.CertificateException;

class AmsMidletSecurityOfficer {


    public static void main(String[] argv) throws Exception 
    {
        InputConnection jadConn = (InputConnection)Connector.open("file:" + argv[0]);
        InputConnection jarConn = null;
        InputStream jadIn = null;
        InputStream jarIn = null;
        try {
        
            MidletProperties jad = new MidletProperties();
            jadIn = jadConn.openInputStream();
            jad.loadProperties(jadIn, null);
            jarConn = (InputConnection)Connector.open("file:" + argv[1]);
            jarIn = jarConn.openInputStream();
    
            verify(jad, jarIn);
            
        } finally {
            if (jarIn != null) jarIn.close();
            if (jadIn != null) jadIn.close();
            jadConn.close();
            if (jarConn != null) jarConn.close();
        }
        
        
    }
  
  
	
	/**
	 *  Convenince method which attempts to use a MIDlet suite's certificate(s)
	 *  to verify the overall signature
	 *
	 * @param  jadProperties   The descriptor which should contain a certificate
	 * @param  jarStream       The JAR file to validate
	 * @exception  SecurityException  Thrown if any problem occurs
	 */
	public static X509Principal verify(final Hashtable jadProperties, final InputStream jarStream)
		throws SecurityException, CertificateException, IOException {
		// <p>The name of the property which will hold a certificate chain for the MIDlet suite
		String prop;
		
		X509Certificate[] chain = null;
		int i;
		int chainlen;
		Exception chainException = null;
		
		// Chains are tried in order i = 1, 2, ... until one verifies or no attribute
		// "MIDlet-Certificate-i-1" exists.
		for (i = 1; ; i++) {
			try {
				
				// check the number of certificates
				for (chainlen = 0;
					jadProperties.get(
						"MIDlet-Certificate-" + i + "-" + (chainlen + 1))
						!= null;
					chainlen++) {
				}
				if (chainlen == 0) {
					// no more certificate chains
					chain = null;
					break;
				}
				chain = new X509Certificate[chainlen];
				
				// build the certificate chain object
				for (int j = 0; j < chainlen; j++) {
					prop =
						"MIDlet-Certificate-" + i + "-" + (j + 1);
					// Each attribute value is BASE64-decoded and parsed as an ASN.1 certificate.
					byte[] prop_encoded =
						((String) jadProperties.get(prop))
						.getBytes();
					chain[j] =
						X509Certificate.certificateFromASN1Object(
							BASE64Decoder.decode(prop_encoded));
				}
				// verify the certificate chain
				CertificateVerifier.verifyCertificateChain(
					chain,
					new Date(),
					1);
				
				// chain verified.
				break;
			} catch (CertificateException e) {
				// Only the first failure is kept, so it is the one thrown if no later chain
				// verifies.
				if (chainException == null) {
					chainException = e;
				}
				chain = null;
			} catch (SecurityException e) {
				if (chainException == null) {
					chainException = e;
				}
				chain = null;
			}
		}
		
		// if the chain is null then it was not verified throw the exception from the first certificate
		// verification error
		if (chain == null) {
			if (chainException instanceof CertificateException)
				throw (CertificateException) chainException;
			else if (chainException instanceof SecurityException)
				throw (SecurityException) chainException;
			else
				throw new SecurityException(
					MidpMsg.getString("AmsMidletSecurityOfficer.verify.error.no_certificate_chain"));
		}
		
		// ok the chain is good now check the JAR signature.
		
		String jarHashEnc =
			(String) jadProperties.get("MIDlet-Jar-RSA-SHA1");
		if (jarHashEnc == null)
			throw new SecurityException(
				MidpMsg.getString("AmsMidletSecurityOfficer.verify.error.no_hash_value"));
		byte[] jarHash =
			BASE64Decoder.decode(jarHashEnc.getBytes());
		PKCS1 pkcs1 = new PKCS1("SHA1");
		
		try {
			RSAPublicKey signkey = new RSAPublicKey(chain[0].getPublicKey());
			
			// The whole JAR stream is read to compute its SHA-1 digest, which is checked against
			// the decoded MIDlet-Jar-RSA-SHA1 value.
			if (!pkcs1.verifySSA_PKCS1_v15(signkey, jarStream, jarHash)) {
				throw new SecurityException(
					MidpMsg.getString("AmsMidletSecurityOfficer.verify.error.incorrect_jar_signature"));
			}
		} catch (ASN1Exception e) {
			throw new SecurityException(
				MidpMsg.getString("AmsMidletSecurityOfficer.verify.error.error_reading_certificate"));
		}
		
		// Now we take the last certificate of the chain and derive its issuer DN, the root's name.
		X509Certificate rootCert = chain[chain.length - 1];
		X509Principal rootDN = new X509Principal();
		rootDN.initFrom(rootCert.getIssuer());
		return rootDN;
		
	}

    /**
     * Get the protection domain for the given DN, or "untrusted" if it is unknown.
     */
    public static String getSecurityDomain(X509Principal signedID) {
        // Any DN with no entry in the system key store falls back to the "untrusted" domain.
        String secdomain = "untrusted";
        KeyStore.Entry domainrec = KeyStore.getSystemKeyStore().getEntry(signedID);
        if (domainrec != null) {
            secdomain = domainrec.getProtectionDomain();
        }
        return secdomain;
    }
  
}
