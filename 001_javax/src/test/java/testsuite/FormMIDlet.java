package testsuite;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * A MIDlet of the test suites: shows a Form with its suite's Greeting and a Done command, prints when
 * it starts and when the command arrives, then ends.
 */
public class FormMIDlet extends MIDlet implements CommandListener {
	private final Command fDone = new Command("Done", Command.SCREEN, 1);

	protected void startApp() {
		Form form = new Form(getClass().getSimpleName());
		form.append(getAppProperty("Greeting"));
		form.addCommand(fDone);
		form.setCommandListener(this);
		Display.getDisplay(this).setCurrent(form);
		System.out.println("started " + getClass().getSimpleName() + ": " + getAppProperty("Greeting"));
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		System.out.println("destroyed " + getClass().getSimpleName());
	}

	public void commandAction(Command c, Displayable d) {
		System.out.println("command " + c.getLabel());
		destroyApp(true);
		notifyDestroyed();
	}
}
