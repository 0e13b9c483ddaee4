package javax.microedition.lcdui;

import com.ibm.ive.midp.FastVector;

import java.util.Hashtable;

/**
 * Drives the animations of one Display (its tickers): while any are registered, a thread calls
 * each one's run() every TICK milliseconds. The thread ends when the last one is removed.
 */
class Animator implements Runnable {
	static final int TICK = 100;

	private static Hashtable gAnimators = new Hashtable();

	private FastVector fTargets = new FastVector();
	private Thread fThread;

	static synchronized Animator getAnimator(Display display) {
		Animator animator = (Animator) gAnimators.get(display);
		if (animator == null) {
			animator = new Animator();
			gAnimators.put(display, animator);
		}
		return animator;
	}

	synchronized void add(Runnable target) {
		if (!fTargets.contains(target))
			fTargets.addElement(target);
		if (fThread == null) {
			fThread = new Thread(this);
			fThread.setDaemon(true);
			fThread.start();
		}
	}

	synchronized void remove(Runnable target) {
		fTargets.removeElement(target);
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(TICK);
			} catch (InterruptedException e) {
			}
			Runnable[] targets;
			synchronized (this) {
				if (fTargets.size() == 0) {
					fThread = null;
					return;
				}
				targets = new Runnable[fTargets.size()];
				fTargets.copyInto(targets);
			}
			for (int i = 0; i < targets.length; i++) {
				try {
					targets[i].run();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}
}
