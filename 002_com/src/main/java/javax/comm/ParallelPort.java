/*
 * Declares a parallel port's printer status, mode and event operations as abstract methods for a
 * driver's port class to implement; the constructor only passes the name up to CommPort.
 */
package javax.comm;

import java.util.TooManyListenersException;

/**
    A parallel (printer) port: printer status, mode and parallel events.
*/

public abstract class ParallelPort extends CommPort {

  /**
   * Mode codes numbered 0 to 5, with LPT_MODE_ANY as zero.
   */
  public static final int LPT_MODE_ANY = 0;
  public static final int LPT_MODE_SPP = 1;
  public static final int LPT_MODE_PS2 = 2;
  public static final int LPT_MODE_EPP = 3;
  public static final int LPT_MODE_ECP = 4;
  public static final int LPT_MODE_NIBBLE = 5;

  protected ParallelPort( String name ) {
    super( name );
  }

  /**
   * TooManyListenersException is checked, so callers must handle it; removeEventListener takes no
   * argument.
   */
  public abstract void addEventListener( ParallelPortEventListener lsnr ) throws TooManyListenersException;
  public abstract void removeEventListener();
  public abstract void notifyOnError( boolean notify );
  public abstract void notifyOnBuffer( boolean notify );

  public abstract int getOutputBufferFree();
  public abstract boolean isPaperOut();
  public abstract boolean isPrinterBusy();
  public abstract boolean isPrinterSelected();
  public abstract boolean isPrinterTimedOut();
  public abstract boolean isPrinterError();

  public abstract void restart();
  public abstract void suspend();
  public abstract int getMode();
  /**
   * setMode returns an int and declares the checked UnsupportedCommOperationException.
   */
  public abstract int setMode( int mode ) throws UnsupportedCommOperationException;
}
