/*
 * Keeps an in-memory copy of storelist.ini, found under the user's home recordStores directory,
 * mapping each MIDlet suite ID (vendor-name) to its record store names and to named metadata
 * tables, and rewrites the whole file after each change. StoreList parses the file on first use
 * through getStores, filling two parallel Hashtables keyed by suite ID, and rebuilds the text from
 * them. The static methods share one lock object and one lazily created StoreList. They turn store
 * names into on-disk file names drawn from a counter in the globals section, keep per-store access
 * flags, and read or write permission modes through Metadata objects, whose save writes the file
 * back only after an entry changed.
 */
package com.ibm.oti.midlet.help;

import com.ibm.oti.connection.file.FileInputStream;
import com.ibm.oti.connection.file.FileOutputStream;
import com.ibm.oti.util.Util;
import com.ibm.oti.vm.VM;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UTFDataFormatException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * This class loads the storelist file and allows callers to search and alter
 * the record stores and metadata of the MIDlet suites kept in it.
 */
public final class MidletLoader {

	/**
	 * Holds the parsed store list. Both tables are replaced wholesale by readFileData and
	 * resetGlobals, so references to them taken earlier stop reflecting the list after a reload or
	 * reset.
	 */
	public static class StoreList {
		//Keys are Midlet Suite IDs, values are Hashtables
		//! Hashtables keys are the internal record's Name, values are the real RecordStore file name
    	private Hashtable suiteStores;

    	//Keys are Midlet Suite IDs, values are Hashtables
    	//! Hashtable's keys are the Metadata class names, values are the real Metadata class instances
    	private Hashtable suiteMetadata;

		/**
		 * This method loads storelist.ini file and creates a table with all the information contained
		 * inside that table
		 */
		private void openStoreList() {
			String contents;
			FileInputStream internalIn = null;
			Reader fileIn;

			try {
				// The file read is storelist.ini in the directory from getStorePath(), e.g.
				// <home>/recordStores/storelist.ini.
				internalIn = new FileInputStream(new StringBuffer(getStorePath()).append("storelist.ini").toString());
				int totalRead = 0;
				// The buffer is sized from available(), and the loop keeps reading until it is
				// full, since one read may return fewer bytes than asked.
				byte [] buffer = new byte[internalIn.available()];

				while(totalRead < buffer.length)
					totalRead += internalIn.read(buffer, totalRead, buffer.length-totalRead);
				internalIn.close();
				try {
					// The bytes are decoded as UTF-8 first, and the anonymous Reader below walks
					// the decoded string one char at a time; readFileData and readLine only call
					// its read() and ready().
					contents = Util.convertFromUTF8(buffer, 0, buffer.length);
					fileIn = new Reader() {
						int pos = 0;
						int size = contents.length();

						public int read() throws IOException {
							if(pos == size)
								return -1;
							return contents.charAt(pos++);
						}

						public int read(char[] buffer, int offset, int length) throws IOException { return -1; }

						public boolean ready() {
							if(pos < size)
								return true;
							return false;
						}

						public void close() throws IOException {}
					};
	
				} catch(UTFDataFormatException ee) {
					// If the bytes are not valid UTF-8, they are read again through an
					// InputStreamReader using the platform default encoding.
					ByteArrayInputStream buffStream = new ByteArrayInputStream(buffer);
					fileIn = new InputStreamReader(buffStream);
				}

				// readFileData replaces both tables, so nothing from an earlier load survives.
				readFileData(fileIn);

				//Treat a list without any section as a failure
				if (suiteStores.isEmpty())
					throw new Exception();

			} catch (Exception e) {
				//We failed to open the file, just set all values
				try {
					if (internalIn != null)
						internalIn.close();
				} catch (IOException ee) {}
				// Any failure, including a missing file or a list with no section, ends with
				// tables holding only the globals section with the counter at 0, which
				// recreateFile then writes out so the next load finds a valid file.
				resetGlobals();
				//Create a new file from scratch
				recreateFile();
			}
		}

