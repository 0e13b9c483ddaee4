/*
 * Runs a loop that blocks in native code until the parallel port signals one of the enabled event
 * bits, then turns those bits into ParallelPortEvent objects for a single listener. AddNotify is
 * called from other threads to switch buffer-empty and error notification on or off. It updates
 * the shared event mask and, when the loop is blocked, pushes the new mask to native code so the
 * wait returns 0 and restarts with it. run allocates native wait memory on entry and frees it when
 * the stop flag ends the loop.
 */
package com.ibm.comm;

import javax.comm.ParallelPortEvent;
import javax.comm.ParallelPortEventListener;

/**
 * This is a thread, which is running until an outstanding WaitCommEvent()
 * returned from a port, masked with this ParallelNotifyThread. Intended to deliver only ParallelPortEvents out
 * of some flags. For each event-type there exists an individual boolean flag. The eventMask and the waiting-property
 * has to be changed, when the boolean flags will be changed, to achieve an action afterwards.
 * @see javax.comm.ParallelPortEvent
 * @see javax.comm.ParallelPortEventListener
 */
public class IBMParallelNotifyThread extends Thread {
    /**
     * a reference to the associated IBMParallelPort .
     */
    private IBMParallelPort pPort = null;
    /**
     * the file-handle.
     */
    private int hFile = 0;
    /**
     * the ParallelPortEvent listener.
     */
    private ParallelPortEventListener lsnr = null;
    /**
     * the flag which will be true, if the notify-thread has to stop.
     */
    private volatile boolean bThreadStop;

    // AddNotify flags
    // Event-Mask fields
    private final int EV_TXEMPTY = 4;
    // ER-Mask fields
    private final int EV_ERR = 128;

    /**
     * the signed value of the pPointer
     * used for memory access.
     */
    private volatile int iMemory = 0;
    /**
     * the ParallelPortEvent-Mask.
     */
    private volatile int iEventMask = 0;
    /**
     * a counter for the number of Threads waiting for evPort becoming signaled.
     */
    private volatile int iWaiting = 0;

    /**
     * a boolean flag for the occurence of the parallel port ON_BUFFER event.
     */
    private volatile boolean OnBuffer = false;

    /**
     * a boolean flag for the occurance of the parallel port ON_ERROR event.
     */
    private volatile boolean OnError = false;

    /**
     * Only stores its arguments; the mask starts at 0, so nothing is reported until AddNotify
     * enables a type and the thread is started.
     */
    public IBMParallelNotifyThread(
        IBMParallelPort parent,
        int handle,
        ParallelPortEventListener listener)
        {
            super();
            pPort = parent;
            hFile = handle;
            lsnr = listener;
            bThreadStop = false;
        }
    /**
     * The event-Mask and the waiting-Property will be changed,
     * if a flag were changed.
     * @param event   the Flag-Event which will be registered for.
     * @param flag    if set the notify for this flag will be enabled,
     *                if not set the notify will be disabled.
     */
    public synchronized void AddNotify(int event, boolean flag) {
        // A case changes the mask only when the requested state differs from the stored flag, so
        // repeating a call makes no native call. Example: enabling ON_BUFFER on an empty mask
        // gives 0 | 4 = 4, enabling ON_ERROR then gives 4 | 128 = 132, and disabling ON_BUFFER
        // gives 132 & ~4 = 128.
        switch (event) {
            case IBMParallelPort.ON_BUFFER : {
                // The event-mask is changed ...
                if (OnBuffer != flag) {
                    // Change the EventMask...
                    if (flag) {
                        iEventMask |= EV_TXEMPTY;
                    } else {
                        iEventMask &= (~EV_TXEMPTY);
                    }
                    // iWaiting above 0 means run is inside its blocking wait; only then is the
                    // mask pushed, otherwise the next pass of the loop reads iEventMask itself.
                    if (iWaiting > 0) {
                        // The thread has to be waked up...
                        _setEventMask(iEventMask, hFile, iMemory);
                    }
                }
                // Remember the refreshend flag...
                OnBuffer = flag;
                break;
            }
            case IBMParallelPort.ON_ERROR : {
                // The event-mask is changed ...
                if (OnError != flag) {
                    // Change the EventMask...
                    if (flag) {
                        iEventMask |= EV_ERR;
                    } else {
                        iEventMask &= (~EV_ERR);
                    }
                    if (iWaiting > 0) {
                        // The thread has to be waked up...
                        _setEventMask(iEventMask, hFile, iMemory);
                    }
                }
                // Remember the refreshend flag...
                OnError = flag;
                break;
            }
            // Any other event code is ignored and leaves the mask unchanged.
            default : {
                break;
            }
        } // end switch
    }
    /**
     * The EventHandler-method. Delivers the detected ParallelPortEvents
     * to the associated application.
     * @param events  the detected event(s), event-bits are coded.
     */
    public void EventHandler(int events) {
        // Events on BUFFER
        if (OnBuffer && ((events & EV_TXEMPTY) != 0))
            constructEvent(
                ParallelPortEvent.PAR_EV_BUFFER,
                false,
                true);
        // Events on ERROR
        if (OnError && ((events & EV_ERR) != 0))
            constructEvent(ParallelPortEvent.PAR_EV_ERROR, false, true);
    }

