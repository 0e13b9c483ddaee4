package javax.comm;

/**
    Thrown when a port does not support the operation or the setting asked for
*/

public class UnsupportedCommOperationException extends Exception {

  public UnsupportedCommOperationException() {
  }
}
