/*
 * Runs the native message loop and bridges it to Java: runEventLoop reads native messages, turns
 * each into an Event and routes it to the IEventListener registered for its window handle. Other
 * threads reach the UI thread through a UI runnable queue that is drained one entry per
 * MSG_UI_RUNNABLE message, while a separate thread started by runEventLoop drains a serial
 * runnable queue for as long as the loop runs. gLibraryLock serializes listener registration,
 * event dispatch and UI runnables; gSerialLock and gUILock guard the two queues. Capability
 * queries answer from static fields and OS flags.
 */
package com.ibm.ive.midp;

public class Device {

    public static final int SOUND_ALARM = 5;
    public static final int SOUND_WARNING = 4;
    public static final int SOUND_ERROR = 3;
    public static final int SOUND_CONFIRMATION = 2;
    public static final int SOUND_INFO = 1;

    /**
     * Held while listeners are added or removed, while an event is dispatched and while a UI
     * runnable runs, so none of these overlap.
     */
    public static Object gLibraryLock = new Object();

    /**
     * Parallel lists: the identifier at index i is the window handle of the listener at index i,
     * and dispatchEvent relies on that pairing.
     */
    static FastVector gEventListeners = new FastVector();
    static FastVector gDisplayIdentifiers = new FastVector();
    /**
     * Set by runEventLoop and cleared by stopEventLoop; both the message loop and the serial
     * thread stop once they read it false.
     */
    private static boolean gRunning;
    private static Object gSerialLock = new Object();
    /**
     * FIFO held in the first gSerialRunnablesSize slots; postRunnable doubles the array when full,
     * so 100 slots become 200.
     */
    private static Runnable[] gSerialRunnables = new Runnable[100];
    private static int gSerialRunnablesSize = 0;
    public static Thread gUiThread;

    private static Object gUILock = new Object();
    /**
     * Each entry here is matched by one MSG_UI_RUNNABLE message, and each such message removes
     * exactly one entry.
     */
    private static Runnable[] gUIRunnables = new Runnable[20];
    private static int gUIRunnablesSize = 0;
    /**
     * Window that receives the wake-up messages posted by postUIRunnable and stopEventLoop;
     * dispose destroys it.
     */
    private static int gMessageWindow;

    /** The width and height of the shell window */
    static int gShellWidth;
    static int gShellHeight;

    /** The width and height of the phone emulation window (where we draw) */
    public static int gDisplayWidth;
    public static int gDisplayHeight;

    /** The following are for the Display Class constants */
    static int gNumColors;
    static boolean gIsColor;

    /* Double buffering is enabled when this system property is "true" */
    static final String DOUBLE_BUFFERING_SYSTEM_PROPERTY = "LcduiDoubleBuffer";
    static boolean gDoubleBuffer = false;
    
