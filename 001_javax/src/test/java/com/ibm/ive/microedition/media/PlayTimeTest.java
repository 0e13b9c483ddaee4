/*
 * Measures how long WAV and tone players play, using System.nanoTime and the events a listener
 * pushes onto a blocking queue. Each event is polled with a 20 s limit, so a missing event fails
 * the test instead of hanging it. The tone test waits for the end of play by joining the player's
 * playThread directly.
 */
package com.ibm.ive.microedition.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Players take their media's length on the stand-in device: a WAV each time it loops, less the time
 * it is stopped, and again after a deallocate; a tone sequence until it is stopped, and again when it
 * is started after a stop.
 */
@Timeout(60)
class PlayTimeTest {

	@Test
	void aWavPlaysForItsLengthEachLoopAndAStopHoldsItsTime() throws Exception {
		// half a second: 4000 bytes at 8000 bytes a second
		Player player = Manager.createPlayer(getClass().getResourceAsStream("/testsuite/beep.wav"), "audio/x-wav");
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		player.addPlayerListener((p, event, data) -> events.add(event));
		// A loop count of 2 plays the WAV twice, so two endOfMedia events are expected.
		player.setLoopCount(2);
		long start = System.nanoTime();
		player.start();
		Thread.sleep(100);
		player.stop();
		Thread.sleep(500);
		player.start();
		// The stop and restart give one started/stopped/started run; the two loops add an
		// endOfMedia each, with no started between loops.
		for (String event : new String[] {"started", "stopped", "started", "endOfMedia", "endOfMedia"})
			assertEquals(event, events.poll(20, TimeUnit.SECONDS));
		// When the media ends the player falls back to PREFETCHED, not REALIZED.
		assertEquals(Player.PREFETCHED, player.getState());
		// 0.1 s played, 0.5 s stopped, the remaining 0.4 s, then a second 0.5 s loop add up to at
		// least 1.5 s, provided the stop keeps the media time.
		assertTrue(System.nanoTime() - start >= 1500000000L, "played for less than its length");
		player.close();
		assertEquals("closed", events.poll(20, TimeUnit.SECONDS));
		// Once closed, start throws IllegalStateException with this exact message.
		IllegalStateException closed = assertThrows(IllegalStateException.class, player::start);
		assertEquals("The operation is not allowed in the player's present state", closed.getMessage());
	}

	@Test
	void aWavStoppedAndDeallocatedPlaysAgainToItsEnd() throws Exception {
		Player player = Manager.createPlayer(getClass().getResourceAsStream("/testsuite/beep.wav"), "audio/x-wav");
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		player.addPlayerListener((p, event, data) -> events.add(event));
		player.start();
		player.stop();
		// After deallocate the player must acquire its device again on start and still play the
		// whole clip.
		player.deallocate();
		player.start();
		// Without setLoopCount only one endOfMedia is expected.
		for (String event : new String[] {"started", "stopped", "started", "endOfMedia"})
			assertEquals(event, events.poll(20, TimeUnit.SECONDS));
		assertEquals(Player.PREFETCHED, player.getState());
		player.close();
	}

	@Test
	void aToneSequenceStopsOnStopAndPlaysItsLengthWhenStartedAgain() throws Exception {
		// The cast to ToneControlImpl gives access to playThread.
		ToneControlImpl player = (ToneControlImpl) Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
		// a whole note at 120 beats a minute: 2 s
		player.setSequence(new byte[] {ToneControl.VERSION, 1, ToneControl.TEMPO, 30, ToneControl.C4, 64});
		player.start();
		Thread.sleep(100);
		long stop = System.nanoTime();
		player.stop();
		player.playThread.join();
		// The 2 s note must end well before its length, within 1.5 s of the stop.
		assertTrue(System.nanoTime() - stop < 1500000000L, "the stop did not end the play");
		long start = System.nanoTime();
		player.start();
		player.playThread.join();
		// Started again after a stop, the sequence plays its full 2 s from the beginning, not the
		// remaining 1.9 s.
		assertTrue(System.nanoTime() - start >= 2000000000L, "played for less than its length");
		assertEquals(Player.PREFETCHED, player.getState());
		// The duration is in microseconds: 2 s is 2,000,000.
		assertEquals(2000000, player.getDuration());
	}
}
