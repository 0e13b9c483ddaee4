/*
 * Gives framework code a MIDlet's lifecycle calls, state, id and owning app manager; startApp and
 * destroyApp may refuse with MIDletStateChangeException.
 */
package com.ibm.ive.midp;

import javax.microedition.midlet.MIDletStateChangeException;

/**
 * This interface is implemented by the MIDlet Accessor class
 * 
 */

public interface IMIDletAccessor {
	void destroyApp(boolean unconditional) throws MIDletStateChangeException;
	void pauseApp();
	void startApp() throws MIDletStateChangeException;
	int getState();
	void setState(int state);
	int getId();
	void setId(int id);
	void setAppManager(IAppManager appManager);
}
