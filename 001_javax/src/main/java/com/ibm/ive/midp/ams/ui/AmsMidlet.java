package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.ams.InstallProcess;
import com.ibm.ive.midp.ams.MidletCatalog;
import com.ibm.ive.midp.ams.MidletEntry;
import com.ibm.ive.midp.ams.MidpConstants;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The application manager, the MIDlet of the AMSMidlet suite. Started with no arguments it
 * shows the list of installed suites. Started with UEI arguments (-version, -Xquery,
 * -Xjam:..., -Xdescriptor:...) it hands them to the UEIHandler instead.
 */
public class AmsMidlet extends MIDlet {

	/** The suite list, created by the first getMidletList. */
	static MidletList fMidletList;

	private static AmsMidlet gAmsMidlet;

	/** The program's arguments, set at its start. */
	private static String[] gArguments;

	public AmsMidlet() {
		gAmsMidlet = this;
	}

	/**
	 * Keeps the program's command line, which holds the UEI arguments when there are any.
	 */
	public static void setArguments(String[] arguments) {
		gArguments = arguments;
	}

	protected void startApp() {
		if (gArguments != null && gArguments.length > 0) {
			// The handler may show status pages and prompts and wait for the user, which needs
			// the event loop that runs once startApp has returned.
			new Thread(new UEIHandler(this, gArguments)).start();
		} else {
			Display display = Display.getDisplay(this);
			display.setCurrent(getMidletList(display));
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * Returns the list of installed suites, creating it on first use.
	 */
	static MidletList getMidletList(Display display) {
		if (fMidletList == null) {
			fMidletList = new MidletList(display, gAmsMidlet);
		}
		return fMidletList;
	}

	/**
	 * Installs the suite again from where it came from, on a new thread, with a status page.
	 * A later version replaces it at once; for the same or an earlier version the user is
	 * asked first. Afterwards the suite list shows, or, on failure, the current screen again.
	 */
	static void startUpdateProcess(MidletEntry entry, MidletCatalog catalog, Display display) {
		String url = entry.getJadURL();
		if (url == null) {
			url = entry.getJarURL();
		}
		ActionStatus status = new ActionStatus(getMidletList(display), display.getCurrent(), display);
		InstallProcess process = new InstallProcess(url, MidpConstants.UPDATE_IF_LATER_VERSION, status, catalog);
		status.showStatusPage(MidpMsg.getString("InstallPage.startInstallProcess.message", url));
		new Thread(process).start();
	}
}
