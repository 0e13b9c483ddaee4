package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.FastVector;
import com.ibm.ive.midp.IAppManager;
import com.ibm.ive.midp.IMIDletAccessor;
import com.ibm.ive.midp.MIDletManager;
import com.ibm.ive.midp.MIDletSuite;
import com.ibm.ive.midp.MidletProperties;
import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.OS;
import com.ibm.oti.connection.file.FileInputStream;
import com.ibm.oti.midlet.help.MidletLoader;
import com.ibm.oti.security.midp.PermissionManager;
import com.ibm.oti.security.midp.UserPermissionAgent;
import com.ibm.oti.vm.VM;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/*
  *  Represents the system application manager (AMS).
  *  MIDlet states used here: 0 = active, 1 = paused, 2 = destroyed.
  *
 */
class AppManager implements IAppManager {
    
    //Reference to the application manager
    static AppManager gAppManager;
    
    //Name of suite to be presented to user for status and alerts 
    String fMIDletName;
    
    //Name of suite provider, or vendor, to be presented to user for status and alerts 
    String fVendorName;
    
    /**
     * Holds the merged JAD and manifest attributes. It stays null until initializeProperties runs,
     * so every lookup below depends on main having called it first.
     */
    static MidletProperties gProperties;
    
    /** 
      * Contains all MIDlets that were successfully instantiated.
      * Used as an internal lookup table, to make sure that only one
      * Instance exists at all times.
      * MIDlets are handed out, depending on the requested index.
      */    
    MIDlet[] fMidletTable;
    
    /** 
      * Contains a list of Displays that were successfully instantiated.
      * Used as an internal lookup table, to make sure that only one
      * Instance exists at all times.
      */    
    Display[] fDisplayLookup;
    
    /**
     * The number of MIDlet constructions since the last allowInstantiation. instantiationAllowed
     * accepts counts 0 and 1 only, so at most one extra construction passes after each reset.
     */
    private int fInstanceCount;
    
    private Display fLastDisplay;
    
    /**
     * Zero means not yet computed; getMidpVersion caches 1 or 2 here on its first call.
     */
    private static int gMidpVersion = 0;
    
    private static boolean gMidpVersionKnown = false;
    
    /**
     * Written by initializeProperties and by isMidp10, both true only for an exact "MIDP-1.0".
     */
    private static boolean gMidpIs10 = false;
    
    private final static String UNTRUSTED_SECURITY_DOMAIN = "untrusted";
    
    /**
     * Set once the first MIDlet reaches midletLaunched, so that later launches reuse the running
     * loop instead of nesting a second one.
     */
    static boolean gEventLoopRunning = false;
    
    static {
        try {
            // A missing library is ignored at this point; the failure then only shows up when a
            // native method such as disposeSplashScreenImpl is called.
            VM.loadLibrary("ivemidp20_22");
        } catch(IOException e) {
        }
    }
    
    public AppManager() {
        // Registers this instance as the manager, so MIDletManager can hand out accessors for
        // MIDlets created later.
        MIDletManager.initialize(this);
    }
    
    /**
      * Returns an array of the MIDlet names in the jad file.
      */
    public String[] getMIDletNames() {
        int midletNum = 1;
        String midletName;
        FastVector midletNames = new FastVector();
        // Reads MIDlet-1, MIDlet-2, and so on, and stops at the first missing number. A gap such
        // as MIDlet-1 followed by MIDlet-3 hides every entry after the gap.
        for(midletName = (String)gProperties.get("MIDlet-"+midletNum); midletName != null; 
            midletName = (String)gProperties.get("MIDlet-"+midletNum)) {
                // Keeps the text before the first comma. An entry with no comma makes indexOf
                // return -1, and substring then throws.
                midletName = midletName.substring(0, midletName.indexOf(','));
                midletNames.addElement(midletName);
                midletNum++;
        }
        String[] returnValue = new String[midletNames.size()];
        midletNames.copyInto(returnValue);
        return returnValue;
    }
    
