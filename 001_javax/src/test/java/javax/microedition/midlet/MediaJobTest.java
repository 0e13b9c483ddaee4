package javax.microedition.midlet;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A MIDlet of a test suite, run by the start command, plays its WAV resource and tone sequences
 * and prints what its player listener gets.
 */
@Timeout(120)
class MediaJobTest {

	@Test
	void aMidletPlaysAWavResourceAndTones(@TempDir Path dir) throws Exception {
		String out = SuiteJobTest.run(SuiteJobTest.start(dir, SuiteJobTest.suite(dir, "media.jad")));
		assertTrue(out.replace("\r", "").contains("player started\nplayer endOfMedia\nplayer started\nplayer stopped\n"
				+ "player volumeChanged\nplayer closed\ntone 1000000 us, state 400\nnote 128 refused\n"), out);
		assertFalse(out.contains("Exception"), out);
	}
}
