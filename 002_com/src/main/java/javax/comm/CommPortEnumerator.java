package javax.comm;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
    Walks the port identifiers that the drivers registered, in the order they were added; a
    port registered during the walk is reached too.
*/

class CommPortEnumerator implements Enumeration {

  private CommPortIdentifier index;  // the identifier handed out last
  private boolean started;

  private CommPortIdentifier following() {
    return started ? index.next : CommPortIdentifier.masterIdList;
  }

  public boolean hasMoreElements() {
    synchronized (CommPortIdentifier.lock) {
      return following() != null;
    }
  }

  public Object nextElement() {
    synchronized (CommPortIdentifier.lock) {
      CommPortIdentifier cpi = following();
      if (cpi == null) throw new NoSuchElementException();
      index = cpi;
      started = true;
      return cpi;
    }
  }
}
