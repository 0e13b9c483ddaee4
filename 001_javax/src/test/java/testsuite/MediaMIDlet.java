package testsuite;

import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.ToneControl;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * A MIDlet of the test suites that plays media: its WAV resource to the end, then again with a stop,
 * a volume change and a close, printing each event its listener gets; a tone sequence started,
 * stopped and started again; single tones. Then it ends.
 */
public class MediaMIDlet extends MIDlet implements PlayerListener, Runnable {
	private final Vector fEvents = new Vector();

	protected void startApp() {
		new Thread(this).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public synchronized void playerUpdate(Player player, String event, Object eventData) {
		System.out.println("player " + event);
		fEvents.addElement(event);
		notifyAll();
	}

	/** Waits until the listener has got the event. */
	private synchronized void waitFor(String event) throws InterruptedException {
		while (!fEvents.removeElement(event))
			wait();
	}

	public void run() {
		try {
			Player wav = Manager.createPlayer(getClass().getResourceAsStream("/testsuite/beep.wav"), null);
			wav.addPlayerListener(this);
			wav.start();
			waitFor(PlayerListener.END_OF_MEDIA);
			wav.start();
			wav.stop();
			waitFor(PlayerListener.STOPPED);
			((VolumeControl) wav.getControl("VolumeControl")).setLevel(50);
			waitFor(PlayerListener.VOLUME_CHANGED);
			wav.close();
			waitFor(PlayerListener.CLOSED);

			Player tone = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
			tone.realize();
			((ToneControl) tone.getControl("ToneControl")).setSequence(new byte[] {ToneControl.VERSION, 1,
				ToneControl.TEMPO, 30, ToneControl.C4, 16, ToneControl.SILENCE, 16});
			tone.start();
			tone.stop();
			tone.start();
			System.out.println("tone " + tone.getDuration() + " us, state " + tone.getState());
			tone.close();
			Manager.playTone(ToneControl.C4, 200, 80);
			try {
				Manager.playTone(128, 200, 80);
			} catch (IllegalArgumentException e) {
				System.out.println("note 128 refused");
			}
			Thread.sleep(400);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDestroyed();
	}
}
