package javax.microedition.midlet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The user of testsuite.InputMIDlet, started as a suite, answers the permission prompt that
 * a command button opens, types a date and taps a row of an open popup, by lines typed on its input;
 * testsuite.EditMIDlet edits its shown Form from a thread of its own.
 */
@Timeout(120)
class UserInputJobTest {

	@Test
	void aPromptOpenedFromACommandButtonIsAnsweredAndTheConnectionGoesOn(@TempDir Path dir) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			Path jad = SuiteJobTest.suite(dir, "input.jad");
			Files.writeString(jad, "Url: http://localhost:" + server.getAddress().getPort() + "/\n", StandardOpenOption.APPEND);
			String out = SuiteJobTest.run(SuiteJobTest.start(dir, jad), "menu Connect", "menu OK", "menu Done");
			assertTrue(out.contains("response 200"), out);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void aTypedDateIsTheFieldsAndItsListenerHearsOfIt(@TempDir Path dir) throws Exception {
		// the popup, then the date field below it, takes the focus; leaving it tells the form
		String out = SuiteJobTest.run(SuiteJobTest.start(dir, SuiteJobTest.suite(dir, "input.jad")),
				"key down", "key down", "type 3/15/2027", "key up", "menu Show", "menu Done");
		assertTrue(out.contains("changed Date"), out);
		assertTrue(out.contains("date 2027-3-15"), out);
	}

	@Test
	void aTappedRowOfAnOpenPopupIsChosen(@TempDir Path dir) throws Exception {
		// the popup, at the top of the form, opens on fire; its first row lies over the date field below it
		String out = SuiteJobTest.run(SuiteJobTest.start(dir, SuiteJobTest.suite(dir, "input.jad")),
				"key down", "key fire", "tap 100 67", "menu Show", "menu Done");
		assertTrue(out.contains("changed Colour"), out);
		assertTrue(out.contains("choice red"), out);
	}

	/** Items appended and set by the MIDlet's own thread while its Form is shown, and painted meanwhile. */
	@Test
	void itemsEditedFromTheMidletsThreadOnAShownFormShow(@TempDir Path dir) throws Exception {
		Path shot = dir.resolve("edit.png");
		Process p = SuiteJobTest.start(dir, SuiteJobTest.suite(dir, "edit.jad"));
		CompletableFuture.delayedExecutor(60, TimeUnit.SECONDS).execute(p::destroyForcibly); // a hung run fails
		String out = SuiteJobTest.await(p, "edited") + SuiteJobTest.run(p, "shot " + shot, "menu Done");
		assertTrue(out.contains("edited 61"), out);
		BufferedImage screen = ImageIO.read(shot.toFile());
		assertTrue(SuiteJobTest.dark(screen, screen.getHeight() / 2, screen.getHeight() * 3 / 4) > 50, "the added items are not on the screen");
	}
}
