package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Event;
import com.ibm.ive.midp.IEventListener;
import com.ibm.ive.midp.OS;

import java.util.Calendar;
import java.util.Date;

/**
 * Peer for a DateField on Windows CE: one picker control for DATE or TIME, two pickers side by
 * side for DATE_TIME. Either handle is 0 when that control does not exist, so every use checks it
 * first.
 */
class DateFieldPeer extends WinItemPeer implements IEventListener {
	DateField fDateField;
	DisplayablePeer fDisplayablePeer;

	// the Windows CE 'DateTime' control
	int fDateHandle;
	int fTimeHandle;

	/**
	 * Holds the last value the field was told about; traverseOut compares against it so
	 * notifyStateChanged fires only on a real change.
	 */
	Date fCachedDate; // last date we changed state notification for
	/**
	 * Set by key or pen input inside a picker; traverseOut reads the controls back only when this
	 * is true, then clears it.
	 */
	boolean fDatePressed; // if true, user may have picked a new date

	public static final int minContentHeight = 25;
	public static final int minContentWidth = 90;

	/** 
	 * Creates a 'DateTime' control.  Should be called from the system thread.
	 * @param parentHandle the handle of the parent window
	 * @param style the style bits to create the control with
	 * @return the handle to the win ce date time control
	*/
	static native int createDate(int parentHandle, int style);

	/**
	 * Order matters: fPeer and fDisplayablePeer must be set before createWindows, which reads the
	 * form's content handle.
	 */
	DateFieldPeer(DateField df) {
		super(df);
		fDateField = df;
		fDateField.fPeer = this;
		fDisplayablePeer = fDateField.fScreen.fPeer;

		createWindows();

		// A new field starts with no value, so the controls show the 'DATE' and 'TIME' labels in
		// place of a date until one is set.
		if (fDateHandle != 0) {
			OS.SendMessageW(fDateHandle, 4146, 0, "'DATE'");
		}
		if (fTimeHandle != 0) {
			OS.SendMessageW(fTimeHandle, 4146, 0, "'TIME'");
		}
		// A value set before the field was shown goes into the controls.
		if (df.fDate != null) {
			setDate(df.fDate);
		}
	}

	/**
	 * Creates the windows we need for this date field.
	 */
	void createWindows() {
		// create a date and/or time control, depending on the input mode style
		switch (fDateField.fInputMode) {
			case DateField.DATE :
				// Assumes the field sits on a Form; any other screen fails this cast.
				fDateHandle = createDate(((FormPeer) fDisplayablePeer).fContentComponent .fHandle, getFlags()); 
				break;
				
			case DateField.TIME :
				fTimeHandle = createDate(((FormPeer) fDisplayablePeer).fContentComponent .fHandle, getFlags()); 
				break;
				
			case DateField.DATE_TIME :
				fDateHandle = createDate(((FormPeer) fDisplayablePeer).fContentComponent .fHandle, getFlags());
				// The time picker takes the same flags as getFlags gives for TIME (extra bits 9),
				// so both pickers have the same style as single-mode ones.
				fTimeHandle = createDate(((FormPeer) fDisplayablePeer).fContentComponent .fHandle, getFlags() | 9); 
				break;
		}

		// Format and listener are applied to whichever handles exist; updateInputMode depends on
		// this to rebuild after a mode change.
		if (fDateHandle != 0) {
			OS.SendMessageW(fDateHandle, 4146, 0, "M'/'dd'/'yyyy");
			Device.addEventListener(this, fDateHandle);
		}
		if (fTimeHandle != 0) {
			OS.SendMessageW(fTimeHandle, 4146, 0, "hh':'mm");
			Device.addEventListener(this, fTimeHandle);
		}
	}

	void paint(Graphics g) {
		// Invalidation is queued to the system thread and does not run before paint returns.
		Device.asyncExec(new Runnable() {
			public void run() {
				if (fDateHandle != 0) {
					OS.InvalidateRect(fDateHandle, true);
				}
				if (fTimeHandle != 0) {
					OS.InvalidateRect(fTimeHandle, true);
				}
			}
		});
	}
	
	/**
	 * Uses syncExec so the controls are visible when show returns; sizeChanged calls it from
	 * inside an asyncExec runnable.
	 */
	void show() {
		Device.syncExec(new Runnable() {
			public void run() {
				if (fTimeHandle != 0) {
					OS.ShowWindow(fTimeHandle, OS.SW_SHOW);
				}
				if (fDateHandle != 0) {
					OS.ShowWindow(fDateHandle, OS.SW_SHOW);
				}
			}
		});
	}
	
