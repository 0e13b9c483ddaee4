package javax.microedition.midlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.oti.vm.VM;

import testsuite.FormMIDlet;

/**
 * A test suite run as its user runs it, by the start command with the suite's JAD and JAR,
 * driven by lines typed on its standard input.
 */
@Timeout(120)
class SuiteJobTest {

	/** The JAD of the test suite copied into dir, beside a JAR of the suite's classes and resources whose manifest differs in Greeting. */
	static Path suite(Path dir, String jadName) throws Exception {
		Path jad = dir.resolve(jadName);
		Files.copy(SuiteJobTest.class.getResourceAsStream("/testsuite/" + jadName), jad);
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		for (String line : Files.readAllLines(jad))
			manifest.getMainAttributes().putValue(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1).trim());
		manifest.getMainAttributes().putValue("Greeting", "from the manifest");
		Path classes = Paths.get(FormMIDlet.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve(jadName.replace(".jad", ".jar"))), manifest);
				Stream<Path> files = Files.list(classes.resolve("testsuite"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				jar.putNextEntry(new JarEntry("testsuite/" + file.getFileName()));
				jar.write(Files.readAllBytes(file));
			}
		}
		return jad;
	}

	/** The start command on the suite, with its home in dir. */
	static Process start(Path dir, Path jad) throws Exception {
		String jar = jad.toString().replace(".jad", ".jar");
		return start(dir, File.pathSeparator + jar, jad.toString(), "-jar:" + jar);
	}

	/** The start command with the arguments, the runtime and then morePath on the class path, with its home in dir. */
	static Process start(Path dir, String morePath, String... args) throws Exception {
		List<String> command = java(dir, morePath);
		command.add("javax.microedition.midlet.AppManager");
		command.addAll(List.of(args));
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	/** java with the agent and the options of the start command, the runtime and then morePath on the class path, with its home in dir. */
	static List<String> java(Path dir, String morePath) throws Exception {
		String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
				.filter(a -> a.startsWith("-javaagent:")).findFirst().get();
		String runtime = Paths.get(VM.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		return new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), agent,
				"-Djava.awt.headless=true", "-Dcom.ibm.securitypolicy.resourcename=com/ibm/oti/security/midp/security.policy",
				"-Duser.home=" + dir, "-cp", runtime + morePath));
	}

	/** Types the lines, then waits for the program to end by itself; gives what it printed. */
	static String run(Process p, String... lines) throws Exception {
		CompletableFuture<String> output = CompletableFuture.supplyAsync(() -> {
			try {
				return new String(p.getInputStream().readAllBytes());
			} catch (IOException e) {
				return e.toString();
			}
		});
		try (Writer in = new OutputStreamWriter(p.getOutputStream())) {
			for (String line : lines)
				in.write(line + "\n");
		}
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		p.destroyForcibly();
		String out = output.get();
		assertTrue(ended, "the program did not end: " + out);
		assertEquals(0, p.exitValue(), out);
		return out;
	}

	/** Reads what the program prints until a line holds the text; gives what it printed until then. */
	static String await(Process p, String text) throws IOException {
		StringBuilder out = new StringBuilder();
		int line = 0;
		for (int c; (c = p.getInputStream().read()) != -1; ) {
			out.append((char) c);
			if (c == '\n') {
				if (out.indexOf(text, line) >= 0)
					return out.toString();
				line = out.length();
			}
		}
		throw new AssertionError("the program ended before printing " + text + ": " + out);
	}

	/** How many pixels of the rows fromY up to toY are dark, as text on the screen's white is. */
	static int dark(BufferedImage screen, int fromY, int toY) {
		int dark = 0;
		for (int y = fromY; y < toY; y++)
			for (int x = 0; x < screen.getWidth(); x++)
				if ((screen.getRGB(x, y) & 0xFF) < 0x80)
					dark++;
		return dark;
	}

	@Test
	void aSuiteRunsItsFormAndItsCommandEndsIt(@TempDir Path dir) throws Exception {
		Path shot = dir.resolve("form.png");
		String out = run(start(dir, suite(dir, "form.jad")), "shot " + shot, "menu Done");
		assertTrue(out.contains("started FormMIDlet: from the descriptor"), out);
		assertTrue(out.contains("command Done"), out);
		BufferedImage screen = ImageIO.read(shot.toFile());
		assertTrue(dark(screen, 40, screen.getHeight()) > 50, "the form's text is not on the screen");
	}

	@Test
	void theChosenMidletOfTwoRuns(@TempDir Path dir) throws Exception {
		String out = run(start(dir, suite(dir, "two.jad")), "key down", "key down", "key fire", "menu Done");
		assertTrue(out.contains("started SecondMIDlet: from the descriptor"), out);
		assertFalse(out.contains("started FormMIDlet"), out);
		assertTrue(out.contains("command Done"), out);
	}

	/**
	 * A first screen set once the start has returned shows; its TextField's listener reads what was
	 * typed; closing the window asks the MIDlet, which may refuse and keep its window.
	 */
	@Test
	void aScreenSetLaterShowsItsListenerReadsTheTypingAndCloseAsksTheMidlet(@TempDir Path dir) throws Exception {
		Process p = start(dir, suite(dir, "late.jad"));
		String out = await(p, "started LateMIDlet") + run(p, "type hello", "close", "close");
		assertTrue(out.contains("Name: hello"), out);
		assertTrue(out.matches("(?s).*refused to end.*destroyed LateMIDlet.*"), out);
	}

	@Test
	void aSecondRuntimeIsRefusedWhileOneRuns(@TempDir Path dir) throws Exception {
		Path jad = suite(dir, "form.jad");
		Process first = start(dir, jad);
		try {
			BufferedReader firstOut = new BufferedReader(new InputStreamReader(first.getInputStream()));
			for (String line = ""; !line.startsWith("started");)
				line = firstOut.readLine();
			String out = run(start(dir, jad));
			assertFalse(out.contains("started"), out);
		} finally {
			run(first, "close");
		}
	}
}
