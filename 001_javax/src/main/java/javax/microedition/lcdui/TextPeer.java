package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Event;
import com.ibm.ive.midp.IEventListener;
import com.ibm.ive.midp.OS;

/**
 * Native text widget behind a MIDP TextField or TextBox; the TextImpl keeps the contents while no
 * native window exists.
 */
class TextPeer extends WinItemPeer implements IEventListener {

	static final int TEXTFIELD_TYPE = 0;
	static final int TEXTBOX_TYPE = 1;

	TextImpl fTextImpl;
	TextField fTextField;
	DisplayablePeer fDisplayablePeer;

	boolean fIsTextBox;
	boolean fIsNumeric;

	/**
	 * Construct the MIDP TextPeer from the given MIDP widget
	 *
	 * @param textField MIDP TextField
	 * @param textImpl TextImpl holding the actual data
	 * @param type Type of peer to construct
	 */
	TextPeer(TextField textField, TextImpl textImpl, int type){
		super(textField);
		fIsTextBox = (type == TEXTBOX_TYPE);
		fTextImpl = textImpl;
		fTextField = textField;
		// Cached so setConstraints can tell when NUMERIC was toggled, which needs a new native
		// window because ES_NUMBER is a creation style.
		fIsNumeric = isNumericFlagSet();
		fDisplayablePeer = fTextField.fScreen.fPeer;

		createHandle();

		setText(fTextImpl.getString());
		setConstraints(fTextImpl.getConstraints());

		// Set before registering so TextImpl reaches this peer once native events can arrive.
		textImpl.fPeer = this;

		Device.addEventListener(this, fHandle);
	}

	void createHandle() {
		if (fIsTextBox)
			fHandle = createText(fDisplayablePeer.getWindowHandle(), getFlags());
		else
			fHandle = createText(((FormPeer)fDisplayablePeer).fContentComponent.fHandle, getFlags());

		// Applies the maximum size at creation; setMaxSize sends the same message later.
		OS.SendMessageW(fHandle, OS.EM_SETLIMITTEXT, fTextImpl.getMaxSize(), 0);
	}