	/**
	 * Runs on the calling thread, unlike show and paint.
	 */
	void hide() {
		if (fDateHandle != 0) {
			OS.ShowWindow(fDateHandle, OS.SW_HIDE);
		}
		if (fTimeHandle != 0) {
			OS.ShowWindow(fTimeHandle, OS.SW_HIDE);
		}
	}
	
	void sizeChanged(int w, int h) {
		final DateFieldPeer peer = this;
		Device.asyncExec(new Runnable() {
			public void run() {
				// Applies the same fixed flag value as updatePosition. Since 52 has bit 0 clear,
				// the WinCE branch below never changes it.
				int flags = 52;
				if(OS.IsWinCE && ((flags & 1) != 0)) {
					flags &= ~0x20;
				}
				
				int x = fItemComponent.getOriginX(peer);
				int y = fItemComponent.getOriginY(peer);

				// on the DATE_TIME, put DATE and TIME fields side by side
				if (fDateField.fInputMode == DateField.DATE_TIME) {
					OS.SetWindowPos(fDateHandle, 0, x, y, fWidth, getHeight(), flags);
					// The time picker sits 95 pixels right of the date picker, which is just over
					// minContentWidth (90), so they do not overlap.
					OS.SetWindowPos(fTimeHandle, 0, x + 95, y, fWidth, getHeight(), flags);
				} else {
					if (fDateHandle != 0) {
						OS.SetWindowPos(fDateHandle, 0, x, y, fWidth, getHeight(), flags);
					}
					if (fTimeHandle != 0) {
						OS.SetWindowPos(fTimeHandle, 0, x, y, fWidth, getHeight(), flags);
					}
				}
				// Repositioning is followed by show so controls rebuilt by updateInputMode become
				// visible.
				show();
			}
		});
	}

	int getHeight() {
		return fHeight;
	}

	void updatePosition() {
		final WinItemPeer peer = this;
		Device.asyncExec(new Runnable() {
			public void run() {
				int x = fItemComponent.getOriginX(peer);
				int y = fItemComponent.getOriginY(peer);
				int flags = 52;
				
				// on the DATE_TIME, put DATE and TIME fields side by side
				if (fDateField.fInputMode == DateField.DATE_TIME) {
					OS.SetWindowPos(fDateHandle, 0, x, y, fWidth, fHeight, flags);
					OS.SetWindowPos(fTimeHandle, 0, x + 95, y, fWidth, fHeight, flags);
				} else {
					if (fDateHandle != 0) {
						OS.SetWindowPos(fDateHandle, 0, x, y, fWidth, fHeight, flags);
					}
					if (fTimeHandle != 0) {
						OS.SetWindowPos(fTimeHandle, 0, x, y, fWidth, fHeight, flags);
					}
				}
			}
		});
	}

	/** Returns the style bits for creating the datetimepicker
	 */
	int getFlags() {
		// Base style shared by every picker; TIME adds bits 9 and DATE adds none.
		int bits = 1350565888;

		switch (fDateField.fInputMode) {
			case DateField.DATE :
				bits |= 0;
				break;
			case DateField.TIME :
				bits |= 9;
				break;
		}
		return bits;
	}
	
	/**
	 * Listeners are removed before each window is destroyed, and handles are zeroed so a repeated
	 * call does nothing.
	 */
	void dispose() {
		if (fDateHandle != 0) {
			Device.removeEventListener(this, fDateHandle);
			OS.DestroyWindow(fDateHandle);
			fDateHandle = 0;
		}
		if (fTimeHandle != 0) {
			Device.removeEventListener(this, fTimeHandle);
			OS.DestroyWindow(fTimeHandle);
			fTimeHandle = 0;
		}
		fDateField.fPeer = null;
	}

	/**
	 * Causes the display to show the 'date'.
	 * This method converts from a date to a calendar, and then calls
	 * the other setDate method.
	 * @param date the date which shall be displayed.  A null value means display "Date" label.
	*/
	void setDate(Date date) {
		// A null date gives a null calendar, which the overload below displays as the unset
		// labels.
		Calendar calendar = null;
		
		if (date != null) {
			// Reuses the field's own calendar, so the field's time zone governs how the Date
			// splits into fields.
			calendar = fDateField.getCalendar();
			calendar.setTime(date);
		}
		setDate(calendar);
	}
	