    /**
      * Returns an array of the MIDlet icon names in the jad file.
      */
    public String[] getMIDletIconNames() {
        int midletNum = 1;
        String midletEntry;
        int index1;
        int index2;
        FastVector midletIconNames = new FastVector();
        for(midletEntry = (String)gProperties.get("MIDlet-"+midletNum); midletEntry != null; 
            midletEntry = (String)gProperties.get("MIDlet-"+midletNum)) {
                // The icon is the field between the first and second comma. For "Game, /icon.png,
                // app.Main" this gives "/icon.png".
                index1 = midletEntry.indexOf(',') + 1;
                index2 = midletEntry.indexOf(',', index1);
                midletEntry = midletEntry.substring(index1,index2);
                midletEntry = midletEntry.trim();
                // A blank icon field is stored as null, so the array stays aligned with
                // getMIDletNames but may contain null entries.
                if (midletEntry.length() == 0)
                    midletEntry = null;
                midletIconNames.addElement(midletEntry);
                midletNum++;
        }
        String[] returnValue = new String[midletIconNames.size()];
        midletIconNames.copyInto(returnValue);
        return returnValue;
    }
    
    public boolean instantiationAllowed() {
        // Count 0 is the state just after the reset, and count 1 allows the one construction that
        // follows it.
        if(fInstanceCount <= 1)
            return true;
        else 
            return false;
    }
    
    public void incrementInstanceCount() {
        fInstanceCount++;
    }
    
    private void allowInstantiation() {
        fInstanceCount = 0;
    }
    
    /**
      * Returns the properties passed from the JAD file and manifest.
      */
    public Hashtable getProperties() {
        return gProperties;
    }
    
    void initializeProperties(String jad, String jar) {
        InputStream manifest = null;
        InputStream jadFileStream = null;
        if (jad != null) {
            // Looks for the JAD as a classpath resource first, and only falls back to the file
            // system when that lookup fails.
            jadFileStream = getClass().getResourceAsStream("/"+jad);
            if (jadFileStream == null) {
                try {
                    // A ConnectionNotFoundException is swallowed here so that the default JAD
                    // lookup below still runs.
                    jadFileStream = new FileInputStream(jad);
                } catch(ConnectionNotFoundException e) {}
            }
        }
        if (jadFileStream == null) {
            // Falls back to the JAD named in JXE.MF, or to examples.jad if there is none.
            jadFileStream = getClass().getResourceAsStream("/"+getJadFileName());
        }
        if (jar != null) {
            // With an explicit jar, only its manifest is read. A null result leaves the manifest
            // stream null, and loadProperties is still called with it.
            byte[] fileBytes = VM.manifestFromZip(jar);
            if (fileBytes != null)
                manifest = new ByteArrayInputStream(fileBytes);
        } else {
            manifest = getClass().getResourceAsStream("/META-INF/MANIFEST.MF");
        }
        gProperties = new MidletProperties();
        gProperties.loadProperties(jadFileStream, manifest);
        // This goes through gAppManager, so it relies on main having assigned gAppManager before
        // calling this method.
        String version = (String)gAppManager.getProperties().get("MicroEdition-Profile");
        gMidpIs10 = (version != null && version.toUpperCase().equals("MIDP-1.0"));
        fMIDletName = (String)gProperties.get("MIDlet-Name");
        fVendorName = (String)gProperties.get("MIDlet-Vendor");
        // MidletLoader receives the suite name and vendor before any security domain lookup
        // through getMetadataClass.
        MidletLoader.init(fMIDletName, fVendorName);
    }
    
    /**
      * Queues a runnable on the serial thread, as Display.callSerially does for a shown screen.
      */
    static void postSerialRunnable(Runnable r) {
        Device.postRunnable(r);
    }
    
    static boolean isMidp10() {
        if (!gMidpVersionKnown) {
            String version = (String)gAppManager.getProperties().get("MicroEdition-Profile");
            // Only an exact "MIDP-1.0" counts as 1.0 here, as in initializeProperties.
            gMidpIs10 = (version != null && version.toUpperCase().equals("MIDP-1.0"));
            gMidpVersionKnown = true;
        }
        return gMidpIs10;
    }
    
