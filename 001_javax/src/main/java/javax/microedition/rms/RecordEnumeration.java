package javax.microedition.rms;

/**
 * A list of the record IDs of a record store, possibly filtered and sorted, walked in both
 * directions. Returned by RecordStore.enumerateRecords.
 */
public interface RecordEnumeration {
	int numRecords();
	byte[] nextRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException;
	int nextRecordId() throws InvalidRecordIDException;
	byte[] previousRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException;
	int previousRecordId() throws InvalidRecordIDException;
	boolean hasNextElement();
	boolean hasPreviousElement();
	void reset();
	void rebuild();
	void keepUpdated(boolean keepUpdated);
	boolean isKeptUpdated();
	void destroy();
}
