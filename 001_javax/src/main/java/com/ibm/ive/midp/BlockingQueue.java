/*
 * Thread-safe FIFO queue that hands objects from producer threads to consumer threads, built on a
 * FastVector guarded by the queue's own monitor. postObject appends and wakes every waiting
 * reader; the three getters remove from the front and differ only in whether and how long they
 * wait. close is final: later posts are dropped, every waiter wakes, and every getter returns null
 * from then on.
 */
package com.ibm.ive.midp;

public class BlockingQueue {
    private FastVector fVector = new FastVector();
    private boolean fIsClosed = false;

    public void postObject(Object obj) {

        synchronized (this) {
            if (fIsClosed)
                return;
            fVector.addElement(obj);
            notifyAll();
        }
    }

    public Object getNextObject() {
        synchronized (this) {
            if (fIsClosed)
                return null;
            if (fVector.size() == 0) {
                // Waits only once, so a null return can also mean an interrupt, a spurious wakeup
                // or another consumer taking the object first, not only a closed queue.
                try {
                    wait();
                } catch (InterruptedException e) {
                    // do nothing
                }
            }

            // If we are closed, return out null
            if (fIsClosed)
                return null;
            if (fVector.size() == 0)
                return null;
            Object ret = fVector.elementAt(0);
            fVector.removeElementAt(0);
            return ret;
        }
    }

    /**
     * This will block if a valid object is not there. The timeout is used so
     * that this does not block forever.
     */
    public Object getNextObjectTimeout(int timeout) {
        synchronized (this) {
            if (fIsClosed)
                return null;

            if (fVector.size() == 0) {
                try {
                    // timeout is in milliseconds as for Object.wait; 0 waits until notified, and a
                    // negative value makes wait throw IllegalArgumentException.
                    wait(timeout);
                } catch (InterruptedException e) {
                    // do nothing
                }
            }

            // If we are closed, return out null
            if (fIsClosed)
                return null;
            if (fVector.size() == 0)
                return null;
            Object ret = fVector.elementAt(0);
            fVector.removeElementAt(0);
            return ret;
        }
    } // getNextObjectTimeout

    public Object getNextObjectNoWait() {
        synchronized (this) {
            if (fIsClosed)
                return null;
            if (fVector.size() == 0)
                return null;
            Object ret = fVector.elementAt(0);
            fVector.removeElementAt(0);
            return ret;
        }
    }

    public boolean isClosed() {
        synchronized (this) {
            return fIsClosed;
        }
    }

    public void close() {
        synchronized (this) {
            // notifyAll wakes every blocked getter so each returns null instead of staying asleep.
            fIsClosed = true;
            notifyAll();
        }
    }
}
