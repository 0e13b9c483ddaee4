/*
 * The callback type that ParallelPort.addEventListener takes for parallel events.
 */
package javax.comm;

import java.util.EventListener;

public interface ParallelPortEventListener extends EventListener {

  void parallelEvent(ParallelPortEvent ev);
}
