/*
 * Stand-in for the device's MIDI natives of ToneControlImpl (not part of the product). The machine has
 * no sound device: compiled tone data plays silently and takes its real length, which javax.sound.midi
 * reads from the MIDI data. setUserData stops the plays of its player that are in progress.
 */
package com.ibm.ive.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;

class ToneControlImplNatives {

	/** How many times each player was stopped; also the lock that plays wait on. */
	static final Map<ToneControlImpl, Integer> gStops = new WeakHashMap<ToneControlImpl, Integer>();

	/** Returns once the data's length has passed, or at once when the player is stopped meanwhile. */
	static void playMIDIData(ToneControlImpl player, int[] midiData) {
		long end = System.nanoTime() + getDurationImpl(player, midiData) * 1000;
		synchronized (gStops) {
			Integer stops = gStops.get(player);
			try {
				for (long left; (left = end - System.nanoTime()) > 0 && Objects.equals(stops, gStops.get(player));)
					gStops.wait(left / 1000000 + 1);
			} catch (InterruptedException e) {
			}
		}
	}

	static void setUserData(ToneControlImpl player, int data) {
		synchronized (gStops) {
			gStops.merge(player, 1, Integer::sum);
			gStops.notifyAll();
		}
	}

	/** The length of the MIDI data in microseconds. */
	static long getDurationImpl(ToneControlImpl player, int[] midiData) {
		byte[] bytes = new byte[midiData.length];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) midiData[i];
		try {
			return MidiSystem.getSequence(new ByteArrayInputStream(bytes)).getMicrosecondLength();
		} catch (InvalidMidiDataException | IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
