/*
 * Parses command-line arguments and carries out the one request they name: printing version or
 * device details, listing stored MIDlet suites, or installing, running, removing, autotesting or
 * transiently installing, running and uninstalling a suite. run walks the arguments in order
 * through handleArgument and processJamRequest until one reports that it handled a request. It
 * then refreshes the shared MIDlet list and ends the host midlet if nothing is on screen. Options
 * such as force, showUI and the debug arguments are not dispatched but looked up again across the
 * whole argument array, so they may appear anywhere. Installs report progress through either the
 * graphical ActionStatus or the console-based inner TextBasedStatus.
 */
package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.FastVector;
import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.OS;
import com.ibm.ive.midp.ams.AmsException;
import com.ibm.ive.midp.ams.Autotester;
import com.ibm.ive.midp.ams.InstallProcess;
import com.ibm.ive.midp.ams.LaunchConfiguration;
import com.ibm.ive.midp.ams.MidletCatalog;
import com.ibm.ive.midp.ams.MidletEntry;
import com.ibm.ive.midp.ams.MidpConstants;
import com.ibm.ive.midp.ams.MidpStatus;
import com.ibm.ive.midp.ext.ProgramLauncher;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Runnable so the arguments can be processed off the display thread; performInstall waits on the
 * display thread, so run must not be called from it.
 */
class UEIHandler implements Runnable {
	
	protected AmsMidlet fMidlet;
	/**
	 * Raw argument array, read both by the dispatch loop and by every flag and debug lookup, so it
	 * must not be null.
	 */
	protected String[] fCommands;
	protected final static String COMMAND_QUERY = "-Xquery";
	protected final static String COMMAND_JAM = "-Xjam";
	protected final static String COMMAND_DEBUG = "-Xdebug";
	protected final static String COMMAND_DEBUG_ARGS = "-Xrunjdwp";
	protected final static String COMMAND_VERSION = "-version";
	protected final static String COMMAND_DESCRIPTOR = "-Xdescriptor";
	protected final static String COMMAND_RDBG_INFO = "-Xrdbginfo";
	
	protected final static String JAM_INSTALL = "install";
	protected final static String JAM_FORCE = "force";
	protected final static String JAM_LIST = "list";
	protected final static String JAM_STORAGE_NAMES = "storageNames";
	protected final static String JAM_RUN = "run";
	protected final static String JAM_REMOVE = "remove";
	protected final static String JAM_TRANSIENT = "transient";
	
	protected final static String DEBUG_ADDRESS = "address";
	protected final static String DEBUG_TRANSPORT = "transport";
	protected final static String DEBUG_SERVER = "server";
	protected final static String DEBUG_SUSPEND = "suspend";
	
