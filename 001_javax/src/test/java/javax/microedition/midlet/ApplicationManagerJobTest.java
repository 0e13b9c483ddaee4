package javax.microedition.midlet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The application manager, started with no suite, shows the list of installed suites from its
 * catalog store (none yet, so the ticker tells how to install one), and its command Exit ends it.
 * An install from the command line with its pages shown asks its question on the screen.
 */
@Timeout(120)
class ApplicationManagerJobTest {

	@Test
	void theListOfSuitesShowsAndExitEndsIt(@TempDir Path dir) throws Exception {
		Path shot = dir.resolve("list.png");
		SuiteJobTest.run(SuiteJobTest.start(dir, ""), "shot " + shot, "menu Exit");
		String stores = Files.readString(dir.resolve("recordStores").resolve("storelist.ini"));
		assertTrue(stores.contains("[MIDP runtime-AMSMidlet]") && stores.contains("\"ams.midlet.catalog\""), stores);
		BufferedImage screen = ImageIO.read(shot.toFile());
		int ticker = 0; // pixels in the ticker's background colour, a band across the screen
		for (int y = 0; y < screen.getHeight(); y++)
			for (int x = 0; x < screen.getWidth(); x++)
				if ((screen.getRGB(x, y) & 0xFFFFFF) == 0xDDDDDD)
					ticker++;
		assertTrue(ticker > 10 * screen.getWidth(), "no ticker on the screen");
	}

	@Test
	void anInstallWithItsPagesShownIsAnsweredOnTheScreen(@TempDir Path dir) throws Exception {
		Path jad = SuiteJobTest.suite(dir, "form.jad");
		Files.writeString(jad, "MIDlet-Jar-Size: " + Files.size(dir.resolve("form.jar")) + "\n", StandardOpenOption.APPEND);
		Process p = SuiteJobTest.start(dir, "", "-Xjam:showUI", "-Xjam:install=file:" + jad);
		Path stores = dir.resolve("recordStores").resolve("storelist.ini");
		Writer in = new OutputStreamWriter(p.getOutputStream());
		// the untrusted suite's question shows once the descriptor is read; the suite's store follows the answer
		for (int i = 0; i < 60 && !(Files.exists(stores) && Files.readString(stores).contains("[Tests-FormSuite]")); i++) {
			in.write("menu Yes\n");
			in.flush();
			Thread.sleep(500);
		}
		SuiteJobTest.run(p, "menu OK", "menu Exit");
		String list = SuiteJobTest.run(SuiteJobTest.start(dir, "", "-Xjam:list"));
		assertTrue(list.contains("FormSuite"), list);
	}

	@Test
	void anInstallWhoseCatalogRecordCannotBeWrittenFails(@TempDir Path dir) throws Exception {
		Path jad = SuiteJobTest.suite(dir, "form.jad");
		Files.writeString(jad, "MIDlet-Jar-Size: " + Files.size(dir.resolve("form.jar")) + "\n", StandardOpenOption.APPEND);
		SuiteJobTest.run(SuiteJobTest.start(dir, "", "-Xjam:list"));
		// the catalog, the home's first store (file 0), can take no more: its new contents cannot be written
		Files.createDirectory(dir.resolve("recordStores").resolve("0.tmp"));
		String out = SuiteJobTest.run(SuiteJobTest.start(dir, "", "-Xjam:install=file:" + jad));
		assertTrue(out.contains("The install failed") && !out.contains("The install succeeded"), out);
	}

	@Test
	void anInstallThatAProxyAsksAPasswordForFailsAsAnInstall(@TempDir Path dir) throws Exception {
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
			exchange.sendResponseHeaders(407, -1);
			exchange.close();
		});
		proxy.start();
		try {
			// the command line has no one to ask for the password
			String out = SuiteJobTest.run(SuiteJobTest.start(dir, "",
					"-Xjam:install=http://127.0.0.1:" + proxy.getAddress().getPort() + "/form.jad"));
			assertTrue(out.contains("The install failed"), out);
		} finally {
			proxy.stop(0);
		}
	}
}
