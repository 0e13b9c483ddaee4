package testsuite;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * A MIDlet of the test suites whose start returns before it sets its first screen, which the serial
 * thread then sets: a Form with a TextField whose listener prints what the field holds. It refuses the
 * first request to end that it may refuse.
 */
public class LateMIDlet extends MIDlet implements Runnable, ItemStateListener {
	private boolean fRefused;

	protected void startApp() {
		Display.getDisplay(this).callSerially(this);
	}

	public void run() {
		Form form = new Form("Late");
		form.append(new TextField("Name", "", 20, TextField.ANY));
		form.setItemStateListener(this);
		Display.getDisplay(this).setCurrent(form);
		System.out.println("started LateMIDlet");
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		if (!unconditional && !fRefused) {
			fRefused = true;
			System.out.println("refused to end");
			throw new MIDletStateChangeException();
		}
		System.out.println("destroyed LateMIDlet");
	}

	public void itemStateChanged(Item item) {
		System.out.println(item.getLabel() + ": " + ((TextField) item).getString());
	}
}
