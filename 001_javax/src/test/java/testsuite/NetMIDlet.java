package testsuite;

import javax.microedition.io.Connector;

/**
 * A MIDlet of the test suites that goes on the network as a suite does, from a thread of its own once
 * its Form is up: it hands its suite's Request-URL to platformRequest, or else opens its Open-URL
 * through Connector.open, and prints what came of it.
 */
public class NetMIDlet extends FormMIDlet implements Runnable {

	protected void startApp() {
		super.startApp();
		new Thread(this).start();
	}

	public void run() {
		try {
			if (getAppProperty("Request-URL") != null)
				platformRequest(getAppProperty("Request-URL"));
			else
				Connector.open(getAppProperty("Open-URL")).close();
			System.out.println("network done");
		} catch (Exception e) {
			System.out.println("network refused: " + e);
		}
	}
}
