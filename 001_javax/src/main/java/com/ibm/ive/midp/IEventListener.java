/*
 * Device routes pointer events to dispatchPointerEvent and all others to dispatchEvent.
 */
package com.ibm.ive.midp;

public interface IEventListener {
    public boolean dispatchEvent(Event e);

    public boolean dispatchPointerEvent(Event e);

    public boolean getAllowMenuEvents();
}
