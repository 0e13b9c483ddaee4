/*
 * Checks certificate parsing and signature code against real RSA material that the JDK's keytool
 * writes into a temporary directory before any test runs. makeCertificate leaves a self-signed
 * root's DER bytes and private key in static fields. The tests parse that DER, verify PKCS#1 v1.5
 * SHA-1 signatures over certificate and JAR bytes, and compare principals. Through issue, they
 * also build a root, entity and leaf chain for CertificateVerifier. issue adds aliases to the same
 * PKCS12 store, so it relies on the root alias that makeCertificate created.
 */
package com.ibm.oti.security.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.microedition.pki.CertificateException;

/**
 * Signed suites: a certificate read from the key store or the JAD, its issuer's signature over
 * it, and the JAR's RSA-SHA1 signature, all checked for real.
 */
class CertificateSignatureTest {

	@TempDir
	static Path dir;
	static byte[] der;
	/**
	 * Uses the keytool of the JVM that runs these tests, so no separate install is needed.
	 */
	static final String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
	static PrivateKey privateKey;

	/** A self-signed certificate and its key, made by keytool. */
	@BeforeAll
	static void makeCertificate() throws Exception {
		File store = dir.resolve("keys.p12").toFile();
		File cert = dir.resolve("root.der").toFile();
		// A validity of 10 days keeps the certificate current when it is checked against new
		// Date() later.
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

	/**
	 * Runs an external command and fails unless it exits with status 0.
	 */
	static void run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Draining the merged output stops the child from blocking on a full pipe before waitFor
		// returns.
		process.getInputStream().readAllBytes();
		assertEquals(0, process.waitFor());
	}

	@Test
	void aStreamGivesOneCertificateAtATimeWhoseSignatureVerifies() throws Exception {
		// Holds two copies of the same DER back to back; the parser must stop at the end of the
		// first one.
		byte[] twice = new byte[der.length * 2];
		System.arraycopy(der, 0, twice, 0, der.length);
		System.arraycopy(der, 0, twice, der.length, der.length);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(twice));
		X509Certificate first = X509Certificate.certificateFromASN1Object(in);
		// Exactly der.length bytes remain after the first read, so it consumed only its own
		// encoding.
		assertEquals(der.length, in.available());
		X509Certificate second = X509Certificate.certificateFromASN1Object(in);
		assertArrayEquals(der, second.getEncoded());

		assertEquals("SHA1withRSA", first.getSigAlgName());
		PKCS1 pkcs1 = new PKCS1("SHA1");
		RSAPublicKey key = new RSAPublicKey(first.getPublicKey());
		byte[] tbs = first.getTBSCertificate();
		assertTrue(pkcs1.verifySSA_PKCS1_v15(key, tbs, first.getSignature()));
		// Flipping one bit of the signed bytes must make verification fail, which shows the true
		// result above depends on the content.
		tbs[tbs.length - 1] ^= 1;
		assertFalse(pkcs1.verifySSA_PKCS1_v15(key, tbs, first.getSignature()));
	}

	@Test
	void namesAreEqualWhateverTheirCaseAndSpacing() throws Exception {
		X509Principal subject = new X509Principal();
		subject.initFrom(X509Certificate.certificateFromASN1Object(der).getSubject());
		X509Principal same = new X509Principal();
		// Lowercase values, no space after the first comma and two spaces before C must still
		// equal CN=Root CA, O=Maker, C=US.
		same.initFrom("cn=root ca,o=maker,  c=US");
		assertEquals(subject, same);
		X509Principal other = new X509Principal();
		other.initFrom("CN=Root CA, O=Other, C=US");
		assertNotEquals(subject, other);
	}

	@Test
	void aJarStreamVerifiesOnlyAgainstItsOwnSignature() throws Exception {
		// 10000 bytes following the pattern i * 7, kept to a byte (for example byte 37 wraps 259
		// to 3), serve as the JAR body for the stream form of verification.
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
		// Changing one byte in the middle must break the signature that was made over the original
		// bytes.
		jar[5000] ^= 1;
		assertFalse(pkcs1.verifySSA_PKCS1_v15(key, new ByteArrayInputStream(jar), signature));
	}

	/** A certificate for alias that keytool's gencert makes by issuer's key, with no CA rights. */
	static X509Certificate issue(String alias, String issuer) throws Exception {
		// This is the store makeCertificate filled, so an issuer alias such as root is already in
		// it.
		String store = dir.resolve("keys.p12").toString();
		run(keytool, "-genkeypair", "-keystore", store, "-storepass", "secret", "-alias", alias,
			"-dname", "CN=" + alias + ", O=Maker, C=US", "-keyalg", "RSA", "-keysize", "1024");
		run(keytool, "-certreq", "-keystore", store, "-storepass", "secret", "-alias", alias,
			"-file", dir.resolve(alias + ".csr").toString());
		// gencert signs the request with the issuer alias's key, and this certificate then
		// verifies against that issuer.
		run(keytool, "-gencert", "-keystore", store, "-storepass", "secret", "-alias", issuer,
			"-infile", dir.resolve(alias + ".csr").toString(), "-outfile", dir.resolve(alias + ".der").toString(),
			"-sigalg", "SHA1withRSA", "-validity", "10");
		return X509Certificate.certificateFromASN1Object(Files.readAllBytes(dir.resolve(alias + ".der")));
	}

	@Test
	void anEndEntityOfATrustedRootVerifiesButCannotIssueTheNextCertificate() throws Exception {
		Path keyStore = dir.resolve("j2me.keystore");
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(keyStore))) {
			out.writeInt(2); // the version, one entry: an X.509 root of the manufacturer domain
			out.writeInt(1);
			out.writeInt(1);
			out.writeInt(2);
			out.writeUTF("manufacturer");
			out.write(der);
		}
		// The key store written above is named through this system property before any chain is
		// verified; it stays set afterwards.
		System.setProperty("com.ibm.j2mekeystore.path", keyStore.toString());
		X509Certificate entity = issue("entity", "root");
		X509Certificate leaf = issue("leaf", "entity");
		// A chain of just the entity, signed by the trusted root, must pass without throwing.
		CertificateVerifier.verifyCertificateChain(new X509Certificate[] {entity}, new Date(),
			CertificateVerifier.USAGE_MIDLET_SUITE_INSTALL);
		// With leaf first, entity has to serve as an issuer, but gencert made it without CA
		// rights, so the chain is refused.
		CertificateException e = assertThrows(CertificateException.class, () -> CertificateVerifier.verifyCertificateChain(
			new X509Certificate[] {leaf, entity}, new Date(), CertificateVerifier.USAGE_MIDLET_SUITE_INSTALL));
		// Requires the reason code to be exactly 4, not just any CertificateException.
		assertEquals(4, e.getReason());
	}
}