    /** Launches the MIDlet given the specified index from the JAD file
      * @param index index of the Midlet as it is numbered in the JAD file. The first midlet 
      * is numbered 0. 
      */
    public void launch(int index) {
        
        MIDlet midlet = null;
        // The table is indexed from 0, while JAD entries start at 1. That is why getClassName is
        // called with index + 1.
        if(fMidletTable != null && fMidletTable.length > index) {
            midlet = fMidletTable[index];
        }

        if(midlet == null) {
            //Create the MIDlet from the JAD file.
            String className = getClassName(index + 1);
            
            try {
                // Resets the instance count right before newInstance, so the MIDlet constructor
                // passes instantiationAllowed.
                allowInstantiation();  // this notifies the AppManager that instantiation is allowed
                midlet = (MIDlet)Class.forName(className).newInstance();
                IMIDletAccessor accessor = MIDletManager.getAccessor(midlet);
                accessor.setId(index);
                if(fMidletTable == null) {
                    //There aren't any MIDlets at all
                    fMidletTable = new MIDlet[index + 1];
                } else {
                    // Grows the table only as far as the requested index. Slots for other indices
                    // that are not yet launched stay null.
                    if(fMidletTable.length <= index) {
                        //The MIDlet is beyond the indicies of the table
                        MIDlet[] newArray = new MIDlet[index + 1];
                        System.arraycopy(fMidletTable, 0, newArray, 0, fMidletTable.length);
                        fMidletTable = newArray;
                    }
                }
                // The MIDlet is stored before it is started, so a repeat launch of the same index
                // finds it and brings it to the front rather than creating a second one.
                fMidletTable[index] = midlet;
                launch(midlet, accessor);
            } catch(IllegalAccessException e) {
                e.printStackTrace();
                return;
            } catch(InstantiationException e) {
                e.printStackTrace();
                return;
            } catch(ClassNotFoundException e) {
                e.printStackTrace();
                return;
            } catch(NoClassDefFoundError e) {
                e.printStackTrace();
                return;
            }
        } else {
            //Relaunch it if destroyed, otherwise just bring it to front.
            IMIDletAccessor accessor = MIDletManager.getAccessor(midlet);
            // State 2 means destroyed. Such a MIDlet is started again as the same object, with its
            // id unchanged.
            if (accessor.getState() == 2){
                launch(midlet);
            }else{
                Display display = Display.getDisplay(midlet);
                display.fPeer.bringToTop();
            }
        }
    }
    
    /**
      * Launches the MIDlet
      */
    void launch(MIDlet midlet) {
        launch(midlet, MIDletManager.getAccessor(midlet));        
    }
    
    void launch(MIDlet midlet, IMIDletAccessor midletAccessor) {
        // Keeps the VM from exiting while the MIDlet starts. open() lifts this again with
        // allowMidpExit.
        VM.stopExit();
        Display display = Display.getDisplay(midlet);
        if(fDisplayLookup == null) {
            String[] midlets = gAppManager.getMIDletNames();
            // One slot beyond the number of MIDlets is reserved; this covers an id one past the
            // last JAD index.
            fDisplayLookup = new Display[midlets.length + 1];
        }    
        int midletId  = midletAccessor.getId();
        fDisplayLookup[midletId] = display;
        
        //Install the security policy for this MIDlet
        setSecurity();        

        // The security policy is set up first, so permission checks inside startApp already apply.
        startMidlet(midlet, midletAccessor);
        
        //Destroy MIDlet if it is paused after startApp
        if(midletAccessor.getState() == 1) {
            try {
                midletAccessor.destroyApp(true);
                midletAccessor.setState(2);                
            } catch(MIDletStateChangeException e) {
                //Ignore, obviously doesn't need to be destroyed
            }
        }
        
        //Terminate MIDlet if it is already destroyed
        if(midletAccessor.getState() == 2) {
            midletDestroyed(midlet);
        } else {
            midletLaunched(midlet);
        }
    }
    
