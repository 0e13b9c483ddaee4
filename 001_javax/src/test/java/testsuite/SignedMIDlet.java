package testsuite;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet of the signed test suite: prints whether its protection domain lets it open files, then
 * ends.
 */
public class SignedMIDlet extends MIDlet {

	protected void startApp() {
		System.out.println("file access " + checkPermission("javax.microedition.io.Connector.file"));
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
