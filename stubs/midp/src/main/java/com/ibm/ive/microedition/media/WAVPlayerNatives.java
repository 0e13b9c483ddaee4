/*
 * Stand-in for the device's sound natives of WAVPlayer (not part of the product). The machine has no
 * sound device: a WAV plays silently and takes its real length, the buffered data's byte count over
 * the header's byte rate. Each realized player is a Sound in a table of handles, and cbPtr and fileH
 * are its handle. A play runs on a thread of its own, loopCount times (-1: without end), and holds
 * its time while paused. Every change is queued as the codes that WAVPlayer.run reads by slot and
 * wrap count: 1 started, 2 stopped, 3 end of media (each pass), 4 volume changed, 100 finished
 * (queued before the last end of media, so listeners find the player stopped); 0 while the slot is
 * still empty, -1 once the player is deallocated and every code is read.
 */
package com.ibm.ive.microedition.media;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class WAVPlayerNatives {

	static final Map<Integer, Sound> gSounds = new ConcurrentHashMap<Integer, Sound>();
	static final AtomicInteger gNextHandle = new AtomicInteger(1);

	/** A realized player's sound: its length, its play and its queue of event codes. */
	static final class Sound {
		long byteRate, bytes;
		final int[] codes = new int[WAVPlayer.EVT_Q_SIZE], wraps = new int[WAVPlayer.EVT_Q_SIZE];
		int queued;
		/** Raised by each play and deallocate, so that an older play thread ends without a word. */
		int generation;
		boolean played, playing, paused, deallocated;

		synchronized void queue(int code) {
			codes[queued % codes.length] = code;
			wraps[queued % codes.length] = queued / codes.length + 1;
			queued++;
			notifyAll();
		}

		synchronized void start(int loopCount) {
			int generation = ++this.generation;
			played = playing = true;
			paused = false;
			queue(1);
			new Thread(() -> play(generation, loopCount)).start();
		}

		private synchronized void play(int generation, int loopCount) {
			try {
				for (int pass = 1; loopCount < 0 || pass <= loopCount; pass++) {
					long left = byteRate > 0 ? bytes * 1000000000L / byteRate : 0;
					while (left > 0) {
						boolean running = !paused;
						long since = System.nanoTime();
						wait(running ? left / 1000000 + 1 : 0);
						if (generation != this.generation)
							return;
						if (running)
							left -= System.nanoTime() - since;
					}
					if (pass == loopCount) {
						playing = false;
						queue(100);
					}
					queue(3);
				}
			} catch (InterruptedException e) {
			}
		}

		synchronized void pause(boolean pause) {
			if (playing && paused != pause) {
				paused = pause;
				queue(pause ? 2 : 1);
			}
		}
	}

	/** Takes the format from the 44-byte header and gives the player its handle. */
	static void realizeImpl(WAVPlayer player, byte[] header) {
		Sound sound = new Sound();
		sound.byteRate = ByteBuffer.wrap(header, 28, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
		int handle = gNextHandle.getAndIncrement();
		gSounds.put(handle, sound);
		player.cbPtr = handle;
		player.fileH = handle;
	}

	static void buffer(WAVPlayer player, String id, int fileHandle, byte[] data, int len) {
		Sound sound = gSounds.get(fileHandle);
		synchronized (sound) {
			sound.bytes += len;
		}
	}

	/** Nothing to do: each play begins at the start of the data. */
	static void bufferRewind(WAVPlayer player, int fileHandle, int lastCB) {
	}

	static int prefetchImpl(WAVPlayer player, int lastCB) {
		Sound sound = gSounds.get(lastCB);
		synchronized (sound) {
			sound.deallocated = false;
		}
		return 0;
	}

	/** Plays silently; the volume is not heard. */
	static void play(WAVPlayer player, int fileHandle, int volume, int loopCount) {
		gSounds.get(fileHandle).start(loopCount);
	}

	/** Pauses or resumes the player's play; a player with no sound has nothing to pause. */
	static void pause(WAVPlayer player, boolean paused) {
		Sound sound = gSounds.get(player.cbPtr);
		if (sound != null)
			sound.pause(paused);
	}

	/** Queues VOLUME_CHANGED and answers true once the player has played and until it is deallocated. */
	static boolean setVolumeLevel(WAVPlayer player, int level) {
		Sound sound = gSounds.get(player.cbPtr);
		if (sound == null)
			return false;
		synchronized (sound) {
			if (!sound.played || sound.deallocated)
				return false;
			sound.queue(4);
			return true;
		}
	}

	/** Ends the play, queuing nothing more. */
	static void deallocateImpl(WAVPlayer player, int lastCB) {
		Sound sound = gSounds.get(lastCB);
		synchronized (sound) {
			sound.generation++;
			sound.playing = sound.paused = false;
			sound.deallocated = true;
			sound.notifyAll();
		}
	}

	static void closeImpl(WAVPlayer player, int lastCB) {
		gSounds.remove(lastCB);
	}

	/** The code in the slot if it was queued for the wrapCount-th time, waiting a while for it. */
	static int getNextEvent(WAVPlayer player, int lastCB, int slot, int wrapCount) {
		Sound sound = gSounds.get(lastCB);
		if (sound == null)
			return -1;
		synchronized (sound) {
			try {
				if (sound.wraps[slot] != wrapCount && !sound.deallocated)
					sound.wait(50);
			} catch (InterruptedException e) {
			}
			if (sound.wraps[slot] == wrapCount)
				return sound.codes[slot];
			return sound.deallocated ? -1 : 0;
		}
	}
}
