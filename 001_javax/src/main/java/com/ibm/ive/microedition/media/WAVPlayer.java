/*
 * Plays WAV audio from an InputStream through native code and acts as its own volume control.
 * realize reads the 44-byte header, passes it to native code, then streams the rest of the input
 * to a native buffer in 16000-byte chunks. prefetch and start then drive native prefetch and play,
 * and stop and start switch a native pause on and off. A background thread, created on the first
 * start and on a start after deallocate has ended it, runs this object's run method, polls a native
 * event queue by slot index and wrap count and turns each code into a listener event or a state
 * change. close waits for that thread to end before calling closeImpl and zeroing cbPtr and fileH.
 */
package com.ibm.ive.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * <p>
 * <b>This class implements the WAV player and its VolumeControl. Playback is
 * done through a JNI implementation.</b>
 * 
 */
public class WAVPlayer extends AbstractPlayer implements VolumeControl,
		Runnable {

	/**
	 * Number of slots in the native event queue; run wraps its slot index at this size and counts
	 * each wrap.
	 */
	final static int EVT_Q_SIZE = 100;

	InputStream is;
	int cbPtr = 0;
	int fileH = 0;
	/**
	 * Shared by all instances and incremented by each constructor, so two players built in the
	 * same millisecond still get different bufFile names.
	 */
	static int counter = 0;
	// volume control state
	int level = 10;
	/**
	 * While muted, level keeps the unmuted volume so that setMute(false) and start can reuse it.
	 */
	boolean muted = false;
	/**
	 * Lets getLevel tell a level set by the caller apart from the initial 10 before prefetch.
	 */
	boolean setLevelCalled = false;
	boolean paused = false;
	/**
	 * Identifier passed to the native buffer call. It is built from "f", the construction time in
	 * milliseconds, "-" and the counter; for example, f1000-0 for the first player built at time
	 * 1000.
	 */
	String bufFile;
	Thread evtThread = null;
	/**
	 * Set by deallocate to make run leave its polling loop; start clears it before creating a new
	 * thread.
	 */
	boolean killevtThread = false;
	/**
	 * Slot and wrap count that run reads next. They outlive an event thread that deallocate ends,
	 * so the thread of a later start reads on where the native queue goes on.
	 */
	int evtPtr = 0;
	int wrapCount = 1;

	/**
	 * Fixed 44-byte WAV header; any bytes in bytesRead fill its start.
	 */
	final byte header[] = new byte[44];
	/**
	 * Bytes already taken from the stream before construction, or null; realize copies them into
	 * the header and reads only the rest.
	 */
	byte bytesRead[];

	public WAVPlayer(InputStream is) {
		this(is, null);
	}

	/**
	 * Registers with MediaEventManager on construction; only a close without cleanUp undoes this.
	 */
	public WAVPlayer(InputStream is, byte data[]) {
		super();
		bufFile = "f" + System.currentTimeMillis() + "-" + counter;
		counter++;
		this.is = is;
		this.bytesRead = data;
		MediaEventManager.registerPlayer(this);
	}

	/**
	 * Closes the Player and frees resources. The player is also unregistered
	 * from the MediaEventManager.
	 * 
	 * @see javax.microedition.media.Player#close()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#close()
	 */
	public void close() {
		close(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#close(boolean)
	 */
	void close(boolean cleanUp) {
		// A closed player returns at once, so CLOSED is posted only once.
		if (state == Player.CLOSED) {
			return;
		}
		deallocate();

		// Waits in 50 ms steps until the event thread has ended, so closeImpl does not run while
		// run may still call getNextEvent with cbPtr.
		while (evtThread != null && evtThread.isAlive()) {
			Thread.yield();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}

		closeImpl(cbPtr);
		cbPtr = 0;
		fileH = 0;
		evtThread = null;
		MediaEventManager.postEventNull(this, PlayerListener.CLOSED);
		// The stream is closed after CLOSED is posted, and any Throwable from closing it is
		// ignored.
		try {
			if (is != null) {
				is.close();
			}
		} catch (Throwable e) {
		}
		// Only a close without cleanUp unregisters the player from MediaEventManager.
		if (!cleanUp) {
			MediaEventManager.unregisterPlayer(this);
		}
		state = Player.CLOSED;

	}

	/**
	 * Deallocates the player. A started player is stopped first, the native
	 * resources are released and the internal events thread is told to end.
	 * Nothing is done if the player is unrealized or realized.
	 * 
	 * @see javax.microedition.media.Player#deallocate()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#deallocate()
	 */
	public void deallocate() {
		// calling deallocate on already deallocated player has no effect
		if ((state == Player.REALIZED) || (state == Player.UNREALIZED)) {
			return;
		}
		validateOperation(3);

		// in this case an attempt to stop will be made.
		if (state == Player.PREFETCHED) {
			state = Player.REALIZED;
		} else if (state == Player.STARTED) {
			try {
				stop();
			} catch (MediaException e) {
			} catch (IllegalStateException ise) {
			}
			state = Player.REALIZED;
		}
		// deallocateImpl runs for both PREFETCHED and STARTED players, after the state is back at
		// REALIZED.
		deallocateImpl(cbPtr);
		paused = false;
		// internal events thread.
		if (evtThread != null && evtThread.isAlive()) {
			// The thread is flagged and waited for here while it drains the remaining native events,
			// before a later prefetch can make the native queue live again.
			killevtThread = true;
			try {
				evtThread.join();
			} catch (InterruptedException e) {
			}
		}

	}

	/**
	 * This routine returns the MIME type of the media
	 * 
	 * @see javax.microedition.media.Player#getContentType()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#getContentType()
	 */
	public String getContentType() {
		validateOperation(4);
		return "audio/x-wav";
	}

	/**
	 * Reads the 44 byte WAV header, hands the remaining data to the native
	 * layer and moves the player to the REALIZED state.
	 * 
	 * @throws MediaException
	 *             Indicates that there is no stream, the header is incomplete
	 *             or the data cannot be read.
	 * @see javax.microedition.media.Player#realize()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#realize()
	 */
	public void realize() throws MediaException {
		// if already state==realized or state==started do nothing
		if ((state == Player.REALIZED) || (state == Player.PREFETCHED)
				|| (state == Player.STARTED)) {
			return;
		}
		validateOperation(8);

		if (is == null) {
			throw new MediaException(AbstractPlayer.getTranslatedString("WAVPlayer.msg1"));
		}
		// read the 44 byte header
		int toRead = 44;
		int offset = 0;
		// For example, if the constructor got 4 pre-read bytes, toRead becomes 40 and reading
		// starts at offset 4 of header.
		if (bytesRead != null) {
			// bytes already taken from the stream belong to the header
			System.arraycopy(bytesRead, 0, header, 0, bytesRead.length);
			toRead -= bytesRead.length;
			offset += bytesRead.length;
		}

		try {
			// is.read may return fewer bytes than asked for, so i advances by each count until
			// toRead bytes are in; end of stream before that throws.
			for (int i = 0, read = 0; i < toRead; i += read) {
				read = is.read(header, i + offset, toRead - i);
				if (-1 == read) {
					throw new MediaException(AbstractPlayer.getTranslatedString("WAVPlayer.msg1"));
				}
			}
		} catch (IOException ie) {
			throw new MediaException(ie.getMessage());
		}

		// The header goes to native code before any data is buffered.
		realizeImpl(header);
		// Load wav file data.
		try {
			byte wavData[] = new byte[16000];
			// Each chunk of up to 16000 bytes is passed with its actual length i, so a final short
			// read of, say, 300 bytes buffers only those 300.
			for (int i = 0; -1 != (i = is.read(wavData, 0, wavData.length));) {
				buffer(this.bufFile, fileH, wavData, i);
			}
			// Once all data is buffered, the native buffer is rewound.
			bufferRewind(fileH, cbPtr);

		} catch (IOException ie2) {
			throw new MediaException(AbstractPlayer
					.getTranslatedString("WAVPlayer.msg2"));
		}

		// Any failure above throws before this line, leaving the state unchanged.
		state = Player.REALIZED;

	}

	/**
	 * Prefetches the player in the native layer, realizing it first if needed,
	 * and moves it to the PREFETCHED state.
	 * 
	 * @throws MediaException
	 *             Indicates that the player could not be realized.
	 * @see javax.microedition.media.Player#prefetch()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#prefetch()
	 */
	public void prefetch() throws MediaException {
		if ((state == Player.STARTED) || (state == Player.PREFETCHED)) { // if
			// already
			// started
			// or
			// prefetched
			// everything
			// has
			// already
			// been
			// done
			// here
			return;
		}
		validateOperation(7);

		if (state == Player.UNREALIZED) {
			realize();
		}
		// The value returned by native prefetch is ignored.
		prefetchImpl(cbPtr);
		state = Player.PREFETCHED;
	}

	/**
	 * Starts playback, prefetching the player first if needed. The internal
	 * events thread is started on the first call and after a deallocate. A
	 * paused player is resumed; otherwise playback begins at the current volume (0 when muted) and is
	 * repeated according to loopCount.
	 * 
	 * @throws MediaException
	 *             Indicates that the Player cannot start.
	 * @see javax.microedition.media.Player#start()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#start()
	 */
	public void start() throws MediaException {
		// if state is already started nothing needs to be done
		if (state == Player.STARTED) {
			return;
		}
		validateOperation(11);

		if ((state == Player.UNREALIZED) || (state == Player.REALIZED)) {
			prefetch();
		}
		// The event thread is created while evtThread is null or has ended, which holds before the
		// first start, after close resets it and after deallocate has ended it.
		if (evtThread == null || !evtThread.isAlive()) {
			// start internal evt pump thread.
			killevtThread = false;
			evtThread = new Thread(this);
			evtThread.start();
		}
		// A fresh start plays fileH at the current level, or 0 when muted, repeating by loopCount;
		// a paused player only has the native pause cleared instead of a new play call.
		if (!paused) {
			if (!muted) {
				play(fileH, level, loopCount);
			} else {
				play(fileH, 0, loopCount); // send volume 0 for muted.
			}
		} else {
			paused = false;
			pause(paused);
		}

		state = Player.STARTED;

	}

	/**
	 * Pauses playback and moves the player to the PREFETCHED state. Nothing is
	 * done if the player is already paused or not started.
	 * 
	 * @throws MediaException
	 *             Indicates that the Player cannot stop.
	 * @see javax.microedition.media.Player#stop()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#stop()
	 */
	public void stop() throws MediaException {
		validateOperation(12);
		// Repeated stop calls do nothing while paused; start clears paused, so a stop after a
		// start pauses again.
		if (paused || state != Player.STARTED) {
			return;
		}

		paused = true; // remember that playback is paused.
		pause(paused); // set the pause in native layer.
		state = Player.PREFETCHED;
	}

	/**
	 * This method requests a control object from the player. To determine the
	 * type of control to request, the application passes a fully qualified
	 * class or interface name of the control in a string. The only supported
	 * control is javax.microedition.media.control.VolumeControl.
	 * 
	 * @param controlType
	 *            type of control that is desired
	 * @see javax.microedition.media.Player#getControl(java.lang.String)
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#getControl(java.lang.String)
	 */
	public Control getControl(String controlType) {
		if (controlType == null) {
			throw new IllegalArgumentException(AbstractPlayer
					.getTranslatedString("WAVPlayer.msg3")
					+ controlType);
		}
		validateOperation(1);

		if (controlType.equals("VolumeControl")
				|| controlType
						.equals("javax.microedition.media.control.VolumeControl")) {
			return (Control) this;
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.media.Controllable#getControls()
	 */
	public Control[] getControls() {
		validateOperation(1);
		Control[] controls = new Control[1];
		controls[0] = this;
		return controls;
	}

	// methods from VolumeControl follows

	/**
	 * Obtains the current volume setting. While the Player is UNREALIZED or
	 * REALIZED and no level has been set, -1 is returned; otherwise the
	 * current volume in linear scale.
	 * 
	 * @return int currentVolume : int value 0-100 correspond to the current
	 *         volume level. -1 indicates volume not yet defined.
	 * @see javax.microedition.media.control.VolumeControl#getLevel()
	 */
	public int getLevel() {// volume in linear scale.
		// Before prefetch, -1 means the caller has never set a level, even though level holds 10.
		if ((state == Player.REALIZED) || (state == Player.UNREALIZED)) {
			if (setLevelCalled) {
				return level;
			} else {
				return -1;
			}
		}
		return level;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.media.control.VolumeControl#isMuted()
	 */
	public boolean isMuted() {
		return muted;
	}

	/**
	 * Sets the new volume, clamped to 0-100. If the new level is equal to the
	 * current level nothing changes. The new level does not change the muted
	 * flag of the control.
	 * 
	 * @param levelInpercent
	 *            int value ranging from 0-100 corresponding to the new volume.
	 * @return int currentVolume : int value 0-100 correspond to the current
	 *         volume level.
	 * @see javax.microedition.media.control.VolumeControl#setLevel(int)
	 */
	public int setLevel(int levelInpercent) {// volume in linear scale.
		setLevelCalled = true;

		// For example, 150 is clamped to 100 and -5 to 0 before the comparison, so setLevel(150)
		// at level 100 returns 100 without calling native code or posting an event.
		if (levelInpercent > 100) {
			levelInpercent = 100;
		} else if (levelInpercent < 0) {
			levelInpercent = 0;
		}
		if (level == levelInpercent) {
			return level;
		}

		level = levelInpercent;
		// setVolumeLevel reports whether the native layer raised its own volume event for the
		// event thread to deliver.
		boolean eventGenerated = !muted && setVolumeLevel(level);
		// post the event here only if the native layer has not
		// generated one that the events thread will deliver.
		if (!eventGenerated || evtThread == null || !evtThread.isAlive()) {

			MediaEventManager.postEventVolumeControl(this,
					PlayerListener.VOLUME_CHANGED, this);
		}
		return level;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.media.control.VolumeControl#setMute(boolean)
	 */
	public void setMute(boolean mute) {
		boolean eventGenerated = false;
		// Muting sends 0 to native code while level is kept, and unmuting sends level back, so the
		// volume survives a mute.
		if (muted == false && mute == true) {
			// unmuted ->mute.
			eventGenerated = setVolumeLevel(0);
		} else if (muted == true && mute == false)// mute ->unmuted.
		{
			eventGenerated = setVolumeLevel(level);
		} else {
			return; // no change in mute state, simply return.
		}

		if (!eventGenerated || evtThread == null || !evtThread.isAlive()) {
			MediaEventManager.postEventVolumeControl(this,
					PlayerListener.VOLUME_CHANGED, this);
		}
		// Reached only when the mute state actually flips; asking for the current state returns
		// early above.
		muted = mute;
	}

	/**
	 * Event-thread loop: it reads slot evtPtr with wrapCount through getNextEvent until
	 * killevtThread is set or native code returns -1. The slot advances only when postEvent
	 * recognises the code. wrapCount starts at 1 and rises each time evtPtr wraps at EVT_Q_SIZE;
	 * for example, after slot 99 the next read is slot 0 with wrapCount 2.
	 */
	public void run() {
		int evt;

		while (killevtThread == false) {
			Thread.yield();
			if (cbPtr == 0) {
				// Spins with a yield while cbPtr is 0.
				continue; // no native player available
			}
			if (evtPtr >= EVT_Q_SIZE) {
				evtPtr = 0; // Cycle our event buffers
				wrapCount++;
			}

			evt = getNextEvent(cbPtr, evtPtr, wrapCount);
			if (-1 == evt) {
				break;
			}
			// An unrecognised code leaves evtPtr unchanged, so the same slot is read again on the
			// next pass.
			if (postEvent(evt)) {
				evtPtr++;
			}

		}
		// There may be some final events that need to get out
		int evtTmp = 0;
		// After the loop ends, the remaining events are read until -1; here the slot advances
		// before posting and for every code, known or not.
		while ((evtTmp = getNextEvent(cbPtr, evtPtr, wrapCount)) != -1) {
			evtPtr++;
			if (evtPtr >= EVT_Q_SIZE) {
				evtPtr = 0;
				wrapCount++;
			}
			postEvent((evtTmp));

		}

	}

	/**
	 * Maps native event codes to listener events: 1 posts STARTED, 2 STOPPED, 3 END_OF_MEDIA and 4
	 * VOLUME_CHANGED. Code 100 posts nothing but moves a STARTED player to PREFETCHED. Any other
	 * code returns false.
	 */
	private boolean postEvent(int evt) {
		boolean ret = true;
		switch (evt) {
		case 1:
			MediaEventManager.postEventLong(WAVPlayer.this,
					PlayerListener.STARTED, -1);
			break;
		case 2:
			MediaEventManager.postEventLong(WAVPlayer.this,
					PlayerListener.STOPPED, -1);
			break;
		case 100:
			if (Player.STARTED == state) {
				state = Player.PREFETCHED;
			}
			break;
		case 3:
			MediaEventManager.postEventLong(WAVPlayer.this,
					PlayerListener.END_OF_MEDIA, -1);
			break;
		case 4:
			MediaEventManager.postEventVolumeControl(WAVPlayer.this,
					PlayerListener.VOLUME_CHANGED, this);
			break;
		default:
			ret = false;
			break;

		}
		return ret;
	}

	private native void play(int fileHandle, int volume, int loopCount);

	private native void realizeImpl(byte[] wavHeader);

	private native boolean setVolumeLevel(int level);

	private native void buffer(String Id, int fileHandle, byte[] data, int len);

	private native void bufferRewind(int fileHandle, int lastCB);

	private native void pause(boolean paused);

	private native void deallocateImpl(int lastCB);

	private native void closeImpl(int lastCB);

	private native int getNextEvent(int lastCB, int evtPtr, int wrapCount);

	private native int prefetchImpl(int lastCB);

}
