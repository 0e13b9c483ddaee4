/*
 * Peer for a drop-down menu. It paints the Menu's entries from fVisibleCommands up to
 * fMenuItemCount as rows of fixed height, tracks one highlighted row, and turns key and pointer
 * input into a selection or a cancel. fHighlightedItem counts from the first drop-down entry, with
 * -1 meaning none; traverse and the pointer handlers set it, and paintContents reads it. A
 * selection cancels the menu before dispatching a MENU_SELECTED event that carries that index. A
 * press outside both the menu and the menu bar cancels the menu and re-queues the press to the
 * display.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Event;
import com.ibm.ive.midp.Rectangle;

class MenuPeer extends DisplayablePeer
{
	Menu	fData;
	
	int 		fHighlightedItem = -1;		// the currently-highlighted item, -1 if none.	
	
	public MenuPeer(Display display, Menu displayable, int x, int y, int width, int height)
	{
		super(display, displayable, x, y, width, height);
		fData = displayable;
	}
	
	void paintContents(boolean clearBackground, boolean showFullWindow)
	{
		fGraphics.setFont(Font.MENU_FONT);
		fGraphics.setColor(0x000080);
		fGraphics.drawRect(0, 0, fWidth - 1, fHeight - 1);
		fGraphics.setColor(0xC0C0C0);
		fGraphics.fillRect(1, 1, fWidth - 2, fHeight - 2);
		fGraphics.setColor(0x000000);
		// Converts the relative highlight to an absolute item index. For example, with 2 visible
		// commands and highlight 1, item 3 is drawn highlighted. Row i is drawn at (i -
		// fVisibleCommands) times the menu bar row height.
		int highlighted = fHighlightedItem + fData.fVisibleCommands;
		for (int i = fData.fVisibleCommands; i < fData.fMenuItemCount; i++)
		{
			if (i == highlighted)
			{
				// highlighting this item.
				fGraphics.setColor(0x000080);
				fGraphics.fillRect(0, MenuBarComponent.MENUBAR_DEFAULT_MINIMUM_HEIGHT * (i- fData.fVisibleCommands), fWidth, MenuBarComponent.MENUBAR_DEFAULT_MINIMUM_HEIGHT);
				fGraphics.setColor(0xffffff);
				fGraphics.drawStringWithTabExpansion(fData.fMenuItemString[i], 1, MenuBarComponent.MENUBAR_DEFAULT_MINIMUM_HEIGHT * (i - fData.fVisibleCommands), 0);
				fGraphics.setColor(0);
			}
			else
			{
				fGraphics.drawStringWithTabExpansion(fData.fMenuItemString[i], 1, MenuBarComponent.MENUBAR_DEFAULT_MINIMUM_HEIGHT * (i - fData.fVisibleCommands), 0);
			}
		}
	}
	
	void paintComponents()
	{
		paintContents(false, false);
	}
	
	void layoutContents()
	{
		initializeContentBounds();
	}
	
	
	void create()
	{
		// Graphics are created before layout and paint use them, and isOpening runs before the
		// first paint.
		fDisposed = false;
		createGraphics();
		layout(true);
		fDisplayable.isOpening(fDisplay);
		paint();
		fInvalidated = false;
	}
	
	void createGraphics()
	{
		fGraphics = Graphics.createGraphics(fDisplayable, false);		
	}
	
	
	void layout(boolean contentSizeChanged)
	{
		layoutContents();
	}
	
	boolean dispatchEvent(Event event)
	{
		switch (event.fType)
		{
			case -11:	// pen pressed outside this window
				fData.cancel();
				return false;
			default:
				return super.dispatchEvent(event);
		}
	}
	
	boolean dispatchKeyEvent(Event event)
	{
		// Arrow presses and repeats move the highlight; all other keys act only when released.
		if (event.fType == Event.KEY_PRESSED || event.fType == Event.KEY_REPEATED)
		{
			switch (event.fKeyCode)
			{
				case -2:	// down
					traverse(6);
					break;
				case -3:	// left
					traverse(2);
					break;
				case -4:	// right
					traverse(5);
					break;
				case -1:	// up
					traverse(1);
					break;
			}			
		}
		else
			if (event.fType == Event.KEY_RELEASED)
			{
				if (event.fKeyCode == -5)	// select
				{
					// With a row highlighted, the menu is cancelled first and the selection is
					// dispatched afterwards; with nothing highlighted, the menu only closes.
					if (fHighlightedItem != -1)
					{
						Event evt = new Event(Event.MENU_SELECTED);
						evt.fSelectionIndex = fHighlightedItem;
						fData.cancel();
						fData.dispatchMenuItemSelection(evt, fDisplayable);											
					}
					else
						fData.cancel();						
				}
				else
				{
					// Releasing an arrow key keeps the menu open, and releasing any other key
					// closes it.
					switch (event.fKeyCode)
					{
						case -2:
						case -3:
						case -4:
						case -1:
							break;
						default:
							fData.cancel();
							break;
					}
				}
			} 
		return false;
	}
	
	boolean dispatchPointerEvent(Event pevent)
	{
		if (pevent.fType == Event.POINTER_PRESSED)
			return pointerPressed(pevent.fX, pevent.fY);
		else
			if (pevent.fType == Event.POINTER_RELEASED)
				return pointerReleased(pevent.fX, pevent.fY);
			else
				if (pevent.fType == Event.POINTER_DRAGGED)
					return pointerDragged(pevent.fX, pevent.fY);
		// Pointer event types not handled above are reported as consumed.
		return true;
	}
	
	/**
	 * Move the highlight in a particular direction
	 */
	void traverse(int dir)
	{
		if (fDisposed) 
			return;	 
		
		if (1 == dir)	// up
		{
			// From no highlight, up goes to the last drop-down entry, and it also wraps there from
			// row 0. For example, 7 items with 2 visible commands give index 4.
			if (fHighlightedItem == -1)
				fHighlightedItem = fData.fMenuItemCount - fData.fVisibleCommands - 1;
			else
			{
				fHighlightedItem--;
				if (fHighlightedItem < 0)
					fHighlightedItem = fData.fMenuItemCount - fData.fVisibleCommands - 1;
			}
			repaint();
		}
		else
			if (6 == dir)	// down
			{
				if (fHighlightedItem == -1)
					fHighlightedItem = 0;
				else
				{
					fHighlightedItem++;
					// Down past the last drop-down entry wraps back to 0.
					if (fHighlightedItem >= fData.fMenuItemCount - fData.fVisibleCommands)
						fHighlightedItem = 0;
				}
				repaint();
			}
			else
			{
				// handle moving in all other directions by canceling the menu.
				fData.cancel();
				// dropDownNextMenu receives true for right (5) and false for left (2).
				fData.fMenuBar.dropDownNextMenu(5 == dir);
			}		
	}
	
	/**
	 * Initialize the content bounds
	 */
	void initializeContentBounds()
	{
		fContentBounds = new Rectangle(fX, fY, fWidth, fHeight);
	}
	
	boolean pointerPressed(int x, int y)
	{
		if (!contains(x, y))
		{
			fData.cancel();
			// A press on the menu bar only closes this menu. A press anywhere else also clears
			// fSelected and posts the press again to the display window.
			if (!menuBarContains(x, y))
			{
				fData.fSelected = false;
				Device.enqueuePointerEvent(fDisplay.fPeer.fHandle, x, y, -4);
			}
		}
		else
		{
			// The row comes from the pointer's y offset. For example, with a row height of 20, y
			// 45 pixels below fY gives row 2.
			fHighlightedItem = (y - fY) / MenuBarComponent.MENUBAR_DEFAULT_MINIMUM_HEIGHT;
			repaint();
		}
		return false;
	}

	boolean pointerReleased(int x, int y)
	{
		// A release over the menu bar counts as inside, so a row that is still highlighted is
		// selected there.
		if (!contains(x, y) && !menuBarContains(x, y))
			fData.cancel();
		else
			if (fHighlightedItem >= 0)
			{
				Event evt = new Event(Event.MENU_SELECTED);
				evt.fSelectionIndex = fHighlightedItem;
				fData.cancel();
				fData.dispatchMenuItemSelection(evt, fDisplayable);						
			}		
		return false;
	}
	
	boolean pointerDragged(int x, int y)
	{
		boolean inBounds = contains(x, y);
		
		if (inBounds)
		{
			int currentItem = (y - fY) / MenuBarComponent.MENUBAR_DEFAULT_MINIMUM_HEIGHT;
			if (fHighlightedItem != currentItem)
			{
				fHighlightedItem = currentItem;
				repaint();
			}
		}
		else
		{
			// Dragging out of the menu clears the highlight, so a later release selects nothing.
			if (fHighlightedItem >= 0)
			{
				fHighlightedItem = -1;
				repaint();
			}
		}

		return false;
	}
	
	void dispose()
	{
	}
	
	
	/**
	 * Check to see if the pointer point is inside menu bar.
	 */
	boolean menuBarContains(int x, int y)
	{
		int mX = fData.fX;
		// The menu bar is taken to sit one row height above this menu and to use the Menu's x,
		// width and height.
		int mY = fY - MenuBarComponent.MENUBAR_DEFAULT_MINIMUM_HEIGHT;
		int mWidth = fData.fWidth;
		int mHeight = fData.fHeight;
		
		if (x >= mX && y >= mY && x - mX < mWidth && y - mY < mHeight)
			return true;
		else
			return false;
	}
	
	/**
	 * Does this menu contain the point X, Y.
	 */
	boolean contains(int x, int y)
	{
		if (   x >= fX
			&& y >= fY
			&& x - fX < fWidth
			&& y - fY < fHeight)
			return true;
		else
			return false;
	}
}
