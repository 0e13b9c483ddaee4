package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.OS;
import com.ibm.ive.midp.ams.AmsException;
import com.ibm.ive.midp.ams.LaunchConfiguration;
import com.ibm.ive.midp.ams.MidletCatalog;
import com.ibm.ive.midp.ams.MidletEntry;
import com.ibm.ive.midp.ext.ProgramLauncher;
import com.ibm.oti.vm.VM;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

/**
 * Displays the list of MIDlets that are available to run
 */
public class MidletList extends List implements CommandListener {

	protected MidletCatalog fCatalog;
	protected Display fDisplay;
	protected MIDlet fAmsMidlet;
	protected LaunchConfiguration fConfiguration;

	// commands
	/** Command used to switch to the install page */
	protected Command fInstallCommand;
	
	/** Command used to delete the currently selected item */
	protected Command fDeleteCommand;
	
	/** Command used to launch the currently selected item */
	protected Command fLaunchCommand;
	
	/** Command used to go to the detailed information of the currently selected midlet */
	protected Command fDetailsCommand;

	/** Command used to update the selected Midlet */
	protected Command fUpdateCommand;

	/** Command used to go to the permissions of the currently selected midlet */
	protected Command fPermissionsCommand;

	/** Command used to exit AMS */
	protected Command fExitCommand;

	public MidletList(Display display, MIDlet ams) {
			super(MidpMsg.getString("MidletList.constructor.title"), List.IMPLICIT);
			// Only bootstrap-loaded callers may build the AMS list; any other caller gets a
			// SecurityException before any field is set.
			if(!VM.callerIsBootstrap()) {
				throw new SecurityException();
			}
				
			fDisplay = display;
			fAmsMidlet = ams;

			setCommandListener(this);

			// the install command should always be there
			setMidletRepository(MidletCatalog.getDefault());
			fInstallCommand = new Command(MidpMsg.getString("MidletList.constructor.command.install"), Command.SCREEN, 0);
			addCommand(fInstallCommand);

			fExitCommand = new Command(MidpMsg.getString("MidletList.constructor.command.exit"), Command.ITEM, 4);
			addCommand(fExitCommand);
	}
	
	/**
	 * Sets the MIDlet repository used as the source of Midlets that will be shown.
	 */		
	protected void setMidletRepository(MidletCatalog repo) {
		fCatalog = repo;
		rebuildPage();
	}

	/**
	 * This method rebuilds the complete display based on the current contents of fCatalog.
	 */	
	public void rebuildPage() {
		
		if (fCatalog == null)
			return;
			
		deleteAll();
		// Declared outside the synchronized block so the count read under the lock still decides
		// which commands exist after the lock is released.
		int size = 0;	// kept outside the synchronized block so it can be used after it
		
		// sync on the catalog in case it is modified while the list is being built
		synchronized(fCatalog) {
			size = fCatalog.getMidletCount();			
			for(int i = 0; i < size; i++){
				MidletEntry midlet = fCatalog.getMidlet(i);
				append(getMidletString(midlet), null);					
			}
		}
		
		// Delete, launch, details, update and permissions all act on the selected index, so they
		// exist only while the list has at least one entry; each is created once and kept across
		// rebuilds.
		if (size > 0) {
			if (fDeleteCommand == null) {
				fDeleteCommand = new Command(MidpMsg.getString("MidletList.rebuildPage.command.delete"), Command.SCREEN, 4);
				addCommand(fDeleteCommand);
			}
			if (fLaunchCommand == null) {
				fLaunchCommand = new Command(MidpMsg.getString("MidletList.rebuildPage.command.launch"), Command.SCREEN, 2);
				addCommand(fLaunchCommand);
			}
			if (fDetailsCommand == null) {
				fDetailsCommand = new Command(MidpMsg.getString("MidletList.rebuildPage.command.details"), Command.SCREEN, 3);
				addCommand(fDetailsCommand);
			}
			if(fUpdateCommand == null){
				fUpdateCommand= new Command(MidpMsg.getString("MidletList.rebuildPage.command.update"), MidpMsg.getString("MidletList.rebuildPage.command.update"), Command.ITEM, 3);
				addCommand(fUpdateCommand);
			}			
			if(fPermissionsCommand == null){
				fPermissionsCommand= new Command(MidpMsg.getString("MidletList.rebuildPage.command.permissions"), MidpMsg.getString("MidletList.rebuildPage.command.permissions"), Command.ITEM, 3);
				addCommand(fPermissionsCommand);
			}			
				
			// A non-empty list drops the install instructions ticker that is shown while the
			// catalog is empty.
			setTicker(null);
		} else {
			// With no entries the per-entry commands are removed and nulled, so the next non-empty
			// rebuild creates them again.
			if (fDeleteCommand != null) {
				removeCommand(fDeleteCommand);
				fDeleteCommand = null;
			}
			if (fLaunchCommand != null) {
				removeCommand(fLaunchCommand);
				fLaunchCommand = null;
			}
			if (fDetailsCommand != null) {
				removeCommand(fDetailsCommand);
				fDetailsCommand = null;
			}
			if (fUpdateCommand != null) {
				removeCommand(fUpdateCommand);
				fUpdateCommand= null;
			}
			if (fPermissionsCommand != null) {
				removeCommand(fPermissionsCommand);
				fPermissionsCommand= null;
			}
			setTicker( new Ticker(MidpMsg.getString("MidletList.rebuildPage.install_midlet_instructions")) );
		}
	}

