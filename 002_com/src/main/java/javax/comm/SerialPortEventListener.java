/*
 * Has one method, serialEvent, so a lambda can serve as the listener a port is given.
 */
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {

  void serialEvent(SerialPortEvent ev);
}