    /**
      * Returns the integer format of the major version of MIDP. 1 indicates MIDP 1,
      * while anything else indicates MIDP 2.
      */
    static int getMidpVersion() {
        // The version is computed once and cached. For "MIDP-1.0" the character after '-' is '1',
        // so the result is 1. Without a '-', the first character is tested instead.
        if(gMidpVersion == 0) {
            String version = (String)gProperties.get("MicroEdition-Profile");
            if(version == null) {
                gMidpVersion = 2;
            } else {
                int index = version.indexOf('-') + 1;
                switch (version.charAt(index)) {
                    case '1':
                        gMidpVersion = 1;
                        break;
                    default:
                        gMidpVersion = 2;
                        break;
                }
            }
        }
        return gMidpVersion;
    }
    
    /**
      * Initialize the MIDlet
      */
    public void startMidlet(MIDlet midlet, IMIDletAccessor accessor) {
        try {
            //Invoke startApp method of MIDlet
            callStartApp(midlet, accessor);            
        } catch(MIDletStateChangeException e) {
            e.printStackTrace();
        } catch(RuntimeException e) {
            // An exception thrown out of startApp destroys the MIDlet unconditionally. launch then
            // sees state 2 and tears it down.
            try {
                e.printStackTrace();
                IMIDletAccessor midletAccessor = MIDletManager.getAccessor(midlet);
                midletAccessor.destroyApp(true);
                midletAccessor.setState(2);                
            } catch(MIDletStateChangeException e1) {
            }
        }        
    }
    
    /**
      * Called by the system AMS after a MIDlet has been successfully destroyed
      */
    public void midletDestroyed(MIDlet midlet) {              
        IMIDletAccessor midletAccessor = MIDletManager.getAccessor(midlet);
        midletAccessor.setState(2);
                
        // release memory for this midlet
        // release table reference...
        int id = midletAccessor.getId(); 
        // Clears the table slot so that a later launch(index) builds a new instance.
        if(fMidletTable != null && id < fMidletTable.length) {            
            fMidletTable[id] = null;
        }
                
        // without a display table there is nothing more to release
        if(fDisplayLookup == null) {
            return;
        }

        
        // release the Display Table reference
        Display display = fDisplayLookup[id];
        if (display != null) {
        	// Wakes any thread waiting on the displayable lock before the peer is disposed, so it
        	// does not block on a display that has gone away.
        	synchronized (display.fDisplayableLock)
        	{
            display.fDisplayableLock.notifyAll();
        	}
            
            
            fDisplayLookup[id] = null;
            display.fPeer.dispose();
        	display.fPeer = null;
        }
    
        //If there are no more active MIDlets, close the loop
        for(int i = 0; i < fDisplayLookup.length; i++) {
            if(fDisplayLookup[i] != null) {
                return;
            }
        }
        
        //Flush pending runnables and stop the event loop.
        Device.flushRunnableQueue();
        Device.stopEventLoop();
    }
    
    /**
      * Sets the state of the passed MIDlet to ACTIVE and invokes startApp in the MIDlet
      * @param  midlet Midlet instance that receives the startApp message. Can be any value as long as accessor is != null
      * @param  accessor Accessor to the given midlet. If none is provided, use this one.
      */
    public void callStartApp(MIDlet midlet, IMIDletAccessor accessor) throws MIDletStateChangeException{
        if (accessor == null) accessor = MIDletManager.getAccessor(midlet);
        accessor.setState(0);
        accessor.startApp();
    }
    
    /**
      * Sets the state of the passed MIDlet to PAUSED and invokes pauseApp in the MIDlet
      * @param  midlet Midlet instance that receives the pauseApp message. Can be any value as long as accessor is != null
      * @param  accessor Accessor to the given midlet. If none is provided, use this one.
      */
    public void callPauseApp(MIDlet midlet, IMIDletAccessor accessor) {
        if (accessor == null) accessor = MIDletManager.getAccessor(midlet);
        accessor.setState(1);
        accessor.pauseApp();
    }
    
    /**
      * Consults a MIDlet before closing a display for that MIDlet.
      */
    public boolean midletDisplayClosing(MIDlet midlet) {        
        IMIDletAccessor midletAccessor = MIDletManager.getAccessor(midlet);
        try {
            // Passing false lets the MIDlet refuse by throwing. In that case the display stays
            // open and its state is left unchanged.
            midletAccessor.destroyApp(false);
        } catch(MIDletStateChangeException e) {
            return false;
        }
        midletAccessor.setState(2);
        return true;
    }
    
