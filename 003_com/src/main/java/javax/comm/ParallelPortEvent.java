/*
 * Event raised on a parallel port, carrying an event type and the boolean value before and after
 * the change.
 */
package javax.comm;

import java.util.EventObject;

public class ParallelPortEvent extends EventObject {

  private int eventtype;
  private boolean oldvalue;
  private boolean newvalue;
  /**
   * getEventType reads the private eventtype, so writes to this public copy do not change what it
   * returns.
   */
  public int eventType;
  public static final int PAR_EV_ERROR = 1;
  public static final int PAR_EV_BUFFER = 2;

  public ParallelPortEvent(ParallelPort parallelport, int eventtype, boolean oldvalue, boolean newvalue) {
    super(parallelport);
    this.eventtype = eventtype;
    this.eventType = eventtype;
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
