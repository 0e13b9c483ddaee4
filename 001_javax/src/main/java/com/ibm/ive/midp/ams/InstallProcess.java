package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.MidletProperties;
import com.ibm.ive.midp.MidpMsg;
import com.ibm.oti.connection.file.FileConnection;
import com.ibm.oti.connection.file.FileInputStream;
import com.ibm.oti.midlet.help.MidletLoader;
import com.ibm.oti.security.midp.ProtectionDomain;
import com.ibm.oti.security.midp.SecurityPolicy;
import com.ibm.oti.security.provider.X509Principal;
import com.ibm.oti.vm.VM;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.pki.CertificateException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class InstallProcess 
	implements MidpConstants, Runnable {

	/**
	 * Where to install midlet
	 */
	protected MidletCatalog fCatalog;

	/**
	 * Status handler that reports events like progress updates and prompts.
	 */
	protected MidpStatus fStatus;
	
	/**
	 * What the installer is supposed to do: install, upgrade or whatever.
	 */
	protected int fMode;
	
	/**
	 * The URL of the jar or jad file
	 */
	protected String fURL;
	
public InstallProcess (String URL, int mode, MidpStatus status, MidletCatalog repo) {
    if (!VM.callerIsBootstrap()) throw new SecurityException(); // trusted caller only
	
	fCatalog = repo;
	fStatus = status;
	fMode = mode;
	fURL = URL;
}
                     
public void run () {
    if (!VM.callerIsBootstrap()) throw new SecurityException(); // trusted caller only
	performAction(fMode, fURL);
	
	// Only mode 17 records the URL in history. checkForUpdate sets fMode to 18 when a suite with
	// the same name and vendor is already installed, so reinstalls and upgrades are never added.
	if (fMode == INSTALL_MIDLET && fURL != null && fURL.length() > 0) {
		addToHistory(fURL);
	}
}

public MidletEntry performAction (int mode, String URL) {
    if (!VM.callerIsBootstrap()) throw new SecurityException(); // trusted caller only

	MidletEntry entry = fCatalog.createNewMidletEntry();
	
	try {
		fetchMidlet(entry, fStatus, mode, URL);		
		MidletProperties props = checkMidlet(entry);

		/**
		 * Store the security domain in the suite's metadata so that it
		 * can be retrieved once the midlet is running.
		 */

		String id = MidletLoader.getMidletSuiteId(entry.getName(), entry.getVendor());
		// The domain is written to the suite metadata before the catalog install. A failed save is
		// ignored and the install still goes ahead.
		MidletLoader.Metadata data = MidletLoader.getMetadataClass(id, "AMS");
		data.setEntry("domain", entry.getSecurityDomain());
		try {
			data.save();
		} catch (IOException e) {}
		
		fCatalog.installMidlet(entry);

		reportStatus (STATUS_SUCCESS, props);
		// The flag is true whenever fMode is no longer 17, e.g. after checkForUpdate set it to 18
		// because a matching suite was already installed.
		fStatus.installSucceeded (entry, fMode != INSTALL_MIDLET);
		return entry;
	} catch (AmsException e) {
		// Status 13 means the user declined a prompt, so the trace is skipped.
		if (e.getStatus() != RET_OPERATION_CANCELLED) {
			// No stack trace needed if the user canceled the install.
			e.printStackTrace();
		}

		// A notify URL is only reported to when the failing check had one to pass on.
		if (e.getNotifyURL() != null) {
			reportErrorStatus (e);
		}

		// The half-built entry is discarded on every failure, including a user cancel.
		fCatalog.throwAwayMidlet(entry);
 		fStatus.installFailed(e);
 		return null;
	}
}

protected MidletProperties checkMidlet (MidletEntry entry) throws AmsException {
	MidletProperties props;
	Hashtable jadProperties = null;

	// A suite with a JAD goes through signature checking. A JAR-only install can never be trusted,
	// so it always asks the user.
	if (entry.getJadFile() != null) {						// Do we have a JAD file?
		jadProperties = new MidletProperties(entry.getJadFile(), null);

		checkSignature (entry, jadProperties);
	} else {
		checkUntrustedMidletSuite (entry);
 	}

	props = checkJadAndManifest(entry, jadProperties);
	return props;
}

/**
 * Check the JAD properties and the properties in the manifest. Verify that
 * all values are present, and that they match where required. Also report
 * errors as warranted.
 */
protected MidletProperties checkJadAndManifest(MidletEntry entry, Hashtable jadProperties) 
		throws AmsException {
	MidletProperties manifestProps;
	byte[] manifestData;
	String tmp;
	String notifyURL = null;

	// The notify URL is taken from the JAD first, then the manifest, then the entry properties.
	// Errors raised earlier in this method only carry the sources found so far.
	if (jadProperties != null) {
		notifyURL = (String) jadProperties.get("MIDlet-Install-Notify");
	}

	// This is read again here, although fetchMidlet already read it, because the JAR may have been
	// downloaded separately after the JAD.
	manifestData = VM.manifestFromZip(entry.getJarFile()); 
	if (manifestData == null) {
		throw new AmsException (
			RET_INVALID_JAR_FILE,
			MidpMsg.getString ("InstallProcess.checkJadAndManifest.error.missing_manifest"));
	}

	// Verify the properties in the JAD
	if (jadProperties != null) {
		// Then create the properties of the manifest
		manifestProps = new MidletProperties (null, new ByteArrayInputStream(manifestData));
		
		if (notifyURL == null) {
			notifyURL = (String) manifestProps.get("MIDlet-Install-Notify");
		}
		checkPresentAndEqual("MIDlet-Name", jadProperties, manifestProps, notifyURL);
		checkPresentAndEqual("MIDlet-Vendor", jadProperties, manifestProps, notifyURL);
		checkPresentAndEqual("MIDlet-Version", jadProperties, manifestProps, notifyURL);
		// The override check only runs for signed suites, which have a principal set by
		// checkTrustedMidletSuite.
		tmp = (String) entry.get("x509principal");
		if (tmp != null) {
			checkNoOverride(jadProperties, manifestProps, notifyURL);
		}
	}
	
	MidletProperties props = entry.getProperties();
	
	// Push entries are not supported. Better report an error than be silent
	// and leave user wondering why midlet won't register itself
	
	for (Enumeration e = props.keys(); e.hasMoreElements();) {
		String key = (String) e.nextElement();
		
		// Any key with this prefix fails the whole install with status 1.
		if (key.startsWith("MIDlet-Push-")) {
			throw new AmsException (
				RET_ILLEGAL_ARGUMENT,
				MidpMsg.getString ("InstallProcess.checkJadAndManifest.error.push_tag"),
				notifyURL);
		}
	}
		
	if (notifyURL == null) {
		notifyURL = (String) props.get("MIDlet-Install-Notify");
	}

	tmp = (String) props.get("MicroEdition-Profile");
    if (tmp == null) {
		throw new AmsException (
			RET_INVALID_JAR_FILE,
			MidpMsg.getString ("InstallProcess.checkJadAndManifest.error.missing_profile"),
			notifyURL);
	}

	tmp = (String) props.get("MicroEdition-Configuration");
    if (tmp == null) {
		throw new AmsException (
			RET_INVALID_JAR_FILE,
			MidpMsg.getString ("InstallProcess.checkJadAndManifest.error.missing_configuration"),
			notifyURL);
	}

	// Requested permissions are only checked for signed suites. An unsigned suite's
	// MIDlet-Permissions is not checked here.
	if (entry.get("x509principal") != null) {
		tmp = (String) props.get ("MIDlet-Permissions");
		if (tmp != null) {
			checkPermissions(tmp, entry.getSecurityDomain(), notifyURL);
		}
	}
	
	return props;
}

protected void checkPermissions(String permissions, String domainName, String notifyURL) throws AmsException {
	boolean done = false;
	SecurityPolicy policy = SecurityPolicy.getInstance ();
	ProtectionDomain domain = policy.getProtectionDomain (domainName);
	
	if (domain == null) {
		throw new AmsException (
			RET_INVALID_PERMISSION,
			MidpMsg.getString ("InstallProcess.checkPermissions.error.unknown_domain"));
	}

	// This splits on commas, trims each item and skips empty ones. For example, "a, ,b" checks "a"
	// and then "b". The loop ends after the text that follows the last comma.
	while (!done) {
		String permission;
		int comma = permissions.indexOf(",");
		
		if (comma != -1) {
			permission = permissions.substring(0, comma);
			permissions = permissions.substring(comma+1);
		} else {
			done = true;
			permission = permissions;
		}

		permission = permission.trim();
		
		if (permission.length() > 0) {
			int setting = domain.getHighestPermissionLevel(permission);
			
			// A highest level of 1 for a listed permission rejects the suite with status 20. Any
			// other value is accepted.
			if (setting == 1) {
				throw new AmsException (
					RET_INVALID_PERMISSION,
					MidpMsg.getString ("InstallProcess.checkPermissions.error.permission_not_granted", permission),
					notifyURL);
			}
		}
	}
}

/**
 * Status 8 means the JAD lacks the key, 18 means the manifest lacks it, and 19 means the values
 * differ. The comparison is exact and case-sensitive.
 */
protected void checkPresentAndEqual (String key, Hashtable jadProperties, MidletProperties manifestProps, 
		String notifyURL) throws AmsException {
	String jadValue = (String) jadProperties.get(key);
	if (jadValue == null) {
		throw new AmsException(
			RET_INVALID_DESCRIPTOR_FILE,
			MidpMsg.getString("InstallProcess.checkPresentAndEqual.missing_jad_attribute", key),
			notifyURL);
	}

	String manifestValue = (String) manifestProps.get(key);
	if (manifestValue == null) {
		throw new AmsException(
			RET_INVALID_JAR_FILE,
			MidpMsg.getString("InstallProcess.checkPresentAndEqual.missing_manifest_attribute", key),
			notifyURL);
	}

	if (!jadValue.equals(manifestValue)) {
		throw new AmsException(
			RET_ATTRIBUTE_MISMATCH,
			MidpMsg.getString("InstallProcess.checkPresentAndEqual.mismatching_attribute", key),
			notifyURL);
	}
}

/**
 * Check that the jar manifest does not override any attribute
 * of the jad with a different value.
 */
protected void checkNoOverride(Hashtable jadProperties, MidletProperties manifestProps, 
			String notifyURL) throws AmsException {
	
	// Keys that appear only in the manifest are allowed. Only a key that is in both files with
	// differing values is rejected.
	for (Enumeration e = manifestProps.keys(); e.hasMoreElements();) {
		String jadValue, manifestValue;
		String key = (String) e.nextElement();
		
		manifestValue = (String) manifestProps.get(key);
		jadValue = (String) jadProperties.get(key);

		if (jadValue != null && !jadValue.equals(manifestValue)) {
			throw new AmsException(
				RET_ATTRIBUTE_MISMATCH,
				MidpMsg.getString ("InstallProcess.checkNoOverride.overriding_not_allowed", key),
				notifyURL);
		}
	}
}

protected boolean checkSignature (MidletEntry entry, Hashtable jadProperties) throws AmsException {
	// The presence of this JAD attribute alone decides whether the trusted path is taken.
	if (jadProperties.get("MIDlet-Jar-RSA-SHA1") != null) { 	// Is this a digitally signed midlet?
		return checkTrustedMidletSuite(entry, jadProperties);
	} else {							// It is a untrusted suite
		return checkUntrustedMidletSuite(entry);
	}
}

protected boolean checkTrustedMidletSuite(MidletEntry entry, Hashtable jadProperties)
			throws AmsException {
	FileInputStream cb;
	String domain;

	try {	
		cb = 
			new FileInputStream(entry.getJarFile());
	} catch (ConnectionNotFoundException e) {
		throw new AmsException(
			RET_SIGNATURE_PROBLEM,
			MidpMsg.getString("InstallProcess.checkTrustedMidletSuite.error.ConnectionNotFoundException"));
	}

	try {
		// Any failure in verify is reported as status 15. The JAR stream is closed in the finally
		// block on every path.
		X509Principal principal = AmsMidletSecurityOfficer.verify(jadProperties, cb);
			// if verify() does not throw an exception then cert is valid

		domain = AmsMidletSecurityOfficer.getSecurityDomain (principal);
		// These entries are what the later x509principal checks and the stored security domain
		// depend on.
		entry.put("x509principal", principal.getName());
		entry.put("domain", domain);
	} catch (SecurityException e) {
		throw new AmsException(
			RET_SIGNATURE_PROBLEM,
			MidpMsg.getString("InstallProcess.checkTrustedMidletSuite.error.SecurityException", e.getMessage()));
	} catch (CertificateException e) {
		throw new AmsException(
			RET_SIGNATURE_PROBLEM,
			MidpMsg.getString(
				"InstallProcess.checkTrustedMidletSuite.error.CertificateException", 
				e.getMessage()));
	} catch (IOException e) {
		throw new AmsException(
			RET_SIGNATURE_PROBLEM,
			MidpMsg.getString("InstallProcess.checkTrustedMidletSuite.error.IOException"));
	} finally {
		try {
			cb.close();
		} catch (IOException e) {}
	}
		
	return true;
}

/**
 * Contacts the Status handler and prompts the user.
 */
protected boolean checkUntrustedMidletSuite (MidletEntry entry) throws AmsException {
	if (!fStatus.promptForAnswer(entry, PROMPT_UNTRUSTED_MIDLET)) {
		throw new AmsException(
			RET_OPERATION_CANCELLED,
			MidpMsg.getString("InstallProcess.checkUntrustedMidletSuite.untrusted_midlet_not_allowed"));
	}	

	return true;
}

protected void reportErrorStatus (AmsException e) {
	int status = -1;

	// report detailed AmsException status using MidpStatus
	switch (e.getStatus())	{
		// Statuses not listed here leave status at -1, and nothing is reported for them.
		case RET_OUT_OF_MEMORY:
			status = STATUS_INSUFFICIENT_MEMORY;
			break;
		case RET_INVALID_DESCRIPTOR_FILE:
			status = STATUS_INVALID_DESCRIPTOR;
			break;
		case RET_OPERATION_CANCELLED:
			status = STATUS_USER_CANCELLED;
			break;
		case RET_JAR_SIZE_MISMATCH:
			status = STATUS_JAR_SIZE_MISMATCH;
			break;
		case RET_CONFIG_PROFILE_PROBLEM:
			status = STATUS_INCOMPATIBLE_PROFILE;
			break;
		case RET_INVALID_JAR_FILE:	// bad manifest
			status = STATUS_INVALID_JAR;
			break;
		case RET_ATTRIBUTE_MISMATCH:	// override denied
			status = STATUS_ATTRIBUTE_MISMATCH;
			break;
		case RET_INVALID_PERMISSION:	// security permission denied
			status = STATUS_AUTHORIZATION_FAILURE;
			break;
		default:
			break;
	}

	if (status != -1) {
		fCatalog.reportStatus (status, e.getNotifyURL());
	}
}

protected void reportStatus (int status, MidletProperties props) {
    String notifyURL = (String) props.get ("MIDlet-Install-Notify");
    
    fCatalog.reportStatus (status, notifyURL);
}

private String getRequiredEntry (MidletProperties properties, String key, String notifyURL) 
		throws AmsException {
	String val = (String) properties.get (key);

	if (val == null || val.length() == 0) {
		throw new AmsException (
			RET_INVALID_DESCRIPTOR_FILE,
			MidpMsg.getString ("InstallProcess.getRequiredEntry.error.missing_required_key", key),
			notifyURL);
	}
	return val;
}

/**
 * Fetches all the data required to install the midlet. This includes
 * fetching the jar file and the jad file into a temp file
 */
public void fetchMidlet (MidletEntry newEntry, MidpStatus statusHandler, int mode, String url)
			throws AmsException {
    if (!VM.callerIsBootstrap()) throw new SecurityException(); // trusted caller only
    	
	FileDownloader loader = new FileDownloader();
	MidletProperties props;
	String notifyURL;
	String tmpName;

	// The download goes to a file with the .jad name first, because the type is only known
	// afterwards. If it turns out to be a zip with a manifest, it is treated as the JAR and
	// renamed.
	tmpName = fCatalog.getMidletFilename (newEntry, ".jad");
	loader.downloadFile (url, tmpName, statusHandler);

	byte [] manifest = VM.manifestFromZip(tmpName); 
	if (manifest != null) {
		newEntry.setJarURL (url);		
		newEntry.setJarFile(fCatalog.getMidletFilename(newEntry, ".jar"));
		MidletCatalog.renameFile(tmpName, newEntry.getJarFile());

		props = new MidletProperties (null, new ByteArrayInputStream(manifest));
	} else {
		newEntry.setJadURL (url);		
		newEntry.setJadFile(tmpName);

		props = new MidletProperties(newEntry.getJadFile(), null);
	}

	notifyURL = (String) props.get ("MIDlet-Install-Notify");
		
	newEntry.setName (getRequiredEntry(props, "MIDlet-Name", notifyURL));
	newEntry.setVersion (getRequiredEntry(props, "MIDlet-Version", notifyURL));
	newEntry.setVendor (getRequiredEntry(props, "MIDlet-Vendor", notifyURL));
    
	// This must run after the name, version and vendor are set, because it looks up the installed
	// suite by name and vendor and compares versions.
	checkForUpdate(newEntry, mode, statusHandler, notifyURL);
  
	// Only the JAD path reaches this point without a JAR file, so only that path downloads the JAR
	// separately.
	if (newEntry.getJarFile() == null) {
		newEntry.setJarURL (getJarURL(props, notifyURL, url));

		newEntry.setJarFile(fCatalog.getMidletFilename(newEntry, ".jar"));

		
		try {
			// A size that is missing or empty fails with status 8 from getRequiredEntry. A size
			// that is not a number fails with status 8 here.
			int size = Integer.parseInt(getRequiredEntry(props, "MIDlet-Jar-Size", notifyURL));
			fetchJarFile(newEntry.getJarFile(), newEntry.getJarURL(), size, statusHandler, newEntry, notifyURL);
		} catch (NumberFormatException e) {
			throw new AmsException (
				RET_INVALID_DESCRIPTOR_FILE,
				MidpMsg.getString ("InstallProcess.fetchMidlet.error.invalid_jar_size"),
				notifyURL);
		}
	}
}

/**
 * Jar URL's can be absolute or relative. Relative URL's are interpreted
 * as relative to the directory of the .jad file.
 *
 * This method returns the absolute location of the jar, or the jar location
 * given in the jad if it is an absolute value and valid.
 */
protected String getJarURL(MidletProperties props, String notifyURL, String jadURL) 
		throws AmsException {
	String url = getRequiredEntry (props, "MIDlet-Jar-URL", notifyURL);

	try {
		// An IllegalArgumentException is taken to mean the value is not an absolute URL. An
		// IOException means the protocol was accepted, so the value is returned unchanged.
		Connection c = Connector.open(url);
		
		// the protocol supports the URL
		try { c.close(); } catch (IOException e) {}
				
		return url;
	} catch (IllegalArgumentException e) {
		// do nothing here, drop to code that will allow for
		// relative urls
	} catch (IOException e) {
		return url;
	}

	int i1 = jadURL.lastIndexOf('/');
	int i2 = jadURL.lastIndexOf('\\');
	
	if (i2 > i1) i1 = i2; 
			
	if (i1 == -1) {
		// With no separator in the JAD URL, the JAR value is treated as a local file path.
		url = "file:" + url;
	} else {
		jadURL = jadURL.substring(0, i1 + 1);
		String absoluteURL = jadURL + url;
		
        if (absoluteURL.startsWith("file:")) {
            // we do a double check to ensure that the file: URL is valid.
            try {
            	FileConnection fc = new FileConnection();
            	// This strips the 5-character "file:" prefix to get a local path.
            	String tmp = absoluteURL.substring(5);
                fc.setParameters(tmp, 1, false);
                      
                // open the connection and associated streams, and close them
                fc.openInputStream().close();
                fc.close();
                return absoluteURL;
            } catch (IOException e) {}
        }

		try {
			Connection c = Connector.open(absoluteURL);
			
			// the protocol supports the URL
			try { c.close(); } catch (IOException e) {}
					
			return absoluteURL;
		} catch (IllegalArgumentException e) {
			// fall back to the jar location given in the jad
		} catch (IOException e) {
			return absoluteURL;
		}
	}

	return url;
}

protected void checkForUpdate(MidletEntry newEntry, int mode, MidpStatus statusHandler, 
		String notifyURL)
		throws AmsException {
	int permission = 0;
    
	MidletEntry entry = fCatalog.findMatchingEntry(
		newEntry.getName(), newEntry.getVendor());
	newEntry.updatedMidlet = entry;
		
	if (entry != null) {
		Version matchingVersion = new Version (newEntry.getVersion());
		Version oldVersion = new Version (entry.getVersion());
    
	// Unless bit 0x100 is set in the mode, alert the user in case the .jad or .jar
	// urls differ from the ones of the installed midlet.

		if ((mode & DIFFERENT_LOCATION) != DIFFERENT_LOCATION) {
			String newURL = newEntry.getJadURL();
			String oldURL = entry.getJadURL();

			if (newURL != null && oldURL != null && !newURL.equals(oldURL))
				permission = PROMPT_DIFFERENT_LOCATION;

			newURL = newEntry.getJarURL();
			oldURL = entry.getJarURL();

			if (newURL != null && oldURL != null && !newURL.equals(oldURL))
				permission = PROMPT_DIFFERENT_LOCATION;
		}

		if (matchingVersion.equals(oldVersion)) {
			// This skips the prompt when both bits of 0x14 or both bits of 0x18 are set. For
			// example, mode 0x14 reinstalls the same version silently.
			if ((mode & UPDATE_IF_SAME_OR_LATER) != UPDATE_IF_SAME_OR_LATER &&
				(mode & UPDATE_ANY) != UPDATE_ANY) {
				promptForUpdate(newEntry, statusHandler, 
								permission | PROMPT_SAME_VERSION_EXISTS,
								notifyURL);
			}
		} else if (matchingVersion.earlierThan(oldVersion)) {
			if ((mode & UPDATE_ANY) != UPDATE_ANY) {
				promptForUpdate(newEntry, statusHandler, 
								permission | PROMPT_LATER_VERSION_EXISTS,
								notifyURL);
			}
		} else if (matchingVersion.laterThan(oldVersion)) {
			// Upgrades are only prompted when both bits of 0x11 are set. Otherwise a later version
			// installs without asking.
			if ((mode & INSTALL_MIDLET) == INSTALL_MIDLET)
				promptForUpdate(newEntry, statusHandler, 
								permission | PROMPT_EARLIER_VERSION_EXISTS,
								notifyURL);
		}

		fMode = UPDATE_IF_LATER_VERSION;
	}
    
}

protected void fetchJarFile(String path, String jarURL, int jarSize, MidpStatus statusHandler, MidletEntry newEntry,
		String notifyURL) 
		throws AmsException {
	try {
		FileDownloader loader = new FileDownloader();
		loader.downloadFile(jarURL, path, statusHandler);
	} catch (AmsException e) {
		// A cancel (status 13) is passed on unchanged so that it is still reported as a cancel.
		// Status 1 becomes 8, and anything else becomes 12.
		if (e.getStatus() == RET_OPERATION_CANCELLED)
			throw e;
		
		if (e.getStatus() == RET_ILLEGAL_ARGUMENT) {
			throw new AmsException (
				RET_INVALID_DESCRIPTOR_FILE,
				MidpMsg.getString ("InstallProcess.fetchJarFile.error.invalid_jar_location"),
				notifyURL);
		}
		throw new AmsException (
			RET_IO_ERROR,
			MidpMsg.getString ("InstallProcess.fetchJarFile.error.error_downloading_jar", jarURL),
			notifyURL);
	}

	// Verify the jar file size
	try {
		FileInputStream jar = new FileInputStream(path);
		try {
			// The whole downloaded file is compared against MIDlet-Jar-Size, so any difference
			// fails with status 16.
			int len = jar.available();
			if (jarSize != len) {
				throw new AmsException (
						RET_JAR_SIZE_MISMATCH,
						MidpMsg.getString ("InstallProcess.fetchJarFile.error.jar_size_mistmatch",
								new Integer(jarSize),
								new Integer(len)),
						notifyURL);
			}
		} catch (IOException e) {
			throw new AmsException (
					RET_INTERNAL_ERROR,
					MidpMsg.getString ("InstallProcess.fetchJarFile.error.error_reading_jar_file"));
		} finally {
			try { jar.close(); } catch (IOException e) {}
		}
	} catch (ConnectionNotFoundException e) {
		throw new AmsException (
				RET_INTERNAL_ERROR,
				MidpMsg.getString ("InstallProcess.fetchJarFile.error.jar_not_found"));
	}
	
	newEntry.setJarFile(path);
}

protected void promptForUpdate(MidletEntry entry, MidpStatus statusHandler, int reason, 
		String notifyURL)
		throws AmsException {
	if (!statusHandler.promptForAnswer(entry, reason))
		throw new AmsException(
			RET_OPERATION_CANCELLED,
			MidpMsg.getString ("InstallProcess.promptForUpdate.error.midlet_already_installed"),
			notifyURL);
}

protected void addToHistory(String URL) {
	RecordStore rms = null;
	RecordEnumeration records = null;
	int seqNum = -1;

	try {
		rms = RecordStore.openRecordStore("ams.history", MidletCatalog.AMS_VENDOR, MidletCatalog.AMS_NAME);
    	records = rms.enumerateRecords(null, null, false);

		// When the history holds 20 entries, the first record is kept for removal unless it
		// already equals URL. The enumeration has advanced past it, so the loop below starts at
		// the next record.
		if (records.numRecords() == 20) {
			seqNum = records.nextRecordId();
			String url = new String(rms.getRecord(seqNum));

			if (url.equals(URL)) {
				// this URL is the first in the list; no need to re-add
				return;
			}
		}

		while (records.hasNextElement()) {
			String url = new String(records.nextRecord());
			if (url.equals(URL)) {
				// the URL to install is already in the list
				// we don't need to insert it in the list again
				return;
			}
		}

		// The new record is added before the old one is deleted, so the history stays at 20
		// entries. If the add fails, nothing is removed.
		rms.addRecord(URL.getBytes(), 0, URL.getBytes().length);

		if (seqNum != -1) {
			rms.deleteRecord(seqNum);
		}
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		try {
			rms.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

}