		/**
		 * Rebuilds both tables with only a globals section: its store table holds the dbname
		 * counter starting at "0" and its metadata table is empty. This discards the stores and
		 * metadata of every suite, not just one.
		 */
		protected void resetGlobals() {
			suiteStores = new Hashtable(5);
			Hashtable globalList = new Hashtable(5);
			globalList.put("dbname", "0");
			suiteStores.put("globals", globalList);

			suiteMetadata = new Hashtable(5);
			suiteMetadata.put("globals", new Hashtable(5));
		}

		/**
		 * Reads up to but not including the next line feed (0xa) or end of input; a carriage
		 * return before the line feed stays in the result, which is why callers trim it.
		 */
		private String readLine(Reader fileIn) throws IOException {
			int nextChar;
			StringBuffer output = new StringBuffer();

			while((nextChar = fileIn.read()) != 0xa && nextChar != -1)
				output.append((char) nextChar);

			return output.toString();
		}

		/**
		 * Parses INI-style text. A ';' line is a comment, '[name]' opens a section keyed by suite
		 * ID, '"key" = value' lines become store entries, 'class:key = value' lines go to that
		 * section's Metadata, and lines without '=' are gathered in a Vector kept under the empty
		 * key. Parsing stops at a malformed section title or a data line before any section,
		 * keeping what was read so far but not the current section's pending plain entries.
		 */
		private void readFileData(Reader fileIn) {
			Hashtable currentSection = null, currentMetadata = null;
			Vector currentVector = null;
			String sectionName = null;

			suiteStores = new Hashtable(5);
			suiteMetadata = new Hashtable(5);
			if(fileIn == null)
				return;

			try {
				while(fileIn.ready()) {
					//skip all the blanks and CR's, LF's, etc
					int nextChar;
					// Skips codes 9 to 13 (tab through carriage return) and 28 to 32, which
					// includes space, so each pass starts at the first visible character of a
					// line.
					while((nextChar = fileIn.read()) != -1 && ((nextChar <= 32 && nextChar >= 28) ||
								(nextChar >= 9 && nextChar <= 13)))
						;

					//-1 means EOF
					if (nextChar == -1) {
						break;
					}

					if(nextChar == ';') {
						//Skip comments
						readLine(fileIn);
					} else if(nextChar == '[') {
						//This is a starting section name, a string in brackets
						sectionName = readLine(fileIn).trim();

						//Is this line a malformated section title?
						if (!sectionName.endsWith("]")) {
							return;
						}
						sectionName = sectionName.substring(0, sectionName.length()-1);
						// Before switching sections, the plain entries gathered for the previous
						// section are stored under its empty key.
						if (currentSection != null && currentVector != null)
							currentSection.put("", currentVector);
						currentVector = null;
						currentSection = new Hashtable(5);
						suiteStores.put(sectionName, currentSection);
						currentMetadata = new Hashtable(5);
						suiteMetadata.put(sectionName, currentMetadata);
					} else {
						if (currentSection == null) {
							return;
						}

						//Assume this nextChar is the first char in the line, even if using 16 bit unicodes
						// since all the names in the storelist uses one byte chars
						String line = new StringBuffer(String.valueOf((char) nextChar)).append(readLine(fileIn)).toString().trim();
						int index = line.indexOf('=');

						//Lines without '=' are kept as plain entries
						if (index == -1) {
							if (currentVector == null)
								currentVector = new Vector();
							currentVector.addElement(line);
						} else if(line.startsWith("\"")){
							// The key runs from after the opening quote to two characters before
							// '=', matching the '"key" = value' form written by recreateFileText.
							// For "abc" = NN3, '=' is at 6 and the key is substring(1, 4), which
							// is abc. Other spacing before '=' shifts the cut.
							String key = line.substring(1, index-2);
							String value = line.substring(index+1).trim();
							currentSection.put(key, value);
						} else {
							//Metadata section...
							int posColon = line.indexOf(':');
							String metaClassName;
							if (posColon > 0)
								metaClassName = line.substring(0, posColon);
							else
								metaClassName = "";
							// For perm:foo = 1 the colon is at 4 and '=' at 9, so the class is
							// perm and the key is substring(5, 8), which is foo. Without a colon
							// the class name is empty and the key starts at 0; one space before
							// '=' is again assumed.
							String key = line.substring(posColon+1, index-1);
							String value = line.substring(index+1).trim();

							// A Metadata object is created the first time its class name appears
							// in the section, each with its own table.
							Metadata currentMetadataClass = (Metadata) currentMetadata.get(metaClassName);
							if (currentMetadataClass == null) {
								currentMetadataClass = new Metadata(metaClassName, sectionName);
								currentMetadataClass.metadataTable = new Hashtable(15);
								currentMetadata.put(metaClassName, currentMetadataClass);
							}
							currentMetadataClass.metadataTable.put(key, value);
						}
					} //if section else section name else comment else metadata
				} //while keepgoing
				//Store the plain entries of the last section under the empty key
				if (currentSection != null && currentVector != null)
					currentSection.put("",currentVector);
			} catch (IOException e) {
				//any error means we could not read anything
			} finally {
				//Always close the file
				try {
					fileIn.close();
				} catch (IOException e) {
				}
			}
		}

