package javax.microedition.rms;

/**
 * This is a public exception in the MIDP spec. It is thrown when a general
 * record store operation fails; the more specific record store exceptions
 * extend it.
 */
public class RecordStoreException extends Exception {

public RecordStoreException() {
}

public RecordStoreException(String msg) {
    super(msg);
}
}
