/*
 * Abstract peer base for DateFieldEditor. Its constructor seeds a Calendar from the editor's
 * current date, or keeps Calendar.getInstance's current time when that date is null. Subclasses
 * expose the edited value through getCalendar, which the editor's OK listener passes back to the
 * date field.
 */
package javax.microedition.lcdui;

import java.util.Calendar;
import java.util.Date;

abstract class DateFieldEditorPeer extends DisplayablePeer
{
	protected Calendar				fCalendar;	// calendar for date/time component.
	
	DateFieldEditorPeer(Display display, Displayable displayable, int x, int y, int width, int height)
	{
		super(display, displayable, x, y, width, height);
		Date date = ((DateFieldEditor) fDisplayable).getCurrentDate();
		fCalendar = Calendar.getInstance();
		if (date != null)
			fCalendar.setTime(date);
	}

	void createTicker() {}
	void dispose()
	{
		super.dispose();
	}

	void traverse(DisplayableComponent component, int dir, boolean isItemCycle)
	{
		// Item cycling is always turned off, whatever flag the caller passes.
		super.traverse(component, dir, false);
	}
	
	boolean contains(int x, int y)
	{
		if (   x >= fContentBounds.x
			&& y >= fContentBounds.y
			&& x - fContentBounds.x < fContentBounds.width
			&& y - fContentBounds.y < fContentBounds.height)
			return true;
		else
			return false;
	}
	
	abstract Calendar getCalendar();
}
