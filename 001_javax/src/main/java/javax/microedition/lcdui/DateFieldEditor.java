/*
 * Full-screen editor for a date or a time value, shown in place of the current displayable with an
 * OK command and a cancel command. editDate or editTime records the editor kind, installs a
 * command listener and makes this screen current. When any command fires, OK first pushes the
 * peer's calendar back to the invoking DateFieldPeer, and then every command restores the previous
 * displayable. formatDate and formatTime build the month/day/year and 12-hour strings used for
 * display.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.MsgDrawnCommon;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/* Date field editor implementation. */

class DateFieldEditor extends Screen
{
	/**
	 * Each width is a sample string measured in the default font, plus 10 pixels of padding.
	 */
	static final int		DATE_WIDTH = Font.getDefaultFont().stringWidth("00/00/0000") + 10;
	static final int		TIME_WIDTH = Font.getDefaultFont().stringWidth("00:00 am") + 10;
	static final String		OK = MsgDrawnCommon.getString("DateFieldEditor.OkayCommand");
	static final String		CANCEL = MsgDrawnCommon.getString("DateFieldEditor.CancelCommand");
	
	Command					fOkayCommand;
	Command					fCancelCommand;
	
	Display					fDisplay;		
	Displayable				fPreviousDisplayable;		
	DateFieldPeer			fDateFieldPeer;		// DateFieldPeer that invoked editor.
	
	private int				fType;
	private Date			fCurrentDate;

	DateFieldEditor(Display display, Displayable previousDisplayable, DateFieldPeer peer)
	{
		super(previousDisplayable.getTitle());
		
		fDisplay = display;
		fPreviousDisplayable = previousDisplayable;
		fDateFieldPeer = peer;
		fOkayCommand = new Command(OK, Command.OK, 0);
		// The listeners compare only against fOkayCommand, so this EXIT command and any other
		// command act as cancel.
		fCancelCommand = new Command(CANCEL, Command.EXIT, 0);
		addCommand(fOkayCommand);
		addCommand(fCancelCommand);
	}

	int getDisplayableType()
	{
		return fType;
	}
	
	void create()
	{
		
	}
	
	void dispose()
	{
		
	}
	
	void editDate(Date date, TimeZone timeZone, String label)
	{
		Util.bodyUnimplemented();
		fType = 5;	// date editor type
		
		setCommandListener(new CommandListener()
		{
			public void commandAction(Command command, Displayable displayable)
			{
				// fPeer is cast to DateFieldEditorPeer, which holds the calendar the user edited.
				if (command == fOkayCommand)
					fDateFieldPeer.adjustDate(((DateFieldEditorPeer) fPeer).getCalendar());
					
				fDisplay.fPeer.restoreDisplayable(fPreviousDisplayable);
			}
		});	
		
		open(date, label);
	}
	
	void editTime(Date date, TimeZone timeZone, String label)
	{
		Util.bodyUnimplemented();
		fType = 6;	// time editor type
		
		setCommandListener(new CommandListener()
		{
			public void commandAction(Command command, Displayable displayable)
			{
				if (command == fOkayCommand)
					fDateFieldPeer.adjustTime(((DateFieldEditorPeer) fPeer).getCalendar());
					
				fDisplay.fPeer.restoreDisplayable(fPreviousDisplayable);
			}
		});	
		open(date, label);
	}
	
	private void open(Date date, String label)
	{
		// This is set before the screen is made current; DateFieldEditorPeer reads it through
		// getCurrentDate in its constructor.
		fCurrentDate = date;
		setTitle(label);
		fDisplay.fPeer.setCurrent(this, false);					
	}
	
	String formatDate(Calendar calendar)
	{
		// MONTH is zero-based, so subtracting JANUARY and adding 1 gives 1 to 12. For example,
		// MONTH 2 with DATE 5 gives "3/5/" followed by the year, with no zero padding on the month
		// or the day.
		return 	calendar.get(Calendar.MONTH)
				- Calendar.JANUARY
				+ 1	+ "/" + calendar.get(Calendar.DATE) + "/" + calendar.get(Calendar.YEAR);
	}
	
	String formatTime(Calendar calendar)
	{
		// HOUR runs from 0 to 11, so 0 is shown as 12. The minutes are padded by format, so hour
		// 0, minute 7 and PM give "12:07 pm".
		int hour = calendar.get(Calendar.HOUR);
		return 	(hour == 0 ? 12 : hour) + ":" + format(calendar.get(Calendar.MINUTE))
				+ " " + (calendar.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm");
	}
	
	String format(int value)
	{
		// Pads single digits to two characters: 7 gives "07", while 12 stays "12".
		return (value < 10 ? "0" : "") + value;
	}
	
	Date getCurrentDate()
	{
		return fCurrentDate;
	}
	
	void isClosing(Display display)
	{
		// The superclass close handling runs first, and then the peer whose calendar the listeners
		// read is detached.
		super.isClosing(display);	
		fPeer = null;
	}
}