	/**
	 * Utility method to get the exact string that is displayed when a midlet is added to the list
	 */
	protected String getMidletString(MidletEntry entry) {
		return new StringBuffer(String.valueOf(entry.getName())).append(" - ").append(entry.getVersion()).toString();
	}
	
	public void commandAction(Command aCommand, Displayable aDisplayable) {
		
		// On pointer devices the implicit select is ignored and launching needs the explicit
		// launch command.
		if(aCommand == List.SELECT_COMMAND && !Device.hasPointerEvents()) {
		     launchMidlet();
		     return;
		} else if (aCommand == fInstallCommand) {
			// Tell the other page (the install page) to take over after successfully completing its install process.
			InstallPage iPage = new InstallPage(fDisplay, this, fCatalog);
			fDisplay.setCurrent(iPage);				
			return;
		} else if (aCommand == fDeleteCommand) {
			handleDeletion();
			return;
		} else if (aCommand == fLaunchCommand) {
			launchMidlet();
			return;
		} else if (aCommand == fDetailsCommand) {
			handleDetails();
			return;
		} else if (aCommand == fUpdateCommand) {
			// getSelectedIndex is used without checking for -1; these commands only exist while
			// the list has entries.
			AmsMidlet.startUpdateProcess(fCatalog.getMidlet(getSelectedIndex()),fCatalog,fDisplay);
			return;
		} else if (aCommand == fPermissionsCommand) {
			// The list itself is passed as the previous displayable, so Back on the permissions
			// list returns here.
			PermissionsList list= new PermissionsList(fDisplay, aDisplayable, fCatalog.getMidlet(getSelectedIndex()));
			fDisplay.setCurrent(list);		
		} else if (aCommand == fExitCommand) {
			// Exiting the app
			fAmsMidlet.notifyDestroyed();
			return;
		}
	}
	
	protected void handleDetails() {
		synchronized(fCatalog) {	
			MidletEntry entry = fCatalog.getMidlet(getSelectedIndex());
			MidletInfoPage page = new MidletInfoPage(entry, fCatalog);
			page.show(fDisplay);
		}
	}
	
	protected void handleDeletion() {
		final List list = this;
		// The confirmation prompt blocks until the user answers, so it runs on its own thread
		// rather than in the command callback.
		new Thread() {
			public void run() {	
				MidletEntry entry = fCatalog.getMidlet(getSelectedIndex());
					
				// Get confirmation
				String message = MidpMsg.getString("MidletList.confirmDelete", entry.getName());
				QuestionPrompt prompt = new QuestionPrompt(MidpMsg.getString("ActionStatus.promptForAnswer.title"), message);
				prompt.addResponse(MidpMsg.getString("ActionStatus.promptForAnswer.no"), 1, 1);
				// Yes maps to 0, and only a 0 result deletes; any other answer keeps the entry.
				prompt.addResponse(MidpMsg.getString("ActionStatus.promptForAnswer.yes"), 0, 0);
				int returnValue = prompt.openPrompt(fDisplay);
				if (returnValue == 0) {
					deleteMidlet();
				}

				// Make sure to return to the list
				fDisplay.setCurrent(list);
			}
		}.start();
	}

	/**
	 * The entry is looked up again under the catalog lock, and rebuildPage runs after the lock is
	 * released.
	 */
	protected void deleteMidlet() {
		synchronized(fCatalog){	
			MidletEntry entry = fCatalog.getMidlet(getSelectedIndex());
			try {
				fCatalog.uninstallMidlet(entry);
			} catch (AmsException e) {
				// A failed uninstall is only printed; the page is rebuilt either way and shows
				// what the catalog still holds.
				e.printStackTrace();
			}

		}
		rebuildPage();
	}
	

	protected LaunchConfiguration getLaunchConfiguration() {
		if (fConfiguration == null)
			fConfiguration = new LaunchConfiguration();

		return fConfiguration;
	}
	native int getDisplayPeerHandle(Display aDisplay);

	protected void launchMidlet() {	
		final MidletList list = this;
		// The native handle is read once on the calling thread and used to disable the window
		// until the launched program ends.
		final int handle = getDisplayPeerHandle(fDisplay);

		Device.syncExec(new Runnable() {
			public void run() {
				OS.EnableWindow(handle, false);
			}
		});
			
		// The launch waits for the program (last argument true), so it runs off the UI thread
		// while holding the catalog lock for the whole run.
		new Thread() {
			public void run() {	

				synchronized(fCatalog) {	
					MidletEntry entry = fCatalog.getMidlet(getSelectedIndex());
	
					LaunchConfiguration config = getLaunchConfiguration();
					ProgramLauncher launch = new ProgramLauncher();
					int rc = launch.launchProgram(config.getProgramName(), config.getProgramArguments(entry, null), true);
						
					// The window is re-enabled and brought forward whatever the launch result, so
					// the AMS never stays disabled.
					Device.syncExec(new Runnable() {
						public void run() {
							OS.EnableWindow(handle, true);				
							OS.SetForegroundWindow(handle);
						}
					});
					
					// A return code of 0 is treated as a failed launch; the alert then returns to
					// this list.
					if (rc == 0) {	// An error occurred
						Alert launchFailureAlert = new Alert(MidpMsg.getString("MidletList.launchMidlet.error.title"),
							 MidpMsg.getString("MidletList.launchMidlet.error.message", entry.getName()), null, AlertType.ERROR);
						fDisplay.setCurrent(launchFailureAlert, list);
					}
				}	
			}
		}.start();
	}
}
