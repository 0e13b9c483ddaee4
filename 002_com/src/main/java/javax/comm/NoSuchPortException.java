package javax.comm;

/**
    Thrown when no driver registered the port asked for
*/

public class NoSuchPortException extends Exception {

  public NoSuchPortException() {
  }
}
