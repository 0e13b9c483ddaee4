package javax.microedition.midlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A suite's platform request of a JAD served from this machine installs that suite into the
 * application manager, whose start then lists it; the installer's downloads ask the user nothing, while
 * a MIDlet's own Connector.open still asks.
 */
@Timeout(240)
class PlatformRequestJobTest {

	/**
	 * Types the lines once a second, as a user who waits for a screen to come up, until done holds; a
	 * program that ended meanwhile takes no more lines.
	 */
	static void typeUntil(Writer in, BooleanSupplier done, String... lines) throws Exception {
		for (int second = 0; !done.getAsBoolean(); second++) {
			assertTrue(second < 90, "nothing came of typing " + String.join(", ", lines));
			try {
				for (String line : lines)
					in.write(line + "\n");
				in.flush();
			} catch (IOException e) {
			}
			Thread.sleep(1000);
		}
	}

	/** What the user does while the suite runs, given its input and what it has printed so far. */
	interface User {
		void act(Writer in, CharSequence out) throws Exception;
	}

	/**
	 * Runs the test suite net.jad with the line added to its JAD and the user at work, then its command
	 * Done until it ends (an alert may first take the command); gives what it printed.
	 */
	static String runNetSuite(Path dir, String line, User user) throws Exception {
		Path jad = SuiteJobTest.suite(dir, "net.jad");
		Files.writeString(jad, line + "\n", StandardOpenOption.APPEND);
		Process p = SuiteJobTest.start(dir, jad);
		StringBuffer out = new StringBuffer();
		CompletableFuture<Void> read = CompletableFuture.runAsync(() -> new BufferedReader(
				new InputStreamReader(p.getInputStream())).lines().forEach(l -> out.append(l).append('\n')));
		Writer in = new OutputStreamWriter(p.getOutputStream());
		try {
			user.act(in, out);
			typeUntil(in, () -> !p.isAlive(), "menu Done");
			read.get(60, TimeUnit.SECONDS);
			assertEquals(0, p.exitValue(), out.toString());
			return out.toString();
		} finally {
			p.destroyForcibly();
		}
	}

	/** True when the saved screen shows text where the permission question has its choices (the suite's Form has none). */
	static boolean choicesShow(Path shot) {
		try {
			return SuiteJobTest.dark(ImageIO.read(shot.toFile()), 60, 105) > 100;
		} catch (IOException | RuntimeException e) {
			return false; // not saved yet, or not whole
		}
	}

	@Test
	void aRequestedJadIsInstalledIntoTheApplicationManager(@TempDir Path dir) throws Exception {
		Path www = Files.createDirectories(dir.resolve("www"));
		Path served = SuiteJobTest.suite(www, "two.jad");
		BlockingQueue<String> posted = new LinkedBlockingQueue<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (exchange.getRequestMethod().equals("POST"))
				posted.add(exchange.getRequestURI().getPath() + " " + new String(body));
			else
				body = Files.readAllBytes(www.resolve(exchange.getRequestURI().getPath().substring(1)));
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			Files.writeString(served, "MIDlet-Jar-Size: " + Files.size(www.resolve("two.jar")) + "\nMIDlet-Install-Notify: "
					+ url + "notify\n", StandardOpenOption.APPEND);
			// Only the untrusted-suite question is answered: a network question would hold the install.
			String out = runNetSuite(dir, "Request-URL: " + url + "two.jad",
					(in, o) -> typeUntil(in, () -> !posted.isEmpty(), "menu Yes"));
			assertTrue(out.contains("network done"), out);
			assertEquals("/notify 900 Success", posted.poll());
		} finally {
			server.stop(0);
		}
		String list = SuiteJobTest.run(SuiteJobTest.start(dir, ""), "menu Details", "menu Back", "menu Exit");
		assertFalse(list.contains("no menu item or command"), list);
		assertTrue(SuiteJobTest.run(SuiteJobTest.start(dir, "", "-Xjam:list")).contains("TwoSuite_Tests"));
		String stores = Files.readString(dir.resolve("recordStores").resolve("storelist.ini"));
		assertTrue(stores.contains("\"ams.history\"") && !stores.contains("[Tests-NetSuite]"), stores);
	}

	@Test
	void aMidletsOwnConnectionStillAsks(@TempDir Path dir) throws Exception {
		Path shot = dir.resolve("question.png");
		String out = runNetSuite(dir, "Open-URL: http://localhost/", (in, o) -> {
			typeUntil(in, () -> choicesShow(shot), "shot " + shot);
			// The question's second choice, "No, not this time", then its OK.
			typeUntil(in, () -> o.toString().contains("network "), "tap 8 82", "menu OK");
		});
		assertTrue(out.contains("network refused: java.lang.SecurityException"), out);
	}
}
