/*
 * Keeps the list of installed MIDlet suites in memory (fCatalog) and mirrors it in a record store,
 * one record per suite holding its entry's pairs as "key: value" lines. The singleton reads every
 * record when it is created. createNewMidletEntry gives a new entry its IDs, including the store's
 * next record ID. installMidlet then adds or replaces the entry in the list and writes its record.
 * uninstallMidlet sends a delete notification, removes the suite's data, files and record, and
 * drops the entry from the list. Public methods reject callers for which VM.callerIsBootstrap is
 * false.
 */
package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.FastVector;
import com.ibm.ive.midp.MidletProperties;
import com.ibm.ive.midp.MidpMsg;
import com.ibm.oti.connection.file.FileInputStream;
import com.ibm.oti.midlet.help.MidletLoader;
import com.ibm.oti.vm.VM;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class MidletCatalog implements MidpConstants {

    // line terminator used in catalog records
    private final static String EOL = "\n";

    // RMS for storing installed midlets list
    private static RecordStore catRMS;

    private static final String CATALOG_RMS = "ams.midlet.catalog";

    // The application manager's suite (its JAD, ams.jad), which owns the catalog and the URL history
    static final String AMS_NAME = "AMSMidlet", AMS_VENDOR = "MIDP runtime";

    protected String fDirectory = null;

    
    // This is the base ID for the Creator ID
    static final int BASE_CREATOR_ID = 0x4D494450;

    protected FastVector fCatalog;

    /**
     * Created lazily by getDefault and shared by all callers afterwards.
     */
    protected static MidletCatalog fDefaultCatalog;

    MidletCatalog() {
        loadCatalog();
    }

    /**
     * Creates a midlet catalog and loads all the installed midlets
     */
    public static MidletCatalog getDefault() {
        if (!VM.callerIsBootstrap()) {
            throw new SecurityException();
        }
        if (fDefaultCatalog == null) {
            fDefaultCatalog = new MidletCatalog();
        }
        return fDefaultCatalog;
    }

    /**
     * generate Midlet id
     */
    private static String generateMidletID() {
        // The ID is one letter, the current time in milliseconds, then another letter, taken from
        // a 24-letter alphabet; indices 0 and 2 at time 1000 give "A1000C". Each index must fall
        // in 0..23, because substring takes one character at that position.
        String alpha = "ABCDEFGHJKLMNPQRSTUVWXYZ";
        int firstIndex = Tools.getRandomInt(0, alpha.length() - 1);
        int secondIndex = Tools.getRandomInt(0, alpha.length() - 1);
        String fileID = new StringBuffer(
            alpha.substring(firstIndex, firstIndex + 1)).append(System
            .currentTimeMillis()).append(
            alpha.substring(secondIndex, secondIndex + 1)).toString();
        return fileID;
    }

    /**
     * generate Creator id
     */
    private int genCreatorID() {
        // Draws IDs until none equals an existing entry's creator ID, which is parsed as an int,
        // so every stored creator ID must be numeric or parseInt throws NumberFormatException.
        boolean unique = false;
        int CreatorID = 0;
        while (!unique) {
            //generate an ID
            CreatorID = getNewID();
            //check uniqueness
            int i;
            for (i = 0; i < getMidletCount(); i++) {
                MidletEntry entry = getMidlet(i);
                if (Integer.parseInt(entry.getCreatorID()) == CreatorID) {
                    break;
                }
            }
            // i reaches the count only when the scan finished without a break, meaning no entry
            // had this ID.
            if (i == getMidletCount()) {
                unique = true;
            }
        }
        return CreatorID;
    }

    /**
     * get next available ID number
     */
    private static int getNewID() {
        int ID;
        do {
            // A large random addend can overflow int and wrap the sum negative; the loop then
            // draws again, so the result is never negative.
            ID = BASE_CREATOR_ID + Tools.getRandomInt(0, (int) System.currentTimeMillis());
        } while (ID < 0);       //eliminate _very_ large IDs
        return ID;
    }
    

    /**
     * Generates a Midlet ID for this MIDlet that is unique; repeatedly creates
     * IDs until a nonexistent filename is derived from them.
     */
    private String generateUniqueId() {
        // An open that succeeds means a file with that name already exists, so the loop tries
        // another ID. Only ConnectionNotFoundException ends the loop with a free ID.
        while (true) {
            String midletID = generateMidletID();
            String jadFile = getMidletFilename(midletID, ".jar");
            try {
                FileInputStream stream = new FileInputStream(jadFile);
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            } catch (ConnectionNotFoundException e) {
                return midletID;
            }
        }
    }

    String getMidletFilename(MidletEntry entry, String suffix) {
        return getMidletFilename(entry.getMidletID(), suffix);
    }

    /**
     * With user.home /home/u, separator "/", ID A1000C and suffix ".jar" this gives
     * /home/u/midlets/A1000C.jar. Without user.home the path is relative: midlets/A1000C.jar.
     */
    private String getMidletFilename(String id, String suffix) {
        // construct the midlet filename based on user.home system property.
        String path = System.getProperty("user.home");
        String separator = System.getProperty("file.separator");

        path = (path == null) ? "midlets" + separator : path + separator
            + "midlets" + separator;

        return path + id + suffix;
    }

    /**
     * Deletes the given file.
     */
    static void fileDelete(String fileName) {
        NativeDeleteFile(fileName);
    }

    /**
     * Returns a catalog of all installed MIDlets.
     */
    static FastVector loadMidletCatalog() {
        FastVector catalog = new FastVector();
        try {
            // Opens the store owned by the AMS suite identity rather than by the caller's own
            // suite.
            catRMS = RecordStore.openRecordStore(CATALOG_RMS, AMS_VENDOR, AMS_NAME);

            if (catRMS.getNumRecords() > 0) {
                // No filter or comparator is given, so entries are listed in the store's
                // enumeration order.
                RecordEnumeration re = catRMS.enumerateRecords(null, null,
                    false);

                while (re.hasNextElement()) {
                    MidletProperties prop = new MidletProperties(null,
                        new ByteArrayInputStream(catRMS.getRecord(re
                            .nextRecordId())));
                    MidletEntry entry = recoverMidletEntry(prop);
                    catalog.addElement(entry);
                }
            }
        } catch (RecordStoreException ex) {
            // A store error is printed rather than thrown, and the entries read so far are
            // returned, possibly none.
            ex.printStackTrace();
        }
        return catalog;
    }

    /**
     * Returns a midletEntry from a properties structure object
     * 
     * @param properties Properties object with all the headers of the catalog
     * 
     * @return MidletEntry for a particular midlet
     */
    protected static MidletEntry recoverMidletEntry(
        MidletProperties properties) {
        // Copies every property pair, so a reloaded entry carries exactly the keys that
        // writeCatalog stored.
        MidletEntry entry = new MidletEntry();
        for (Enumeration e = properties.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String value = (String) properties.get(key);
            entry.put(key, value);
        }
        return entry;
    }

    private static synchronized native void NativeDeleteFile(String fileName);

    MidletEntry findMatchingEntry(String name, String vendor) {
        int retcd = 0;
        // Linear scan that returns the first entry matching both name and vendor exactly; name and
        // vendor must not be null.
        for (int i = 0, entries = getMidletCount(); i < entries; i++) {
            MidletEntry entry = getMidlet(i);
            if (name.equals(entry.getName())
                && vendor.equals(entry.getVendor())) {
                return entry;
            }
        }
        return null;
    }

    static native int renameFile(String oldName, String newName);

    /**
     * Creates new midletEntry and assigns a midletID for the installation
     * process
     */

    MidletEntry createNewMidletEntry() {
        // A new entry gets a midlet ID, a fresh creator ID and, as its record ID, the store's next
        // record ID, so writeCatalog later adds a new record.
        MidletEntry entry = new MidletEntry();
        entry.setMidletID(generateMidletID());
        entry.setCreatorID(new Integer(genCreatorID()).toString());
        try {
            // If this fails the record ID stays unset, and a later writeCatalog for this entry
            // throws AmsException.
            int rid = catRMS.getNextRecordID();
            entry.setRecordID(new Integer(rid).toString());
        } catch (RecordStoreNotOpenException rsno) {
            rsno.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
        return entry;
    }

    /**
     * Installs a midlet to the catalog. Check first if there is a currently
     * installed midlet, if so , replace it. Also writes the entry to the
     * catalog record store
     * 
     * @param newEntry Midlet based on the MidletEntry class
     */
    void installMidlet(MidletEntry newEntry) throws AmsException {
        // updatedMidlet marks an update: it names the installed entry this one replaces. An update
        // whose old entry is no longer listed is installed as new.
        if (newEntry.updatedMidlet == null) {
            // Simple install
            fCatalog.addElement(newEntry);
        } else {
            // get the index of the oldEntry
            int lastIndex = fCatalog.indexOf(newEntry.updatedMidlet);
            if (lastIndex == -1) {
                fCatalog.addElement(newEntry);
            } else {
                MidletEntry oldEntry = getMidlet(lastIndex);

                // Copy the id from the old midletEntry
                newEntry.setCreatorID(oldEntry.getCreatorID());
                newEntry.setRecordID(oldEntry.getRecordID());

                // replace the oldEntry with new entry
                fCatalog.removeElementAt(lastIndex);
                // The replaced suite's JAD and JAR files are deleted before the new entry takes
                // its list position.
                throwAwayMidlet(newEntry.updatedMidlet);
                fCatalog.insertElementAt(newEntry, lastIndex);
            }
        }
        try {
            writeCatalog(newEntry);
        } catch (AmsException e) {
            // The failed install throws its files away, so the entry leaves the list too.
            fCatalog.removeElement(newEntry);
            throw e;
        }
    }

    /**
     * Reports the status to a URL
     */

    void reportStatus(int status, String URL) {

        // A null URL means the suite asked for no notification.
        if (URL == null) return;

        try {
            Connection connection = Connector.open(URL);
            try {
            if (connection instanceof HttpConnection) {
                ((HttpConnection) connection).setRequestMethod("POST");
            }

            if (connection instanceof OutputConnection) {
                DataOutputStream outputStream = ((OutputConnection) connection)
                    .openDataOutputStream();
                // assemble message
                String message = Integer.toString(status) + " ";

                switch (status) {
                    case STATUS_SUCCESS:
                        message += "Success";
                        break;
                    case STATUS_INSUFFICIENT_MEMORY:
                        message += "Insufficient Memory";
                        break;
                    case STATUS_USER_CANCELLED:
                        message += "User Cancelled";
                        break;
                    case STATUS_LOSS_OF_SERVICE:
                        message += "Loss of Service";
                        break;
                    case STATUS_JAR_SIZE_MISMATCH:
                        message += "JAR size mismatch";
                        break;
                    case STATUS_ATTRIBUTE_MISMATCH:
                        message += "Attribue Mismatch";
                        break;
                    case STATUS_INVALID_DESCRIPTOR:
                        message += "Invalid Descriptor";
                        break;
                    case STATUS_INVALID_JAR:
                        message += "Invalid JAR";
                        break;
                    case STATUS_INCOMPATIBLE_PROFILE:
                        message += "Incompatible Configuration or Profile";
                        break;
                    case STATUS_AUTHENTICATION_FAILURE:
                        message += "Application authentication failure";
                        break;
                    case STATUS_AUTHORIZATION_FAILURE:
                        message += "Application authorization failure";
                        break;
                    case STATUS_PUSH_FAILURE:
                        message += "Push registration failure";
                        break;
                    case STATUS_DELETE_NOTIFICATION:
                        message += "Deletion Notification";
                        break;
                }
                // post message
                try {
                    // The text is encoded with the platform default charset.
                    outputStream.write(message.getBytes());
                } finally {
                    outputStream.close();
                }
            } else {
                System.err.println(MidpMsg.getString(
                    "MidletCatalog.reportStatus.error.output_not_allowed", URL));
            }
            } finally {
                // The connection is closed whether or not writing succeeded. IOExceptions are
                // printed and not thrown, so a failed report does not fail the caller's install or
                // uninstall.
                connection.close();
            }
        } catch (IOException e) {
            System.err.println(MidpMsg.getString(
                "MidletCatalog.reportStatus.error.IOException", e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Uninstalls a midlet from the catalog if found
     */

    public void uninstallMidlet(MidletEntry targetMidlet) throws AmsException {

        if (!VM.callerIsBootstrap()) {
            throw new SecurityException();
        }

        // A null catalog or target raises NullPointerException before any data is touched.
        if (fCatalog == null || targetMidlet == null) {
            throw new NullPointerException();
        }

        // Verification that the targetMidlet is in the catalog

        int midletIndex = fCatalog.indexOf(targetMidlet);
        if (midletIndex == -1) {
            throw new AmsException(RET_INTERNAL_ERROR, MidpMsg
                .getString("MidletCatalog.uninstallMidlet.error.midlet_not_found"));
        }
        // Properties are read before the files are deleted, because getProperties reads the
        // manifest from the suite's JAR.
        MidletProperties props = targetMidlet.getProperties();
        String deleteNotifyURL = (String) props.get("MIDlet-Delete-Notify");
        if (deleteNotifyURL != null) {
            reportStatus(STATUS_DELETE_NOTIFICATION, deleteNotifyURL);
        }
        // Delete the midlet suite's record stores and metadata
        String suiteName = targetMidlet.getName();
        String vendor = targetMidlet.getVendor();
        // The suite's record stores and metadata are keyed by its name and vendor.
        MidletLoader.deleteMidletSuiteRMS(suiteName, vendor);
        MidletLoader.deleteMidletSuiteMetadata(suiteName, vendor);

        // Delete the midlet files and remove its record from the catalog
        throwAwayMidlet(targetMidlet);
        delCatalogEntry(targetMidlet);
        // Removes by the index found above; the entry leaves the list even if deleting its record
        // only printed an error.
        fCatalog.removeElementAt(midletIndex);

        return;
    }

    /**
     * With record ID 3, the entry {midlet.ID=A1000C, record.ID=3} is stored as "midlet.ID:
     * A1000C\nrecord.ID: 3\n", with pairs in Hashtable enumeration order.
     */
    protected synchronized void writeCatalog(MidletEntry entry) throws AmsException {
        Enumeration e = entry.keys();
        String line = "";
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = (String) entry.get(key);
            line = line + key + ": " + value + EOL;
        }
        try {
            // If the record ID equals the store's next ID, the record is new and is added;
            // otherwise the existing record is replaced. A record that cannot be written, or a
            // missing record ID, fails the install.
            if (Integer.parseInt(entry.getRecordID()) == catRMS
                .getNextRecordID()) {
                // addRecord assigns the store's next ID, which equals the entry's recorded ID, so
                // entry and record stay linked.
                catRMS.addRecord(line.getBytes(), 0, line.getBytes().length);
            } else {
                catRMS.setRecord(Integer.parseInt(entry.getRecordID()), line
                    .getBytes(), 0, line.getBytes().length);
            }
        }
        catch (NumberFormatException nfe) {
            throw new AmsException(RET_INTERNAL_ERROR, nfe.toString());
        } catch (InvalidRecordIDException irie) {
            throw new AmsException(RET_INTERNAL_ERROR, irie.toString());
        } catch (RecordStoreFullException rsfe) {
            throw new AmsException(RET_INTERNAL_ERROR, rsfe.toString());
        } catch (RecordStoreNotOpenException rsno) {
            throw new AmsException(RET_INTERNAL_ERROR, rsno.toString());
        } catch (RecordStoreException rse) {
            throw new AmsException(RET_INTERNAL_ERROR, rse.toString());
        }
    }

    /**
     * Deletes the suite's JAD and JAR by their stored paths; a path that was never set is skipped.
     */
    void throwAwayMidlet(MidletEntry entry) {
        String jadFile = (String) entry.get(MidletEntry.KEY_JAD_FILE);
        if (jadFile != null) {
            fileDelete(jadFile);
        }
        String jarFile = (String) entry.get(MidletEntry.KEY_JAR_FILE);
        if (jarFile != null) {
            fileDelete(jarFile);
        }
    }

    // **************************************************
    // iterator methods

    public int getMidletCount() {
        if (!VM.callerIsBootstrap()) {
            throw new SecurityException();
        }

        return fCatalog.size();
    }

    public MidletEntry getMidlet(int position) {
        if (!VM.callerIsBootstrap()) {
            throw new SecurityException();
        }

        return (MidletEntry) fCatalog.elementAt(position);
    }

    private void delCatalogEntry(MidletEntry entry) {
        // A missing or non-numeric record ID throws NumberFormatException here, while store errors
        // below are only printed.
        int recID = Integer.parseInt(entry.getRecordID());
        try {
            catRMS.deleteRecord(recID);
        } catch (RecordStoreNotOpenException rsno) {
            rsno.printStackTrace();
        } catch (InvalidRecordIDException irie) {
            irie.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }

    /**
     * Replaces the whole in-memory list with what the store holds now.
     */
    private synchronized void loadCatalog() {
        fCatalog = loadMidletCatalog();
    }

}
