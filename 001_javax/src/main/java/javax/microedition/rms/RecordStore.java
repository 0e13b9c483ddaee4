/*
 * Manages named record stores, one per suite and store name, with at most one shared instance per
 * store in the VM, tracked in openStores and counted with openCount. The static open methods find
 * or create that instance, and the last close releases it. Instance methods take the class-wide
 * lock, reject a closed store, call a native method with the three descriptors, update the cached
 * version and record count, then notify listeners. Owner and write rights are fixed at open time
 * through MidletLoader, and a shutdown hook closes every store still open.
 */
package javax.microedition.rms;

import com.ibm.oti.midlet.help.MidletLoader;
import com.ibm.oti.util.Msg;
import com.ibm.oti.util.Util;
import com.ibm.oti.vm.VM;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Built only by the open methods, so each key in openStores maps to exactly one instance that all
 * callers share.
 */
public class RecordStore  { 
	
	/**
	 * The open method that takes authmode, and setMode, throw IllegalArgumentException for any
	 * value outside AUTHMODE_PRIVATE..AUTHMODE_ANY.
	 */
	public static final int AUTHMODE_PRIVATE = 0,
	AUTHMODE_ANY = 1;
	
	static {
		/*
		 * Make sure all stores are closed to keep the database in a
		 * consistent state.
		 */
		VM.addShutdownClass(ShutdownClass());
		
		new RecordStoreFullException();
	}

	private static Runnable ShutdownClass() {		
		return new Runnable() {
			public void run(){
				Enumeration stores = openStores.elements();
				while(stores.hasMoreElements()){
					RecordStore nextElement = (RecordStore) stores.nextElement();					
					try {
						// A store opened several times is closed as often, so that its last close
						// releases the native handles.
						while(nextElement.openCount > 0)
							nextElement.closeRecordStore();
					} catch (RecordStoreException e) {
						// The catch sits inside the loop over stores, so a store whose close fails
						// is abandoned and the hook goes on to the next store.
						;
					}
				}
			}
		};
	}
	
	/**
	 * Both stay true for a store opened by its own suite; the writable argument of that open path
	 * only reaches the saved flags. The vendor/suite path sets both from the target store's
	 * rights.
	 */
	private boolean writable = true;
	private boolean owner = true;
	
	/**
	 * Maps OpenStoresKey to the shared instance; an entry is added after a successful first open
	 * and removed on the last close.
	 */
	static Hashtable openStores = new Hashtable();
	/**
	 * One monitor for every store, so operations on different stores also run one at a time.
	 */
	static Object lock = new Object();
	Vector listeners = new Vector();

	/**
	 * Open calls not yet matched by a close; zero means closed, and nearly every public instance
	 * method checks it first.
	 */
	short openCount = 0;
	String name;
	/**
	 * Cached rather than asked of the native layer on each call; getNextRecordID returns it as it
	 * stands.
	 */
	int nextRecordID = 1;
	/**
	 * Version and record count are read from the store by the native open, then kept in memory and
	 * bumped by add, set and delete.
	 */
	int storeVersion, storeNumRecords;

	private RecordStore() {
		// prevent external instantiation
	}

