package testsuite;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;

/**
 * A MIDlet of the test suites that its user works: a Form with a POPUP ChoiceGroup and a DateField below
 * it, whose changes it prints. The command Connect (a button; the menu shows its long label) opens the
 * http: URL of the suite's attribute Url and prints the response code, Show prints the field's date and
 * the chosen entry, Done ends it.
 */
public class InputMIDlet extends MIDlet implements CommandListener, ItemStateListener {
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	private final DateField fDate = new DateField("Date", DateField.DATE, GMT);
	private final ChoiceGroup fChoice = new ChoiceGroup("Colour", Choice.POPUP,
			new String[] {"red", "green", "blue"}, null);
	private final Command fConnect = new Command("Connect", "Connect to the server", Command.SCREEN, 1);
	private final Command fShow = new Command("Show", Command.SCREEN, 2);
	private final Command fDone = new Command("Done", Command.EXIT, 3);

	protected void startApp() {
		Form form = new Form("Input");
		Calendar c = Calendar.getInstance(GMT);
		c.clear();
		c.set(2026, Calendar.JANUARY, 1);
		fDate.setDate(c.getTime());
		fChoice.setSelectedIndex(1, true);
		form.append(fChoice);
		form.append(fDate);
		form.addCommand(fConnect);
		form.addCommand(fShow);
		form.addCommand(fDone);
		form.setCommandListener(this);
		form.setItemStateListener(this);
		Display.getDisplay(this).setCurrent(form);
		System.out.println("started");
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command c, Displayable d) {
		if (c == fConnect) {
			try {
				HttpConnection http = (HttpConnection) Connector.open(getAppProperty("Url"));
				System.out.println("response " + http.getResponseCode());
				http.close();
			} catch (Exception e) {
				System.out.println("connect: " + e);
			}
		} else if (c == fShow) {
			Calendar date = Calendar.getInstance(GMT);
			date.setTime(fDate.getDate());
			System.out.println("date " + date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1) + "-"
					+ date.get(Calendar.DAY_OF_MONTH) + ", choice " + fChoice.getString(fChoice.getSelectedIndex()));
		} else
			notifyDestroyed();
	}

	public void itemStateChanged(Item item) {
		System.out.println("changed " + (item == fDate ? "Date" : "Colour"));
	}
}
