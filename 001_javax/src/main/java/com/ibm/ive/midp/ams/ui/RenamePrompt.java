/*
 * Builds a modal form that asks for a new name, with OK and Cancel commands. getName clears the
 * cancel flag and shows the dialog through ModalPrompt.showDialog, then reads the result.
 * commandAction records whether Cancel was chosen and calls unlock for either command.
 */
package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.MidpMsg;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class RenamePrompt extends ModalPrompt implements CommandListener {

	protected TextField fMidletName;
	protected Command fOKCommand, fCancelCommand;
	protected boolean fCanceled;
			
	protected Displayable getDisplayable() {
		Form form = new Form(MidpMsg.getString("reNamePrompt.getDisplayable.title")); //$NON-NLS-1$ 
		form.append(MidpMsg.getString("reNamePrompt.getDisplayable.message")); //$NON-NLS-1$ 
		// The field starts empty, holds at most 20 characters and accepts any input.
		fMidletName = new TextField(MidpMsg.getString("reNamePrompt.getDisplayable.newname"), "", 20, TextField.ANY); //$NON-NLS-1$ //$NON-NLS-2$
		form.append(fMidletName);
		fOKCommand = new Command(MidpMsg.getString("reNamePrompt.getDisplayable.command.ok"), Command.OK, 0); //$NON-NLS-1$
		form.addCommand(fOKCommand);
		fCancelCommand = new Command(MidpMsg.getString("reNamePrompt.getDisplayable.command.cancel"), Command.CANCEL, 1); //$NON-NLS-1$
		form.addCommand(fCancelCommand);
		form.setCommandListener(this);
		return form;		
	}
	
	public void commandAction(Command aCommand, Displayable aDisplayable) {
		if (aCommand == fCancelCommand) {
			fCanceled = true;		
		}
		// Both OK and Cancel unlock the prompt; only Cancel marks it canceled.
		unlock();
	}
	
	String getName(Display display) {
		// Cleared on every call so that a cancel from an earlier use does not carry over.
		fCanceled = false;
		super.showDialog(display);
		if (fCanceled) {
			return null;
		}
		String name = fMidletName.getString();
		// An empty name is reported as null, the same as a cancel.
		if (name.length() > 0) {
			return name;
		} else {
			return null; 
		}
	}


}