    static {
        // Only the exact string true turns double buffering on; a SecurityException or other
        // failure while reading the property leaves it off.
        try {
            String val = System.getProperty(DOUBLE_BUFFERING_SYSTEM_PROPERTY);
            if (val != null) {
                gDoubleBuffer = gDoubleBuffer || val.equals("true");
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Icon size is fixed at 16 by 16 regardless of the display fields.
     */
    public static int getIconHeight() {
        return 16;
    }

    public static int getIconWidth() {
        return 16;
    }

    public static int getShellHeight() {
        return gShellHeight;
    }

    public static int getShellWidth() {
        return gShellWidth;
    }

    public static int getDisplayHeight() {
        return gDisplayHeight;
    }

    public static int getDisplayWidth() {
        return gDisplayWidth;
    }

    public static int getNumColors() {
        return gNumColors;
    }

    public static int numAlphaLevels() {
        return 2;
    }

    public static boolean isDoubleBuffered() {
        return gDoubleBuffer;
    }

    public static boolean isColor() {
        return gIsColor;
    }

    /**
     * Pointer and drag events are reported unavailable only when OS.IsSP is set.
     */
    public static boolean hasPointerEvents() {
        if (OS.IsSP)
            return false;
        return true;
    }

    public static boolean hasPointerDragEvents() {
        if (OS.IsSP)
            return false;
        return true;
    }

    public static boolean hasKeyRepeatEvents() {
        return true;
    }

    public static boolean playSound(final int sound) {
        // The beep runs on the UI thread, inline if already there, and the method returns true
        // before it plays whatever the sound value.
        Device.asyncExec(new Runnable() {
            public void run() {
                switch (sound) {
                    // Alarm, error and warning share one beep argument; confirmation, info and any
                    // unknown value fall through to the other.
                    case Device.SOUND_ALARM:
                    case Device.SOUND_ERROR:
                    case Device.SOUND_WARNING:
                        OS.MessageBeep(32);
                        break;
                    case Device.SOUND_CONFIRMATION:
                    case Device.SOUND_INFO:
                    default:
                        OS.MessageBeep(0);
                        break;
                }
            }
        });
        return true;
    }

    public static boolean vibrate(int duration) {
        return false;
    }

    public static boolean flashBacklight(int duration) {
        Util.bodyUnimplemented();
        return false;
    }

    public static boolean dialPhone(String phoneNumber) {
        // Dialing is tried only on OS.IsSP or OS.IsPPC; a stored handle of -1 marks failure, and
        // once stored every later call returns false at once.
        if (!OS.IsSP && !OS.IsPPC)
            return false;
        if (gPhoneDllHandle == -1)
            return false;
        // The native call returns the handle to keep for the next call, so one handle is carried
        // across calls.
        gPhoneDllHandle = OS.DialPhone(phoneNumber, gPhoneDllHandle);
        if (gPhoneDllHandle != -1)
            return true;
        return false;
    }

    public static boolean platformRequest(final String url) {
        return OS.PlatformRequest(url);
    }

    public static void readAndDispatch(int msgPointer) {

        // A positive result means a message was read, which is then filtered and dispatched; zero
        // is ignored and a negative value is reported as an error.
        int ret = getNextMessage(msgPointer);
        if (ret > 0) {
            if (!filterMessage(msgPointer))
                dispatchMessage(msgPointer);
        } else if (ret != 0) {
            System.err.println("Error reading next message.");
        }
    }

    public static void runEventLoop() {
        // gRunning must be true before the serial thread starts, because its loop exits as soon as
        // it reads false.
        gRunning = true;
        startSerialRunnableThread();
        // One native message structure is allocated for the whole loop, reused by every
        // readAndDispatch call, and freed only after the loop ends.
        int msgPointer = allocateMsgStruct();

        while (gRunning) {
            readAndDispatch(msgPointer);
        }
        disposeMsgStruct(msgPointer);

        // Wake up the serial thread so it can leave its loop
        synchronized (gSerialLock) /* get the lock from serials queue */
        {
            // The serial thread may be blocked in getNextSerialRunnable; waking it lets it see
            // gRunning false, return null and leave its loop.
            gSerialLock.notify();
        }
        Thread.yield(); // let serial thread change state
    }

    static boolean dispatchEvent(Event e, int windowHandle, boolean isPointerEvent) {
        // Find the listener registered for this window handle
        int numListeners = gDisplayIdentifiers.size();
        int i;
        // Linear search for the window handle; if none matches, or the matched listener is null,
        // the event is reported unhandled by returning false.
        for (i = 0; i < numListeners; i++) {
            Integer curID = (Integer) gDisplayIdentifiers.elementAt(i);
            if (windowHandle == curID.intValue())
                break;
        }
        if (i == numListeners)
            return false;

        IEventListener listener = (IEventListener) gEventListeners.elementAt(i);
        if (listener == null)
            return false;

        // The listener's return value becomes the handled flag passed back to dispatchMessage.
        if (isPointerEvent)
            return listener.dispatchPointerEvent(e);
        return listener.dispatchEvent(e);
    }

    /**
     * Every path returns false, so readAndDispatch always passes the message on to
     * dispatchMessage.
     */
    static boolean filterMessage(int msgPointer) {
        int message = getMsgMessage(msgPointer);
        int wParam = getMsgWParam(msgPointer);
        if (message == OS.WM_KEYDOWN) {
            boolean up = false;
            switch (wParam) {
                case 33: // VK_PRIOR
                case OS.VK_UP:
                    up = true;
                    break;
                case 34: // VK_NEXT
                case OS.VK_DOWN:
                    break;
                default:
                    return false;
            }
            Util.bodyUnimplemented();
            return false;
        } else if (message == OS.WM_KEYUP) {
            switch (wParam) {
                case 33: // VK_PRIOR
                case 34: // VK_NEXT
                case OS.VK_UP:
                case OS.VK_DOWN:
                    Util.bodyUnimplemented();
                    return false;
            }
        }
        return false;
    }

    static void startSerialRunnableThread() {
        // Runs serial runnables one at a time in posting order; a Throwable from one is printed
        // and the next still runs.
        Thread t = new Thread() {
            public void run() {
                while (gRunning) {
                    Runnable r = getNextSerialRunnable();
                    if (r != null) {
                        try {
                            r.run();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        };
        t.setPriority(Thread.currentThread().getPriority() - 1);
        t.start();
    }

    static Runnable getNextSerialRunnable() {
        synchronized (gSerialLock) {
            // Loops rather than waiting once, so interrupts and spurious wakeups re-check the
            // queue; once the loop stops it returns null even if runnables remain queued.
            while (gRunning && gSerialRunnablesSize == 0) {
                try {
                    gSerialLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!gRunning)
                return null;
            Runnable result = gSerialRunnables[0];
            // Removal shifts the rest down one slot: with three queued, slots 1 and 2 move to 0
            // and 1, and slot 2 is cleared so its runnable can be collected.
            System.arraycopy(gSerialRunnables, 1, gSerialRunnables, 0, gSerialRunnablesSize - 1);
            gSerialRunnables[--gSerialRunnablesSize] = null;
            return result;
        }
    }

    static Runnable getNextUIRunnable() {
        synchronized (gUILock) {
            // Returns null on an empty queue instead of waiting; in this class it is only reached
            // from the MSG_UI_RUNNABLE case of dispatchMessage.
            if (gUIRunnablesSize == 0)
                return null;
            Runnable result = gUIRunnables[0];
            System.arraycopy(gUIRunnables, 1, gUIRunnables, 0, gUIRunnablesSize - 1);
            gUIRunnables[--gUIRunnablesSize] = null;
            return result;
        }
    }

    // This Posts a Runnable for Serial Processing
    public static void postRunnable(Runnable r) {
        synchronized (gSerialLock) {
            // When full the array doubles, and notifyAll then wakes the serial thread blocked in
            // getNextSerialRunnable.
            if (gSerialRunnablesSize == gSerialRunnables.length) {
                Runnable[] newArray = new Runnable[gSerialRunnablesSize << 1];
                System.arraycopy(gSerialRunnables, 0, newArray, 0, gSerialRunnablesSize);
                gSerialRunnables = newArray;
            }
            gSerialRunnables[gSerialRunnablesSize++] = r;
            gSerialLock.notifyAll();
        }
    }

    public static void postUIRunnable(Runnable r) {
        synchronized (gUILock) {
            if (gUIRunnablesSize == gUIRunnables.length) {
                Runnable[] newArray = new Runnable[gUIRunnablesSize << 1];
                System.arraycopy(gUIRunnables, 0, newArray, 0, gUIRunnablesSize);
                gUIRunnables = newArray;
            }
            // Enqueue and post happen together under gUILock, so each queued runnable has its own
            // wake-up message and queue and messages stay in step.
            gUIRunnables[gUIRunnablesSize++] = r;
            // No data parameter needs to be set
            OS.PostMessage(gMessageWindow, MSG_UI_RUNNABLE, 0, 0);
        }
    }

    public static void asyncExec(Runnable r) {
        // On the UI thread the runnable runs immediately and synchronously; from any other thread
        // it is queued and this method returns without waiting.
        if (Thread.currentThread() == gUiThread)
            r.run();
        else
            postUIRunnable(r);
    }

    public static void syncExec(Runnable r) {
        if (Thread.currentThread() == gUiThread)
            r.run();
        else {
            // The caller holds r's monitor while posting, and dispatchUIRunnable must take the
            // same monitor to run r, so r cannot run and notify before the caller is waiting; an
            // interrupt ends the wait early.
            synchronized (r) {
                postUIRunnable(r);
                try {
                    r.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public static void stopEventLoop() {
        // The flag is cleared before the message is posted, so the loop reads false when it next
        // checks.
        gRunning = false;
        // Also post a message to wake up the message queue
        OS.PostMessage(gMessageWindow, MSG_STOP, 0, 0);
    }

    public static void dispose() {
        // Zeroing the handle makes a second dispose call do nothing.
        if (gMessageWindow != 0) {
            OS.DestroyWindow(gMessageWindow);
            gMessageWindow = 0;
        }
    }

    /**
     * Listener and id are appended together so their indexes stay aligned for dispatchEvent.
     */
    public static void addEventListener(IEventListener listener, int id) {
        synchronized (gLibraryLock) {
            gEventListeners.addElement(listener);
            gDisplayIdentifiers.addElement(new Integer(id));
        }
    }

    public static void removeEventListener(IEventListener listener, int id) {
        synchronized (gLibraryLock) {
            // Each list drops the first entry equal to its argument; ids are matched with
            // Integer.equals, so a new Integer of the same value is found.
            gEventListeners.removeElement(listener);
            gDisplayIdentifiers.removeElement(new Integer(id));
        }
    }

    public static boolean getRequiresInitialFocus() {
        if (OS.IsSP)
            return true;
        return false;
    }

    public static String getKeyName(int keyCode) {
        Util.bodyUnimplemented();
        return null;
    }

    // Runs all pending serial runnables on the calling thread and empties the queue
    public static void flushRunnableQueue() {
        // Snapshots and empties the queue under gSerialLock, then runs the copies outside the lock
        // so they can post new runnables, which are left for the serial thread. The catch sits
        // outside the loop, so an exception stops the rest of the snapshot, which is not
        // re-queued.
        Runnable[] runnables = null;
        int stop = 0;
        synchronized (gSerialLock) {
            runnables = new Runnable[gSerialRunnablesSize];
            System.arraycopy(gSerialRunnables, 0, runnables, 0, gSerialRunnablesSize);
            stop = gSerialRunnablesSize;
            gSerialRunnablesSize = 0;
        }
        try {
            for (int i = 0; i < stop; ++i) {
                runnables[i].run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Native Initialization
    public static native void init();

    /**
     * Thread Dispatch methods
     */
    static void dispatchUIRunnable() {
        // Runs one queued runnable under gLibraryLock and r's monitor, then notifies the syncExec
        // caller waiting on r; a Throwable is printed and the loop carries on.
        Runnable r = getNextUIRunnable();
        if (r != null) {
            synchronized (gLibraryLock) {
                try {
                    synchronized (r) {
                        try {
                            r.run();
                        } finally {
                            r.notify();
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /** Main message handling */
    static boolean dispatchMessage(int hWnd, int msg, int wParam, int lParam) {
        // fType starts as the raw message number; setEventFields fills the other fields and
        // replaces fType for activation messages.
        Event event = new Event(msg);
        boolean isPointerEvent = false;
        switch (msg) {
            // Scroll Event
            case OS.WM_VSCROLL:
                // For vertical scroll messages the native handler computes the selection index
                // before the event is routed.
                event.fSelectionIndex = dispatchScrollEvent(hWnd, msg, wParam, lParam);
                break;
            case OS.WM_LBUTTONDOWN:
            case OS.WM_LBUTTONUP:
            case OS.WM_MOUSEMOVE:
                isPointerEvent = true;
                break;
            // UI runnable messages are consumed here and never reach a listener.
            case MSG_UI_RUNNABLE:
                dispatchUIRunnable();
                return true;
            default:
        }
        try {
            // Field setup and listener dispatch run under gLibraryLock; an Exception from a
            // listener is printed and the message reported unhandled.
            synchronized (gLibraryLock) {
                setEventFields(event, hWnd, msg, wParam, lParam);
                return dispatchEvent(event, hWnd, isPointerEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    static void setEventFields(Event event, int hWnd, int msg, int wParam, int lParam) {
        event.fType = msg;
        event.fArg1 = wParam;
        event.fArg2 = lParam;
        switch (msg) {
            case OS.WM_CHAR:
            case OS.WM_KEYDOWN:
            case OS.WM_KEYUP:
                // For key messages the key code is taken straight from wParam.
                event.fKeyCode = wParam;
                break;
            case OS.WM_SIZE:
                // The size is packed into lParam, low 16 bits then high 16 bits: lParam 0x00500020
                // gives fX 32 and fY 80; masking after the shift drops any sign bits.
                int cx = lParam & 0xFFFF;
                int cy = (lParam >> 16 & 0xFFFF);
                event.fX = cx;
                event.fY = cy;
                break;
            case OS.WM_COMMAND:
                // Only the low 16 bits of wParam are kept as the selection index.
                event.fSelectionIndex = wParam & 0xFFFF;
                break;
            case OS.WM_LBUTTONUP:
            case OS.WM_LBUTTONDOWN:
            case OS.WM_MOUSEMOVE:
                event.fX = lParam & 0xFFFF;
                event.fY = (lParam >> 16 & 0xFFFF);
                break;
            case OS.WM_ACTIVATE:
                // A low word of 1 or 2 becomes WINDOW_ACTIVATE; 0 or any other value becomes
                // WINDOW_DEACTIVATE.
                int isActive = wParam & 0xFFFF;
                if (isActive == 1 || isActive == 2)
                    event.fType = Event.WINDOW_ACTIVATE;
                else
                    event.fType = Event.WINDOW_DEACTIVATE;
                break;
            case OS.WM_PAINT:
                break;
            default:
        }

    }

    /**
     * lpmsg is the int handle from allocateMsgStruct; runEventLoop uses it only between allocation
     * and disposeMsgStruct.
     */
    static native int getNextMessage(int lpmsg);

    static native void dispatchMessage(int lpmsg);

    public static native int allocateMsgStruct();

    public static native void disposeMsgStruct(int lpmsg);

    static native int getMsgMessage(int lpmsg);

    static native int getMsgWParam(int lpmsg);

    static native int getMsgHwnd(int lpmsg);

    // LCDUI methods
    static native int dispatchScrollEvent(int hWnd, int uMsg, int wParam, int lParam);

    public static native boolean isMidpAlreadyRunning(int[] lf_wnd_native, String instanceName,
            String Arg2);

    public static native void midpClosing(int lf_wnd);

    // End LCDUI methods
    /***************************************************************************
     * Event Initialization
     */
    static final int MSG_UI_RUNNABLE = 1025;
    /**
     * dispatchMessage gives MSG_STOP no case of its own; stopEventLoop posts it so that a message
     * is available and the loop re-checks gRunning.
     */
    static final int MSG_STOP = 1026;

    /**
     * Starts at 0; dialPhone replaces it with each native result and treats -1 as failure.
     */
    static int gPhoneDllHandle;
    public static int gMidpMutex = 0;

}
