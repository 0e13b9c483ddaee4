/*
 * Contract between MIDlets and the software that manages them. It exposes the MIDlet names, icon
 * names and attributes of the current context, launches a MIDlet by its number, and receives
 * lifecycle notifications and start, pause and destroy requests from running MIDlets. It also
 * reports whether another instance may be created, tracks the instance count, gives the security
 * domain and can end the application outright.
 */
package com.ibm.ive.midp;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public interface IAppManager {
    
    /**
     * Returns a list of all the MIDlet names in the current AppManager context
     *
     */
    public String[] getMIDletNames();
    
    /**
     * Returns a list of all the MIDletIcon names in the current AppManager context
     *
     */
    public String[] getMIDletIconNames();
    
    /**
     * Launch the MIDlet with the given number
     */
    public void launch(int midletNo);
    public void midletDestroyed(MIDlet m);
    public void midletPaused(MIDlet m);
    
    /**
     * Get the attributes associated with this Application
     * 
     */
    public Hashtable getProperties();
    
    /**
     * @return true if this current management software allows the creation of another MIDlet instance
     */
    public boolean instantiationAllowed();
    
    public void incrementInstanceCount();
    public void requestStartApp(MIDlet m);
    public void requestPauseApp(MIDlet m);
    public boolean requestDestroyApp(MIDlet m);
    
    /**
     * Terminates the application without the normal exit sequence.
     *
     */
    public void killApplication();

    public String getSecurityDomain();
    
}