	/**
	 * Sets the date or time shown by this DateField.
	 * The value null is allowed and indicates that a value (chosen by the implementation) indicating that the date has not been set shall be displayed.
	 * @param c the calendar which shall be displayed
	 */
	public void setDate(Calendar c) {
		if (c != null) {
			// Eight fields in SYSTEMTIME order. Calendar months start at 0 and days of week at 1,
			// so both are shifted: March is sent as 3, Sunday as 0.
			short[] systemTime = new short[8];
			systemTime[0] = (short) c.get(Calendar.YEAR);
			systemTime[1] = (short) (c.get(Calendar.MONTH) + 1);
			systemTime[2] = (short) (c.get(Calendar.DAY_OF_WEEK) - 1);
			systemTime[3] = (short) c.get(Calendar.DAY_OF_MONTH);
			systemTime[4] = (short) c.get(Calendar.HOUR_OF_DAY);
			systemTime[5] = (short) c.get(Calendar.MINUTE);
			systemTime[6] = (short) c.get(Calendar.SECOND);
			systemTime[7] = (short) c.get(Calendar.MILLISECOND);

			if (fDateHandle != 0) {
				OS.SendMessageW(fDateHandle, 4098, 0,systemTime);
				// Sets the format again after the value, which replaces the 'DATE' label text
				// shown while unset.
				OS.SendMessageW(fDateHandle, 4146, 0,"M'/'dd'/'yyyy");
			}
			if (fTimeHandle != 0) {
				OS.SendMessageW(fTimeHandle, 4098, 0,systemTime);
				OS.SendMessageW(fTimeHandle, 4146, 0, "hh':'mm");
			}
			fDateField.fDate = c.getTime();
		} else {
			if (fDateHandle != 0) {
				OS.SendMessageW(fDateHandle, 4146, 0,
					"'DATE'");
			}
			if (fTimeHandle != 0) {
				OS.SendMessageW(fTimeHandle, 4146, 0,
					"'TIME'");
			}
			fDateField.fDate = null;
		}
		
		// Keeps the cache equal to fDate so a value set by the program is not later reported as a
		// user change. Nothing is notified here.
		if (fCachedDate != fDateField.fDate && (fCachedDate == null || ! fCachedDate.equals(fDateField.fDate))) {
			// if date has changed, cache it
			 fCachedDate = fDateField.fDate;
		}
	}


	/**
	 * Unlike dispose, this keeps fPeer; it is only for rebuilding when
	 * the mode changes.
	 */
	void destroyHandles() {
		if (fDateHandle != 0) {
			Device.removeEventListener(this, fDateHandle);
			OS.DestroyWindow(fDateHandle); // really destroy the window
			fDateHandle = 0;
		}

		if (fTimeHandle != 0) {
			Device.removeEventListener(this, fTimeHandle);
			OS.DestroyWindow(fTimeHandle); // really destroy the window
			fTimeHandle = 0;
		}
	}

	/**
	 * Takes the day from c and keeps the time of the current value (DateFieldEditor).
	 */
	void adjustDate(Calendar c) {
		adjust(c, new int[] {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH});
	}

