/*
 * Implements a tone-sequence player that keeps only the Player state machine and the sequence
 * bytes and makes no sound. The lifecycle methods chain one way: start prefetches, prefetch
 * realizes, and close deallocates and then stops, so each method only moves the shared state field
 * forward or back. STARTED, STOPPED and CLOSED events go out through MediaEventManager. A paused
 * flag works alongside state: stop sets it and start clears it. setSequence stores and parses the
 * bytes with a MIDICompiler, and getDuration reports 0 until a sequence has been stored.
 */
package com.ibm.ive.microedition.media;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.ToneControl;

public class ToneControlDummyImpl extends AbstractPlayer implements ToneControl {
	/**
	 * Set by stop and cleared by start; while it is true, further stop calls return before posting
	 * another STOPPED event.
	 */
	private boolean paused = false;
	private byte[] sequence = null;
	/**
	 * Compiler built by setSequence from the last sequence it accepted; null until then.
	 */
	MIDICompiler mCompiler;
	/**
	 * Closes the Player. The player is deallocated and stopped, then moves to
	 * the CLOSED state and a CLOSED event is posted.
	 * 
	 * @see javax.microedition.media.Player#close()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#close()
	 */
	public void close() {

		// Returning early keeps a second close from posting a second CLOSED event.
		if (state == Player.CLOSED) {
			return;
		}
		deallocate();
		// Any MediaException or IllegalStateException from stop is ignored so the close still
		// completes; the state is then set to CLOSED.
		try {
			stop();
		} catch (MediaException e) {
		} catch (IllegalStateException e) {
		}
		state = Player.CLOSED;
		MediaEventManager.postEventNull(this, PlayerListener.CLOSED);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#close(boolean)
	 */
	void close(boolean cleanUp) {
		// The cleanUp flag is ignored; both forms close the same way.
		close();

	}

	/**
	 * Deallocates the player. A started player is stopped first. Nothing is
	 * done if the player is unrealized or realized.
	 * 
	 * @see javax.microedition.media.Player#deallocate()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#deallocate()
	 */
	public void deallocate() {

		// Checked before validateOperation, so deallocating an unrealized or realized player
		// returns silently whatever that check would decide.
		if ((state == Player.REALIZED) || (state == Player.UNREALIZED)) {
			return;
		}
		validateOperation(3);

		if (state == Player.PREFETCHED) {
			state = Player.REALIZED;
		} else if (state == Player.STARTED) {
			// stop moves the state to PREFETCHED, so REALIZED is set again after it; a
			// MediaException from stop is ignored.
			try {
				stop();
			} catch (MediaException e) {
			}
			state = Player.REALIZED;
		}

	}

	/**
	 * Moves the player to the PREFETCHED state, realizing it first if needed.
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

		// An UNREALIZED player is realized first, so one prefetch call covers both steps.
		if (state == Player.UNREALIZED) {
			realize();
		}
		state = Player.PREFETCHED;
	}

	/**
	 * Moves the player to the REALIZED state. Nothing is done if the player is
	 * already realized, prefetched or started.
	 * 
	 * @throws MediaException
	 *             Indicates that the Player cannot reach the Player.REALIZED
	 *             state.
	 * @see javax.microedition.media.Player#realize()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#realize()
	 */
	public void realize() throws MediaException {
		if ((state == Player.REALIZED) || (state == Player.PREFETCHED)
				|| (state == Player.STARTED)) {
			return;
		}

		validateOperation(8);
		state = Player.REALIZED;

	}

	/**
	 * Starts the player, prefetching it first if needed, and posts a STARTED
	 * event.
	 * 
	 * @throws MediaException
	 *             Indicates that the Player cannot start.
	 * @see javax.microedition.media.Player#start()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#start()
	 */
	public void start() throws MediaException {
		// Unlike prefetch and realize, validateOperation runs before the early return, so it also
		// applies to a player that is already started.
		validateOperation(11);
		if (state == STARTED) {
			return;
		}

		if ((state == Player.UNREALIZED) || (state == Player.REALIZED)) {
			prefetch();
		}

		// Clearing paused lets a later stop post STOPPED again.
		if (paused) {
			paused = false;
		}

		state = Player.STARTED;
		MediaEventManager.postEventLong(this, PlayerListener.STARTED, -1);

	}

	/**
	 * Pauses the player, moves it to the PREFETCHED state and posts a STOPPED
	 * event. Nothing is done if the player is already paused or not started.
	 * 
	 * @throws MediaException
	 *             Indicates that the Player cannot stop.
	 * @see javax.microedition.media.Player#stop()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#stop()
	 */
	public void stop() throws MediaException {
		// Besides validateOperation, a player that is not started returns here without changing
		// state or posting an event.
		validateOperation(12);
		if (paused || state != Player.STARTED) {
			return;
		}
		state = Player.PREFETCHED;
		paused = true;
		MediaEventManager.postEventLong(this, PlayerListener.STOPPED, -1);
	}

	/**
	 * This method requests a control object from the player. To determine the
	 * type of control to request, the application passes a fully qualified
	 * class or interface name of the control in a string. The only supported
	 * control is javax.microedition.media.control.ToneControl.
	 * 
	 * @param controlType
	 *            type of control that is desired
	 * @see javax.microedition.media.Player#getControl(java.lang.String)
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#getControl(java.lang.String)
	 */
	public Control getControl(String controlType) {
		if (controlType == null) {
			throw new IllegalArgumentException(AbstractPlayer
					.getTranslatedString("ToneControlImpl.msg1")
					+ controlType);
		}
		validateOperation(1);

		// Both the short name and the fully qualified interface name are accepted; any other name
		// yields null rather than an exception.
		if (controlType.equals("ToneControl")
				|| controlType
						.equals("javax.microedition.media.control.ToneControl")) {
			return (Control) this;
		}
		return null;
	}

	/**
	 * Returns all of the controls that this Player supports.
	 * 
	 * @see javax.microedition.media.Player#getControls()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#getControls()
	 */
	public Control[] getControls() {
		validateOperation(1);
		Control[] controls = new Control[1];
		controls[0] = this;
		return controls;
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

	/**
	 * Rejects null, refuses a change while the player is PREFETCHED or STARTED, and rejects arrays
	 * shorter than two bytes; otherwise the whole array is parsed by a fresh MIDICompiler.
	 */
	public void setSequence(byte[] seq) {

		if (seq == null) {
			throw new IllegalArgumentException(AbstractPlayer
					.getTranslatedString("MIDICompiler.msg1"));
		} else if ((state == Player.STARTED) || (state == Player.PREFETCHED)) {
			throw new IllegalStateException(AbstractPlayer
					.getTranslatedString("AbstractPlayer.msg3"));
		}
		if (seq.length < 2) {
			throw new IllegalArgumentException(AbstractPlayer
					.getTranslatedString("MIDICompiler.msg1"));

		}
		sequence = seq;

		// The compiler is rebuilt on each call, so mCompiler always belongs to the last accepted
		// sequence; parsing spans offsets 0 to seq.length.
		mCompiler = new MIDICompiler(seq);
		mCompiler.parseSequence(0, seq.length);
	}

	/**
	 * This method returns the duration of the media, or 0 if no sequence has
	 * been set.
	 * 
	 * @see javax.microedition.media.Player#getDuration()
	 * @see com.ibm.ive.microedition.media.AbstractPlayer#getDuration()
	 */
	public long getDuration() {
		validateOperation(5);
		// With no sequence, 0 is returned instead of the inherited duration.
		if (sequence == null) {
			return 0;
		}
		return super.getDuration();
	}

}
