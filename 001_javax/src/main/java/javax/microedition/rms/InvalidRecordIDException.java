package javax.microedition.rms;

/**
 * This is a public exception in the MIDP spec. It is thrown when
 * a record ID is not valid for the record store.
 */
public class InvalidRecordIDException extends RecordStoreException {

public InvalidRecordIDException() {
}

public InvalidRecordIDException(String msg) {
    super(msg);
}
}
