package javax.microedition.rms;

/**
 * This is a public exception in the MIDP spec. It is thrown when
 * an operation is attempted on a record store that is closed.
 */
public class RecordStoreNotOpenException extends RecordStoreException {

public RecordStoreNotOpenException() {
}

public RecordStoreNotOpenException(String msg) {
    super(msg);
}
}
