/*
 * Tests both createPlayer paths by the player class or exception each input yields, then checks a
 * tone player's compiled data with the JDK's MIDI parser. The second test drives the player
 * through realize, setSequence and prefetch, and reads its int-valued midiData as bytes.
 */
package com.ibm.ive.microedition.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;
import javax.sound.midi.MidiSystem;

import org.junit.jupiter.api.Test;

/**
 * Manager picks the player by content type or locator, and a tone player compiles its sequence
 * to a standard MIDI file of the sequence's length.
 */
class ManagerTest {

	@Test
	void thePlayerFollowsTheContentType() throws Exception {
		// Each call below gets its own stream, because with a null type createPlayer consumes the
		// first four bytes to check for "RIFF".
		byte[] wav = "RIFF\0\0\0\0WAVE".getBytes("ISO8859_1");
		assertTrue(Manager.createPlayer(new ByteArrayInputStream(wav), "audio/x-wav") instanceof WAVPlayer);
		assertTrue(Manager.createPlayer(new ByteArrayInputStream(wav), null) instanceof WAVPlayer);
		// "video/mpeg" is neither null nor the WAV type, so no player is made.
		assertThrows(MediaException.class, () -> Manager.createPlayer(new ByteArrayInputStream(wav), "video/mpeg"));
		assertTrue(Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR) instanceof ToneControl);
		assertThrows(MediaException.class, () -> Manager.createPlayer("device://video"));
	}

	@Test
	void aToneSequenceBecomesAMidiFileOfItsLength() throws Exception {
		Player player = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
		player.realize();
		// The control is asked for by its short name, not the full package name.
		ToneControl tones = (ToneControl) player.getControl("ToneControl");
		// tempo 30 * 4 = 120 beats a minute: a whole note (64 units at resolution 64) lasts 2 s
		tones.setSequence(new byte[] {ToneControl.VERSION, 1, ToneControl.TEMPO, 30,
			ToneControl.C4, 64, ToneControl.SILENCE, 32, ToneControl.REPEAT, 2, 62, 16});
		player.prefetch();
		// Each int is narrowed to a byte so MidiSystem can parse the array as a standard MIDI
		// file.
		int[] midi = ((ToneControlImpl) player).midiData;
		byte[] bytes = new byte[midi.length];
		for (int i = 0; i < midi.length; i++)
			bytes[i] = (byte) midi[i];
		// At 2 s a whole note: C4 for 64 units is 2 s, silence for 32 units is 1 s, and note 62
		// repeated twice at 16 units is 2 × 0.5 s, giving 4 s, or 4,000,000 microseconds.
		assertEquals(4000000, MidiSystem.getSequence(new ByteArrayInputStream(bytes)).getMicrosecondLength());
	}
}