	/**
	 * Takes the time of day from c and keeps the day of the current value (DateFieldEditor).
	 */
	void adjustTime(Calendar c) {
		adjust(c, new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE});
	}

	private void adjust(Calendar c, int[] fields) {
		Calendar value = fDateField.getCalendar();
		value.setTime(fDateField.fDate != null ? fDateField.fDate : c.getTime());
		for (int i = 0; i < fields.length; i++) {
			value.set(fields[i], c.get(fields[i]));
		}
		setDate(value);
	}

	/**
	 * API has changed the 'INPUT_MODE' storage.  Destroy our current handles,
	 * and rebuild.
	 */
	void updateInputMode() {
		// Destroy before create, since createWindows overwrites the handles; sizeChanged then
		// places and shows the new controls.
		destroyHandles();
		createWindows();
		sizeChanged(fWidth, fHeight);
	}

	
	
	int getMinContentHeight() {
		return minContentHeight;
	}
	
	int getMinContentWidth() {
		return minContentWidth;
	}

	/**
	 * Calculate the date and time as entered by the user,
	 * return as a 'Date'.
	 */
	Date getCurrentDate() {
		// Starts from the last known value so fields no control supplies, such as seconds, keep
		// their cached values.
		final java.util.Calendar c = java.util.Calendar.getInstance();
		
		if (fDateField.fTimeZone != null) {
			c.setTimeZone(fDateField.fTimeZone);
		}

		// default the calendar to what it was last time
		if (fCachedDate != null) {
			c.setTime(fCachedDate);
		}
			
		// read the values from the present windows, set into calendar
		Device.syncExec(new Runnable() {
			public void run() {
				// Both controls exist only in DATE_TIME; the date comes from one and the hour and
				// minute from the other.
				if (fDateHandle != 0 && fTimeHandle != 0) {
					int[] date  = new int[5];
					int[] time = new int[5];
					OS.DateTime_GetSystemTime(fDateHandle, date);
					OS.DateTime_GetSystemTime(fTimeHandle, time);				
					c.set(Calendar.YEAR, date[0]);
					c.set(Calendar.MONTH, date[1]-1);
					c.set(Calendar.DAY_OF_MONTH, date[2]);
					c.set(Calendar.HOUR_OF_DAY, time[3]);
					c.set(Calendar.MINUTE, time[4]);
				} else if (fDateHandle != 0) {
					int[] date  = new int[5];
					OS.DateTime_GetSystemTime(fDateHandle, date);
					c.set(Calendar.YEAR, date[0]);
					c.set(Calendar.MONTH, date[1]-1);
					c.set(Calendar.DAY_OF_MONTH, date[2]);
					// A date-only value is set to midnight.
					c.set(Calendar.HOUR_OF_DAY, 0);
					c.set(Calendar.MINUTE, 0);
				} else { // time only field
					int[] time = new int[5];
					OS.DateTime_GetSystemTime(fTimeHandle, time);
					// A time-only value is placed on January 1, 1970 (month index 0).
					c.set(Calendar.YEAR,1970);
					c.set(Calendar.MONTH, 0);
					c.set(Calendar.DAY_OF_MONTH, 1);
					c.set(Calendar.HOUR_OF_DAY, time[3]);
					c.set(Calendar.MINUTE, time[4]);
				}
			}
		});
		return c.getTime();
	}
	
	/**
	 * Returns the 'Date' value currently stored in the date field.
	*/
	Date getDate() {
		return fDateField.fDate;
	}
	
	public boolean dispatchEvent(Event e) {		
		if (e.fType == OS.WM_KEYDOWN || e.fType == OS.WM_KEYUP) {
			// some of the keys which can change the date, if outside of range.
			if (fCachedDate != null || fDateField.fDate != null) {
				// Marks a possible change only when a value already exists and focus is in one of
				// this field's pickers.
				if (OS.GetFocus() == fDateHandle || OS.GetFocus() == fTimeHandle) {
					fDatePressed = true;
				} 
			}
			// down, up and return keys go to the display
			if (e.fKeyCode == 40 || e.fKeyCode == 38|| e.fKeyCode == 13) {
				((FormPeer) fDisplayablePeer).fDisplay.fPeer.dispatchEvent(e);
				// Up, down and return are consumed here so the display handles navigation, not the
				// picker.
				return true;
			}
		}
		return false;
	}
	
	/**
	 * pen event in the date field.
	 * On pen down, restores the display format and marks the date
	 * as possibly changed.  The event is then passed to the display
	 * in form coordinates.
	 */
	public boolean dispatchPointerEvent(Event e) {
		// Button down: the real format is restored in case the unset label was showing.
		if (e.fType == OS.WM_LBUTTONDOWN){
			// user clicked in the widget
			if (fDateHandle != 0) {
				OS.SendMessageW(fDateHandle, 4146, 0,
					"M'/'dd'/'yyyy");
			}
			if (fTimeHandle != 0) {
				OS.SendMessageW(fTimeHandle, 4146, 0,
					"hh':'mm");
			}
			fDatePressed = true;
		}
		// Coordinates are moved from item-relative to form coordinates before the display sees
		// them.
		e.fX = fItemComponent.getOriginX(this) + e.fX;
		e.fY = fItemComponent.getOriginY(this) + e.fY;
		return ((FormPeer) fDisplayablePeer).fDisplay.fPeer.dispatchPointerEvent(e);
	}
	
	public boolean getAllowMenuEvents() {
		return false;
	}

	/**
	 * On the select key with focus in the date control, simulates a click
	 * on the control to open its drop down calendar.
	*/
	boolean keyPressed(int keyCode) {
		if (keyCode == -5) {
			if (OS.GetFocus() == fDateHandle) {
				// Packs a click point into lParam with x in the low word and y in the high word: x
				// 0x50 (80), y 0x0C (12).
				int lParam = 0x50 + (0x0C * 0x010000);
				OS.SendMessageW(fDateHandle, OS.WM_LBUTTONDOWN, 1, lParam);
				return true;
			}
			
		}
		return super.keyPressed(keyCode);
	}

	/**
	 * get focus and tell it where it was.  Give focus to the calendar if it is up, otherwise
	 * give focus to the date or time control depending on the direction it came from
	 * @param direction the traversal direction
	 * @param viewWidth width of the view.
	 * @param viewHeight height of the view.
	 * @param visibleRectangle the visible rectangle
	 * @param x the x position
	 * @param y the y position
	 * @return true if the element accepted the traverse.
    */
	boolean traverse(int direction, int viewWidth, int viewHeight,
			int[] visibleRectangle, int x, int y) {
		// the drop down calendar of the datetime picker, if it is up
		int calHandle = OS.SendMessageW(fDateHandle, 4104, 0, 0);
		if (calHandle == 0) {
			// the drop down was not open/active.
			if (!hasFocus()) {
				// Entering from outside: coming UP lands on the lower (time) control, coming DOWN
				// on the upper (date) control.
				switch (direction) {
					case Canvas.UP:
						if (fDateField.fInputMode == DateField.TIME || fDateField.fInputMode == DateField.DATE_TIME) {
							OS.SetFocus(fTimeHandle);
						} else {
							OS.SetFocus(fDateHandle);
						}		
						return true;
					case Canvas.DOWN:
						if (fDateField.fInputMode == DateField.DATE || fDateField.fInputMode == DateField.DATE_TIME) {
							OS.SetFocus(fDateHandle);
						} else {
							OS.SetFocus(fTimeHandle);
						}
						return true;
				}
			}

			// Already focused: UP and DOWN move between the two pickers, or return false to leave
			// the item.
			switch (direction) {
				case Canvas.UP:
					if ((fDateField.fInputMode == DateField.DATE_TIME) &&
							 (OS.GetFocus() == fTimeHandle)) {
						// in the two-field mode, move from the time to the date control
						OS.SetFocus(fDateHandle);
						return true;
					}
					return false;
				case Canvas.DOWN:
					if ((fDateField.fInputMode == DateField.DATE_TIME) &&
							 (OS.GetFocus() == fDateHandle)) {
						// in the two-field mode, move from the date to the time control
						OS.SetFocus(fTimeHandle);
						return true;
					}
					return false; 
			}

			// other directions: focus the date control if there is one, else the time control
			if (fDateField.fInputMode == DateField.DATE || fDateField.fInputMode == DateField.DATE_TIME) {
				OS.SetFocus(fDateHandle);
				OS.InvalidateRect(fDateHandle, true);
			} else {
				OS.SetFocus(fTimeHandle);
				OS.InvalidateRect(fTimeHandle, true);
			}
			return true;
		}
		OS.SetFocus(calHandle);
		return true;
	}
	
	/**
	 * Called when traverse out.  If the date was changed, the date field
	 * is notified.
	 */
	void traverseOut() {
		
		int handle = OS.GetFocus();
		
		// traverse out from a sub focus of the date
		if (handle==fDateHandle || handle==fTimeHandle) {
			// Moves focus back to the form content so keys stop reaching the picker.
			OS.SetFocus(((FormPeer)fDisplayablePeer).fContentComponent.fHandle);
		}
		// since it is out, we can now add up the total result
		if (fDatePressed) {
			// Read the controls only after a real interaction; otherwise fDate stays as set by the
			// program.
			fDateField.fDate = getCurrentDate();
			fDatePressed = false;
		}
		
		// Reference check first handles both-null; equals then covers distinct equal Dates.
		// Notifies at most once per change.
		if (fCachedDate != fDateField.fDate && (fCachedDate == null || ! fCachedDate.equals(fDateField.fDate))) {
			// if date has changed, cache it and tell date field
			fCachedDate = fDateField.fDate;
			fDateField.notifyStateChanged();
		}		
	}   
}
