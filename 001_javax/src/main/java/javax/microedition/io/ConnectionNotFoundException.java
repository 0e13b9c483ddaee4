package javax.microedition.io;

import java.io.IOException;

/**
 * This is a public exception in the MIDP spec. It is thrown by the
 * Connector.open() method when the local device does not support the protocol 
 * specified by the name parameter
 * 
 */

public class ConnectionNotFoundException extends IOException {

/**
 * Constructor of ConnectionNotFoundException without a detail message.
 */
public ConnectionNotFoundException(){
}

/**
 * Constructor of ConnectionNotFoundException. Calling the super() constructor 
 * auto initializes the exception.
 * @param msg java.lang.String
 */
public ConnectionNotFoundException(String msg) {
    // Passes the detail message up to IOException so getMessage() returns it; the no-argument form
    // leaves the message null.
    super(msg);
}
}
