/*
 * Plays a tone sequence by compiling its bytes into MIDI integers and handing them to native code
 * on a separate thread. The bytes from setSequence are compiled only in prefetch. Until the player
 * is prefetched, midiData stays null and getDuration returns -1. start prefetches if needed, then
 * runs play loopCount times or without end. stop sets a flag that play checks before each native
 * call and passes stopPtr to native code. close and deallocate reuse stop and then move the state
 * back.
 */
package com.ibm.ive.microedition.media;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.ToneControl;

public class ToneControlImpl extends AbstractPlayer implements ToneControl {

	/**
	 * prefetch reads the length of this array, so it must be set before prefetch.
	 */
	byte[] sequence;
	/**
	 * Compiled MIDI data from prefetch; the play thread and getDuration read it.
	 */
	int[] midiData;
	int stopPtr;
	/**
	 * Set by stop and cleared by start; play checks it before each pass over the data.
	 */
	volatile boolean stopped = false;
	volatile Thread playThread;

	/**
	 * This method sets the sequence for this ToneControl.
	 */

	public void setSequence(byte[] seq) {
		this.sequence = seq;
	}

	/**
	 * Starts the player, prefetching it first if needed. The MIDI data is
	 * played on a separate thread, loopCount times or endlessly if loopCount
	 * is not positive.
	 * 
	 * @throws MediaException
	 *             Indicates that the Player cannot start.
	 * @see javax.microedition.media.Player#start()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#start()
	 */
	public void start() throws MediaException {
		validateOperation(11);
		if (state == STARTED) {
			return;
		}
		if (state == UNREALIZED || state == REALIZED) {
			prefetch();
		}
		// The thread reads loopCount when it runs. A positive count plays the data that many
		// times, for example 3 gives three play calls. Zero or negative loops without end. The
		// thread ends once stopped is set or a later start has replaced it.
		playThread = new Thread() {
			public void run() {
				if (loopCount > 0) {
					for (int i = 0; i < loopCount && !stopped && playThread == this; i++) {
						play(midiData);
					}
					if (!stopped && playThread == this) {
						state = PREFETCHED;
					}
				} else {
					while (!stopped && playThread == this) {
						play(midiData);
					}
				}
			}
		};
		stopped = false;
		// The state is set before the thread starts, so a thread that finishes at once can move
		// it back to PREFETCHED.
		state = STARTED;
		playThread.start();
	}

	public void stop() throws MediaException {
		validateOperation(12);
		// play reads the flag only before each pass, so a pass already inside native playback is
		// not interrupted by it.
		stopped = true;
		setUserData(stopPtr);
		if (state == STARTED) {
			state = PREFETCHED;
		}
	}

	/**
	 * This method requests a control object from the player.
	 * 
	 * @see javax.microedition.media.Player#getControl(java.lang.String)
	 */
	public Control getControl(String controlType) {
		if (controlType == null) {
			throw new IllegalArgumentException(AbstractPlayer
					.getTranslatedString("ToneControlImpl.msg1")
					+ controlType);
		}
		validateOperation(1);

		if (controlType.equals("ToneControl")
				|| controlType
						.equals("javax.microedition.media.control.ToneControl")) {
			return (Control) this;
		}
		return null;
	}

	/**
	 * This routine returns the MIME type of the media
	 * 
	 * @see javax.microedition.media.Player#getContentType()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#getContentType()
	 */
	public String getContentType() {
		validateOperation(4);
		return "audio/x-tone-seq";
	}

	public void realize() throws MediaException {
		validateOperation(8);
		if (state == REALIZED || state == PREFETCHED)
			return;
		state = REALIZED;
	}

	/**
	 * There is no CLOSED check: a repeated close calls stop again, and any MediaException or
	 * IllegalStateException from stop is ignored before the state becomes CLOSED.
	 */
	public void close() {
		try {
			stop();
		} catch (MediaException e) {
		} catch (IllegalStateException e) {
		}
		state = CLOSED;
	}

	void close(boolean cleanUp) {
		close();

	}

	public void deallocate() {
		validateOperation(3);
		if ((state == REALIZED) || (state == UNREALIZED)) {
			// in these states nothing needs to be done
			return;
		}

		if (state == PREFETCHED) {
			state = REALIZED;
		} else if (state == STARTED) {
			// a started player is stopped first
			try {
				stop();
			} catch (MediaException e) {
			}
			state = REALIZED;
		}
	}

	public void prefetch() throws MediaException {
		validateOperation(7);
		if (state == STARTED || state == PREFETCHED) { // if already started or
														// prefetched
														// everything has
														// already been done
														// here
			return;
		}
		if (state == UNREALIZED) {
			realize();
		}
		// Compiling here rather than in setSequence means a sequence changed after prefetch is
		// played only after the player drops below PREFETCHED and is prefetched again.
		MIDICompiler mCompiler = new MIDICompiler(this.sequence);
		mCompiler.parseSequence(0, sequence.length);
		this.midiData = mCompiler.getMIDIData();
		state = PREFETCHED;

	}

	public Control[] getControls() {
		validateOperation(1);
		Control[] controls = new Control[1];
		controls[0] = this;
		return controls;
	}

	/**
	 * This method returns the duration of the media, or -1 if the MIDI data
	 * has not been compiled yet.
	 * 
	 * @see javax.microedition.media.Player#getDuration()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#getDuration()
	 */
	public long getDuration() {
		validateOperation(5);
		// -1 signals that no MIDI data is compiled yet; otherwise native code computes the
		// duration from the compiled data.
		if (midiData != null) {
			return getDurationImpl(midiData);
		} else {
			return -1;
		}

	}

	/**
	 * Called from the play thread once per pass.
	 */
	final void play(int[] data) {
		if (!stopped) {
			playMIDIData(data);
		}
	}

	private native void playMIDIData(int[] midiData);

	private native void setUserData(int num);

	private native long getDurationImpl(int[] midiData);
}
