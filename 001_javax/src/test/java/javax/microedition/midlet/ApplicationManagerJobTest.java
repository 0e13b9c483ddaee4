package javax.microedition.midlet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * J11: the application manager, started with no suite, shows the list of installed suites from its
 * catalog store (none yet, so the ticker tells how to install one), and its command Exit ends it.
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
}
