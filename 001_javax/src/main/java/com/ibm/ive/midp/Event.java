/*
 * Mutable value object for one UI event, built by Device and passed to IEventListener
 * implementations. fType holds either a raw message number set by Device or one of the negative
 * constants below; fX and fY hold coordinates or a size, fKeyCode a key code, fSelectionIndex a
 * chosen item, and fArg1 and fArg2 the raw message parameters.
 */
package com.ibm.ive.midp;

public class Event {

    /**
     * Public constants for the event types users of this library can depend
     * upon.
     */
    public final static int KEY_PRESSED = -1;
    public final static int KEY_RELEASED = -2;
    public final static int KEY_REPEATED = -3;
    public final static int POINTER_PRESSED = -4;
    public final static int POINTER_RELEASED = -5;
    public final static int POINTER_DRAGGED = -6;
    public final static int MENU_OPENING = -7;
    public final static int MENU_CLOSING = -8;
    public final static int MENU_SELECTED = -9;
    public final static int WINDOW_ACTIVATE = -10;
    public final static int WINDOW_DEACTIVATE = -11;
    public final static int WINDOW_OBSCURED = -12;
    public final static int WINDOW_SIZE_CHANGED = -13;
    public final static int WINDOW_CLOSED = -14;

    // Object representing the event
    public int fType;
    public int fX;
    public int fY;
    public int fKeyCode;
    public int fSelectionIndex;
    public int fHandle;
    public int fArg1;
    public int fArg2;

    // Event Constructors
    public Event() {
    }

    public Event(int type) {
        fType = type;
    }

    public Event(int type, int x, int y) {
        fType = type;
        fX = x;
        fY = y;
    }

    public Event(int type, int keyCode) {
        fType = type;
        fKeyCode = keyCode;
    }

    /**
     * Field-by-field copy returning an independent Event; it does not go through Object.clone.
     */
    public Event clone() {
        Event e = new Event(fType);
        e.fX = fX;
        e.fY = fY;
        e.fKeyCode = fKeyCode;
        e.fSelectionIndex = fSelectionIndex;
        e.fHandle = fHandle;
        e.fArg1 = fArg1;
        e.fArg2 = fArg2;
        return e;
    }
}
