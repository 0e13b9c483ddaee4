package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
    A serial or parallel port that a driver opened for its owner. The drivers' port classes
    do the I/O; close gives the port back through its CommPortIdentifier.
*/

public abstract class CommPort {

  protected String name;

  protected CommPort( String name ) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
    Releases the ownership of the port; the port classes close their device first.
  */
  public void close() {
    try {
      CommPortIdentifier.getPortIdentifier( this ).InternalClosePort();
    } catch ( NoSuchPortException e ) {
      // already closed
    }
  }

  public abstract InputStream getInputStream() throws IOException;
  public abstract OutputStream getOutputStream() throws IOException;

  public abstract void enableReceiveThreshold( int thresh ) throws UnsupportedCommOperationException;
  public abstract void disableReceiveThreshold();
  public abstract boolean isReceiveThresholdEnabled();
  public abstract int getReceiveThreshold();

  public abstract void enableReceiveTimeout( int rcvTimeout ) throws UnsupportedCommOperationException;
  public abstract void disableReceiveTimeout();
  public abstract boolean isReceiveTimeoutEnabled();
  public abstract int getReceiveTimeout();

  public abstract void enableReceiveFraming( int framingByte ) throws UnsupportedCommOperationException;
  public abstract void disableReceiveFraming();
  public abstract boolean isReceiveFramingEnabled();
  public abstract int getReceiveFramingByte();

  public abstract void setInputBufferSize( int size );
  public abstract int getInputBufferSize();
  public abstract void setOutputBufferSize( int size );
  public abstract int getOutputBufferSize();
}
