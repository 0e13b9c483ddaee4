/*
 * Signals that a port is taken; the owner's name becomes both the message and currentOwner.
 */
package javax.comm;

public class PortInUseException extends Exception {

  public String currentOwner;

  public PortInUseException() {
  }

  public PortInUseException(String owner) {
    super(owner);
    currentOwner = owner;
  }
}
