package javax.microedition.midlet;

/**
 * This is a public exception in the MIDP spec. A MIDlet throws it from startApp
 * or destroyApp to refuse the change of state it is asked for.
 */
public class MIDletStateChangeException extends Exception {

public MIDletStateChangeException() {
}

public MIDletStateChangeException(String msg) {
    super(msg);
}
}
