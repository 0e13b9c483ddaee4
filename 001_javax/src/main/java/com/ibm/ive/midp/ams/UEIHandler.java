package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.ams.ui.ActionStatus;
import com.ibm.ive.midp.ams.ui.AmsMidlet;
import com.ibm.ive.midp.ams.ui.MidletList;
import com.ibm.ive.midp.ext.OS;
import com.ibm.ive.midp.ext.ProgramLauncher;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Start the AMS with the command line arguments specified for UEI.
 */
public class UEIHandler implements Runnable
{

	protected AmsMidlet					fMidlet;
	protected String[]					fCommands;

	protected final static String		COMMAND_QUERY		= "-Xquery";
	protected final static String		COMMAND_JAM			= "-Xjam";
	protected final static String		COMMAND_DEBUG		= "-Xdebug";
	protected final static String		COMMAND_DEBUG_ARGS	= "-Xrunjdwp";
	protected final static String		COMMAND_VERSION		= "-version";
	protected final static String		COMMAND_DESCRIPTOR	= "-Xdescriptor";
	protected final static String		COMMAND_RDBG_INFO	= "-Xrdbginfo";

	protected final static String		JAM_INSTALL			= "install";
	protected final static String		JAM_FORCE			= "force";
	protected final static String		JAM_LIST			= "list";
	protected final static String		JAM_STORAGE_NAMES	= "storageNames";
	protected final static String		JAM_RUN				= "run";
	protected final static String		JAM_REMOVE			= "remove";
	protected final static String		JAM_TRANSIENT		= "transient";
	protected final static String		DEBUG_ADDRESS		= "address";
	protected final static String		DEBUG_TRANSPORT		= "transport";
	protected final static String		DEBUG_SERVER		= "server";
	protected final static String		DEBUG_SUSPEND		= "suspend";
	protected final static String		JAM_SHOWUI			= "showUI";
	protected final static String		JAM_AUTOTEST		= "autotest";

	protected final static String		JAM_CONSTANTS_TRUE	= "true";

	public UEIHandler(AmsMidlet midlet, String[] commands)
	{
		super ();
		fMidlet = midlet;
		fCommands = commands;
	}

	public void run()
	{
		try
		{
			for (int i = 0; i < fCommands.length; i++)
			{
				if (handleArgument(fCommands[i]))
					break;
			}
			Display d = Display.getDisplay(fMidlet);
			if (d.getCurrent() == null)
			{
				// We're not displaying anything
				fMidlet.notifyDestroyed();
			}
		}
		catch (Throwable thr)
		{
			System.err.println(MidpMsg.getString("UEIHandler.run.error.throwable_caught")); //$NON-NLS-1$
			thr.printStackTrace();
		}
	}

	/**
	 * Handle the supplied command line argument.
	 *  
	 * @param argument one command line argument 
	 * @return true if AMS should stop processing the command
	 *  line arguments, false if it should continue
	 */
	protected boolean handleArgument(String argument)
	{
		if (argument.equals(COMMAND_VERSION))
		{
			handleVersion();
			return true;
		}
		if (argument.equals(COMMAND_QUERY))
		{
			handleQuery();
			return true;
		}
		if (argument.startsWith(COMMAND_DESCRIPTOR + ':'))
		{
			String descriptor = argument.substring(COMMAND_DESCRIPTOR.length() + 1);
			handleDescriptorRequest(descriptor);
			return true;
		}
		else if (argument.startsWith(COMMAND_JAM + ':'))
		{
			String jamArg = argument.substring(COMMAND_JAM.length() + 1);
			return processJamRequest(jamArg);
		}
		return false;
	}

	/**
	 * Handle the -version argument.
	 */
	protected void handleVersion()
	{
		System.out.println("IBM MIDP 2.0 Emulator; version: 2.1"); //$NON-NLS-1$
		System.out.println("Configuration: CLDC-1.02"); //$NON-NLS-1$
		System.out.println("Profile: MIDP-1.0, MIDP-2.0"); //$NON-NLS-1$
	}

