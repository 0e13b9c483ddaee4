package com.ibm.oti.security.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Signed suites: a certificate read from the key store or the JAD, its issuer's signature over
 * it, and the JAR's RSA-SHA1 signature, all checked for real.
 */
class CertificateSignatureTest {

	@TempDir
	static Path dir;
	static byte[] der;
	static PrivateKey privateKey;

	/** A self-signed certificate and its key, made by keytool. */
	@BeforeAll
	static void makeCertificate() throws Exception {
		File store = dir.resolve("keys.p12").toFile();
		File cert = dir.resolve("root.der").toFile();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		run(keytool, "-genkeypair", "-keystore", store.getPath(), "-storepass", "secret", "-alias", "root",
			"-dname", "CN=Root CA, O=Maker, C=US", "-keyalg", "RSA", "-keysize", "1024",
			"-sigalg", "SHA1withRSA", "-validity", "10");
		run(keytool, "-exportcert", "-keystore", store.getPath(), "-storepass", "secret", "-alias", "root",
			"-file", cert.getPath());
		der = Files.readAllBytes(cert.toPath());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(store), "secret".toCharArray());
		privateKey = (PrivateKey) keys.getKey("root", "secret".toCharArray());
	}

	static void run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		process.getInputStream().readAllBytes();
		assertEquals(0, process.waitFor());
	}

	@Test
	void aStreamGivesOneCertificateAtATimeWhoseSignatureVerifies() throws Exception {
		byte[] twice = new byte[der.length * 2];
		System.arraycopy(der, 0, twice, 0, der.length);
		System.arraycopy(der, 0, twice, der.length, der.length);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(twice));
		X509Certificate first = X509Certificate.certificateFromASN1Object(in);
		assertEquals(der.length, in.available());
		X509Certificate second = X509Certificate.certificateFromASN1Object(in);
		assertArrayEquals(der, second.getEncoded());

		assertEquals("SHA1withRSA", first.getSigAlgName());
		PKCS1 pkcs1 = new PKCS1("SHA1");
		RSAPublicKey key = new RSAPublicKey(first.getPublicKey());
		byte[] tbs = first.getTBSCertificate();
		assertTrue(pkcs1.verifySSA_PKCS1_v15(key, tbs, first.getSignature()));
		tbs[tbs.length - 1] ^= 1;
		assertFalse(pkcs1.verifySSA_PKCS1_v15(key, tbs, first.getSignature()));
	}

	@Test
	void namesAreEqualWhateverTheirCaseAndSpacing() throws Exception {
		X509Principal subject = new X509Principal();
		subject.initFrom(X509Certificate.certificateFromASN1Object(der).getSubject());
		X509Principal same = new X509Principal();
		same.initFrom("cn=root ca,o=maker,  c=US");
		assertEquals(subject, same);
		X509Principal other = new X509Principal();
		other.initFrom("CN=Root CA, O=Other, C=US");
		assertNotEquals(subject, other);
	}

	@Test
	void aJarStreamVerifiesOnlyAgainstItsOwnSignature() throws Exception {
		byte[] jar = new byte[10000];
		for (int i = 0; i < jar.length; i++)
			jar[i] = (byte) (i * 7);
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(privateKey);
		signer.update(jar);
		byte[] signature = signer.sign();

		PKCS1 pkcs1 = new PKCS1("SHA1");
		RSAPublicKey key = new RSAPublicKey(X509Certificate.certificateFromASN1Object(der).getPublicKey());
		assertTrue(pkcs1.verifySSA_PKCS1_v15(key, new ByteArrayInputStream(jar), signature));
		jar[5000] ^= 1;
		assertFalse(pkcs1.verifySSA_PKCS1_v15(key, new ByteArrayInputStream(jar), signature));
	}
}
