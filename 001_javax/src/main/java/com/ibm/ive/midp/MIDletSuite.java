package com.ibm.ive.midp;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The selector the app manager starts for a suite of several MIDlets: a list of their names and
 * icons. The chosen MIDlet is launched and the selector ends; Exit ends it alone.
 */
public class MIDletSuite extends MIDlet implements CommandListener {
	private IAppManager fAppManager;
	private List fList;
	private Command fExitCommand;

	/**
	 * The selector takes the id one past the suite's MIDlets, the spare slot of the app manager's
	 * display table.
	 */
	public MIDletSuite(IAppManager appManager) {
		fAppManager = appManager;
		MIDletManager.getAccessor(this).setId(appManager.getMIDletNames().length);
	}

	protected void startApp() {
		if (fList == null) {
			String[] names = fAppManager.getMIDletNames();
			String[] icons = fAppManager.getMIDletIconNames();
			String title = (String) fAppManager.getProperties().get("MIDlet-Name");
			fList = new List(title, List.IMPLICIT);
			for (int i = 0; i < names.length; i++)
				fList.append(names[i], loadIcon(icons[i]));
			fExitCommand = new Command(MidpMsg.getString("MidletList.constructor.command.exit"), Command.EXIT, 1);
			fList.addCommand(fExitCommand);
			fList.setCommandListener(this);
		}
		Display.getDisplay(this).setCurrent(fList);
	}

	/**
	 * An icon that cannot be read is left out.
	 */
	private Image loadIcon(String name) {
		if (name == null)
			return null;
		try {
			return Image.createImage(name);
		} catch (Exception e) {
			return null;
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command c, Displayable d) {
		if (c == List.SELECT_COMMAND)
			fAppManager.launch(fList.getSelectedIndex());
		notifyDestroyed();
	}
}
