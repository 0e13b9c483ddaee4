/*
 * A serial port event that carries its port as the EventObject source, one of the ten type codes
 * declared below, and the old and new state of the signal behind it. The getters return exactly
 * the constructor's arguments, and nothing changes them later.
 */
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject {

  public static final int DATA_AVAILABLE = 1;
  public static final int OUTPUT_BUFFER_EMPTY = 2;
  public static final int CTS = 3;
  public static final int DSR = 4;
  public static final int RI = 5;
  public static final int CD = 6;
  public static final int OE = 7;
  public static final int PE = 8;
  public static final int FE = 9;
  public static final int BI = 10;

  private int eventtype;
  private boolean oldvalue;
  private boolean newvalue;

  /**
   * EventObject's constructor throws IllegalArgumentException for a null port, so every event has
   * a source.
   */
  public SerialPortEvent(SerialPort serialport, int eventtype, boolean oldvalue, boolean newvalue) {
    super(serialport);
    this.eventtype = eventtype;
    this.oldvalue = oldvalue;
    this.newvalue = newvalue;
  }

  public int getEventType() {
    return eventtype;
  }

  public boolean getNewValue() {
    return newvalue;
  }

  public boolean getOldValue() {
    return oldvalue;
  }
}