		/**
		 * Builds the full file text from suiteStores, one section per suite. Metadata is written
		 * only for suites that also have a store table, which is why getMetadataClass adds an
		 * empty store table when it creates a suite's metadata. Hashtable enumeration decides the
		 * order of sections and lines, so it can differ from the order in the file that was read.
		 */
		private String recreateFileText() {
			Enumeration programs, settings;
			StringBuffer buffer = new StringBuffer();
			String program, key, value;
			Hashtable currentProgram;

			//Use an enumeration to cycle through all the program-settings table
			programs = suiteStores.keys();
			while(programs.hasMoreElements()) {
				program = (String) programs.nextElement();
				currentProgram = (Hashtable) suiteStores.get(program);

				//Skip sections without stores, unless they have metavalues
				Hashtable currentProgramMeta = (Hashtable) suiteMetadata.get(program);
				// A store section may have no matching metadata table, for example after
				// deleteMidletSuiteMetadata.
				if (currentProgram.size() == 0) {
					// A section with no stores is written only if some metadata class in it still
					// holds entries; e.g. once a suite's last perm entry is removed and it has no
					// stores, the suite drops out of the file.
					boolean allOk = true;
					Enumeration metaKeys = (currentProgramMeta == null) ? new Hashtable(1).keys() : currentProgramMeta.keys();
					while (metaKeys.hasMoreElements()) {
						Metadata metaClass = (Metadata) currentProgramMeta.get(metaKeys.nextElement());
						if (metaClass.metadataTable.size() > 0) {
							allOk = false;
							break;
						}
					}
					if (allOk)
						continue;
				}

				buffer.append("[").append(program).append("]\n");

				if (currentProgram != null) {
					//Cycle through all the key-value pairs
					settings = currentProgram.keys();
					while(settings.hasMoreElements()) {
						key = (String) settings.nextElement();
						Object entry = currentProgram.get(key);
						if (entry instanceof Vector) {
							//Plain entries are written back as lines without '='
							for (int i = 0; i < ((Vector) entry).size(); i++)
								buffer.append(((Vector) entry).elementAt(i)).append("\n");
							continue;
						}
						value = (String) entry;
						// Store values keep their two flag characters, giving lines such as
						// "scores" = NY7.
						buffer.append("\"").append(key).append("\"").append(" = ").append(value).append("\n");
					}
				}

				if (currentProgramMeta != null) {
					//Append all the metadata to the file
					Enumeration metaClassNames = currentProgramMeta.keys();
					while (metaClassNames.hasMoreElements()) {
						String metaClassName = (String) metaClassNames.nextElement();
						Metadata currentMetadata = (Metadata) currentProgramMeta.get(metaClassName);
						settings = currentMetadata.keys();
						while(settings.hasMoreElements()) {
							key = (String) settings.nextElement();
							value = (String) currentMetadata.metadataTable.get(key);
							if (value != null)
								buffer.append(metaClassName).append(":").append(key).append(" = ").append(value).append("\n");
						}
					}
				}

				//Blank line between sections
				buffer.append("\n");
			}

			return buffer.toString();
		}

