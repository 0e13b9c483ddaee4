/*
 * Binds one Display to a native window and forwards that window's messages to the peer of the
 * current Displayable. The constructor posts a create task that opens the window with createImpl
 * and registers this object as the event listener for the returned handle. That task is posted
 * ahead of every later task that reads fHandle. setCurrent swaps Displayables by building a new
 * DisplayablePeer and then either disposing the old one or keeping it in fCachedDisplayable, so a
 * later setCurrent of that same object can restore it. Window work is queued with
 * Device.asyncExec, except dispose, which uses syncExec so teardown has finished when it returns.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Event;
import com.ibm.ive.midp.IEventListener;
import com.ibm.ive.midp.OS;

import javax.microedition.midlet.MIDlet;

class DisplayPeer implements IEventListener {
	static int COLOR_BACKGROUND_RGB = 0xFFFFFF;
	static int COLOR_BORDER_RGB = 0x000000;
	static int COLOR_FOREGROUND_RGB = 0x000000;
	static int COLOR_HIGHLIGHTED_BACKGROUND_RGB = 0x000080;
	static int COLOR_HIGHLIGHTED_FOREGROUND_RGB = 0xFFFFFF;
	static int COLOR_HYPERLINK_RGB = 0x0000FF;
	static int COLOR_HIGHLIGHTED_HYPERLINK_RGB = 0xFF0000;
	static int COLOR_TEXT_HIGHLIGHT_RGB = 0xFFFF00;
	/**
	 * These three copy the fields above when the class is initialized, so a later change to the
	 * source field does not carry over into them.
	 */
	static int COLOR_TEXT_HIGHLIGHT_FOREGROUND_RGB = COLOR_FOREGROUND_RGB;
	static int COLOR_DISPLAYABLE_BACKGROUND_RGB = COLOR_BACKGROUND_RGB;
	static int COLOR_DISPLAYABLE_BORDER_RGB = COLOR_BORDER_RGB;
	static int COLOR_TICKER_BACKGROUND = 0xDDDDDD;
	static int COLOR_TICKER_FOREGROUND = 0x666666;
	final static int COLOR_MENU_BACKGROUND_RGB = 0xC0C0C0;
	final static int COLOR_MENU_FOREGROUND_RGB = 0x000000;
	final static int COLOR_MENU_HIGHLIGHTED_BACKGROUND_RGB = 0x000080;
	final static int COLOR_MENU_HIGHLIGHTED_FOREGROUND_RGB = 0xFFFFFF;
	static native void init();
	/**
	 * No initializer, so both start at 0.
	 */
	static int COLOR_LIST_SOFT_HIGHLIGHTED_BACKGROUND_RGB;
	static int COLOR_LIST_SOFT_HIGHLIGHTED_FOREGROUND_RGB;


	static int COLOR_COMMAND_BACKGROUND_RGB = 0xBFBFA0;

	static {
		// Static initializers run in source order, so every colour field above already holds its
		// default when the native init runs, once per class load.
		init();
	}

	Display fDisplay;
	/**
	 * fDisplayable is the Displayable whose peer gets events and paints; fCachedDisplayable is a
	 * previous one whose peer was kept instead of disposed, so switching back can reuse it.
	 */
	Displayable fDisplayable;
	Displayable fCachedDisplayable;

	/**
	 * Set by the create task and reset to 0 by dispose and close, so 0 means no window.
	 */
	int fHandle; // native hwnd

	GraphicsThreadsafe fDisplayGraphics; // cached graphics
	boolean fClosing = false;
	/**
	 * True between a mouse press and its release; dispatchPointerEvent reports moves as drags only
	 * while it is set.
	 */
	boolean fMousePressed = false;

	final static int WPARAM_DESK_FIRE = 32; //space
	final static int WPARAM_WINCE_FIRE = 13; //return
	final static int WPARAM_SP_STAR = 119;
	final static int WPARAM_SP_POUND = 120;
	/**
	 * Taken first in every queued swap, before Device.gLibraryLock and the Displayable monitors,
	 * so two swaps never interleave their updates of fDisplayable and fCachedDisplayable.
	 */
	Object fDisplayLock = new Object();

	DisplayPeer(Display display) {
		fDisplay = display;
		// create only posts a task, so fHandle is still 0 when the constructor returns.
		create();
	}

	public GraphicsThreadsafe getDisplayGraphics() {
		// Builds a new object on every call from the current handle, which is 0 if the create task
		// has not run yet.
		return new GraphicsThreadsafe(fHandle, this);
	}

	/**
	 * Maps a Display.COLOR_* specifier to its colour; a highlighted border has the colour of any
	 * border.
	 */
	static int getSpecifiedColor(int specifier) {
		switch (specifier) {
			case Display.COLOR_BACKGROUND :
				return COLOR_BACKGROUND_RGB;
			case Display.COLOR_FOREGROUND :
				return COLOR_FOREGROUND_RGB;
			case Display.COLOR_HIGHLIGHTED_BACKGROUND :
				return COLOR_HIGHLIGHTED_BACKGROUND_RGB;
			case Display.COLOR_HIGHLIGHTED_FOREGROUND :
				return COLOR_HIGHLIGHTED_FOREGROUND_RGB;
		}
		return COLOR_BORDER_RGB;
	}

	/**
	 * Example: an Alert shown over a Form keeps the Form's peer in fCachedDisplayable, still
	 * visible and valid; a later setCurrent of that Form matches the cache and goes to
	 * restoreDisplayable, which disposes the alert's peer and repaints the kept one.
	 */
	void setCurrent(final Displayable displayable) {
		// Queued on the device thread, so the cache is read after every swap posted before it.
		Runnable runnable = new Runnable() {
			public void run() {
				if (displayable == fCachedDisplayable) {
					// ekkk: this is not quite right but we are just doing ui glue.
					// probably should cache yet another displayable, or, cache three,
					// which
					// the saved one has a saved Canvas, which really is not what the
					// spec
					// means, for example custom items. ekkk
					restoreDisplayable(displayable);
					fCachedDisplayable = null;
				} else {
					// Only one cache slot exists, so switching to any other Displayable disposes the kept
					// peer first.
					if (fCachedDisplayable != null) {
						if (fCachedDisplayable.fPeer != null)
							fCachedDisplayable.fPeer.dispose();
						fCachedDisplayable = null;
					}
					// The rule is, don't free the previous if an alert.
					boolean alert = (displayable.getDisplayableType() == Displayable.TYPE_ALERT);
					// A non-alert disposes the old peer; an alert keeps it and marks it as still valid.
					setCurrent(displayable, !alert, alert);
				}
			}
		};
		Device.asyncExec(runnable);
	}

	void setCurrent(final Displayable displayable, final boolean disposeOld) {
		setCurrent(displayable, disposeOld, false);
	}

	void setCurrent(final Displayable displayable, final boolean disposeOld, final boolean oldIsStillValid) {
		// Double check in case this method was called before the window size
		// has been set
		// This doesn't seem to affect screen size - probably because the parent
		// shell
		// is the correct size, however changing the window scize does not force
		// an update.
		int width = getWidth();
		int height = getHeight();
		// The client size is 0 before the create task has made the window, so the device display
		// size is used instead.
		if (width == 0 || height == 0) {
			width = Device.getDisplayWidth();
			height = Device.getDisplayHeight();
		}

		setCurrent(displayable, disposeOld, oldIsStillValid, 0, 0, width, height);
	}

	void setCurrent(final Displayable displayable, final boolean disposeOld, final int x, final int y, final int w, final int h) {
		setCurrent(displayable, disposeOld, false, x, y, w, h);
	}

	void setCurrent(final Displayable displayable, final boolean disposeOld, final boolean oldIsStillValid, final int x, final int y, final int w, final int h) {
		// All work happens on the device thread; the fixed lock order is fDisplayLock, then
		// Device.gLibraryLock, then the new Displayable, then the old one.
		Runnable runnable = new Runnable() {
			public void run() {
				// invalid handle causes crash...
				synchronized (fDisplayLock) {
					synchronized (Device.gLibraryLock) {
						Displayable oldDisplayable;
						oldDisplayable = fDisplayable;

						synchronized (displayable) { // who synchronizes with this?
														// lots of people think they do,
														// but i don't see them doing
														// the same sync.
							fDisplayable = displayable;

							// When the same Displayable is set again, its current peer is the one
							// being replaced, so it is disposed now.
							if (disposeOld && oldDisplayable == displayable) {
								if (displayable.fPeer != null)
									displayable.fPeer.dispose();
								oldDisplayable = null;
							}

							// The new peer is built before another Displayable's old peer is
							// disposed or cached, and create is called on it only after that.
							displayable.fPeer = createDisplayablePeer(fDisplay, fDisplayable, x, y, w, h);

							if (oldDisplayable != null) {
								synchronized (oldDisplayable) {
									// A peer kept under an alert stays valid; any other old peer
									// is marked invalid.
									oldDisplayable.fPeer.fInvalidated = !oldIsStillValid;
									if (disposeOld) {
										oldDisplayable.fPeer.dispose();
										oldDisplayable.fPeer = null;
									} else {
										// A kept peer is hidden only when it is not still valid,
										// so under an alert it stays visible.
										fCachedDisplayable = oldDisplayable;
										if (!oldIsStillValid)
											oldDisplayable.fPeer.hide();
									}
									// screen special
									if (oldDisplayable instanceof Screen && ((Screen) oldDisplayable).fFormPeer != null) {
										((Screen) oldDisplayable).fFormPeer.fInvalidated = !oldIsStillValid;
										// The Screen's separate fFormPeer gets the same validity
										// flag; it is disposed only with disposeOld and otherwise
										// left as it is.
										if (disposeOld) {
											((Screen) oldDisplayable).fFormPeer.dispose();
											((Screen) oldDisplayable).fFormPeer = null;
										}
									}

								}
							}

							displayable.fPeer.create();
							// Alerts leave the window title alone, so it keeps the title of the
							// screen underneath.
							if (displayable.getDisplayableType() != Displayable.TYPE_ALERT)
								updateTitle();
						}
					}
				}
			}
		};

		Device.asyncExec(runnable);
	}

	/**
	 * Picks the peer class from the type code; any other code, such as TYPE_DATEEDITOR or
	 * TYPE_TIMEEDITOR, gives null.
	 */
	static DisplayablePeer createDisplayablePeer(Display display, Displayable displayable, int x, int y, int width, int height) {
		switch (displayable.getDisplayableType()) {
			case Displayable.TYPE_FORM :
				return new FormPeer(display, (Form) displayable, x, y, width, height);
			case Displayable.TYPE_CANVAS :
				return new CanvasPeer(display, (Canvas) displayable, x, y, width, height);
			case Displayable.TYPE_ALERT :
				return new AlertPeer(display, (Alert) displayable, x, y, width, height);
			case Displayable.TYPE_LIST :
				return new ListPeer(display, (List) displayable, x, y, width, height);
			case Displayable.TYPE_TEXTBOX :
				return new TextBoxPeer(display, (TextBox) displayable, x, y, width, height);
		}
		return null;
	}

	/**
	 * Reuses the peer kept in the cache: the currently shown peer is disposed, then the kept one
	 * has its decorations and contents laid out, is marked valid, shown and painted at once rather
	 * than waiting for a paint message.
	 */
	void restoreDisplayable(final Displayable displayable) {
		Runnable runnable = new Runnable() {
			public void run() {
				if (fDisplayable != null && fDisplayable.fPeer != null) 
					fDisplayable.fPeer.dispose();
				fDisplayable = displayable;

				// not quite right, fix later
				displayable.fPeer.fLayout.layoutDecorations(displayable.fPeer);
				displayable.fPeer.layout(false);
				displayable.fPeer.fInvalidated = false; // about to paint
				fDisplayable.fPeer.show();
				displayable.fPeer.paint(); // immediate
				updateTitle();

			}
		};

		Device.asyncExec(runnable);
	}
	//
	//	placement APIs
	//

	int getHeight() {
		// Both sizes come from the native client area of fHandle and are 0 while no window exists.
		return OS.GetClientHeight(fHandle);
	}
	int getWidth() {
		return OS.GetClientWidth(fHandle);
	}

	boolean isObscured() {
		Util.bodyUnimplemented();
		return false;
	}

	void bringToTop() {
		Runnable runnable = new Runnable() {
			public void run() {
				OS.BringWindowToTop(fHandle);
			}
		};
		Device.asyncExec(runnable);
	}

	//
	//	create, open, dispose, etc.
	//

	void create() {
		// Captured because inside the anonymous Runnable, this would refer to the Runnable and not
		// to the peer.
		final DisplayPeer peer = this;

		Runnable runnable = new Runnable() {
			public void run() {
				// The window takes the full shell size; the listener is registered only after the
				// handle exists.
				fHandle = createImpl(0, 0, Device.getShellWidth(), Device.getShellHeight());
				Device.addEventListener(peer, fHandle);
			}
		};
		Device.asyncExec(runnable);
	}

	void open() {
		Runnable runnable = new Runnable() {
			public void run() {
				OS.ShowWindow(fHandle, OS.SW_SHOW);
				// bringToTop posts yet another task, so the raise runs after this show.
				bringToTop();
			}
		};
		Device.asyncExec(runnable);
	}

	void dispose() {
		final DisplayPeer peer = this;
		Runnable runnable = new Runnable() {
			// Disposes the current and the cached peers before destroying the window they draw
			// into, then unregisters the listener and zeroes the handle.
			public void run() {
				if (fDisplayable != null) {
					fDisplayable.fPeer.dispose();
					fDisplayable.fPeer = null;
				}
				if (fCachedDisplayable != null && fCachedDisplayable.fPeer != null) {
					fCachedDisplayable.fPeer.dispose();
					fCachedDisplayable.fPeer = null;
				}
				if (fHandle != 0 && fHandle != 0) {
					OS.DestroyWindow(fHandle);
					Device.removeEventListener(peer, fHandle);
					fHandle = 0;
				}
			}
		};

		Device.syncExec(runnable);
	}

	/**
	 * Maps native key codes to MIDP codes. Example: 13 or 32 gives -5 (fire), 97 ('a') gives 65,
	 * and digits 48 to 57 come back unchanged. Arrows map to -3, -1, -4 and -2, backspace 8 maps
	 * to -11, and any unlisted code also comes back unchanged.
	 */
	static int convertKey(int keyCode) {
		switch (keyCode) {
			case 8 : // backspace
				return -11;
			case WPARAM_WINCE_FIRE : // fall through
			case WPARAM_DESK_FIRE :
				return -5; // fire
			case 35 : // fall through
			case WPARAM_SP_POUND :
				return Canvas.KEY_POUND;
			case 37 : // left arrow
				return -3;
			case 38 : // up arrow
				return -1;
			case 39 : // right arrow
				return -4;
			case 40 : // down arrow
				return -2;
			case 42 : // fall through
			case WPARAM_SP_STAR :
				return Canvas.KEY_STAR;
			case 48 : // fall through
			case 49 : // fall through
			case 50 : // fall through
			case 51 : // fall through
			case 52 : // fall through
			case 53 : // fall through
			case 54 : // fall through
			case 55 : // fall through
			case 56 : // fall through
			case 57 : // digits 0 to 9
				return keyCode;
			case 65 : // fall through
			case 97 : // lowercase a
				return 65;
			case 66 : // fall through
			case 98 : // lowercase b
				return 66;
			case 67 : // fall through
			case 99 : // lowercase c
				return 67;
			case 68 : // fall through
			case 100 : // lowercase d
				return 68;
			default :
				break;
		}
		return keyCode;
	}

	/**
	 * Display.gDisplays and Display.gMIDlets are parallel arrays, so the MIDlet shares this
	 * display's index; the result is null when the display is not listed.
	 */
	MIDlet getMIDlet() {
		MIDlet midlet = null;
		for (int i = 0; i < Display.gDisplays.length; i++)
			if (Display.gDisplays[i] == fDisplay) {
				midlet = Display.gMIDlets[i];
				break;
			}
		return midlet;
	}

	boolean close() {
		// With no MIDlet found the window stays open. A MIDlet that refuses to be destroyed keeps its
		// window: the close is handled here, so the host does not destroy the window either.
		// Otherwise the app manager is told the MIDlet is destroyed before the window and listener
		// are torn down.
		fClosing = true;
		MIDlet midlet = getMIDlet();
		if (midlet == null)
			return false;
		if (!AppManager.gAppManager.midletDisplayClosing(midlet))
			return true;
		AppManager.gAppManager.midletDestroyed(midlet);
		OS.DestroyWindow(fHandle);
		Device.removeEventListener(this, fHandle);
		fHandle = 0;
		return false;
	}

	//
	// event stuff
	//

	public boolean dispatchEvent(Event e) {
		// Event types are rewritten in place to the MIDP codes before forwarding. Any Throwable is
		// logged with the native type and the method returns false.
		try {
			Util.bodyUnimplemented();

			switch (e.fType) {
				case Event.WINDOW_DEACTIVATE : // pause request
					AppManager.gAppManager.requestPauseApp(getMIDlet());
					return false;
				case Event.WINDOW_ACTIVATE : // start request
					AppManager.gAppManager.requestStartApp(getMIDlet());
					return false;
				case OS.WM_SIZE :
				{
					if (OS.IsPPC) {
						// On PPC a resize with fArg1 equal to 1 closes the display instead of
						// resizing.
						if (e.fArg1 == 1)
							return close();
					}

					// For an alert this is the previous Displayable's peer, so the screen
					// underneath is the one resized and painted.
					DisplayablePeer currentPeer = getCurrentDisplayablePeer();
					if (currentPeer != null) currentPeer.resize(e.fX, e.fY);
					// An alert shown over that screen takes the new size as well.
					if (fDisplayable != null && fDisplayable.fPeer != null && fDisplayable.fPeer != currentPeer) fDisplayable.fPeer.resize(e.fX, e.fY);
					return false;
				}
				case OS.WM_PAINT :
				{
					int paintStruct = OS.BeginPaint(fHandle);
					DisplayablePeer paintPeer = getPaintPeer();
					if (paintPeer != null) paintPeer.paint();
					// An alert is painted over the screen it was shown against.
					if (fDisplayable != null && fDisplayable.isShown() && fDisplayable.fPeer != paintPeer) fDisplayable.fPeer.paint();
					OS.EndPaint(fHandle, paintStruct);
					return false;
				}
				case OS.WM_CLOSE :
					return close();
				case OS.WM_KEYDOWN :
				{
					// bit 30 set means the key was already down, so this is a repeat
					if ((e.fArg2 & 0x40000000) != 0)
						e.fType = Event.KEY_REPEATED;
					else
						e.fType = Event.KEY_PRESSED;
					// Key codes 0, 132, 133 and 134 are swallowed before conversion and never
					// reach the Displayable.
					if (e.fKeyCode == 134 || e.fKeyCode == 133 || e.fKeyCode == 132 || e.fKeyCode == 0) {
						return false;
					}
					// Only a shown Displayable gets keys; fKeyCode is replaced by its converted
					// value before forwarding.
					if (fDisplayable != null && fDisplayable.isShown()) {
						e.fKeyCode = convertKey(e.fKeyCode);
						return fDisplayable.fPeer.dispatchKeyEvent(e);
					}
					return false;
				}
				case OS.WM_KEYUP :
				{
					e.fType = Event.KEY_RELEASED;
					if (e.fKeyCode == 134 || e.fKeyCode == 133 || e.fKeyCode == 132 || e.fKeyCode == 0) {
						return false;
					}
					if (fDisplayable != null && fDisplayable.isShown()) {
						e.fKeyCode = convertKey(e.fKeyCode);
						return fDisplayable.fPeer.dispatchKeyEvent(e);
					}
					return false;
				}
				case OS.WM_COMMAND : // Command selected from menu
				{
					// The upper 16 bits of fArg1 must be clear: 0x0005 is forwarded as a menu
					// event, while 0x00010005 is ignored.
					if (fDisplayable != null && fDisplayable.isShown() && (e.fArg1& ~0xFFFF) == 0) {
						e.fType = Event.MENU_SELECTED;
						fDisplayable.fPeer.dispatchEvent(e);
					}
					return false;
				}
				case OS.WM_VSCROLL :
				{
					if (fDisplayable != null && fDisplayable.isShown()) {
						// The peer is given the difference from its current offset: a target of
						// 120 with fContentScrollY at 100 scrolls by 20.
						int scrollY = e.fSelectionIndex - fDisplayable.fPeer.fContentScrollY;
						fDisplayable.fPeer.scroll(0, scrollY);
					}
					return false;
				}
				case 0x0312 : // hot key
				{
                    if (!OS.IsSP)
                        return false;
					// fArg2 carries the virtual key in its high half and the modifiers in its low
					// half. For example, 0x001B1000 gives key 27 and modifiers 0x1000, which takes
					// the escape branch.
					int virtualKey = (e.fArg2 >> 16) & 0xFFFF;
					int modifiers = (e.fArg2) & 0xFFFF;
					if (virtualKey == 27 && (modifiers & 0x1000) != 0) { // escape
						DisplayablePeer peer = getCurrentDisplayablePeer();
						if (peer != null && peer.fFocusComponent != null) {
							// When a text item has focus, the message is sent back to the focused
							// window instead of navigating back.
							if (peer.fFocusComponent instanceof ItemComponent) { // handle textbox, forms differently
								ItemComponent item = (ItemComponent) peer.fFocusComponent;
								if (item.fItemPeer instanceof TextPeer) {
									OS.SHSendBackToFocusWindow(e.fType, e.fArg1, e.fArg2);
									return true;
								}
							}
						}
						OS.SHNavigateBack();
						return true;	
					}
					// Other hot keys fall through to the final false.
					break;
				}
				default :
					break;
			}

		} catch (Throwable t) {
			System.err.println("Error handling event: " + e.fType);
			t.printStackTrace();
		}

		return false;
	}

	/**
	 * Press and release update fMousePressed even when nothing is shown, so a drag started over a
	 * hidden Displayable does not leave the flag stuck.
	 */
	public boolean dispatchPointerEvent(Event e) {
		switch (e.fType) {
			case OS.WM_MOUSEMOVE : {
				if (!fMousePressed)
					return false;
				e.fType = Event.POINTER_DRAGGED;
				if (fDisplayable != null && fDisplayable.isShown()) {
					return fDisplayable.fPeer.dispatchPointerEvent(e);
				}
				return false;
			}
			case OS.WM_LBUTTONDOWN : {
				fMousePressed = true;
				e.fType = Event.POINTER_PRESSED;
				if (fDisplayable != null && fDisplayable.isShown()) {
					return fDisplayable.fPeer.dispatchPointerEvent(e);
				}
				return false;
			}
			case OS.WM_LBUTTONUP : {
				fMousePressed = false;
				e.fType = Event.POINTER_RELEASED;
				if (fDisplayable != null && fDisplayable.isShown()) {
					return fDisplayable.fPeer.dispatchPointerEvent(e);
				}
				return false;
			}
			default :
				break;
		}
		return false;
	}

	public boolean getAllowMenuEvents() {
		Util.bodyUnimplemented();
		return false;
	}

	//- title changes...
	public void updateTitle() {
		Runnable runnable = new Runnable() {
			public void run() {
				// fDisplayable is read when the task runs, not when updateTitle is called.
				OS.SetWindowText(fHandle, fDisplayable.getDisplayReadyTitle());
			}
		};
		Device.asyncExec(runnable);
	}

	/**
	 * For an alert this returns the peer of the Display's previous Displayable; the result is null
	 * when there is no current Displayable, no previous one, or no peer.
	 */
	DisplayablePeer getCurrentDisplayablePeer() {
		if (fDisplayable != null) {
			if (fDisplayable.getDisplayableType() == Displayable.TYPE_ALERT) {
				Displayable previous = fDisplay.getPrevious();
				if (previous != null)
					return previous.fPeer;
			} else {
				if (fDisplayable.fPeer != null)
					return fDisplayable.fPeer;
			}
		}
		return null;
	}

	DisplayablePeer getPaintPeer() {
		// Paints only while the current Displayable reports itself shown.
		if (fDisplayable != null && fDisplayable.isShown()) {
			return getCurrentDisplayablePeer();
		}
		return null;
	}

	native int createImpl(int x, int y, int width, int height);
	native int createMenuBar(int id, int flags);

    public int getX() {
        return OS.GetWindowX(fHandle);
    }

    public int getY() {
        return OS.GetWindowY(fHandle);
    }
}