    private void disposeSplashScreen()
    {
    	if (OS.IsWinCE)
    	{
    		disposeSplashScreenImpl();
    	}
    }
    
    /**
      * Launches the only MIDlet of the suite, or the suite selector if the
      * suite contains several MIDlets, and exits afterwards.
      *
      */
    public void open() {
        // MIDlet-2 is missing, so the suite holds exactly one MIDlet.
        if(getClassName(2) == null) {
            //There is only one MIDlet in this suite. Go ahead and launch it.
            launch(0);
        } else {
            allowInstantiation();
            // The selector is itself a MIDlet, so the instance counter is reset before it is
            // created.
            launch(new MIDletSuite(this));
        }
        VM.allowMidpExit();
        // Reached only after the event loop has ended, because launch blocks inside runEventLoop.
        System.exit(0);
    }
    
    protected static  String getMidletDisplayName() {
        String midletName =(String)gAppManager.getProperties().get("MIDlet-Name");
		
		 return "MIDPNG-"+midletName;
	
    }
    
    /**
      * Called when a MIDlet has created its first window. 
      * This tells Device to get ready to start handling events in the event loop.
      */
    public void midletLaunched(MIDlet midlet) {
        int midletState = MIDletManager.getAccessor(midlet).getState();
        if(midletState == 2) {
            return;
        }
        Display display = Display.getDisplay(midlet);
        
        // A MIDlet that has set a current Displayable gets its window opened now; one that sets its
        // first later (from a thread) gets it opened by that setCurrent.
        synchronized (display) {
            if (display.getCurrent() != null)
                openDisplay(display);
            else
                display.fOpenAtFirstScreen = true;
        }
        if (!gEventLoopRunning) {
            gEventLoopRunning = true;
            // Blocks the calling thread until the loop stops, which happens when the last MIDlet
            // is destroyed.
            runEventLoop();
        }
    }
    
    /**
      * Opens the window of a launched MIDlet's display, which also becomes the last display.
      */
    void openDisplay(Display display) {
        fLastDisplay = display;
        display.fPeer.open();
    }
    
    /**
      * Runs the device event loop and, once it ends, releases
      * the classes that hold system resources.
      */
    public void runEventLoop() {
        Device.runEventLoop( );  
        // dispose of any class that maintain system resources that
        // need to be unloaded
        try {
            // Each resource cleanup is guarded separately, so a failure in one does not skip the
            // others.
            Image.disposeAll( );
        } catch( Throwable tThr ) {
        }
        try {
            Font.disposeAll( );
        } catch( Throwable tThr ) {
        }
        try {
            Device.dispose( );  
        } catch( Throwable tThr ) {
        }
    }
    
    /**
      * Retrieves the specified name of the class for 
      * the MIDlet specified by the index from the JAD file. Returns null if the
      * MIDlet doesn't exist.
      */
    String getClassName(int num) {
        String s = (String)gProperties.get("MIDlet-" + num);
        if (s == null) {
            //Most likely doesn't exist. Return null
            return null;
        }
        // The class name is the text after the last comma. For "Game, /icon.png, app.Main" this
        // gives "app.Main".
        return s.substring(s.lastIndexOf(',') + 1).trim();
    }
    
    /**
      * Reads the stream until the given text has been read.
      * Returns false if the end of the stream is reached first.
      *
      */
    private static boolean lookFor(String str, InputStream streamBuf) throws IOException {
        boolean found = false;
        int i, strLen;   
        while (!found) {
            for (i = 0, strLen = str.length(); i < strLen; i++) {
                int ch = streamBuf.read();
                if (ch == -1)
                    return (found);
                // A mismatch restarts the match at the next byte and does not re-test the
                // mismatched byte. This is enough for "jxeName ", whose first letter does not
                // recur.
                if (ch != str.charAt(i)) 
                    break;
            }   
            found = (i == strLen);   
        }
        return (found);
    }
    
