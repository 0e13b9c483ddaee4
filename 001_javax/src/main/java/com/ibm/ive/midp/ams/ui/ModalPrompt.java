/*
 * Blocks the thread that calls showDialog until a subclass calls unlock, as from its command
 * handler, then puts back whatever screen was current before.
 */
package com.ibm.ive.midp.ams.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Base class for prompts that block the caller until the user responds.
 */
abstract class ModalPrompt {
	private Object fLock;
	
	protected void unlock(){
		Object lock = fLock;
		if (lock == null)
			return;
		synchronized(lock) {
			lock.notifyAll();
			fLock = null;
		}	
	}	
	
	protected abstract Displayable getDisplayable();
	
	protected void showDialog(Display display) {	
		fLock = new Object();			
		Displayable oldDisplayable = display.getCurrent();
		display.setCurrent(getDisplayable());
		Object lock = fLock;
		if (lock != null) {
			synchronized(lock) {
				try {
					// Checking fLock again while holding the lock skips the wait when unlock
					// already ran between setCurrent and here.
					if (fLock != null)
						lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		display.setCurrent(oldDisplayable);
	}
}
