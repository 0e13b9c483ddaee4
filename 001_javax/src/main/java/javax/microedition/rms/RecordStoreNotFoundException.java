package javax.microedition.rms;

/**
 * This is a public exception in the MIDP spec. It is thrown when
 * the record store that is asked for does not exist.
 */
public class RecordStoreNotFoundException extends RecordStoreException {

public RecordStoreNotFoundException() {
}

public RecordStoreNotFoundException(String msg) {
    super(msg);
}
}