    /**
      * Returns the text following "jxeName " up to the end of the line,
      * or null if the stream does not contain it.
      *
      */
    protected static StringBuffer getJxeName(InputStream streamBuf) throws IOException {
        StringBuffer buffer;
        int ch;
        
        if (lookFor("jxeName ", streamBuf)) {
            buffer = new StringBuffer();
            ch = streamBuf.read();
            while (ch != -1 && ch != '\r' && ch != '\n') {
                buffer.append((char) ch);
                ch = streamBuf.read();
            }
            
            // Only a single trailing control or space character is removed. An empty name makes
            // charAt(-1) throw.
            int endPosition = buffer.length()-1;
            if (buffer.charAt(endPosition) <= ' ' ) {
                
                buffer.deleteCharAt(endPosition);
            }
            return (buffer);
        }
        return (null);
    }
    
    /**
      * Makes sure no other MIDP instance is running, sets up the graphics
      * device and application manager, and instructs the application manager
      * to open the suite.
      */
    public static void main(String[] args) {
        int[] mutex = new int[1];
        // If another MIDP instance already holds the mutex, this one returns without starting.
        if(Device.isMidpAlreadyRunning(mutex, MidpMsg.getString("AppManager.midpRunningTitle"),
                                                MidpMsg.getString("AppManager.midpRunningMessage"))) {
            return;
        }
        Device.gMidpMutex = mutex[0];
        
        String[] jadAndJar = parseArgs(args);
        
        OS.init();
        Device.init();
        Device.gUiThread = Thread.currentThread();
        // gAppManager must be assigned before initializeProperties, which reads it back through
        // gAppManager.
        gAppManager = new AppManager(); 
        gAppManager.initializeProperties(jadAndJar[0], jadAndJar[1]);
        gAppManager.open();
        Device.midpClosing(Device.gMidpMutex);
    }
    
    /**
      * Accepts arguments of the form -jar:foo.jar or foo.jad
      * Returns the jad and jar file names respectively; missing entries are null.
      */
    static String[] parseArgs(String[] args) {
        String[] jadAndJar = new String[2];
        // Only the first two arguments are looked at. A later argument of the same kind overwrites
        // an earlier one.
        for (int i = 0; i < args.length  && i < 2; i++) {
            String arg = args[i];     
            // A bare "-jar:" with nothing after it is five characters long, so it is treated as a
            // JAD name.
            if (arg.length() > 5 && arg.startsWith("-jar:")) {
                jadAndJar[1] = arg.substring(5, arg.length());
            } else {
                jadAndJar[0] = arg;
            }
        }
        return jadAndJar;
    }
    
    boolean isLastDisplay(Display display) {
        if(display == fLastDisplay) {
            return true;
        }
        return false;
    }
    
    static Display getLastDisplay() {
        return gAppManager.fLastDisplay;
    }
    
    public void killApplication() {
        Image.disposeAll();
        VM.allowMidpExit();
        System.exit(-1);
    }
    
    public void midletPaused(MIDlet midlet) {
    }
    /**
      * Called by the MIDlet to consult the system as to whether the MIDlet can be sucessfully destroyed.
      * @param  midlet MIDlet object that is being requested to be destroyed
      */
    public boolean requestDestroyApp(MIDlet midlet) {
        return true;
    }
    
    /**
      * Called by the MIDlet to consult the system as to whether the MIDlet can be sucessfully paused.
      * @param  midlet MIDlet object that is being requested to be paused.
      */
    public void requestPauseApp(MIDlet midlet) {
    }
    
    /**
      * Called by the MIDlet to consult the system as to whether the MIDlet can be sucessfully started.
      * @param  midlet MIDlet object that is being requested to be started.
      */
    public void requestStartApp(MIDlet midlet) {
    }
    
    public void handleException(String string, Throwable e) {
        System.err.println(string);
        e.printStackTrace();
    }  
    
    native void disposeSplashScreenImpl();
    
