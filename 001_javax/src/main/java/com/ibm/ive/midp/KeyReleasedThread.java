/*
 * Waits on its own monitor, then sleeps for the key repeat delay plus 50 ms, sleeping again each
 * time fReset is set, before dispatching a key-released event for fCh. Any thread that wakes it
 * must hold this thread's monitor to call notify.
 */
package com.ibm.ive.midp;

class KeyReleasedThread extends Thread {

  int fCh;
  boolean fSleeping = false;
  boolean fReset = false;
  boolean fRunning = false;
  int fDelay;

  public KeyReleasedThread() {
    fDelay = Device.getKeyRepeatDelay() + 50;
  }

  public void run() {
    fRunning = true;
    while (fRunning) {
      try {
        synchronized (this) {
          wait();
        }
        if (!fRunning) {
          return;
        }
        fSleeping = true;
        Thread.sleep(fDelay);
        if (!fRunning) {
          return;
        }
        // Each reset restarts a full delay, so the release fires only after a quiet period of
        // fDelay.
        while (fReset) {
          fReset = false;
          Thread.sleep(fDelay);
        }
      } catch (InterruptedException e) {
        // Do nothing.
      }

      fSleeping = false;
      Device.dispatchKeyReleasedEvent(fCh);
    }
  }
}