    /**
     * native method to determine the memory which will be needed by
     * the port-object (here by the waitForEvent(), which itself uses
     * an OVERLAPPED-structure )
     * asynchronisly.
     */
    private native int _getMemory();

    /**
     * native method to free an for a parallel port object needed memory.
     */
    private native int _freeTheMemory(int iMemory);

    /**
     * native method to set the eventMask for the PPort.
     */
    private native int _setEventMask(
        int eventMask,
        int hFile,
        int iMemory);

    /**
     * native method for the blocking call to the
     * WaitCommEvent()-function.
     */
    private native int _waitForCommEvent(
        int eventMask,
        int hFile,
        int iMemory);

    /**
     * Builds a ParallelPortEvent and delivers it to the listener,
     * if one is set.
     */
    private void constructEvent(
        int eventType,
        boolean oldState,
        boolean newState) {
        if(lsnr != null)
        {
            ParallelPortEvent event = new ParallelPortEvent(
                                          pPort,
                                          eventType,
                                          oldState,
                                          newState);
            lsnr.parallelEvent(event);
        }
    }

    /**
     * This method is called, when the thread will be started,
     * calls the thread the first waitForCommEvent()-function.
     */
    public void run() {
        // The memory is obtained on the thread that uses it and is reused for every wait until the
        // loop ends.
        iMemory = _getMemory();

        while (!bThreadStop) {
            // Raised before the wait so that AddNotify, on another thread, knows a wait is pending
            // and pushes mask changes into it.
            synchronized (this) {
                iWaiting++;
            }
            // The mask is read anew on each pass, so changes made while no wait was pending take
            // effect here.
            int iResult = _waitForCommEvent(iEventMask, hFile, iMemory);
            // If an other Thread changes the EventMask,
            // The return-value is 0x00.
            if ((iResult != 0x00) && !bThreadStop) {
                // Handle the occured event(s)...
                EventHandler(iResult);
            }
            // The guard keeps the counter from going below 0 after setStopFlag reset it during the
            // wait.
            synchronized (this) {
                if (iWaiting > 0) {
                    iWaiting--;
                }
            }
        }
        // Reached only when the stop flag ends the loop; the field is then zeroed so it holds no
        // reference to freed memory.
        _freeTheMemory(iMemory);
        iMemory = 0;
    } // end run()
    /**
     * Stop-Flag,  this thread will stop running.
     */
    public synchronized void setStopFlag() {
        // Only the flag and counter change; a thread blocked in the native wait keeps waiting
        // until an event or a mask change returns it.
        bThreadStop = true;
        iWaiting = 0;
    }
}