	/**
	 * See if the numeric flag is set
	 */
	boolean isNumericFlagSet() {
		if ((fTextImpl.getConstraints() & TextField.NUMERIC) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Return appropriate Windows flags to be used with this text widget
	 */
	int getFlags() {
		int bits = 0x50800000; // WS_CHILD | WS_VISIBLE | WS_BORDER

		if ((fTextImpl.getConstraints() & TextField.NUMERIC) != 0)
			bits |= OS.ES_NUMBER;

		if (fIsTextBox) {
			bits |= 0x200144; // WS_VSCROLL | ES_NOHIDESEL | ES_AUTOVSCROLL | ES_MULTILINE
		} else {
			bits |= OS.ES_AUTOHSCROLL;
		}

		return bits;
	}

	/**
	 * Free native resources used by this peer
	 */
	void dispose() {
		// Runs on the UI thread and locks the peer so getText never reads a destroyed handle; the
		// text is saved into fContents first so getText can still answer after fHandle becomes 0.
		final TextPeer peer = this;
		Device.syncExec(new Runnable() {
			public void run() {
				synchronized (peer) {
					// A second dispose finds fHandle already 0 and does nothing.
					if (fHandle != 0) {
						fTextImpl.fContents = getText();
						fTextImpl.fPeer = null;
						OS.DestroyWindow(fHandle);
						Device.removeEventListener(peer, fHandle);
						fHandle = 0;
					}
				}
			}
		});
	}

	/**
	 * Compute minimum height for this widget
	 *
	 * @return Minimum height in pixels 
	 */
	int getMinContentHeight() {
		Util.bodyUnimplemented();
		return 20;
	}

	/**
	 * Compute minimum width for this widget
	 *
	 * @return Minimum width in pixels 
	 */
	int getMinContentWidth() {
		Util.bodyUnimplemented();
		return 120;
	}

	/**
	 * Compute preferred height for this widget
	 *
	 * @return Preferred height in pixels 
	 */
	int getPrefContentHeight() {
		Util.bodyUnimplemented();
		fWidth = fItemComponent.getMaxContentWidth();
		int maxHeight = fItemComponent.getMaxContentHeight();
		if (fIsTextBox)
			return maxHeight;

		return getMinContentHeight();
	}

	/**
	 * Compute preferred width for this widget
	 *
	 * @return Preferred width in pixels 
	 */
	int getPrefContentWidth() {
		Util.bodyUnimplemented();
		if (fIsTextBox)
			return fItemComponent.getMaxContentWidth();

		// A TextField takes three quarters of the available width, e.g. 160 gives 120; a TextBox
		// takes all of it.
		return fItemComponent.getMaxContentWidth() * 3 / 4;
	}

	/**
	 * Get the current caret position from the native widget
	 *
	 * @return Caret position 
	 */
	public int getCaretPosition() {
		final int[] start = new int[1];
		final int[] end = new int[1];
		Device.syncExec(new Runnable() {
			public void run() {
				OS.SendMessageW(fHandle, OS.EM_GETSEL, start, end);
			}
		});
		return start[0];
	}

	/**
	 * Set the constraints
	 *
	 * @param constraints Set to the new TextField constraints
	 */
	void setConstraints(final int constraints) {
		Device.syncExec(new Runnable() {
			public void run() {
				int readonlyValue = 0;
				// Rebuilding the window is the only way to add or drop ES_NUMBER; text, the
				// TextImpl's link, the event listener, visibility, size and focus are restored by
				// hand afterwards.
				if (isNumericFlagSet() != fIsNumeric) {
					dispose();
	
					createHandle();
					setText(fTextImpl.getString());
					fTextImpl.fPeer = TextPeer.this;
					Device.addEventListener(TextPeer.this, fHandle);
					show();
					sizeChanged(fWidth, fHeight);
					if (hasFocus())
						OS.SetFocus(fHandle);
	
					// Flipped rather than recomputed; this is correct because the branch is
					// entered only when the cached value differs.
					fIsNumeric = !fIsNumeric;
				}
	
				// Read-only state is set on every call, so clearing UNEDITABLE makes the field
				// editable again.
				if ((constraints & TextField.UNEDITABLE) != 0) {
					readonlyValue = 1;
				}
				OS.SendMessageW(fHandle, OS.EM_SETREADONLY, readonlyValue, 0);
	
				if ((constraints & TextField.PASSWORD) != 0) {
					// Character 42 is '*': the widget shows it in place of each character it holds.
					OS.SendMessageW(fHandle, OS.EM_SETPASSWORDCHAR, 42, 0);
				}
			}
		});
	}

	/**
	 * Set the maximum size
	 *
	 * @param size Set to the new maximum size
	 */
	void setMaxSize(final int size) {
		Device.syncExec(new Runnable() {
			public void run() {
				OS.SendMessageW(fHandle, OS.EM_SETLIMITTEXT, size, 0);
			}
		});
	}
	
	/**
	 * Set the current text
	 *
	 * @param label New text for the native widget
	 */
	public void setText(String label) {
		int constraints = fTextImpl.getConstraints();
		// Password text goes in as it is, so the widget holds the real characters; the password
		// character that setConstraints sets makes it show one '*' per character.
		if ((constraints & TextField.PASSWORD) == 0) {
			
			/*
			 * add \r to eol only if they do not already exist, as 
			 * otherwise the windows multiline field does not function properly
			 */
			
			int idx = label.indexOf('\n');
			// Turns every lone "\n" into "\r\n" and leaves existing pairs alone, e.g. "a\nb\r\nc"
			// becomes "a\r\nb\r\nc"; idx skips past the inserted pair so no newline is handled
			// twice.
			while (idx != -1) {		
				if (idx  == 0) {
					label = '\r' + label;
					idx = 2;
				}
			   	else if (label.charAt(idx - 1) != '\r') {	
					label = label.substring(0,idx) + '\r' + label.substring(idx);
					idx = idx + 2;
				} 
				else {
					idx++;
				}
				idx = label.indexOf('\n', idx);
			}
		}

		super.setText(label);
		// Caret goes after the last character of the converted text, so inserted '\r' characters
		// are counted.
		final int caretPos = label.length(); // at end of text
		Device.syncExec(new Runnable() {
			public void run() {
				OS.SendMessageW(fHandle, OS.EM_SETSEL, caretPos, caretPos);
			}
		});

	}

	
	/**
	 * Traverse into to this component by setting focus
	 * 
	 * @param direction the traversal direction (a Canvas game action)
	 * @param viewWidth the width of the viewport
	 * @param viewHeight the height of the viewport
	 * @param visibleRectangle the bounds of the currently visible area
	 * @param x horizontal position
	 * @param y vertical position
	 */
	boolean traverse(int direction, int viewWidth, int viewHeight, int[] visibleRectangle, int x, int y) {
			// Returning true while focused keeps the key inside the field; a TextField lets UP and
			// DOWN, LEFT at the start, and RIGHT at the end leave the item.
			if (hasFocus()) {
				switch (direction) {
					case Canvas.UP:
						return fIsTextBox;
					case Canvas.DOWN:
						return fIsTextBox;
					case Canvas.LEFT:
						if (getCaretPosition() <= 0)
							return fIsTextBox;
						return true;
					case Canvas.RIGHT:
						if (getCaretPosition() >= getText().length())
							return false;
						return true;
					default:
						break;
				}
			}
	
			OS.SetFocus(fHandle);
			OS.InvalidateRect(fHandle, true);
			return true;

	}


	/**
	 * Traverse out of this component by removing focus
	 */
	void traverseOut() {
		if (OS.GetFocus() == fHandle) {
			if (fIsTextBox)
				OS.SetFocus(fDisplayablePeer.getWindowHandle());
			else
				OS.SetFocus(((FormPeer)fDisplayablePeer).fContentComponent.fHandle);
		}
	}

	// Create a native text window under the given parent.
	static native int createText(int parent, int flags);

	/**
	 * Check decimal constraints
	 * 
	 * @param keyCode key value
	 */
	boolean checkDecimal(int keyCode) {
		if (keyCode >= '0' && keyCode <= '9') return true;

		int currentState = STATE_START;
		// The candidate is the current text plus the key; a plain digit is accepted before this.
		String text = getText() + (char) keyCode;

		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (currentState) {
				// A minus counts only as the first character; otherwise START behaves like NUMBER.
				case STATE_START:
					if (c == '-') {
						currentState = STATE_AFTER_MINUS;
						continue;
					}

					// fall through

				case STATE_AFTER_MINUS:
				case STATE_NUMBER:
					if (c == '.') {
						currentState = STATE_FRACTION;
					} 
					else if (Character.isDigit(c)) {
						currentState = STATE_NUMBER;
					} 
					else {
						return false;
					}
					break;

				case STATE_FRACTION:
					if (!Character.isDigit(c)) 
						return false;
					break;
			}
		}

		// A candidate with no digit yet ("-", "." or "-.") passes: it is the start of a number still
		// being typed, such as "-.5".
		return true;
	}
	private static final int STATE_START = 0;
	private static final int STATE_AFTER_MINUS = 1;
	private static final int STATE_FRACTION = 2;
	private static final int STATE_NUMBER = 3;

	/**
	 * Check numeric constraints
	 * 
	 * @param keyCode key value
	 */
	boolean checkNumeric(int keyCode) {
		if (keyCode == '-') return true;
		if (keyCode >= '0' && keyCode <= '9') return true;
		return false;
	}

	/**
	 * Check the current constraints
	 * 
	 * @param keyCode key value
	 */
	boolean checkConstraints(int keyCode) {
		int	constraints = fTextImpl.getConstraints();
		// Uneditable fields refuse every key whatever the other constraint bits.
		if ((constraints & TextField.UNEDITABLE) > 0) {
			return false;
		}
		switch(fTextImpl.getConstraints() & TextField.CONSTRAINT_MASK) {
			case TextField.ANY:
			case TextField.EMAILADDR:
			case TextField.URL:
			case TextField.PHONENUMBER:
				return true;
			case TextField.NUMERIC:
				return checkNumeric(keyCode);
			case TextField.DECIMAL:
				return checkDecimal(keyCode);
		}

		// Constraint kinds not listed reject every key.
		return false;
	}
	
	/**
	 * Dispatch the given event to the current Displayable's callback method(s).
	 *
	 * @param e The event being dispatched
	 */
	public boolean dispatchEvent(Event e) {
		switch (e.fType) {
			case OS.WM_CHAR:
				int keyCode = DisplayPeer.convertKey(e.fKeyCode);
				switch (keyCode) {
					// Keys -12 and -11 notify TextField listeners and then fall through to be
					// passed on unhandled, like -4 and -3.
					case -12:
					case -11:
						if (!fIsTextBox)
							fItem.notifyStateChanged();
					case -4:
					case -3:
						return false; // traverse immediately
					default:
						boolean allow = checkConstraints(keyCode);
						if (allow && !fIsTextBox)
							fTextField.notifyStateChanged();

						// Returning true consumes the character, so a key that fails the
						// constraints never reaches the widget.
						return !allow; // keydown
				}
		
			case OS.WM_KEYUP:
			case OS.WM_KEYDOWN:
				return fDisplayablePeer.fDisplay.fPeer.dispatchEvent(e);
		}
	
		return false;
	}

	/** 
	 * Adjust the given MIDP pointer event location to Displayable/Canvas coordinates
	 *
	 * @param e Event to be processed
	 */
	public boolean dispatchPointerEvent(Event e) {
		// Shifts widget-relative pointer coordinates by the item origin before handing the event
		// to the display peer.
		e.fX += fItemComponent.getOriginX(this);
		e.fY += fItemComponent.getOriginY(this);

		return fDisplayablePeer.fDisplay.fPeer.dispatchPointerEvent(e);
	}

	public boolean getAllowMenuEvents() {
		return false;
	}

	/** 
	 * If MIDP allows traversal out via the keycode, pass the event on to 
	 * the peer superclass. Otherwise, keep it for ourselves.
	 *
	 * @param keyCode MIDP-style keycode
	 */
	boolean keyPressed(int keyCode) {
		// These traversal keys always go out of the item; other keys go to the base peer.
		switch(keyCode) {
			case -12:
			case -11:
			case -4:
			case -3:
				return false;
		}

		return super.keyPressed(keyCode);
	}

	/**
	 * Get the number of characters in the current text
	 *
	 * @return Number of characters
	 */
	public int size() {
		return getText().length();
	}
}
