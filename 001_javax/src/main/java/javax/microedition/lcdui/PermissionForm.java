/*
 * Asks a question through a single exclusive choice group that starts at defaultChoice, with one
 * OK command. Pressing OK clears fRunning and wakes any thread waiting on the displayable; the
 * caller then reads getSelection.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.MidpMsg;

class PermissionForm extends Form {
	ChoiceGroup fChoice;
	boolean fRunning;  // set false when form deactivated

	PermissionForm(String question, String choices[], int defaultChoice) {
		super("");
		append(question);
		fChoice = new ChoiceGroup(null, Choice.EXCLUSIVE, choices, null);
		fChoice.setSelectedIndex(defaultChoice, true);
		append(fChoice);
		addCommand(new Command(MidpMsg.getString("Common.Ok"), Command.SCREEN, 1));
		setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				fRunning = false;
				synchronized (d) {
					d.notifyAll(); // wake the waiting thread
				}
			}
		});
		// Set last, so fRunning only reads true once the listener is installed.
		fRunning = true;
	}

	int getSelection() {
		return fChoice.getSelectedIndex();
	}
}
