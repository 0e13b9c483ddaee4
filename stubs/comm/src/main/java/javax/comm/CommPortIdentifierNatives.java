/*
 * Stand-in for the ibmcomm native library (not part of the product): the natives of
 * CommPortIdentifier, which keep each port's ownership and request queue in OS/2 shared memory and
 * queues between owners. Here they are kept in memory, for the owners in this process.
 */
package javax.comm;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class CommPortIdentifierNatives {

	private static final Set<String> held = new HashSet<>();
	private static final Map<String, Queue<String>> queues = new HashMap<>();

	static void _Sleep(CommPortIdentifier id, int millis) {
		try {
			Thread.sleep(Math.max(0, millis));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static synchronized int _QuerySharedMem(CommPortIdentifier id, String port) {
		return held.contains(port) ? 0 : 1;
	}

	static synchronized void _CreateSharedMem(CommPortIdentifier id, String port) {
		held.add(port);
	}

	static synchronized void _ChangeToUnowned(CommPortIdentifier id, String port) {
		held.remove(port);
	}

	static synchronized void _FreeSharedMem(CommPortIdentifier id, String port) {
		held.remove(port);
	}

	static synchronized boolean _CheckSharedMem(CommPortIdentifier id, String port) {
		return !held.contains(port);
	}

	static synchronized int _CreatePortQueue(CommPortIdentifier id, String port) {
		queues.put(port, new ArrayDeque<>());
		return 0;
	}

	static synchronized void _ClosePortQueue(CommPortIdentifier id, String port) {
		queues.remove(port);
	}

	static synchronized boolean _QueryQueue(CommPortIdentifier id, String port) {
		return queues.containsKey(port);
	}

	static synchronized void _AddQueueRequest(CommPortIdentifier id, String port, String owner) {
		Queue<String> queue = queues.get(port);
		if (queue != null)
			queue.add(owner);
	}

	/** Takes the oldest ownership request waiting in the port's queue; false when there is none. */
	public static synchronized boolean takeRequest(String port) {
		Queue<String> queue = queues.get(port);
		return queue != null && queue.poll() != null;
	}
}
