/*
 * Hears of a port's ownership changes, as one of three type codes.
 */
package javax.comm;

import java.util.EventListener;

public interface CommPortOwnershipListener extends EventListener {

  int PORT_OWNED = 1;
  int PORT_UNOWNED = 2;
  int PORT_OWNERSHIP_REQUESTED = 3;

  void ownershipChange(int type);
}
