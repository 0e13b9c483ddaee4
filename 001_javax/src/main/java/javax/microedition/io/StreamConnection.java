package javax.microedition.io;

/**
 * A connection that data can be both read from and written to.
 */
public interface StreamConnection extends InputConnection, OutputConnection {
}