	/**
	 * Returns the ID from the native add. Example: native returns 7, nextRecordID becomes 8 and
	 * each listener gets recordAdded(this, 7). If the native add fails, the exception propagates
	 * before nextRecordID or any listener is touched.
	 */
	public int addRecord(byte[] data, int offset, int numBytes)
			throws RecordStoreException, RecordStoreNotOpenException,
			RecordStoreFullException {		
		int index = 0;
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException();
			if (!writable)
				throw new SecurityException();
			index = addRecordImplement(data, offset, numBytes);
			// Assumes the native layer hands out increasing IDs; nextRecordID is read from the
			// store by the native open and refreshed here.
			nextRecordID = index+1;
			// Listeners run while the lock is held, so other threads wait until every callback
			// returns.
			if (listeners.size()>0) {
				Enumeration enumeration = listeners.elements(); 
				while (enumeration.hasMoreElements()) {
					RecordListener l = (RecordListener) enumeration.nextElement();
					l.recordAdded(this,index);
				}
			}
		}
		return index;
	}

	/**
	 * Duplicates, judged by equals, are ignored, and no open check is made.
	 */
	public void addRecordListener(RecordListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.addElement(listener);
		}
	}

	/**
	 * Only the call that brings the count from 1 to 0 releases the store. Example: after two
	 * opens, the first close leaves the count at 1 and the second removes the entry, closes
	 * natively and drops every listener.
	 */
	public void closeRecordStore() throws RecordStoreNotOpenException,
			RecordStoreException {
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException();
			if (openCount == 1) {
				// RecordStore does not override equals, so this removes the entry whose value is
				// this exact instance.
				openStores.values().remove(this);
				// If the native close throws, the entry is already gone from openStores but
				// openCount is not decremented.
				closeRecordStoreImplement();
				listeners.removeAllElements();			
			}					
			openCount--;
		}
	}

	/**
	 * Listeners hear of the deletion only after the native delete has succeeded.
	 */
	public void deleteRecord(int recordId) throws RecordStoreNotOpenException,
			InvalidRecordIDException, RecordStoreException {
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException();
			if (!writable)
				throw new SecurityException();
			deleteRecordImplement(recordId);
			if (listeners.size()>0) {
				Enumeration enumeration = listeners.elements(); 
				while (enumeration.hasMoreElements()) {
					RecordListener l = (RecordListener) enumeration.nextElement();
					l.recordDeleted(this, recordId);
				}
			}
		}
	}

	/**
	 * Entries exist only while a store is open, so finding one means this suite has the store open
	 * somewhere in the VM, and deletion is refused.
	 */
	public static void deleteRecordStore(String recordStoreName)
			throws RecordStoreException, RecordStoreNotFoundException {
		synchronized (lock) {
			RecordStore store = 
				(RecordStore) openStores.get(new OpenStoresKey(MidletLoader.getMidletSuiteId(), recordStoreName));
			if(store != null)
				throw new RecordStoreException();
			deleteRecordStoreImplement(recordStoreName);
		}
	}

	public RecordEnumeration enumerateRecords(RecordFilter filter,
			RecordComparator comparator, boolean keepUpdated)
			throws RecordStoreNotOpenException {
		RecordEnumeration toReturn;
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException();
			// The enumeration is built while the lock is held and the store is known to be open.
			toReturn = new RecordEnumerationImpl(this, filter, comparator, keepUpdated);
		}
		return toReturn;
	}

	public long getLastModified() throws RecordStoreNotOpenException {
		long mod;
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException();
			mod = getLastModifiedImplement();
		}
		return mod;
	}

	public String getName() throws RecordStoreNotOpenException {
		String toReturn;
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException();
			toReturn = name;
		}
		return toReturn;
	}
	
	/**
	 * Gives the cached value, which addRecord sets to the last added ID plus one.
	 */
	public int getNextRecordID() throws RecordStoreNotOpenException,
			RecordStoreException {
		int toReturn;
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException();
			toReturn = nextRecordID;
		}
		return toReturn;
	}

	/**
	 * Reads the in-memory counter kept by add and delete, not the native store.
	 */
	public int getNumRecords() throws RecordStoreNotOpenException {
		int numRecords;
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException();
			numRecords = getNumRecordsImplement();
		}
		return numRecords;
	}

	public byte[] getRecord(int recordId) throws RecordStoreNotOpenException,
			InvalidRecordIDException, RecordStoreException {
		byte toReturn[];
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException();
			toReturn = getRecordImplement(recordId);
		}
		return toReturn;
	}

	/**
	 * Returns the count the native call reports; the native declaration also lists
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getRecord(int recordId, byte[] buffer, int offset)
			throws RecordStoreNotOpenException, InvalidRecordIDException,
			RecordStoreException {
		int numCopied;
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException();
			numCopied = getRecordImplement(recordId, buffer, offset);
		}
		return numCopied;
	}

	public int getRecordSize(int recordId) throws RecordStoreNotOpenException,
			InvalidRecordIDException, RecordStoreException {
		int toReturn;
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException(name);
			toReturn = getRecordSizeImplement(recordId);
		}
		return toReturn;
	}

	public int getSize() throws RecordStoreNotOpenException {
		int size;
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException();
			size = getSizeImplement();
		}
		return size;
	}

	/**
	 * Derived from Integer.MAX_VALUE, not from free storage: a store of 1000 bytes reports
	 * 2147482647.
	 */
	public int getSizeAvailable() throws RecordStoreNotOpenException {
		int sizeAvailable;
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException();
			sizeAvailable = getSizeAvailableImplement();
		}
		return sizeAvailable;
	}

	public int getVersion() throws RecordStoreNotOpenException {
		int toReturn;
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException();
			toReturn = getVersionImplement();
		}
		return toReturn;
	}

	public static String[] listRecordStores() {
		String stores[];
		synchronized (lock) {
			stores = listRecordStoresImplement();
		}
		return stores;
	}

	/**
	 * A name over 32 characters is rejected before any lookup. An already open store is returned
	 * with its count raised and createIfNecessary ignored. A new instance goes into openStores
	 * only after its native open succeeds, so a failed open leaves no entry.
	 */
	public static RecordStore openRecordStore(String recordStoreName,
			boolean createIfNecessary) throws RecordStoreException,
			RecordStoreFullException, RecordStoreNotFoundException {
				synchronized (lock) {
					if(recordStoreName.length() > 32)
						throw new IllegalArgumentException(Msg.getString("K01a7", recordStoreName));
					String midletId = MidletLoader.getMidletSuiteId();
					RecordStore toReturn;
					OpenStoresKey tempKey = new OpenStoresKey(midletId, recordStoreName);
					toReturn = (RecordStore) openStores.get(tempKey);
		
					if (toReturn != null) {
						toReturn.openCount++;
						return toReturn;
					}
		
					toReturn = new RecordStore();
					toReturn.openCount = 1;
					toReturn.openRecordStoreImplement(recordStoreName, createIfNecessary, AUTHMODE_PRIVATE, false);
					openStores.put(tempKey, toReturn);
					return toReturn;
				}
			}

	/**
	 * authmode and writable take effect only when this call creates the store; an instance that is
	 * already open comes back unchanged whatever the arguments.
	 */
	public static RecordStore openRecordStore(String recordStoreName,
			boolean createIfNecessary, int authmode, boolean writable) throws RecordStoreException,
			RecordStoreFullException, RecordStoreNotFoundException {
				synchronized (lock) {		
					if(recordStoreName.length() > 32)
						throw new IllegalArgumentException(Msg.getString("K01a7", recordStoreName));
					if(authmode < AUTHMODE_PRIVATE || authmode > AUTHMODE_ANY)
						throw new IllegalArgumentException(Msg.getString("K01ca"));
					
					String midletId = MidletLoader.getMidletSuiteId();
					RecordStore toReturn;
					OpenStoresKey tempKey = new OpenStoresKey(midletId, recordStoreName);
					toReturn = (RecordStore) openStores.get(tempKey);
		
					if (toReturn != null) {
						toReturn.openCount++;
						return toReturn;
					}
		
					toReturn = new RecordStore();
					toReturn.openCount = 1;
					toReturn.openRecordStoreImplement(recordStoreName, createIfNecessary, authmode, writable);
					openStores.put(tempKey, toReturn);
					return toReturn;
				}
			}

	public static RecordStore openRecordStore(String recordStoreName,
			String vendorName, String suiteName) throws RecordStoreException,
			RecordStoreNotFoundException {
				synchronized (lock) {		
					if(recordStoreName.length() > 32)
						throw new IllegalArgumentException(Msg.getString("K01a7", recordStoreName));
					String midletId = MidletLoader.getMidletSuiteId(suiteName, vendorName);
					RecordStore toReturn;
					// True when the caller is the runtime itself; the runtime skips the access
					// checks and may create the store.
					boolean runtime = VM.callerIsBootstrap();
					// Keyed by the target suite's ID, so a store its own suite already has open is
					// the same instance here.
					toReturn = (RecordStore) openStores.get(new OpenStoresKey(midletId, recordStoreName));
					if (toReturn != null) {
						// A store already open in this VM is shared only with a caller that may open
						// it, and never with more write rights than the store gives that caller.
						if (!runtime && (!MidletLoader.storeAccessible(suiteName, vendorName, recordStoreName)
								|| toReturn.writable && !MidletLoader.storeWritable(suiteName, vendorName, recordStoreName)))
							throw new SecurityException();
						toReturn.openCount ++;
						return toReturn;
					}						

					toReturn = new RecordStore();
					toReturn.openCount = 1;
					// Naming one's own suite goes through the private open path with
					// createIfNecessary false, so the caller keeps owner and write rights instead
					// of the shared-access checks. The runtime itself opens a suite's store as that
					// suite would, creating it (the application manager's catalog and URL history,
					// whichever suite runs an install).
					if (midletId.equals(MidletLoader.getMidletSuiteId()) && !runtime) {
						// createIfNecessary is false here, so this path never creates a store for
						// the caller's own suite.
						toReturn.openRecordStoreImplement(recordStoreName, false,
								AUTHMODE_PRIVATE, false);
					} else {
						toReturn.openRecordStoreImplement(vendorName, suiteName,
								recordStoreName, runtime);
					}
					// A fresh key equal to the one looked up, so the next open by either path
					// finds this instance.
					openStores.put(new OpenStoresKey(midletId, recordStoreName), toReturn);
					return toReturn;				
			}
		}
	
	/**
	 * Checks run in order: argument range, ownership, then open state. owner is false only after
	 * the vendor/suite open path. Only the saved flags change, not this instance's writable field.
	 */
	public void setMode(int authmode, boolean writable) throws RecordStoreException {
		if(authmode < AUTHMODE_PRIVATE || authmode > AUTHMODE_ANY)
			throw new IllegalArgumentException(Msg.getString("K01ca"));
		if(!owner)
			throw new SecurityException();
		if(openCount == 0)
			throw new RecordStoreNotOpenException();
		setModeImplement(authmode, writable);
	}

	/**
	 * A listener that is not registered leaves the list unchanged.
	 */
	public void removeRecordListener(RecordListener listener) {
		synchronized (listeners) {
			listeners.removeElement(listener);
		}
	}

	/**
	 * Any native failure other than an invalid ID reaches the caller as RecordStoreFullException,
	 * and then no listener is told.
	 */
	public void setRecord(int recordId, byte[] newData, int offset,
			int numBytes) throws RecordStoreNotOpenException,
			InvalidRecordIDException, RecordStoreException, RecordStoreFullException {
		synchronized (lock) {
			if (openCount == 0)
				throw new RecordStoreNotOpenException();
			if (!writable)
				throw new SecurityException();
			setRecordImplement(recordId, newData, offset, numBytes);
			Enumeration enumeration = listeners.elements(); 
			while(enumeration.hasMoreElements()) {
				RecordListener l = (RecordListener)enumeration.nextElement();
				l.recordChanged(this, recordId);
			}
		}
	}
	
	// Private methods //////////////////////////////////////
	
	private native int addRecordImpl(byte[] data, int offset, int numBytes, int sourceFD, int indexFD, 
			int transactionFD) throws RecordStoreException, RecordStoreNotOpenException, RecordStoreFullException;

	/**
	 * -1 while unset; the Java code here only ever resets them to -1, after a successful native
	 * close.
	 */
	private int sourceFD = -1, indexFD = -1, transactionFD = -1;
	/**
	 * Store location from MidletLoader, as bytes, handed to the native open.
	 */
	private byte[] path;

	/**
	 * Every native RecordStoreException except RecordStoreNotOpenException becomes
	 * RecordStoreFullException. Version and count rise only when the add succeeds.
	 */
	private int addRecordImplement(byte[] data, int offset, int numBytes)
			throws RecordStoreException, RecordStoreNotOpenException, RecordStoreFullException {
		
		int rID = 0;
		
		try {
			rID = addRecordImpl(data, offset, numBytes, sourceFD, indexFD, transactionFD);
		} catch (RecordStoreException e) {
			if(e instanceof RecordStoreNotOpenException)
				throw e;
			throw new RecordStoreFullException();
		}
		
		storeVersion ++;
		storeNumRecords ++;
		
		return rID;
	}
		
	private native void closeRecordStoreImpl(int sourceFD, int indexFD, int transactionFD) 
			throws RecordStoreNotOpenException, RecordStoreException; 

	private void closeRecordStoreImplement() throws RecordStoreNotOpenException,
			RecordStoreException {

		closeRecordStoreImpl(sourceFD, indexFD, transactionFD);
		// Skipped if the native close throws, so the descriptors keep their old values.
		transactionFD = indexFD = sourceFD = -1;
	}

	private native void deleteRecordImpl(int recordID, int sourceFD, int indexFD, int transactionFD) throws RecordStoreException;

	/**
	 * A native failure leaves version and count unchanged; on success the version rises by one and
	 * the count falls by one.
	 */
	private void deleteRecordImplement(int recordID) throws RecordStoreNotOpenException,
			InvalidRecordIDException, RecordStoreException {
		
		deleteRecordImpl(recordID, sourceFD, indexFD, transactionFD);
		
		storeVersion ++;
		storeNumRecords --;
	}

	/**
	 * Existence and removal both go through MidletLoader by store name, with no native call and no
	 * open-state check.
	 */
	private static void deleteRecordStoreImplement(String recordStoreName)
			throws RecordStoreException, RecordStoreNotFoundException {
			
			if( !MidletLoader.storeExists(recordStoreName) ){
				throw new RecordStoreNotFoundException();
			}
			MidletLoader.removeStore(recordStoreName);
			return;
	}
	
	/*
	 * Get the base record index information of the store from the native side.
	 */
	private native int[] getBaseRecordIndexImpl(int sourceFD, int indexFD, int transactionFD)
		throws RecordStoreException;
	
	/**
	 * Package-private, unlike the other implementation helpers, and only forwards the current
	 * descriptors.
	 */
	int[] getBaseRecordIndexImplement() throws RecordStoreException{
		return getBaseRecordIndexImpl(sourceFD, indexFD, transactionFD);
	}

	private native long getLastModifiedImpl(int sourceFD) throws RecordStoreNotOpenException;

	private long getLastModifiedImplement() throws RecordStoreNotOpenException {
		return getLastModifiedImpl(sourceFD);
	}

	private int getNumRecordsImplement() throws RecordStoreNotOpenException {
		return storeNumRecords;
	}

	private native byte[] getRecordImpl(int recordID, int sourceFD, int indexFD, int transactionFD)
			throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException;

	private byte[] getRecordImplement(int recordID) throws RecordStoreNotOpenException,
			InvalidRecordIDException, RecordStoreException {

		return getRecordImpl(recordID, sourceFD, indexFD, transactionFD);
	}

	private native int getRecordImpl(int recordID, byte toReturn[], int offset, int sourceFD, int indexFD, int transactionFD)
		throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, ArrayIndexOutOfBoundsException;
	
	private int getRecordImplement(int recordId, byte[] buffer, int offset) throws RecordStoreNotOpenException,
			InvalidRecordIDException, RecordStoreException, ArrayIndexOutOfBoundsException {
		
		return getRecordImpl(recordId, buffer, offset, sourceFD, indexFD, transactionFD);
	}

	private native int getRecordSizeImpl(int recordID, int sourceFD, int indexFD, int transactionFD) 
			throws InvalidRecordIDException, RecordStoreException;

	private int getRecordSizeImplement(int recordID) throws RecordStoreNotOpenException,
			InvalidRecordIDException, RecordStoreException {

		return getRecordSizeImpl(recordID, sourceFD, indexFD, transactionFD);
	}

	private native int getSizeImpl(int sourceFD, int indexFD, int transactionFD) throws RecordStoreNotOpenException;

	private int getSizeImplement() throws RecordStoreNotOpenException {
		return getSizeImpl(sourceFD, indexFD, transactionFD);
	}

	private int getSizeAvailableImplement() throws RecordStoreNotOpenException {
		// No native free-space query; see getSizeAvailable for a worked value.
		return Integer.MAX_VALUE - getSizeImpl(sourceFD, indexFD, transactionFD);
	}

	/**
	 * Like getNumRecordsImplement, returns the cached counter rather than asking the native layer.
	 */
	private int getVersionImplement() throws RecordStoreNotOpenException {
		return storeVersion;
	}
	
	private static synchronized native byte[][] listRecordStoresImpl(byte[] path);

	private static String[] listRecordStoresImplement() {
		return MidletLoader.listStores();
	}

	private native void openRecordStoreImpl(byte[] path, boolean createIfNecessary) throws RecordStoreException;

	/**
	 * Unless the caller is the runtime, the store must already exist and be accessible. The native
	 * open creates a file only for the runtime, because createIfNecessary is passed as runtime. If
	 * the native open fails, MidletLoader's entry for the store is removed before rethrowing.
	 * State is saved only on success.
	 */
	private void openRecordStoreImplement(String vendorName, String suiteName, String recordStoreName, boolean runtime)
			throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
		
		if( !runtime && !MidletLoader.storeExists(suiteName, vendorName, recordStoreName) ){
			throw new RecordStoreNotFoundException();
		}
		if( !runtime && !MidletLoader.storeAccessible(suiteName, vendorName, recordStoreName) ){
			throw new SecurityException();
		}
		
		// Opened through another suite: the caller never owns it, and write access comes from that
		// store's own flags, or is the runtime's.
		owner = false;
		writable = runtime || MidletLoader.storeWritable(suiteName, vendorName, recordStoreName);
		name = recordStoreName;
		path = Util.getBytes(MidletLoader.getStorePath(suiteName, vendorName, recordStoreName));
		try{
			openRecordStoreImpl(path, runtime);	
		}catch(RecordStoreException e){
			MidletLoader.removeStore(suiteName, vendorName, recordStoreName);
			throw e;
		}		
		MidletLoader.saveState();
	}
	
	/**
	 * Existence is checked first, so a missing store without createIfNecessary fails before any
	 * native call. Example: creating a new store with AUTHMODE_ANY and writable true leads to
	 * setFlags(name, 1, true). Reopening an existing store never changes its flags.
	 */
	private void openRecordStoreImplement(String recordStoreName, boolean createIfNecessary,
			int authmode, boolean writable) throws RecordStoreException, RecordStoreFullException,
			RecordStoreNotFoundException {
		
		boolean storeExisted; 
		
		storeExisted = MidletLoader.storeExists(recordStoreName);
		if(!createIfNecessary && !storeExisted){
			throw new RecordStoreNotFoundException();
		}
		
		name = recordStoreName;
		path = Util.getBytes(MidletLoader.getStorePath(recordStoreName));
		try{
			openRecordStoreImpl(path, createIfNecessary);
		}catch(RecordStoreException e){
			// Only a call allowed to create the store undoes MidletLoader's entry after a failed
			// native open.
			if(createIfNecessary)
				MidletLoader.removeStore(recordStoreName);
			throw e;
		}
		if(!storeExisted)
			MidletLoader.setFlags(recordStoreName, authmode, writable);
		MidletLoader.saveState();
	}
	
	/**
	 * Throws SecurityException once MidletLoader no longer knows the store, for example after it
	 * was deleted.
	 */
	private void setModeImplement(int authmode, boolean writable) {
		if( !MidletLoader.storeExists(name) ){
			throw new SecurityException();
		}
		MidletLoader.setFlags(name, authmode, writable);
	}

	private native void setRecordImpl(int recordId, byte[] newData, int offset, int numBytes, 
			int sourceFD, int indexFD, int transactionFD) 
			throws InvalidRecordIDException, RecordStoreException, RecordStoreFullException;

	/**
	 * InvalidRecordIDException passes through unchanged and every other native failure becomes
	 * RecordStoreFullException. The version rises but the record count does not, because a replace
	 * adds no record.
	 */
	private void setRecordImplement(int recordId, byte[] newData, int offset, int numBytes)
			throws InvalidRecordIDException, RecordStoreException, RecordStoreFullException {

		try {
			setRecordImpl(recordId, newData, offset, numBytes, sourceFD, indexFD, transactionFD);
		} catch (RecordStoreException e) {
			if (e instanceof InvalidRecordIDException)
				throw e;
			throw new RecordStoreFullException();
		}
		storeVersion++;
	}

	/**
	 * Value key for openStores: two keys match when suite IDs and store names are equal, and a
	 * null name matches only another null name.
	 */
	private static final class OpenStoresKey {
		String suiteId;
		String recordStoreName;

		OpenStoresKey(String suiteId, String recordStoreName) {
			// Every key gets the same suffix, so comparisons are unaffected. A null suite ID
			// becomes the text "null" plus the suffix, so hashCode and equals never see a null
			// suiteId.
			this.suiteId = suiteId + "KEN"; //$NON-NLS-1$
			this.recordStoreName = recordStoreName;
		}

		/**
		 * The sum of the two string hashes; equal keys hold equal strings, so they always hash
		 * alike.
		 */
		public int hashCode() {
			return suiteId.hashCode()
					+ (recordStoreName != null ? recordStoreName.hashCode() : 0);
		}

		public boolean equals(Object obj) {
			if (obj == null)
				return false;
			if (this == obj)
				return true;
			if (!(obj instanceof OpenStoresKey))
				return false;
			OpenStoresKey key2 = (OpenStoresKey) obj;
			if (recordStoreName == null) {
				if (suiteId.equals(key2.suiteId) && key2.recordStoreName == null)
					return true;
				return false;
			}
			if (suiteId.equals(key2.suiteId)
					&& recordStoreName.equals(key2.recordStoreName))
				return true;
			return false;
		}
	}
}