    private void tokenizeProperty(String value, Vector tokens) {
        for (int pos = 0; pos < value.length(); ) {
            
            // Assumes the text after each comma is not entirely whitespace; a blank token runs
            // charAt past the end.
            while (value.charAt(pos) == ' ' || value.charAt(pos) == '\t')
                pos++;      // skip leading whitespace
            
            // The search starts at pos+1, so a token that begins with a comma keeps that comma.
            int endPos = value.indexOf(',', pos+1);
            if (endPos == -1) {
                endPos = value.length();
            }
            while (value.charAt(endPos-1) == ' ' || value.charAt(endPos-1) == '\t')
                endPos--;      // skip trailing whitespace
            
            String token = value.substring(pos, endPos);
            tokens.addElement(token);
            // Skips past the comma. For "a, b" the tokens are "a" and "b".
            pos = endPos + 1;
        }
    }
    
    /**
      * Returns an array of strings of the property values parsed from the 
      * JAD file to be sent to the security policy to be evaluated
      */
    private String[] parseJadPermissions() {
        Vector permissions = new Vector();
        String value = (String)gProperties.get("MIDlet-Permissions");
        // Required and optional permissions are combined into one list, in that order.
        if (value != null && value.length() != 0) {
            tokenizeProperty(value, permissions);
        }
        
        value = (String)gProperties.get("MIDlet-Permissions-Opt");
        if (value != null && value.length() != 0) {
            tokenizeProperty(value, permissions);
        }
        
        String[] permStr = new String[permissions.size()];
        permissions.copyInto(permStr);
        return permStr;
    }
    
    String getSecurityDomain(String midletName, String midletVendor) {
        String protectionDomain = null;
        
        if (midletName == null) {
            return UNTRUSTED_SECURITY_DOMAIN;
        }
        
        MidletLoader.Metadata metadata = MidletLoader.getMetadataClass(null, "AMS");
        if (metadata == null) {
            return UNTRUSTED_SECURITY_DOMAIN;
        }
        // A domain already stored in the metadata takes precedence over the system property.
        protectionDomain = metadata.getEntry("domain");
        if (protectionDomain != null) {
            return protectionDomain;
        }
        // the protection domain may also be supplied through the
        // system property jad2prc.verify.protectiondomain; it is
        // then stored in the metadata
        protectionDomain = System.getProperty("jad2prc.verify.protectiondomain");
        if (protectionDomain != null) {
            // The property value is saved, so later runs find it in the metadata. A save failure
            // is only logged.
            metadata.setEntry("domain", protectionDomain);
            try {
                metadata.save();
            } catch (IOException e) {
                System.err.println("Save error: " + e.getMessage());
            }
            return protectionDomain;
        }
        
        return UNTRUSTED_SECURITY_DOMAIN;
    }
    
    public String getSecurityDomain() {
        return getSecurityDomain(fMIDletName, fVendorName);
    }
    
    private void setSecurity() {
        // Parse the requested permissions from the JAD file
        String[] jadPermissions = parseJadPermissions();
        
        // The permission list is parsed even for AMSMidlet, but that MIDlet installs no
        // PermissionManager.
        if (fMIDletName.equals("AMSMidlet"))
            return;
        
        String domain = getSecurityDomain();
        
        // Create the agent that asks the user for permissions
        UserPermissionAgent userAgent = new UserPermission(fVendorName);
        
        // Allow the MIDlet to query permissions at runtime
        PermissionManager.setManager(new PermissionManager(
            fMIDletName,
            jadPermissions,
        	domain,
        	userAgent));
    }    
    
    public static String getJadFileName() {
        String jadFile = "examples.jad";
        try {
            // Any failure while reading JXE.MF falls back to examples.jad.
            InputStream is = AppManager.class.getResourceAsStream("/META-INF/JXE.MF");
            if (is != null) {
                StringBuffer jxeName;
                try {
                    jxeName = getJxeName(is);
                } finally {
                    is.close();
                }
                if (jxeName != null) {
                    String newJadFile = jxeName.append(".jad").toString();
                    is = AppManager.class.getResourceAsStream("/"+newJadFile);
                    if (is != null) {
                        jadFile = newJadFile;
                        is.close();
                    }
                }
            }
        } catch (Exception  e) {
        }
        return jadFile;
    }
    
 
  }