	protected final static String JAM_SHOWUI = "showUI";
	protected final static String JAM_AUTOTEST = "autotest";
	protected final static String JAM_CONSTANTS_TRUE = "true";
	
public UEIHandler(AmsMidlet midlet, String[] arguments) {
	fMidlet = midlet;
	fCommands = arguments;
}
public void run() {
	try {
		// The first argument that handleArgument reports as handled stops the loop, so at most one
		// main request runs; arguments it does not handle, such as -Xdebug, are skipped here and
		// read later by the lookups.
		for (int i = 0; i < fCommands.length; i++)
			if (handleArgument(fCommands[i])) break;
		Display d = Display.getDisplay(fMidlet);
		// Rebuilt after the request because an install or remove may have changed the catalog the
		// list shows.
		if (AmsMidlet.fMidletList != null) {
			AmsMidlet.fMidletList.rebuildPage();
		}
		// Console-only requests leave nothing shown and so end the host midlet, while a shown list
		// or status page keeps it alive.
		if (d.getCurrent() == null) {
			fMidlet.notifyDestroyed();
		}
	}
	catch (Throwable exp) {
		System.err.println(MidpMsg.getString("UEIHandler.run.error.throwable_caught")); //$NON-NLS-1$
		exp.printStackTrace();
		// The failure path applies the same rule, so an exception does not leave an invisible
		// midlet running.
		if (Display.getDisplay(fMidlet).getCurrent() == null)
			fMidlet.notifyDestroyed();
	}
}
/**
 * Returns true when the argument was a complete request. For -Xjam the answer comes from
 * processJamRequest, so a flag like -Xjam:force returns false and the loop goes on.
 */
protected boolean handleArgument(String arg) {
	if (arg.equals(COMMAND_VERSION)) {
		handleVersion();
		return true;
	}
	if (arg.equals(COMMAND_QUERY)) {
		handleQuery();
		return true;
	}
	// The colon is part of the prefix, so a bare -Xdescriptor does not match and falls through to
	// false; "-Xdescriptor:app.jad" yields "app.jad".
	if (arg.startsWith(COMMAND_DESCRIPTOR + ":")) { //$NON-NLS-1$
		String descriptor = arg.substring(COMMAND_DESCRIPTOR.length() + 1);
		handleDescriptorRequest(descriptor);
		return true;
	}
	if (arg.startsWith(COMMAND_JAM + ":")) { //$NON-NLS-1$
		String jamArg = arg.substring((COMMAND_JAM).length() + 1);
		return processJamRequest(jamArg);
	}
	return false;
}
protected void handleVersion() {
	System.out.println("IBM MIDP 2.0 Emulator; version: 2.2"); //$NON-NLS-1$
	System.out.println("Configuration: CLDC-1.1"); //$NON-NLS-1$
	System.out.println("Profile: MIDP-1.0, MIDP-2.0"); //$NON-NLS-1$
}
/**
 * Prints key: value lines, with the device name used as the prefix of each screen property.
 */
protected void handleQuery() {

	// print the supported command line arguments
	System.out.println("uei.arguments: Xjam, Xdebug, Xrunjdwp, Xrdbginfo"); //$NON-NLS-1$
	
	// print the screen size and resolution
	String deviceName = getDeviceName();
	System.out.println("device.list: " + deviceName); //$NON-NLS-1$
	System.out.println(deviceName + ".screen.width: " + Device.getDisplayWidth()); //$NON-NLS-1$
	System.out.println(deviceName + ".screen.height: " + Device.getDisplayHeight()); //$NON-NLS-1$
	System.out.println(deviceName + ".screen.isTouch: " + Device.hasPointerEvents()); //$NON-NLS-1$
}
protected void handleDescriptorRequest(String descriptor) {
	if (descriptor == null || descriptor.length() == 0) {
		error(MidpMsg.getString("UEIHandler.handleDescriptorRequest.missing_descriptor", COMMAND_DESCRIPTOR)); //$NON-NLS-1$
	}
	else {
		// The descriptor path becomes a file URL and is installed, launched and then uninstalled
		// like a transient request.
		handleTransient("file:" + descriptor); //$NON-NLS-1$
	}
}
protected String getDeviceName() {
	if (OS.IsPPC)
		return MidpMsg.getString("UEIHandler.getDeviceName.PocketPC"); //$NON-NLS-1$
	if (OS.IsSP)
		return MidpMsg.getString("UEIHandler.getDeviceName.Smartphone"); //$NON-NLS-1$
	return MidpMsg.getString("UEIHandler.getDeviceName.Win32"); //$NON-NLS-1$
}
/**
 * Prefix matching lets "run" and "run=3" reach the same branch, while storageNames and list must
 * match exactly. A true result ends run's loop; false lets later arguments be tried.
 */
protected boolean processJamRequest(String jamArg) {
	if (jamArg.equals(JAM_STORAGE_NAMES) || jamArg.equals(JAM_LIST)) {
		handleStorageNames();
		return true;		
	} else if (jamArg.startsWith(JAM_INSTALL)) {
		performInstall(parseOutApplication(jamArg));
		return true;
	} else if (jamArg.startsWith(JAM_RUN)) {
		performRun(parseOutApplication(jamArg));
		return true;
	} else if (jamArg.startsWith(JAM_REMOVE)) {
		performRemove(parseOutApplication(jamArg));
		return true;
	} else if (jamArg.startsWith(JAM_AUTOTEST)) {
		handleAutotest(parseOutApplication(jamArg));
		return true;
	} else if (jamArg.startsWith(JAM_TRANSIENT)) {
		handleTransient(parseOutApplication(jamArg));
		return true;
	} else if (jamArg.startsWith(JAM_FORCE) || jamArg.startsWith(JAM_SHOWUI)) {
		// the force and showUI flags are read separately through isJamFlagTrue,
		// since any of the other requests may depend on it.
		return false;
	}
	// An unknown subcommand only warns, and returning false lets the next argument be tried.
	warning(MidpMsg.getString("UEIHandler.processJamRequest.unknown_command", jamArg)); //$NON-NLS-1$
	return false;
}
/**
 * Returns the text after the first '=': "run=3" gives "3", "install=" gives an empty string, and
 * "run" gives null, which callers treat as showing the list or as an error.
 */
protected String parseOutApplication(String arg) {
	int equalsIndex = arg.indexOf('=');
	if (equalsIndex == -1) {
		return null;
	} else {
		return arg.substring(equalsIndex + 1);	
	}
}
/**
 * A null URL only shows the list. Otherwise this returns the entry from
 * InstallProcess.performAction, which handleTransient uses to decide whether to launch.
 */
protected MidletEntry performInstall(String url) {
	MidpStatus	status;
	if (url == null) {
		showMidletList();
		return null;
	}
	String installString = MidpMsg.getString("UEIHandler.performInstall.installing", url); //$NON-NLS-1$
		
	// With showUI, the status page is shown and this thread polls every 100 ms until the display
	// reports it visible before installing.
	if (isJamFlagTrue(JAM_SHOWUI)) {
		Display d = Display.getDisplay(fMidlet);
		MidletList list = showMidletList();
			
		status = new ActionStatus(list, list, d);
		
		Displayable statusPage = ((ActionStatus) status).showStatusPage(installString);
		while (true) {
			if (statusPage.isShown())
				break;
			try {
				Thread.sleep(100);
			} catch (InterruptedException exp) {}
		}
		
		// wait for the Display thread to call the status page
		// runnable for this state, and then continue
		final Object lock = new Object();
		// The lock is held before callSerially, so the runnable's notifyAll cannot run until wait
		// has released the lock; otherwise the notification could be lost and wait would block
		// forever.
		synchronized (lock) {
			d.callSerially(new Runnable() {
				public void run() {
					synchronized (lock) {lock.notifyAll();}
				}
			});
			try {
				lock.wait();
			}
			catch (InterruptedException ie) {}
		}
		
	} else {
		System.out.println(installString); //$NON-NLS-1$
		// Console status; the force flag decides how install prompts are answered.
		status = new TextBasedStatus(isJamFlagTrue(JAM_FORCE));
	}
	InstallProcess	process = new InstallProcess(url, MidpConstants.INSTALL_MIDLET, status, getCatalog());
	return process.performAction(MidpConstants.INSTALL_MIDLET, url);
	
}
protected MidletList showMidletList() {
	Display d = Display.getDisplay(fMidlet);
	MidletList list = AmsMidlet.getMidletList(d);
	d.setCurrent(list);
	return list;
}
/**
 * "-Xjam:force" gives an empty option and so true, "-Xjam:force=true" gives true,
 * "-Xjam:force=yes" gives false, and an absent flag gives false.
 */
protected boolean isJamFlagTrue(String flag) {
	String option = getJamOptionArgument(flag);
	if (option == null) 
		return false;
	if (option.equals("")) //$NON-NLS-1$
		return true;
	if (option.equals(JAM_CONSTANTS_TRUE))
		return true;
	return false;
}
/**
 * Exact, case-sensitive match against whole arguments.
 */
protected boolean hasArgument(String argument) {
	for (int i =0; i < fCommands.length; i++) {
		String string = fCommands[i];
		if (string.equals(argument)) {
			return true;
		}
	}
	return false;
}
/**
 * Matches are returned in argument order, and an empty array is returned when none match.
 */
protected String[] findArgumentsThatStartWith(String startsWith) {
	FastVector list = new FastVector();
	for (int i =0; i < fCommands.length; i++) {
		String string = fCommands[i];
		if (string.startsWith(startsWith)) {
			list.addElement(string);
		}
	}
	String[] returnValue = new String[list.size()];
	list.copyInto(returnValue);
	return returnValue;
}
/**
 * The first matching argument wins. An exact match returns an empty string, and
 * "-Xjam:showUI=false" returns "false".
 */
protected String getJamOptionArgument(String flag) {
	String flagArgument = COMMAND_JAM + ":" + flag; //$NON-NLS-1$
	for (int i = 0; i < fCommands.length; i++) {
		String string = fCommands[i];
		if (string.equals(flagArgument)) 
			return ""; //$NON-NLS-1$
		if (string.startsWith(flagArgument + '=')) 
			return string.substring(string.indexOf('=') + 1);
	}
	return null;
}
/**
 * A null app shows the list and counts as success. An unknown app returns false, since findMidlet
 * has already printed the error.
 */
protected boolean performRun(String app) {
	if (app == null) {
		showMidletList();
		return true;
	}
	MidletEntry entry = findMidlet(app);
	if (entry != null) {
		return launchMidlet(entry);
	} else {
		return false;
	}
}
/**
 * Uninstall failures are reported with the exception message and give false.
 */
protected boolean performRemove(String app) {
	if (app == null) {
		showMidletList();
		return true;
	}
	MidletEntry entry = findMidlet(app);
	if (entry != null) {
		try {
			getCatalog().uninstallMidlet(entry);
			return true;
		} catch (AmsException exp) {
			error(MidpMsg.getString("UEIHandler.performRemove.error.uninstall_failed", exp.getMessage()));  //$NON-NLS-1$
			return false;
		}
	} else {
		return false;
	}
}
/**
 * Installs, launches and then uninstalls even when the launch fails. The result is true only if
 * install, launch and uninstall all succeed.
 */
protected boolean handleTransient(String app) {
	if (app == null) {
		error(MidpMsg.getString("UEIHandler.handleTransient.error.missing_url"));  //$NON-NLS-1$
		return false;
	}
	MidletEntry entry = performInstall(app);
	if (entry == null) return false;
	boolean returnValue = true;
	if (!launchMidlet(entry)) returnValue = false;
	try {
		getCatalog().uninstallMidlet(entry);
		return returnValue;
	} catch (AmsException exp) {
		error(MidpMsg.getString("UEIHandler.handleTransient.error.midlet_failed_to_uninstall"));  //$NON-NLS-1$
		return false;
	}
	
}
/**
 * launchProgram's return code 0 is mapped to false and any other value to true. The debug
 * arguments are rebuilt from fCommands on each launch.
 */
protected boolean launchMidlet(MidletEntry entry) {
	LaunchConfiguration config = new LaunchConfiguration();
	ProgramLauncher	launch = new ProgramLauncher();
	String debugArgs = getDebugArguments();
	int rc = launch.launchProgram(config.getProgramName(), config.getProgramArguments(entry, debugArgs), true);
	if (rc == 0)
		return false;
	else
		return true;
}
/**
 * Builds the launcher debug option only when -Xdebug is present:
 * "-Xrunjdwp:address=myhost:8000,server=y" gives "-debug:address=myhost:8000,server=y", and a bare
 * port "8000" gives host localhost. A missing or non-numeric address gives "" with a warning.
 */
protected String getDebugArguments() {
	if (!hasArgument(COMMAND_DEBUG))
		return ""; //$NON-NLS-1$
	String[] debugArgs = findArgumentsThatStartWith(COMMAND_DEBUG_ARGS);
	Hashtable args = parseDebugArgs(debugArgs);
	String address = (String) args.get(DEBUG_ADDRESS); 
	if (address == null || address.length() == 0) {
		warning(MidpMsg.getString("UEIHandler.getDebugArguments.missing_Xrunjdwp_arg")); //$NON-NLS-1$
		return ""; //$NON-NLS-1$
	}
	int colonIndex = address.indexOf(':');
	String host, portString;
	if (colonIndex == -1) {
		host = "localhost";  //$NON-NLS-1$
		portString = address;
	} else {
		host = address.substring(0, colonIndex);
		portString = address.substring(colonIndex +1);
	}
	int port;
	try {
		port = Integer.parseInt(portString);
	}
	catch (NumberFormatException nfe) {
		warning(MidpMsg.getString("UEIHandler.getDebugArguments.invalid_Xrunjdwp_address_format")); //$NON-NLS-1$
		return ""; //$NON-NLS-1$		
	}
	String returnValue = "-debug:address=" + host + ":" + port; //$NON-NLS-1$ //$NON-NLS-2$
	String server = (String) args.get(DEBUG_SERVER);
	String suspend = (String) args.get(DEBUG_SUSPEND);
	// Only the value "y" is passed on; any other server or suspend value is left out.
	if (server != null && server.equals("y")) { //$NON-NLS-1$
		returnValue = returnValue + ",server=y"; //$NON-NLS-1$
	}
	if (suspend != null && suspend.equals("y")) { //$NON-NLS-1$
		returnValue = returnValue + ",suspend=y"; //$NON-NLS-1$
	}
	// Each -Xrdbginfo: argument is appended whole, separated by a space.
	String[] rdbgArgs = findArgumentsThatStartWith(COMMAND_RDBG_INFO + ":"); //$NON-NLS-1$
	if (rdbgArgs.length > 0) {
		for (int i = 0; i < rdbgArgs.length; i++) {
			returnValue = returnValue + ' ' + rdbgArgs[i];
		}
		return returnValue;
	} else {
		return returnValue;
	}
}
/**
 * Splits on commas into key=value pairs. Entries without '=', with an empty key or an empty value,
 * or that repeat a key are skipped with a warning, so "address=8000,suspend=y,suspend=n" gives
 * address 8000 and suspend y.
 */
protected Hashtable parseDebugOptions(String arg) {
	Hashtable table = new Hashtable();
	while (arg.length() > 0) {
		String keyValue;
		int commaIndex = arg.indexOf(',');
		if (commaIndex == -1) {
			keyValue = arg;
			arg = ""; //$NON-NLS-1$
		} else {
			keyValue = arg.substring(0, commaIndex);
			arg = arg.substring(commaIndex + 1);
		}
		int equalsIndex = keyValue.indexOf('=');
		if (equalsIndex == -1) {
			warning(MidpMsg.getString("UEIHandler.parseDebugOptions.error.missing_value", keyValue)); //$NON-NLS-1$
			continue;
		}
		String key = keyValue.substring(0, equalsIndex);
		if (key.length() == 0) {
			warning(MidpMsg.getString("UEIHandler.parseDebugOptions.error.missing_name", keyValue));  //$NON-NLS-1$
			continue;
		}
		if (table.get(key) != null) {
			warning(MidpMsg.getString("UEIHandler.parseDebugOptions.error.key_already_defined", new String[] { keyValue,  key })); //$NON-NLS-1$
			continue;
		}
		String value = keyValue.substring(equalsIndex + 1, keyValue.length());
		if (value.length() == 0) {
			warning(MidpMsg.getString("UEIHandler.parseDebugOptions.error.empty_value", keyValue)); //$NON-NLS-1$
			continue;
		}
		table.put(key, value);
	}
	return table;
}
/**
 * Only the first -Xrunjdwp argument is parsed; any others are warned about and ignored.
 */
protected Hashtable parseDebugArgs(String[] args) {
	if (args.length == 0) {
		return new Hashtable();
	}
	if (args.length > 1) {
		for (int i = 1; i < args.length; i++) {
			warning(MidpMsg.getString("UEIHandler.parseDebugArgs.error.extra_argument", args[i])); //$NON-NLS-1$
		}
	}
	// Skips the prefix and one separator character, so "-Xrunjdwp:address=8000" gives
	// "address=8000" and a bare "-Xrunjdwp" gives an empty option string.
	String keyValue = args[0].length() > COMMAND_DEBUG_ARGS.length() ? args[0].substring(COMMAND_DEBUG_ARGS.length() + 1) : ""; //$NON-NLS-1$
	return parseDebugOptions(keyValue);
}
protected void warning(String warning) {
	System.err.println(MidpMsg.getString("UEIHandler.warning.warning", warning)); //$NON-NLS-1$
}
protected void error(String error) {
	System.err.println(MidpMsg.getString("UEIHandler.error.error", error)); //$NON-NLS-1$
}
/**
 * A numeric app is a 1-based position in the catalog, so "2" returns getMidlet(1), and 0 or values
 * above the count are errors. Any other text is matched against storage names.
 */
protected MidletEntry findMidlet(String app) {
	MidletCatalog catalog = getCatalog();
	try {
		int midletNum = Integer.parseInt(app);
		
		if (midletNum <= 0) {
			error(MidpMsg.getString("UEIHandler.findMidlet.error.negative_midlet_number")); //$NON-NLS-1$
			return null;
		}
		if (midletNum > catalog.getMidletCount()) {
			String[] params = new String[] { Integer.toString(midletNum), Integer.toString(catalog.getMidletCount())};
			String error = MidpMsg.getString("UEIHandler.findMidlet.error.midlet_number_out_of_range", params); //$NON-NLS-1$
			error(error);
			return null;
		}
		return catalog.getMidlet(midletNum - 1);	
	}
	catch (NumberFormatException exp1) {}//probably a storage name
	for (int i = 0; i < catalog.getMidletCount(); i++) {
		MidletEntry entry = catalog.getMidlet(i);
		String storageName = getStorageName(entry);
		if (storageName.equals(app)) {
			return entry;
		}
	}
	error(MidpMsg.getString("UEIHandler.findMidlet.error.storage_name_not_found", app)); //$NON-NLS-1$
	return null;
}
/**
 * Autotests run with the same debug arguments as a normal launch.
 */
protected void handleAutotest(String url) {
	if (url == null) {
		error(MidpMsg.getString("UEIHandler.handleAutotest.error.missing_url")); //$NON-NLS-1$
	} else {
		Autotester tester = new Autotester(getCatalog(), new LaunchConfiguration(), getDebugArguments());
		tester.runTests(url);		
	}
}
/**
 * Prints one name per line in catalog order, so a name's line number is the number findMidlet
 * accepts for it.
 */
protected void handleStorageNames() {
	MidletCatalog catalog = getCatalog();
	for (int i = 0; i < catalog.getMidletCount(); i++) {
		MidletEntry entry = catalog.getMidlet(i);
		System.out.println(getStorageName(entry));
	}
}
/**
 * Name and vendor joined by an underscore: name "Game" and vendor "Vendor" give "Game_Vendor".
 */
protected String getStorageName(MidletEntry entry) {
	return entry.getName() + '_' + entry.getVendor();
}
protected MidletCatalog getCatalog() {
	return MidletCatalog.getDefault();
}
/**
 * Console status for installs without showUI. As an inner class it reports failures through the
 * outer error method, and it records the installed entry for getInstalledMidlet.
 */
class TextBasedStatus implements MidpStatus {
	
