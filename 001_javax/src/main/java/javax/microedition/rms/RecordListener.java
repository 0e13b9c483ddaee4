package javax.microedition.rms;

/**
 * Receives the changes made to a record store it has been added to.
 */
public interface RecordListener {
	void recordAdded(RecordStore recordStore, int recordId);
	void recordChanged(RecordStore recordStore, int recordId);
	void recordDeleted(RecordStore recordStore, int recordId);
}
