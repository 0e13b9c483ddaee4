package testsuite;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * A MIDlet of the test suites: the Form of FormMIDlet, to which a thread of its own appends items and
 * then sets every other one while the Form is shown, and prints when it is done.
 */
public class EditMIDlet extends FormMIDlet implements Runnable {

	protected void startApp() {
		super.startApp();
		new Thread(this).start();
	}

	public void run() {
		Form form = (Form) Display.getDisplay(this).getCurrent();
		while (!form.isShown())
			Thread.yield();
		for (int i = 0; i < 60; i++)
			form.append(new StringItem(null, "Item " + i));
		for (int i = 1; i <= 60; i += 2)
			form.set(i, new StringItem(null, "Set " + i));
		System.out.println("edited " + form.size());
	}
}
