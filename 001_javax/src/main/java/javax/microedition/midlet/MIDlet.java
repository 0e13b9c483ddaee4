package javax.microedition.midlet;

import com.ibm.ive.midp.IAppManager;
import com.ibm.ive.midp.IMIDletAccessor;
import com.ibm.ive.midp.MIDletManager;
import com.ibm.ive.midp.PlatformRequest;
import com.ibm.oti.security.midp.PermissionManager;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * The base class of every MIDlet. The application manager creates the MIDlet, and reaches its
 * protected life cycle methods through the accessor that the constructor registers with
 * MIDletManager. MIDlet states: 0 = active, 1 = paused, 2 = destroyed.
 */
public abstract class MIDlet {

    private Accessor fAccessor;

    /**
     * Registers the MIDlet and its accessor, which receives the app manager from MIDletManager.
     * Each construction counts against the app manager's instance count, so exactly one MIDlet
     * may be created after each time the app manager allows it.
     *
     * @throws SecurityException if the app manager does not allow the MIDlet to be created
     */
    protected MIDlet() {
        fAccessor = new Accessor();
        MIDletManager.addMIDlet(this, fAccessor);
        IAppManager appManager = getAppManager();
        if (appManager == null)
            throw new SecurityException();
        appManager.incrementInstanceCount();
        if (!appManager.instantiationAllowed())
            throw new SecurityException();
    }

    protected abstract void startApp() throws MIDletStateChangeException;
    protected abstract void pauseApp();
    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

    /**
     * Tells the app manager that the MIDlet has cleaned up and entered the destroyed state.
     */
    public final void notifyDestroyed() {
        fAccessor.setState(2);
        getAppManager().midletDestroyed(this);
    }

    /**
     * Tells the app manager that the MIDlet has entered the paused state.
     */
    public final void notifyPaused() {
        fAccessor.setState(1);
        getAppManager().midletPaused(this);
    }

    /**
     * Asks the app manager to make a paused MIDlet active again.
     */
    public final void resumeRequest() {
        getAppManager().requestStartApp(this);
    }

    /**
     * Returns the value of an attribute of the JAD or the manifest, the JAD's winning, or null.
     */
    public final String getAppProperty(String key) {
        return (String)getAppManager().getProperties().get(key);
    }

    /**
     * Returns 1 if the permission is granted and 0 if it is denied, as the permission manager of
     * the suite decides, asking the user where the protection domain says so. The application
     * manager's own suite runs with no permission manager and is granted everything.
     */
    public final int checkPermission(String permission) {
        PermissionManager manager = PermissionManager.getManager();
        if (manager == null)
            return 1;
        try {
            manager.checkPermission(permission);
            return 1;
        } catch (SecurityException e) {
            return 0;
        }
    }

    /**
     * Hands the URL to the device, or a JAD or JAR URL to the installer.
     *
     * @return true if the MIDlet suite must exit before the request can be carried out
     * @throws ConnectionNotFoundException if the device cannot handle the URL
     */
    public final boolean platformRequest(String URL) throws ConnectionNotFoundException {
        return PlatformRequest.request(this, URL);
    }

    private IAppManager getAppManager() {
        return fAccessor.fAppManager;
    }

    /**
     * Gives the app manager the MIDlet's protected life cycle methods, state and id.
     */
    private class Accessor implements IMIDletAccessor {
        IAppManager fAppManager;
        int fState;
        int fId;

        public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
            MIDlet.this.destroyApp(unconditional);
        }
        public void pauseApp() {
            MIDlet.this.pauseApp();
        }
        public void startApp() throws MIDletStateChangeException {
            MIDlet.this.startApp();
        }
        public int getState() {
            return fState;
        }
        public void setState(int state) {
            fState = state;
        }
        public int getId() {
            return fId;
        }
        public void setId(int id) {
            fId = id;
        }
        public void setAppManager(IAppManager appManager) {
            fAppManager = appManager;
        }
    }
}
