package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.MidpMsg;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * This class is used to prompt the user for a name and password.
 */
class NamePasswordPrompt extends ModalPrompt implements CommandListener {

	protected String fRealm;
	protected TextField fUserField, fPasswordField;
	protected Command fLoginCommand, fCancelCommand;
	protected boolean fCanceled;
	
	/**
	 * Constructs a prompt given the realm with which the user should log in.
	 */
	public NamePasswordPrompt(String realm) {
		fRealm = realm;
	}
		
	
	/**
	 * Builds a new form and new fields on every call, so each showDialog starts with empty name
	 * and password fields.
	 */
	protected Displayable getDisplayable() {
		// Set up the question form.
		Form form = new Form(MidpMsg.getString("NamePasswordPrompt.getDisplayable.title"));
		form.append(MidpMsg.getString("NamePasswordPrompt.getDisplayable.message", fRealm));
		
		// Add TextFields for the two user/password fields
		fUserField = new TextField(MidpMsg.getString("NamePasswordPrompt.getDisplayable.username"), "", 50, TextField.ANY);
		form.append(fUserField);		
		fPasswordField = new TextField(MidpMsg.getString("NamePasswordPrompt.getDisplayable.password"), "", 50, TextField.ANY | TextField.PASSWORD);
		form.append(fPasswordField);		

		fLoginCommand = new Command(MidpMsg.getString("NamePasswordPrompt.getDisplayable.command.login"), Command.OK, 0);
		form.addCommand(fLoginCommand);
		fCancelCommand = new Command(MidpMsg.getString("NamePasswordPrompt.getDisplayable.command.cancel"), Command.CANCEL, 1);
		form.addCommand(fCancelCommand);
		form.setCommandListener(this);
		return form;
	}
	
	/**
	 * Any command ends the prompt; only cancel sets the flag, so login and every other command
	 * count as accepting.
	 */
	public void commandAction(Command aCommand, Displayable aDisplayable) {
		if(aCommand == fCancelCommand){
			fCanceled = true;
		}
		unlock();
	}

	/**
	 * Show the prompt dialog. This method will not return until the user chooses a response.
	 *
	 * @return An array of strings[2]: {user, password}, or null if canceled
	 */
	String[] openPrompt(Display display){	
		// Reset before each showing, so an earlier cancel does not make a later prompt return
		// null.
		fCanceled = false;		
		super.showDialog(display);
		if(fCanceled)
			return null;
			
		// Index 0 holds the user name and index 1 the password, as typed, with no trimming or
		// check for empty text.
		String[] results = new String[2];
		results[0] = fUserField.getString();
		results[1] = fPasswordField.getString();
		return results;
	}
}
