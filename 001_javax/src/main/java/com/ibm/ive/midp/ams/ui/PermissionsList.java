/*
 * Lists every permission name in the MIDlet's protection domain and shows each through a label
 * message. Selecting a row opens a PermissionsPage for that permission, and Back returns to the
 * previous screen. fPermList holds the raw names in the same order as the rows, so a selected
 * index maps directly to a name.
 */
package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.IMIDletPermissions;
import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.PermissionMsg;
import com.ibm.ive.midp.ams.MidletEntry;
import com.ibm.oti.security.midp.ProtectionDomain;
import com.ibm.oti.security.midp.SecurityPolicy;
import com.ibm.oti.vm.VM;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Displays the permissions assigned for this Midlet
 */
class PermissionsList extends List implements CommandListener, IMIDletPermissions{
	
	protected Command fBackCommand;
	protected Command fSelectCommand;
	protected MidletEntry fMidletEntry;
	protected Display fDisplay;
	protected Displayable fPreviousDisplayable;
	protected ProtectionDomain fDomain;
	protected Vector fPermList;
	/**
	 * Prefixed to each permission name to form the message key for its row label.
	 */
	String LABEL_PREFIX = "label_";
	
	/**
	 * Standard constructor
	 */
	public PermissionsList(Display display, Displayable previous, MidletEntry midletEntry) {

		super(MidpMsg.getString("PermissionsList.constructor.title"), List.IMPLICIT);
			
		if(!VM.callerIsBootstrap()) {
			throw new SecurityException();
		}

		fDisplay = display;
		fPreviousDisplayable = previous;
		fMidletEntry = midletEntry;

		String domainName = midletEntry.getSecurityDomain();
		// The domain must be set before buildPermList, which reads its permission names.
		fDomain = SecurityPolicy.getInstance().getProtectionDomain(domainName);
		buildPermList();
		
		fBackCommand = new Command(MidpMsg.getString("PermissionsList.constructor.command.back"), Command.BACK, 0);
		addCommand(fBackCommand);
		fSelectCommand= new Command(MidpMsg.getString("PermissionsList.constructor.command.select"), Command.ITEM, 1);
		addCommand(fSelectCommand);
		setSelectCommand(fSelectCommand);
		setCommandListener(this);
	}

	protected void buildPermList(){
		// The rows are cleared and fPermList is replaced together, so row indices stay aligned
		// with names on a rebuild.
		deleteAll();
		Enumeration permissions= fDomain.getPermissionNames();
		fPermList = new Vector();
		while(permissions.hasMoreElements()){
			String perm= (String)permissions.nextElement();
			fPermList.addElement(perm);
			append(PermissionMsg.getString(LABEL_PREFIX + perm,perm), null);
		}
	}
	
	public void commandAction(Command aCommand, Displayable aDisplayable) {
		if (aCommand == fBackCommand) {
			handleReturn();
		}		
		// An index of -1 means no row is selected, as when the domain has no permissions, so no
		// page is opened.
		if (aCommand == fSelectCommand && getSelectedIndex() != -1) {
			PermissionsPage page= new PermissionsPage(fDisplay,aDisplayable, fMidletEntry, (String)fPermList.elementAt(getSelectedIndex()));
			fDisplay.setCurrent(page);
		}
	}
	
	private void handleReturn() {
		fDisplay.setCurrent(fPreviousDisplayable);
	}
}
