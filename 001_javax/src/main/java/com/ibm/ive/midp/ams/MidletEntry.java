/*
 * A suite's catalog entry is a Hashtable of strings under the key constants below, and its getters
 * and setters read and write those keys. writeCatalog stores every pair and the catalog rebuilds
 * entries from them, so any extra key put into the table is kept across a reload as well.
 * getProperties rebuilds the suite's attributes from its JAD path and from the manifest read out
 * of its JAR. updatedMidlet is a plain field, not a table pair, so it is never stored.
 */
package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.MidletProperties;
import com.ibm.oti.vm.VM;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class MidletEntry extends Hashtable {

    /**
     * These key strings are written into catalog records; changing one stops the getters from
     * finding values stored earlier under the old key.
     */
    protected static final String KEY_NAME = "MidletEntry.name";
    protected static final String KEY_VENDOR = "MidletEntry.vendor";
    protected static final String KEY_VERSION = "MidletEntry.version";
    protected static final String KEY_JAD_FILE = "MidletEntry.jad_file";
    protected static final String KEY_JAD_URL = "MidletEntry.jad_url";
    protected static final String KEY_JAR_FILE = "MidletEntry.jar_file";
    protected static final String KEY_JAR_URL = "MidletEntry.jar_url";
    protected static final String KEY_SECURITY_DOMAIN = "domain";
    protected static final String KEY_PRINCIPAL_NAME = "x509principal";

    /**
     * The three ID values are kept as decimal strings; the catalog parses the creator and record
     * IDs with Integer.parseInt.
     */
    protected static final String KEY_MIDLET_ID = "midlet.ID";
    protected static final String KEY_CREATOR_ID = "creator.ID";
    protected static final String KEY_RECORD_ID = "record.ID";
    /**
     * Set only for an update, to the installed entry being replaced; installMidlet uses it to find
     * and delete the old suite.
     */
    public MidletEntry updatedMidlet;

    public MidletProperties getProperties() {
        String jadLocation = (String) get(MidletEntry.KEY_JAD_FILE);
        String jarFile = (String) get(MidletEntry.KEY_JAR_FILE);
        InputStream manifestStream = null;
        // With no JAR path, or when no manifest can be read from the JAR, a null manifest stream
        // is passed and only the JAD is available.
        if (jarFile != null) {
            byte[] bytes = VM.manifestFromZip(jarFile);
            if (bytes != null) {
                manifestStream = new ByteArrayInputStream(bytes);
            }
        }
        return new MidletProperties(jadLocation, manifestStream);
    }

    public String getName() {
        return (String) get(KEY_NAME);
    }

    public String getVendor() {
        return (String) get(KEY_VENDOR);
    }

    public String getVersion() {
        return (String) get(KEY_VERSION);
    }

    public void setName(String name) {
        put(KEY_NAME, name);
    }

    public void setVendor(String vendor) {
        put(KEY_VENDOR, vendor);
    }

    public void setVersion(String version) {
        put(KEY_VERSION, version);
    }

    public void setJadFile(String jadFile) {
        put(KEY_JAD_FILE, jadFile);
    }
   
    public String getJadFile() {
        return (String) get(KEY_JAD_FILE);
    }

    public void setJarFile(String jarFile) {
        put(KEY_JAR_FILE, jarFile);
    }

    public String getJarFile() {
        return (String) get(KEY_JAR_FILE);
    }

    public void setJadURL(String jadURL) {
        put(KEY_JAD_URL, jadURL);
    }

    public String getJadURL() {
        return (String) get(KEY_JAD_URL);
    }

    public void setJarURL(String jarURL) {
        put(KEY_JAR_URL, jarURL);
    }

    public String getJarURL() {
        return (String) get(KEY_JAR_URL);
    }
    
    public void setMidletID(String ID) {
        put(KEY_MIDLET_ID, ID);
    }

    public String getMidletID() {
        return (String) get(KEY_MIDLET_ID);
    }

    public void setCreatorID(String ID) {
        put(KEY_CREATOR_ID, ID);
    }

    public String getCreatorID() {
        return (String) get(KEY_CREATOR_ID);
    }
    
    public void setRecordID(String ID) {
        put(KEY_RECORD_ID, ID);
    }

    public String getRecordID() {
        return (String) get(KEY_RECORD_ID);
    }
    
    
    public String getSecurityDomain() {
        String domain = (String) get(KEY_SECURITY_DOMAIN);
        // An entry with no stored domain is treated as untrusted.
        if (domain == null) domain = "untrusted";
        return domain;
    }
}
