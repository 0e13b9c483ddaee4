package com.ibm.ive.midp.ams.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Asks the user a question with a set of responses, each a command carrying a value.
 * openPrompt blocks until one is chosen, so it is called off the UI thread.
 */
class QuestionPrompt extends ModalPrompt implements CommandListener {

	protected Form fForm;
	/** The value of the chosen response, -1 until one is chosen. */
	protected int fAnswer;

	/**
	 * @param message the question, or null for a prompt with only its title and responses
	 */
	public QuestionPrompt(String title, String message) {
		fForm = new Form(title);
		if (message != null)
			fForm.append(message);
		fForm.setCommandListener(this);
	}

	/**
	 * Adds a response; openPrompt returns its value when the user chooses it.
	 */
	public void addResponse(String label, int value, int priority) {
		fForm.addCommand(new Response(label, value, priority));
	}

	protected Displayable getDisplayable() {
		return fForm;
	}

	public void commandAction(Command aCommand, Displayable aDisplayable) {
		if (aCommand instanceof Response) {
			fAnswer = ((Response) aCommand).fValue;
			unlock();
		}
	}

	/**
	 * Shows the prompt and waits for the user's response.
	 *
	 * @return the value of the chosen response
	 */
	int openPrompt(Display display) {
		fAnswer = -1;
		super.showDialog(display);
		return fAnswer;
	}

	static class Response extends Command {
		final int fValue;

		Response(String label, int value, int priority) {
			super(label, Command.SCREEN, priority);
			fValue = value;
		}
	}
}
