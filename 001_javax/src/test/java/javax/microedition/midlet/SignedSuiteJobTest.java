/*
 * Builds the test material once in a shared temporary directory: a keytool chain of root,
 * intermediate and signer, a binary key store holding the root, a JAR with SignedMIDlet, and two
 * JADs. The tests then run AmsMidletSecurityOfficer and AppManager in child JVMs whose working
 * directory is that same directory. keytool and sign both use keys.p12 there, and every test needs
 * makeSuite to have run first.
 */
package javax.microedition.midlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import testsuite.SignedMIDlet;

/**
 * A suite signed by a certificate that an intermediate CA issued, whose root is in a key store
 * the user made, checked by AmsMidletSecurityOfficer.main and installed through the application
 * manager into the root's protection domain; a bad signature is refused.
 */
@Timeout(300)
class SignedSuiteJobTest {

	@TempDir
	static Path dir;

	/**
	 * Certificates made by keytool: a root CA, an intermediate CA it issued and a signer the
	 * intermediate issued; the key store holding the root as the root of the manufacturer domain;
	 * www/Signed.jar, www/signed.jad signing it, and www/bad.jad with a signature of other bytes.
	 */
	@BeforeAll
	static void makeSuite() throws Exception {
		// The order matters: each name is issued by the one before it, with the root first.
		String[][] names = {{"root", "Test Root"}, {"mid", "Test Intermediate"}, {"signer", "Test Signer"}};
		for (String[] name : names)
			keytool("-genkeypair", "-alias", name[0], "-dname", "CN=" + name[1] + ", O=Owner, C=US", "-keyalg", "RSA",
				"-keysize", "1024", "-sigalg", "SHA1withRSA", "-validity", "10", "-ext", "bc:c");
		// For i = 1, the root signs the intermediate with ca:true. For i = 2, the intermediate
		// signs the signer with ca:false, because i is the last index.
		for (int i = 1; i < names.length; i++) {
			keytool("-certreq", "-alias", names[i][0], "-file", names[i][0] + ".csr");
			keytool("-gencert", "-alias", names[i - 1][0], "-infile", names[i][0] + ".csr", "-outfile", names[i][0] + ".cer",
				"-sigalg", "SHA1withRSA", "-validity", "10", "-ext", "bc:c=ca:" + (i < names.length - 1));
		}
		keytool("-exportcert", "-alias", "root", "-file", "root.cer");
		try (DataOutputStream store = new DataOutputStream(Files.newOutputStream(dir.resolve("j2me.keystore")))) {
			store.writeInt(2); // the version
			store.writeInt(1); // one entry:
			store.writeInt(1); // an X.509 certificate,
			store.writeInt(2); // the root of a protection domain,
			store.writeUTF("manufacturer");
			// The root's certificate bytes from keytool follow directly, with no length written
			// before them.
			store.write(Files.readAllBytes(dir.resolve("root.cer")));
		}

		// These lines feed both the manifest and the JADs; the JADs later gain the JAR, permission
		// and signature lines.
		String attributes = "MIDlet-Name: SignedSuite\nMIDlet-Vendor: Tests\nMIDlet-Version: 1.0\n"
			+ "MIDlet-1: Signed, , testsuite.SignedMIDlet\nMicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\n";
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// Each line is split at its first colon, and + 2 skips the colon and space. For example,
		// "MIDlet-Version: 1.0" becomes the key "MIDlet-Version" and the value "1.0".
		for (String line : attributes.split("\n"))
			manifest.getMainAttributes().putValue(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 2));
		Files.createDirectory(dir.resolve("www"));
		Path jar = dir.resolve("www").resolve("Signed.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
			String name = SignedMIDlet.class.getName().replace('.', '/') + ".class";
			out.putNextEntry(new JarEntry(name));
			out.write(SignedMIDlet.class.getClassLoader().getResourceAsStream(name).readAllBytes());
		}
		// The bytes are read after the JAR stream has closed, so both the size and the signature
		// cover the finished file.
		byte[] jarBytes = Files.readAllBytes(jar);
		Base64.Encoder base64 = Base64.getEncoder();
		// The chain lists the signer as 1-1 and the intermediate as 1-2; the root appears only in
		// the key store. The signature value is appended below.
		attributes += "MIDlet-Jar-URL: Signed.jar\nMIDlet-Jar-Size: " + jarBytes.length
			+ "\nMIDlet-Permissions: javax.microedition.io.Connector.file"
			+ "\nMIDlet-Certificate-1-1: " + base64.encodeToString(Files.readAllBytes(dir.resolve("signer.cer")))
			+ "\nMIDlet-Certificate-1-2: " + base64.encodeToString(Files.readAllBytes(dir.resolve("mid.cer")))
			+ "\nMIDlet-Jar-RSA-SHA1: ";
		Files.writeString(dir.resolve("www").resolve("signed.jad"), attributes + base64.encodeToString(sign(jarBytes)) + "\n");
		// Flipping the low bit of the first byte changes only the in-memory copy, so bad.jad gets
		// the right size but a signature over bytes that Signed.jar does not contain.
		jarBytes[0] ^= 1;
		Files.writeString(dir.resolve("www").resolve("bad.jad"), attributes + base64.encodeToString(sign(jarBytes)) + "\n");
	}

	static void keytool(String... args) throws Exception {
		List<String> command = new ArrayList<String>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
			"-keystore", "keys.p12", "-storepass", "secret"));
		command.addAll(List.of(args));
		// keytool runs in dir, so keys.p12 and the .csr and .cer files resolve there.
		Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes());
		// A nonzero exit fails the setup, with keytool's output as the message.
		assertEquals(0, process.waitFor(), out);
	}

	/** The SHA1withRSA signature of the bytes by the signer's key. */
	static byte[] sign(byte[] bytes) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(dir.resolve("keys.p12").toFile())) {
			keys.load(in, "secret".toCharArray());
		}
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign((PrivateKey) keys.getKey("signer", "secret".toCharArray()));
		signature.update(bytes);
		return signature.sign();
	}

	/** The runtime's class on the arguments, with the key store and its home in home, run in dir. */
	static Process start(Path home, String mainClass, String... args) throws Exception {
		List<String> command = SuiteJobTest.java(home, "");
		command.add("-Dcom.ibm.j2mekeystore.path=" + dir.resolve("j2me.keystore"));
		command.add(mainClass);
		command.addAll(List.of(args));
		// Running in dir lets the relative www/ paths given to check resolve.
		return new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
	}

	/** AmsMidletSecurityOfficer.main on the JAD and the JAR: its exit code and what it printed. */
	static String check(String jad, String jar) throws Exception {
		Process process = start(dir, "com.ibm.ive.midp.ams.AmsMidletSecurityOfficer", jad, jar);
		String out = new String(process.getInputStream().readAllBytes());
		// The exit code comes first, so "0 " means exit 0 with nothing printed.
		return process.waitFor() + " " + out;
	}

	@Test
	void theCheckAcceptsTheSignedSuiteByRelativeAndAbsolutePathsAndRefusesABadSignature() throws Exception {
		assertEquals("0 ", check("www/signed.jad", "www/Signed.jar"));
		Path www = dir.resolve("www").toAbsolutePath();
		assertEquals("0 ", check(www.resolve("signed.jad").toString(), www.resolve("Signed.jar").toString()));
		// bad.jad names the real JAR but carries the signature of the altered bytes, so the check
		// exits with 1.
		String out = check("www/bad.jad", "www/Signed.jar");
		assertTrue(out.startsWith("1 ") && out.contains("SecurityException: The JAR signature does not match the JAR"), out);
	}

	@Test
	void theSuiteInstallsIntoTheRootsDomainAndRunsWithItsPermissions(@TempDir Path home) throws Exception {
		Path www = dir.resolve("www").toAbsolutePath();
		// The bad JAD is tried first in the same home, so the later success also shows that the
		// failed install did not block it.
		String out = SuiteJobTest.run(start(home, "javax.microedition.midlet.AppManager",
			"-Xjam:install=file:" + www.resolve("bad.jad"), "-Xjam:force"));
		assertTrue(out.contains("The install failed: The signature of the suite is not valid"), out);

		out = SuiteJobTest.run(start(home, "javax.microedition.midlet.AppManager",
			"-Xjam:install=file:" + www.resolve("signed.jad"), "-Xjam:force"));
		assertTrue(out.contains("The install succeeded"), out);
		String stores = Files.readString(home.resolve("recordStores").resolve("storelist.ini"));
		// The suite's record in storelist.ini names manufacturer, the domain the key store gave
		// the root.
		assertTrue(stores.contains("[Tests-SignedSuite]\nAMS:domain = manufacturer"), stores);

		Path jad;
		// The installed JAD is found under home/midlets, and its JAR is taken to sit beside it
		// with the same name.
		try (var installed = Files.list(home.resolve("midlets"))) {
			jad = installed.filter(p -> p.toString().endsWith(".jad")).findFirst().get();
		}
		String jar = jad.toString().replace(".jad", ".jar");
		out = SuiteJobTest.run(SuiteJobTest.start(home, File.pathSeparator + jar, jad.toString(), "-jar:" + jar));
		// The MIDlet runs from the installed files with its granted file permission, and the test
		// expects its output line.
		assertTrue(out.contains("file access 1"), out);
	}
}