	/**
	 * Handle the -Xquery argument.
	 */
	protected void handleQuery()
	{
		System.out.println("uei.arguments: Xjam, Xdebug, Xrunjdwp, Xrdbginfo"); //$NON-NLS-1$
		String deviceName = getDeviceName();
		System.out.println("device.list: " + deviceName); //$NON-NLS-1$
		System.out.println(deviceName + ".screen.width: " + Device.getDisplayWidth()); //$NON-NLS-1$
		System.out.println(deviceName + ".screen.height: " + Device.getDisplayHeight()); //$NON-NLS-1$
		System.out.println(deviceName + ".screen.isTouch: " + Device.hasPointerEvents()); //$NON-NLS-1$
	}

	/**
	 * Handle the -Xdescriptor argument.
	 * 
	 * @param descriptor the -Xdescriptor argument
	 */
	protected void handleDescriptorRequest(String descriptor)
	{
		if (descriptor == null || descriptor.length() == 0)
		{
			error(MidpMsg.getString("UEIHandler.handleDescriptorRequest.missing_descriptor", COMMAND_DESCRIPTOR)); //$NON-NLS-1$
			return;
		}
		handleTransient("file:" + descriptor); //$NON-NLS-1$
	}

	protected String getDeviceName()
	{
		if (OS.isPocketPC())
		{
			return MidpMsg.getString("UEIHandler.getDeviceName.PocketPC"); //$NON-NLS-1$
		}
		else if (OS.isSmartPhone())
		{
			return MidpMsg.getString("UEIHandler.getDeviceName.Smartphone"); //$NON-NLS-1$
		}
		else
		{
			return MidpMsg.getString("UEIHandler.getDeviceName.Win32"); //$NON-NLS-1$
		}
	}

	/**
	 * Process -Xjam requests.
	 * 
	 * @param jamArg is the string "..." in -Xjam:...
	 *  
	 * @return true if AMS should stop processing the command
	 *  line arguments, false if it should continue
	 */
	protected boolean processJamRequest(String jamArg)
	{
		if (jamArg.equals(JAM_STORAGE_NAMES) || jamArg.equals(JAM_LIST))
		{
			handleStorageNames();
			return true;
		}
		else if (jamArg.startsWith(JAM_INSTALL))
		{
			performInstall(parseOutApplication(jamArg));
			return true;
		}
		else if (jamArg.startsWith(JAM_RUN))
		{
			performRun(parseOutApplication(jamArg));
			return true;
		}
		else if (jamArg.startsWith(JAM_REMOVE))
		{
			performRemove(parseOutApplication(jamArg));
			return true;
		}
		else if (jamArg.startsWith(JAM_AUTOTEST))
		{
			handleAutotest(parseOutApplication(jamArg));
			return true;
		}
		else if (jamArg.startsWith(JAM_TRANSIENT))
		{
			handleTransient(parseOutApplication(jamArg));
			return true;
		}
		else
		{
			warning(MidpMsg.getString("UEIHandler.processJamRequest.unknown_command", jamArg)); //$NON-NLS-1$
		}
		return false;
	}

	protected String parseOutApplication(String jamArg)
	{
		int equalsIndex = jamArg.indexOf('=');
		if (equalsIndex == -1)
		{
			return null;
		}
		return jamArg.substring(equalsIndex + 1);
	}

