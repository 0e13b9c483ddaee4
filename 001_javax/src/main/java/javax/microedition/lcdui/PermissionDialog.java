package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.oti.vm.VM;

/**
 * Class for creating dialog used by Security Bootstrap
 * to open a dialog box.
 * 
 * This is not a full implementation of a Dialog, it
 * is useable only by bootstrap classes.
 * 
 */

class PermissionDialog {

	static synchronized int open(String question, String choices[], int defaultChoice) {
		/*
		 * This implementation blocks the caller until a result has been selected.
		 */
		if (!VM.callerIsBootstrap())
			throw new SecurityException();
		
		PermissionForm form = new PermissionForm(question, choices, defaultChoice);
		
		// remember the current displayable
		Displayable currentDisplayable = Display.gCurrentDisplay.fPeer.fDisplayable;
		if (currentDisplayable == null) {
			// use dummy displayable, in case current displayable was closed
			currentDisplayable = new Form("");
		}
		
		// On the UI thread, waiting would stop events, so this runs a nested event loop until the
		// form's command clears fRunning.
		if (Device.gUiThread == Thread.currentThread()) {
			// This is the UI thread processing an event.
			Display.gCurrentDisplay.setCurrent(form);	
			// wait until form is deactivated
			int msgPointer = Device.allocateMsgStruct();
			while (form.fRunning) {
				Device.readAndDispatch(msgPointer);
			}
			Device.disposeMsgStruct(msgPointer);
		} else {
			// This is a background thread
			Display.gCurrentDisplay.setCurrent(form);
			// Busy-yields until the UI thread has shown the form, so the wait below does not start
			// before the form is displayed.
			while (!form.isShown()) {
				// generally, the form is already shown but the other thread may
				// still be in the process of setting up the display, so throttle
				// this thread here
				Thread.yield();
			}
			// now synchronize on the display lock to ensure that the other thread
			// is waiting in Object.wait()
			synchronized (Display.gCurrentDisplay.fPeer.fDisplayLock) {
				synchronized (form) {
					try {
						// Woken by notifyAll in the form's command listener; an interrupt ends the
						// wait early and the current selection is returned.
						while (form.fRunning) {
							form.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		//Push back the current Displayable.
		Display.gCurrentDisplay.setCurrent(currentDisplayable);
		return form.getSelection();
	}

}