	protected boolean			fForce;
	protected MidletEntry		fInstalledMidlet;

public TextBasedStatus(boolean force) {
	fForce = force;
}

public MidletEntry getInstalledMidlet() {
	return fInstalledMidlet;
}
		
public void installFailed(AmsException reason) {
	error(MidpMsg.getString("UEIHandler.installFailed.failed", reason.getMessage())); //$NON-NLS-1$
}

public void installSucceeded(MidletEntry newMidlet, boolean isAnUpdate) {
	System.out.println(MidpMsg.getString("UEIHandler.installSucceded.success")); //$NON-NLS-1$
	fInstalledMidlet = newMidlet;
}

public boolean isCancelled() {
	return false;
}

public void postActiveTask(int taskID) {
	// not used 
}

/**
 * A call with zero bytes starts a new line and prints the downloading heading; each later call
 * prints one dot without a newline.
 */
public void postBytesDownloaded(int bytes, int totalSize) {
	if (bytes == 0) {
		System.out.println();
		System.out.println(MidpMsg.getString("UEIHandler.postBytesDownloaded.downloading"));		 //$NON-NLS-1$
	}
	else {
		System.out.print(".");
	}
}

/**
 * The untrusted-MIDlet question is always answered yes; every other question is answered yes only
 * when force was given.
 */
public boolean promptForAnswer(MidletEntry entry, int question) {
	switch (question) {
		case MidpConstants.PROMPT_UNTRUSTED_MIDLET :
			return true;
		default :
			if (fForce) return true;
			return false;
	}
}

/**
 * This defaults to error messages because this is targeted toward the
 *	jam interface, where there's no user interface to prompt the user.
 */
public String[] promptForUserAndPassword(String realm) {
	error(MidpMsg.getString("UEIHandler.promptForUserAndPassword.username_password_required")); //$NON-NLS-1$
	return null;
}
}
}