	/**
	 * Install the midlet specified by the url.
	 * 
	 * @param url identifies the MIDlet to be installed, null if the 
	 *  midlet to be installed is unknown
	 *  
	 * @return the midlet that was installed, null if installation
	 *  failed
	 */
	protected MidletEntry performInstall(String url)
	{
		if (url == null)
		{
			// Start the UI to ask the user which application to run.
			showMidletList();
			return null;
		}

		MidpStatus status = null;

		String installString = MidpMsg.getString("UEIHandler.performInstall.installing", url); //$NON-NLS-1$
		if (isJamFlagTrue(JAM_SHOWUI))
		{
			Display d = Display.getDisplay(fMidlet);
			MidletList list = showMidletList();
			status = new ActionStatus(list, list, d);
			Displayable statusPage = ((ActionStatus)status).showStatusPage(installString);
			while (true)
			{
				if (statusPage.isShown())
				{
					// Once the status page is shown, block until the Display
					// thread has had a chance to refresh the UI.
					final Object lock = new Object();
					synchronized (lock)
					{
						d.callSerially(new Runnable() {
							public void run()
							{
								synchronized (lock)
								{
									lock.notifyAll();
								}
							}
						});
						try
						{
							lock.wait();
						}
						catch (InterruptedException e)
						{
						}
						break;
					}
				}
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
		else
		{
			System.out.println(installString);
			status = new TextBasedStatus(isJamFlagTrue(JAM_FORCE));
		}

		InstallProcess process = new InstallProcess(url, MidpConstants.INSTALL_MIDLET, status, getCatalog());

		return process.performAction(MidpConstants.INSTALL_MIDLET, url);
	}

	protected MidletList showMidletList()
	{
		Display d = Display.getDisplay(fMidlet);
		MidletList startPage = AmsMidlet.getMidletList(d);
		d.setCurrent(startPage);
		return startPage;
	}

	protected boolean isJamFlagTrue(String flag)
	{
		String option = getJamOptionArgument(flag);
		if (option == null)
		{
			return false;
		}
		if (option.equals(""))
		{
			return true;
		}
		if (option.equals(JAM_CONSTANTS_TRUE))
		{
			return true;
		}
		return false;
	}

	/**
	 * Return true if this argument has been specified on the 
	 * command line for the AMS.
	 * 
	 * @param argument is the argument to search for.
	 * @return true if the argument has been specified for the AMS.
	 */
	protected boolean hasArgument(String argument)
	{
		for (int i = 0; i < fCommands.length; i++)
		{
			String string = fCommands[i];
			if (string.equals(argument))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Return any arguments that start with the specified string.
	 * 
	 * @param searched for this string at the beginning of each argument
	 * 
	 * @return the arguments that start with the specified string.
	 */
	protected String[] findArgumentsThatStartWith(String startsWith)
	{
		java.util.Vector list = new java.util.Vector();
		for (int i = 0; i < fCommands.length; i++)
		{
			String string = fCommands[i];
			if (string.startsWith(startsWith))
			{
				list.addElement(string);
			}
		}
		String[] returnValue = new String[list.size()];
		list.copyInto(returnValue);
		return returnValue;
	}

	/**
	 * Return the argument associated with the specified jam option flag.
	 * 
	 * @param flag the name of the jam flag for which the argument is desired.
	 * 
	 * @return the argument associated with the specified jam option flag, 
	 *  or null if the flag did not appear.
	 */
	protected String getJamOptionArgument(String flag)
	{
		String flagArgument = COMMAND_JAM + ':' + flag;
		for (int i = 0; i < fCommands.length; i++)
		{
			String string = fCommands[i];
			if (string.equals(flagArgument))
			{
				return ""; //$NON-NLS-1$ 
			}
			if (string.startsWith(flagArgument + '='))
			{
				return string.substring(string.indexOf('=') + 1);
			}
		}
		return null;
	}

	/**
	 * Run the specified application.
	 * 
	 * @param app the midlet to run. If app is null, then a UI will be 
	 *  shown to ask the user which midlet to run. The app can be specified 
	 *  via its numberic position in the list of midlets, or via the 
	 *  storage name of the midlet. 
	 *  
	 * @return true if the midlet was run, false if the midlet failed to
	 *  to run 
	 */
	protected boolean performRun(String app)
	{
		if (app == null)
		{
			// Start the UI to ask the user which application to run.
			showMidletList();
			return true;
		}

		MidletEntry midlet = findMidlet(app);
		if (midlet != null)
		{
			return launchMidlet(midlet);
		}
		return false;
	}

	/**
	 * Remove the specified application.
	 * 
	 * @param app the midlet to remove. If app is null, then a UI will be 
	 *  shown to ask the user which midlet to remove. The app can be specified 
	 *  via its numberic position in the list of midlets, or via the 
	 *  storage name of the midlet.
	 *   
	 * @return true if the midlet was removed, false if it wasn't removed 
	 */
	protected boolean performRemove(String app)
	{
		if (app == null)
		{
			// start the UI to ask the user which application to remove
			showMidletList();
			return true;
		}

		MidletEntry midlet = findMidlet(app);
		if (midlet != null)
		{
			try
			{
				getCatalog().uninstallMidlet(midlet);
			}
			catch (AmsException e)
			{
				error(MidpMsg.getString("UEIHandler.performRemove.error.uninstall_failed", e.getMessage())); //$NON-NLS-1$
				return false;
			}
			return true;
		}
		return false;

	}
	/**
	 * Perform a transient install and run for the specified application.
	 * 
	 * @param url specifies the location of the midlet to install. String
	 *  can not be null, as the UI can not display the descriptor data 
	 *  fetched from the url so the user can choose which midlet to run.
	 *  
	 * @return true if the midlet was installed/run/uninstalled, false if
	 *  midlet failed to install/run/uninstall
	 */
	protected boolean handleTransient(String url)
	{
		if (url == null)
		{
			error(MidpMsg.getString("UEIHandler.handleTransient.error.missing_url")); //$NON-NLS-1$
			return false;
		}

		MidletEntry midlet = performInstall(url);
		if (midlet == null)
			return false;

		boolean returnValue = true;
		if (!launchMidlet(midlet))
		{
			returnValue = false;
		}
		try
		{
			getCatalog().uninstallMidlet(midlet);
		}
		catch (AmsException e)
		{
			error(MidpMsg.getString("UEIHandler.handleTransient.error.midlet_failed_to_uninstall")); //$NON-NLS-1$
			return false;
		}
		return returnValue;
	}

	/**
	 * Launch the specified midlet.
	 * 
	 * @param midlet the midlet to laucnh.
	 *  
	 * @return true if the midlet was successfully launched, false 
	 *  if it wasn't.
	 */
	protected boolean launchMidlet(MidletEntry midlet)
	{
		LaunchConfiguration config = new LaunchConfiguration();
		ProgramLauncher launch = new ProgramLauncher();
		String debugArgs = getDebugArguments();
		int rc = launch.launchProgram(config.getProgramName(), config
				.getProgramArguments(midlet, debugArgs), true);
		if (rc == 0)
		{
			return false;
		}
		return true;
	}

	/**
	 * Search the command line arguments for arguments that specify how
	 * to attach the debugger. If the -Xdebug arguments are specified, look
	 * to the -Xrunjdwp and other arguments to determine what port and 
	 * address the debugger should use to communicate with the debug server 
	 * (i.e. the emulator). 
	 * 
	 * @return the debug arguments that specify how to attach the debugger,
	 *  or an empty string if the -Xdebug arguments are not specified
	 */
	protected String getDebugArguments()
	{
		if (!hasArgument(COMMAND_DEBUG))
		{
			return ""; //$NON-NLS-1$
		}

		String[] debugArgs = findArgumentsThatStartWith(COMMAND_DEBUG_ARGS);
		Hashtable args = parseDebugArgs(debugArgs);

		String address = (String)args.get(DEBUG_ADDRESS);
		if (address == null || address.length() == 0)
		{
			warning(MidpMsg.getString("UEIHandler.getDebugArguments.missing_Xrunjdwp_arg")); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}

		String host;
		String portString;
		int colonIndex = address.indexOf(':');
		if (colonIndex == -1)
		{
			host = "localhost"; //$NON-NLS-1$
			portString = address;
		}
		else
		{
			host = address.substring(0, colonIndex);
			portString = address.substring(colonIndex + 1);
		}
		int port;
		try
		{
			port = Integer.parseInt(portString);
		}
		catch (NumberFormatException e)
		{
			warning(MidpMsg.getString("UEIHandler.getDebugArguments.invalid_Xrunjdwp_address_format")); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}

		String returnValue = "-debug:address=" + host + ":" + port; //$NON-NLS-1$ //$NON-NLS-2$
		if ("y".equals(args.get(DEBUG_SERVER))) //$NON-NLS-1$
		{
			returnValue += ",server=y"; //$NON-NLS-1$
		}
		if ("y".equals(args.get(DEBUG_SUSPEND))) //$NON-NLS-1$
		{
			returnValue += ",suspend=y"; //$NON-NLS-1$
		}
		String[] rdbgArgs = findArgumentsThatStartWith(COMMAND_RDBG_INFO + ':');
		if (rdbgArgs.length > 0)
		{
			for (int i = 0; i < rdbgArgs.length; i++)
			{
				returnValue += ' ' + rdbgArgs[i];
			}
			return returnValue;
		}
		return returnValue;
	}

	/**
	 * Parse the debugging options.  The arg string is a list of name=value pairs
	 * separated by commas (,).  The result is a hashtable of name -> value 
	 * mappings.
	 * 
	 * @param arg the argument that stores the debugging options
	 * 
	 * @return a hashtable containing all name = value mappings specified 
	 *  in the debugging options
	 */
	protected Hashtable parseDebugOptions(String arg)
	{
		Hashtable table = new Hashtable();
		while (arg.length() > 0)
		{
			int commaIndex = arg.indexOf(',');
			String keyValue;
			if (commaIndex == -1)
			{
				keyValue = arg;
				arg = ""; //$NON-NLS-1$
			}
			else
			{
				keyValue = arg.substring(0, commaIndex);
				arg = arg.substring(commaIndex + 1);
			}
			int equalsIndex = keyValue.indexOf('=');
			if (equalsIndex == -1)
			{
				warning(MidpMsg.getString("UEIHandler.parseDebugOptions.error.missing_value", keyValue)); //$NON-NLS-1$
				continue;
			}
			String key = keyValue.substring(0, equalsIndex);
			if (key.length() == 0)
			{
				warning(MidpMsg.getString("UEIHandler.parseDebugOptions.error.missing_name", keyValue)); //$NON-NLS-1$
				continue;
			}
			if (table.get(key) != null)
			{
				warning(MidpMsg.getString("UEIHandler.parseDebugOptions.error.key_already_defined", //$NON-NLS-1$
						new String[] { keyValue, key } ));
				continue;
			}
			String value = keyValue.substring(equalsIndex + 1, keyValue.length());
			if (value.length() == 0)
			{
				warning(MidpMsg.getString("UEIHandler.parseDebugOptions.error.empty_value", keyValue)); //$NON-NLS-1$
				continue;
			}
			table.put(key, value);
		}
		return table;
	}

	/**
	 * Parse the debugging arguments.
	 *  
	 * @param debugArgs the -Xrunjdwp arguments
	 * 
	 * @return a hashtable containing all mappings specified in the debug arguments
	 */
	protected Hashtable parseDebugArgs(String[] debugArgs)
	{
		if (debugArgs.length == 0)
		{
			return new Hashtable();
		}
		if (debugArgs.length > 1)
		{
			for (int i = 1; i < debugArgs.length; i++)
			{
				warning(MidpMsg.getString("UEIHandler.parseDebugArgs.error.extra_argument", debugArgs[i])); //$NON-NLS-1$
			}
		}
		String keyValue = debugArgs[0].length() > COMMAND_DEBUG_ARGS.length() ? debugArgs[0].substring(COMMAND_DEBUG_ARGS.length() + 1) : ""; //$NON-NLS-1$
		return parseDebugOptions(keyValue);
	}

	protected void warning(String warning)
	{
		System.err.println(MidpMsg.getString("UEIHandler.warning.warning", warning)); //$NON-NLS-1$
	}

	protected void error(String error)
	{
		System.err.println(MidpMsg.getString("UEIHandler.error.error", error)); //$NON-NLS-1$
	}

	/**
	 * Search for the midlet specified by app. If app is a number, then
	 * it refers to the numeric position of the midlet in the application
	 * selection UI. If it is non numeric, then it specifies the storage
	 * ane of the midlet.
	 * 
	 * @param app either the numeric position of the midlet in the 
	 *  application selection UI, or the midlet's storage name
	 *  
	 * @return the midlet specified by app, or null if it could not be found.
	 */
	protected MidletEntry findMidlet(String app)
	{
		MidletCatalog catalog = getCatalog();

		// See if we're searching by app number
		try
		{
			int num = Integer.parseInt(app);
			if (num <= 0)
			{
				error(MidpMsg.getString("UEIHandler.findMidlet.error.negative_midlet_number")); //$NON-NLS-1$
				return null;
			}
			if (num > catalog.getMidletCount())
			{
				String[] params = { Integer.toString(num), Integer.toString(catalog.getMidletCount()) }; //$NON-NLS-1$
				String error = MidpMsg.getString("UEIHandler.findMidlet.error.midlet_number_out_of_range", params); //$NON-NLS-1$
				error(error);
				return null;
			}
			return catalog.getMidlet(num - 1);
		}
		catch (NumberFormatException exp)
		{
		}

		// We're searching by storage name
		for (int i = 0; i < catalog.getMidletCount(); i++)
		{
			MidletEntry midlet = catalog.getMidlet(i);
			String storageName = getStorageName(midlet);
			if (storageName.equals(app))
			{
				return midlet;
			}
		}
		// Couldn't find it
		error(MidpMsg.getString("UEIHandler.findMidlet.error.storage_name_not_found", app)); //$NON-NLS-1$
		return null;
	}

	/**
	 * Install the midlet suite specified in url and run its tests.
	 * 
	 * @param url specifies the location of the midlet or to be 
	 *  installed and whose tests will be run
	 */
	protected void handleAutotest(String url)
	{
		if (url == null)
		{
			error(MidpMsg.getString("UEIHandler.handleAutotest.error.missing_url")); //$NON-NLS-1$
			return;
		}

		Autotester tester = new Autotester(getCatalog(), new LaunchConfiguration(),
				getDebugArguments());
		tester.runTests(url);
	}

	/**
	 * Display the storage names of all installed applications.
	 * Each storage name is output on its own line.
	 */
	protected void handleStorageNames()
	{
		MidletCatalog catalog = getCatalog();
		for (int i = 0; i < catalog.getMidletCount(); i++)
		{
			MidletEntry midlet = catalog.getMidlet(i);
			System.out.println(getStorageName(midlet));
		}
	}

	/**
	 * Get the storage name of the given application.
	 * 
	 * @param midlet is the application whose storage name is
	 *  to be returned.
	 *  
	 * @return the appliation's storage name.
	 */
	protected String getStorageName(MidletEntry midlet)
	{
		return midlet.getName() + '_' + midlet.getVendor();
	}

	/**
	 * Get the AMS catalog.
	 * 
	 * @return the AMS catalog.
	 */
	protected MidletCatalog getCatalog()
	{
		return MidletCatalog.getDefault();
	}

	/**
	 * MidpStatus for UEI text based progress. 
	 */
	class TextBasedStatus implements MidpStatus
	{

		protected boolean		fForce;
		protected MidletEntry	fInstalledMidlet;

		public TextBasedStatus(boolean force)
		{
			super ();
			fForce = force;
		}

		/* (non-Javadoc)
		 * @see com.ibm.ive.midp.ams.MidpStatus#getInstalledMidlet()
		 */
		public MidletEntry getInstalledMidlet()
		{
			return fInstalledMidlet;
		}

		/* (non-Javadoc)
		 * @see com.ibm.ive.midp.ams.MidpStatus#installFailed(com.ibm.ive.midp.ams.AmsException)
		 */
		public void installFailed(AmsException reason)
		{
			UEIHandler.this.error(MidpMsg.getString("UEIHandler.installFailed.failed", reason.getMessage())); //$NON-NLS-1$
		}

		/* (non-Javadoc)
		 * @see com.ibm.ive.midp.ams.MidpStatus#installSucceeded(com.ibm.ive.midp.ams.MidletEntry)
		 */
		public void installSucceeded(MidletEntry midlet)
		{
			System.out.println(MidpMsg.getString("UEIHandler.installSucceded.success")); //$NON-NLS-1$
			fInstalledMidlet = midlet;
		}

		/* (non-Javadoc)
		 * @see com.ibm.ive.midp.ams.MidpStatus#isCancelled()
		 */
		public boolean isCancelled()
		{
			return false;
		}

		/* (non-Javadoc)
		 * @see com.ibm.ive.midp.ams.MidpStatus#postActiveTask(int)
		 */
		public void postActiveTask(int taskCode)
		{
		}

		/* (non-Javadoc)
		 * @see com.ibm.ive.midp.ams.MidpStatus#postBytesDownloaded(int, int)
		 */
		public void postBytesDownloaded(int bytes, int totalSize)
		{
			if (bytes == 0)
			{
				System.out.println();
				System.out.print(MidpMsg.getString("UEIHandler.postBytesDownloaded.downloading")); //$NON-NLS-1$
			}
			else
			{
				System.out.print(".");
			}
		}

		/* (non-Javadoc)
		 * @see com.ibm.ive.midp.ams.MidpStatus#promptForAnswer(com.ibm.ive.midp.ams.MidletEntry, int)
		 */
		public boolean promptForAnswer(MidletEntry group, int questionCode)
		{
			switch (questionCode)
			{
				case MidpConstants.PROMPT_UNTRUSTED_MIDLET :
					return true;
				default :
					if (fForce)
					{
						return true;
					}
					return false;
			}
		}

		/* (non-Javadoc)
		 * @see com.ibm.ive.midp.ams.MidpStatus#promptForUserAndPassword(java.lang.String)
		 */
		public String[] promptForUserAndPassword(String url)
		{
			error(MidpMsg.getString("UEIHandler.promptForUserAndPassword.username_password_required")); //$NON-NLS-1$
			return null;
		}

	}
}
