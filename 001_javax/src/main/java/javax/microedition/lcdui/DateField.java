package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * An editable date and/or time item of a Form. While it is shown, its DateFieldPeer holds the
 * value on screen and writes it back to fDate.
 */
public class DateField extends Item {
	public static final int DATE = 1;
	public static final int TIME = 2;
	public static final int DATE_TIME = 3;

	int fInputMode;
	/**
	 * Null while no value is set.
	 */
	Date fDate;
	/**
	 * Null for the default time zone.
	 */
	TimeZone fTimeZone;
	DateFieldPeer fPeer;
	private Calendar fCalendar;

	public DateField(String label, int mode) {
		this(label, mode, null);
	}

	public DateField(String label, int mode, TimeZone timeZone) {
		super(label);
		checkMode(mode);
		fInputMode = mode;
		fTimeZone = timeZone;
	}

	private static void checkMode(int mode) {
		if (mode < DATE || mode > DATE_TIME)
			throw new IllegalArgumentException();
	}

	int getType() {
		return 5;
	}

	ItemPeer getItemPeer() {
		return fPeer;
	}

	/**
	 * The field's own calendar, in its time zone.
	 */
	Calendar getCalendar() {
		if (fCalendar == null)
			fCalendar = fTimeZone == null ? Calendar.getInstance() : Calendar.getInstance(fTimeZone);
		return fCalendar;
	}

	public Date getDate() {
		synchronized (Device.gLibraryLock) {
			return fDate;
		}
	}

	public void setDate(Date date) {
		synchronized (Device.gLibraryLock) {
			if (fPeer != null)
				fPeer.setDate(date);
			else
				fDate = date;
		}
	}

	public int getInputMode() {
		return fInputMode;
	}

	public void setInputMode(int mode) {
		checkMode(mode);
		synchronized (Device.gLibraryLock) {
			fInputMode = mode;
			if (fPeer != null)
				fPeer.updateInputMode();
		}
	}
}
