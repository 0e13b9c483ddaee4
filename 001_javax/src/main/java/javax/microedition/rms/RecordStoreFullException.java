package javax.microedition.rms;

/**
 * This is a public exception in the MIDP spec. It is thrown when
 * the record store has no room left for a record.
 */
public class RecordStoreFullException extends RecordStoreException {

public RecordStoreFullException() {
}

public RecordStoreFullException(String msg) {
    super(msg);
}
}