		/**
		 * Overwrites storelist.ini (append flag false) with the UTF-8 text from recreateFileText.
		 * I/O errors are ignored, so the in-memory tables keep their changes even if the write
		 * fails. The finally block closes the stream only when the normal path did not reach its
		 * own close.
		 */
		protected void recreateFile() {
			FileOutputStream out = null;
			String text;

			try {
				out = new FileOutputStream(new StringBuffer(getStorePath()).append("storelist.ini").toString(), false);
				text = recreateFileText();
				out.write(text.getBytes("UTF8"));
				out.close();
				out = null;
			} catch(IOException e) {
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	//We make MidletLoader private, and we make sure it cannot be subclassed
	private MidletLoader(){}

	/**
	 * Guards the static fields and the StoreList tables; Metadata methods synchronize on it as
	 * well.
	 */
	private static Object lock = new Object();
	/**
	 * The current suite's ID in the form vendor-name, set by init.
	 */
	private static String uniqueID = null;
	/**
	 * Class name under which permission modes are kept in each suite's metadata.
	 */
	private static final String METADATA_CLASS_PERMISSIONMODE = "perm";
	/**
	 * Created lazily by getStores and cleared by refresh, so the next access reloads the file.
	 */
	private static StoreList stores = null;
    private static String midletName;
    private static String midletVendor;

	/**
	 * Returns the next store file name and advances the counter in the globals section: with
	 * dbname "4" it returns "NN4" and keeps "5". The two leading characters are the access and
	 * write flags that setFlags changes and getStorePath strips. The new counter reaches disk only
	 * when the caller rewrites the file.
	 */
	public static String nextDBName() {
		synchronized(lock) {
			Hashtable globalList;
			String dbName;

			globalList = (Hashtable) getStores().suiteStores.get("globals");
			dbName = (String) globalList.get("dbname");
			globalList.put("dbname", Integer.toString(Integer.parseInt(dbName)+1));
			return new StringBuffer("NN").append(dbName).toString();
		}
	}

	/// Generate a save state
	public static void saveState() {
		synchronized (lock) {
			getStores().recreateFile();
		}
	}

	/**
	 * Checks the current suite as set by init.
	 */
	public static boolean storeExists(String recordStore) {
		return storeExists(midletName, midletVendor, recordStore);
	}

	/**
	 * True when the suite's table has the name as a key; the empty key used for plain entries
	 * would also match.
	 */
	public static boolean storeExists(String midletName, String midletVendor, String recordStore) {
		synchronized (lock) {
			Hashtable suiteList;

			suiteList = (Hashtable) getStores().suiteStores.get(getMidletSuiteId(midletName, midletVendor));

			if (suiteList == null)
				return false;
			return suiteList.containsKey(recordStore);
		}
	}

	/**
	 * A store owned by the current suite is always accessible; another suite's store is accessible
	 * only if its first flag character is 'Y', which setFlags sets for AUTHMODE_ANY.
	 */
	public static boolean storeAccessible(String midletName, String midletVendor, String recordStore) {
		synchronized (lock) {
			Hashtable suiteList;
			String value;

			suiteList = (Hashtable) getStores().suiteStores.get(getMidletSuiteId(midletName, midletVendor));
			if (suiteList == null)
				return false;
			value = (String) suiteList.get(recordStore);
			if (value == null)
				return false;
			if (midletName.equals(MidletLoader.midletName) && midletVendor.equals(MidletLoader.midletVendor))
				return true;
			return (value.charAt(0) == 'Y');
		}
	}

	/**
	 * Returns the live Metadata for a suite and class name, creating empty tables on demand; a
	 * null suite ID means the current suite. The empty store table added here keeps the suite's
	 * metadata in the written file. Changes to the returned object reach disk only through its
	 * save.
	 */
	public static Metadata getMetadataClass(String midletSuiteId, String metaKey) {
		if (!VM.callerIsBootstrap())
			throw new SecurityException();

		synchronized (lock) {
			Hashtable suiteMetadata;
			Metadata metadataClass;

			if(midletSuiteId == null)
				midletSuiteId = getMidletSuiteId();

			suiteMetadata = (Hashtable) getStores().suiteMetadata.get(midletSuiteId);
			if (suiteMetadata == null) {
				if (getStores().suiteStores.get(midletSuiteId) == null)
					getStores().suiteStores.put(midletSuiteId, new Hashtable(5));
				getStores().suiteMetadata.put(midletSuiteId, suiteMetadata = new Hashtable(5));
			}
			metadataClass = (Metadata) suiteMetadata.get(metaKey);
			if (metadataClass == null) {
				metadataClass = new Metadata(metaKey, midletSuiteId);
				metadataClass.metadataTable = new Hashtable(15);
				suiteMetadata.put(metaKey, metadataClass);
			}
			return metadataClass;
		}
	}

	/**
	 * Saving metadata means rewriting the whole store list through saveState.
	 */
	private static void saveMetadata(Metadata metaData) {
		synchronized (lock) {
			saveState();
		}
	}

	/**
	 * Same rule as storeAccessible, but reads the second flag character, the write flag.
	 */
	public static boolean storeWritable(String midletName, String midletVendor, String recordStore) {
		synchronized (lock) {
			Hashtable suiteList;
			String value;

			suiteList = (Hashtable) getStores().suiteStores.get(getMidletSuiteId(midletName, midletVendor));
			if (suiteList == null)
				return false;
			value = (String) suiteList.get(recordStore);
			if (value == null)
				return false;
			if (midletName.equals(MidletLoader.midletName) && midletVendor.equals(MidletLoader.midletVendor))
				return true;
			return value.charAt(1) == 'Y';
		}
	}

	public static String[] listStores() {
		return listStores(midletName, midletVendor);
	}

	/**
	 * Returns a suite's store names, or null if it has none. The empty key holding plain entries
	 * is left out: keys "a", "" and "b" give a 2-element array. When the loop reads the empty key
	 * it steps i back so the next key fills that slot.
	 */
	public static String[] listStores(String midletName, String midletVendor) {
		synchronized (lock) {

			Hashtable suiteList = (Hashtable) getStores().suiteStores.get(getMidletSuiteId(midletName, midletVendor));

			//The plain entries kept under "" name no store
			int plain = (suiteList != null && suiteList.containsKey("")) ? 1 : 0;
			if (suiteList == null || suiteList.size() == plain)
				return null;

			String [] storeNames = new String[suiteList.size() - plain];
			Enumeration keys = suiteList.keys();

			for(int i = 0; i < storeNames.length; i++)
				if ((storeNames[i] = (String) keys.nextElement()).length() == 0)
					i--;
			return storeNames;
		}
	}

	private static native void deleteRecordStoreImpl(byte[] path) throws RecordStoreException;

	/**
	 * Remove the named RecordStore from the storage area for the current MIDlet
	 * suite.
	 *
	 * @param recordStoreName The name of the RecordStore.
	 * @exception SecurityException if the caller does not have permission to
	 *                delete the RecordStore
	 */
	public static void removeStore(String recordStoreName) throws RecordStoreException {
		if (!VM.callerIsBootstrap())
			throw new SecurityException();

		synchronized (lock) {
			Hashtable suiteList, permList;

			if (!storeExists(recordStoreName))
				throw new RecordStoreNotFoundException();
			// The file is deleted before the table entry is removed, so if the native call throws,
			// the store list stays unchanged.
			deleteRecordStoreImpl(Util.getBytes(getStorePath(recordStoreName)));

			suiteList = (Hashtable) getStores().suiteStores.get(getMidletSuiteId());
			if (suiteList == null)
				return;
			suiteList.remove(recordStoreName);
			permList = (Hashtable) getStores().suiteMetadata.get(getMidletSuiteId());

			// A suite left with no stores and no metadata is dropped from the list.
			if (suiteList.size() == 0 && (permList == null || permList.size() == 0))
				getStores().suiteStores.remove(getMidletSuiteId());
			// When a single section is left, both tables are reset, which restarts the name
			// counter at 0.
			if (getStores().suiteStores.size() == 1)
				getStores().resetGlobals();
			getStores().recreateFile();
		}
	}

	/**
	 * Works like the one-argument form for a named suite but without the existence check.
	 * getStorePath first creates the suite's table and a new file name if they are missing, and
	 * writes the list, before the delete is tried.
	 */
	public static void removeStore(String suite, String vendor, String recordStoreName) throws RecordStoreException {
		if (!VM.callerIsBootstrap())
			throw new SecurityException();

		synchronized (lock) {
			Hashtable suiteList, permList;

			deleteRecordStoreImpl(Util.getBytes(getStorePath(suite, vendor, recordStoreName)));

			suiteList = (Hashtable) getStores().suiteStores.get(getMidletSuiteId(suite, vendor));
			if (suiteList == null)
				return;
			suiteList.remove(recordStoreName);
			permList = (Hashtable) getStores().suiteMetadata.get(getMidletSuiteId(suite, vendor));

			if (suiteList.size() == 0 && (permList == null || permList.size() == 0))
				getStores().suiteStores.remove(getMidletSuiteId(suite, vendor));
			if (getStores().suiteStores.size() == 1)
				getStores().resetGlobals();
			getStores().recreateFile();
		}
	}

	/**
	 * Delete all the RecordStores for a MIDlet suite.
	 *
	 * @param	suite The name of the MIDlet suite.
	 * @param	vendor The vendor of the MIDlet suite.
	 */
	public static void deleteMidletSuiteRMS(String suite, String vendor) {
		if (!VM.callerIsBootstrap())
			throw new SecurityException();

		String midletSuiteId;
		String[] records;
		String path;
		StoreList list;

		synchronized (lock) {
			records = listStores(suite, vendor);
			if (records != null) {
				for(int i = 0; i < records.length; i++) {
					try {
						path = getStorePath(suite, vendor, records[i]);
						deleteRecordStoreImpl(Util.getBytes(path));
					} catch (RecordStoreException e) {
						e.printStackTrace();
					}
				}
   			}
			// Only the suite's store table is removed; its metadata stays in memory, but
			// recreateFileText writes metadata only for suites that have a store table.
			midletSuiteId = getMidletSuiteId(suite, vendor);
			list = getStores();
			list.suiteStores.remove(midletSuiteId);
			list.recreateFile();
		}
	}

	/**
	 * Delete all the in-memory metadata for a MIDlet suite.
	 *
	 * @param	suite The name of the MIDlet suite.
	 * @param	vendor The vendor of the MIDlet suite.
	 */
	public static void deleteMidletSuiteMetadata(String suite, String vendor) {
		if (!VM.callerIsBootstrap())
			throw new SecurityException();

		synchronized (lock) {
			String midletSuiteId;
			StoreList list;

			midletSuiteId = getMidletSuiteId(suite, vendor);
			list = getStores();
			// Only the metadata table goes; a store section without stores then disappears from
			// the written file.
			list.suiteMetadata.remove(midletSuiteId);
			list.recreateFile();
		}
	}

	/**
	 * Rewrites the first two characters of the current suite's store value: 'Y' in the first for
	 * AUTHMODE_ANY and 'Y' in the second when writable, so NN3 becomes YN3 for a shared read-only
	 * store. Unknown stores are ignored.
	 */
	public static void setFlags(String storeName, int authMode, boolean isWritable) {
		if (!VM.callerIsBootstrap())
			throw new SecurityException();

		synchronized (lock) {
			Hashtable suiteList;
			String value;
			char[] valueC;

			suiteList = (Hashtable) getStores().suiteStores.get(getMidletSuiteId());
			if (suiteList == null)
				return;
			value = (String) suiteList.get(storeName);
			if (value == null)
				return;
			valueC = value.toCharArray();
			valueC[0] = (authMode == RecordStore.AUTHMODE_ANY) ?
					'Y' : 'N';
			valueC[1] = isWritable ? 'Y' : 'N';
			suiteList.put(storeName, new String(valueC));
			getStores().recreateFile();
	   	}
	}

	/**
	 * getMidletSuiteId runs first so uniqueID is set, with defaults if init was never called. This
	 * method takes no lock itself; the callers shown all call it while holding lock.
	 */
	private static StoreList getStores() {
		if(stores == null) {
			getMidletSuiteId();
			stores = new StoreList();
   			stores.openStoreList();
		}
		return stores;
	}

	/**
	 * Drops the cached list so the next call reloads storelist.ini; in-memory changes not yet
	 * written are lost.
	 */
	public static void refresh() {
		if (!VM.callerIsBootstrap())
			throw new SecurityException();

		synchronized (lock) {
			stores = null;
		}
	}

	public static String getStorePath(String recordStore) {
		return getStorePath(midletName, midletVendor, recordStore);
	}

	/**
	 * Maps a store name to its file path, creating the suite's table and a new file name when
	 * needed, and rewrites the list only when something was added. A stored value of YN3 gives
	 * <home>/recordStores/3.
	 */
	public static String getStorePath(String suiteName, String vendor, String recordStore) {
		if (!VM.callerIsBootstrap())
			throw new SecurityException();

		synchronized (lock) {
			Hashtable suiteList;
			String dbName, midletSuiteId;
			boolean writeToStorelist = false;

			midletSuiteId = getMidletSuiteId(suiteName, vendor);

			//Look up the store table of the given suite, creating it if missing
			suiteList = (Hashtable) getStores().suiteStores.get(midletSuiteId);
			if (suiteList == null) {
				suiteList = new Hashtable(5);
				getStores().suiteStores.put(midletSuiteId, suiteList);
				if (getStores().suiteStores.get(midletSuiteId) == null)
					getStores().suiteStores.put(midletSuiteId, new Hashtable(5));
				writeToStorelist = true;
			}

			dbName = (String) suiteList.get(recordStore);
			if (dbName == null) {
				dbName = nextDBName();
				suiteList.put(recordStore, dbName);
				writeToStorelist = true;
			}

			if (writeToStorelist)
				getStores().recreateFile();
			// Drops the two flag characters, leaving the file number.
			dbName = dbName.substring(2);
			return new StringBuffer(getStorePath()).append(dbName).toString();
		}
	}

	/**
	 * Builds <user.home>/recordStores/ with the platform separator, adding one after the home
	 * directory only if it is missing; the result always ends with a separator.
	 */
	public static String getStorePath() {
		String separator = System.getProperty("file.separator");
		StringBuffer storePath = new StringBuffer();
		String envHome = System.getProperty("user.home");

		storePath.append(envHome);
		if (!envHome.endsWith(separator))
			storePath.append(separator);
		storePath.append("recordStores");
		storePath.append(separator);

		return storePath.toString();
	}

	// Sets the name and vendor of the current MIDlet suite.
	public static void init(String midletName, String midletVendor) {
		if (!VM.callerIsBootstrap())
			throw new SecurityException();

		// A null name selects a default name and a fixed default vendor, replacing any vendor
		// passed in.
		if (midletName == null) {
			midletName = "Unknown";
			midletVendor = "IBM";
		}

		synchronized (lock) {
			// The ID is the vendor, '-', then the name, the same form getMidletSuiteId(name,
			// vendor) builds; a null vendor becomes "null".
			uniqueID = new StringBuffer(String.valueOf(midletVendor)).append("-").append(midletName).toString();
			MidletLoader.midletName = midletName;
			MidletLoader.midletVendor = midletVendor;
		}
	}

	/**
	 * Calls init with defaults the first time, when no suite has been set.
	 */
	public static String getMidletSuiteId() {
		synchronized (lock) {
			if (uniqueID == null)
				init(null, null);
			return uniqueID;
		}
	}

	/**
	 * Builds the ID without touching any state: vendor V and name G give V-G.
	 */
	public static String getMidletSuiteId(String midletName, String midletVendor) {
		return new StringBuffer(String.valueOf(midletVendor)).append("-").append(midletName).toString();
	}

	public static int getPermissionMode(String permission) {
		//Return the permission mode of the current midlet suite
		return getPermissionMode(null, permission);
	}

	/**
	 * Modes are stored as decimal strings in the perm metadata class, and a missing entry reads as
	 * 0. The lookup creates empty tables for an unknown suite as a side effect, and a non-numeric
	 * value makes parseInt throw.
	 */
	public static int getPermissionMode(String midletSuiteId, String permission) {
		String valueString = getMetadataEntry(midletSuiteId, METADATA_CLASS_PERMISSIONMODE, permission);
		if (valueString == null)
			return 0;
		return Integer.parseInt(valueString);
	}

	public static String getMetadataEntry(String midletSuiteId, String metaKey, String property) {
		synchronized (lock) {
			Metadata metadataClass = getMetadataClass(midletSuiteId, metaKey);
			return metadataClass.getEntry(property);
		}
	}

	public static void setPermissionMode(String permission, int mode) {
		if (!VM.callerIsBootstrap())
			throw new SecurityException();

		setPermissionMode(null, permission, mode);
	}

	public static void setPermissionMode(String midletSuiteId, String permission, int mode) {
		if (!VM.callerIsBootstrap())
			throw new SecurityException();

		//A mode of 0 removes the entry
		if (mode == 0)
			removeMetadataEntry(midletSuiteId, METADATA_CLASS_PERMISSIONMODE, permission);
		else
			setMetadataEntry(midletSuiteId, METADATA_CLASS_PERMISSIONMODE, permission, Integer.toString(mode));
	}

	/**
	 * setEntry marks the class dirty only on a real change, so save rewrites the file only then;
	 * I/O errors are printed, not thrown.
	 */
	public static void setMetadataEntry(String midletSuiteId, String metaKey, String property, String value) {
		if (!VM.callerIsBootstrap())
			throw new SecurityException();

		synchronized (lock) {
			Metadata metadataClass = getMetadataClass(midletSuiteId, metaKey);
			metadataClass.setEntry(property, value);
			try {
				metadataClass.save();
			} catch (IOException ee) {
				System.err.println("MidletLoader.setMetadataEntry: " + ee);
			}
		}
	}

	public static void removeMetadataEntry(String midletSuiteId, String metaKey, String property) {
		if (!VM.callerIsBootstrap())
			throw new SecurityException();

		synchronized (lock) {
			Metadata metadataClass = getMetadataClass(midletSuiteId, metaKey);
			metadataClass.removeEntry(property);
			try {
				metadataClass.save();
			} catch (IOException ee) {
				System.err.println("MidletLoader.removeMetadataEntry: " + ee);
			}
		}
	}

	/**
	 * One named table of string properties for one suite. MidletLoader assigns the table right
	 * after construction, and the table stays reachable from the StoreList, so edits show in
	 * recreateFileText at once. dirty records a change not yet saved.
	 */
	public static final class Metadata {
		private Hashtable metadataTable;
		private String midletSuiteId, metaClassName;
		private boolean dirty = false; //! If the table has been changed, when we manipulate

		private Metadata(String metaClassName, String midletSuiteId) {
			this.metaClassName = metaClassName;
			this.midletSuiteId = midletSuiteId;
		}

		public String getEntry(String property) {
			return (String) metadataTable.get(property);
		}

		/**
		 * newValue must not be null, since equals is called on it; an equal value leaves dirty
		 * untouched.
		 */
		public void setEntry(String property, String newValue) {
			synchronized (lock) {
				String oldValue;

				oldValue = (String) metadataTable.get(property);
				if (newValue.equals(oldValue))
					return;
				metadataTable.put(property, newValue);
				dirty = true;
			}
		}

		public void removeEntry(String property) {
			synchronized (lock) {
				if (metadataTable.remove(property) != null)
					dirty = true;
			}
		}

		public Enumeration keys() {
			return metadataTable.keys();
		}

		/**
		 * Empties the table without setting dirty, so a later save writes nothing unless another
		 * change marks it.
		 */
		public void clear() {
			synchronized (lock) {
				metadataTable.clear();
			}
		}

		/**
		 * Rewrites the whole store list through saveMetadata only when dirty, then clears the
		 * flag.
		 */
		public void save() throws IOException {
			synchronized (lock) {
				if (dirty) {
					MidletLoader.saveMetadata(this);
					dirty = false;
				}
			}
		}
	}
}
