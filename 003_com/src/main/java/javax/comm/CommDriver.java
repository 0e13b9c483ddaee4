/*
 * Contract for a driver that supplies port objects looked up by name and type.
 */
package javax.comm;

public interface CommDriver {

  CommPort getCommPort(String portName, int portType);
  void initialize();
}
