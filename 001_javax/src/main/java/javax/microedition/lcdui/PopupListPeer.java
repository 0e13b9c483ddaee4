/*
 * List peer for a popup selector. It hosts one ItemComponent that wraps a PopupListComponent,
 * keeps focus on that list, and adds a scroll bar when the list is taller than the window. create
 * builds the graphics, contents, commands and any scroll bar before layout, initial focus and
 * paint. A pointer press outside the content cancels the popup, and arrow keys traverse within the
 * list. Whenever focus lands on the scroll bar it is moved back to the list, and traverse first
 * scrolls so that the highlighted item comes into view.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Event;
import com.ibm.ive.midp.Rectangle;

class PopupListPeer extends ListPeer
{
	PopupListComponent fPopupListComponent;
	
	public PopupListPeer(Display display, List displayable, int x, int y, int width, int height)
	{
		super(display, displayable, x, y, width, height);
	}
	
	void createContents()
	{
		// The popup component shares the List's ChoiceImpl, so its updateSelectionIndex calls act
		// on the list's own choice.
		fPopupListComponent = new PopupListComponent(null, ((List) fDisplayable).fChoice);
		fItemComponent = new ItemComponent (this, new ChoiceGroup(null, Choice.EXCLUSIVE), fPopupListComponent);
	}
	
	boolean dispatchPointerEvent(Event pevent)
	{
		if (pevent.fType == Event.POINTER_PRESSED)
        {
            // A press outside the popup cancels it and stops the event there.
            if (!fContentBounds.contains(pevent.fX, pevent.fY))
            {
                ((PopupSelector)fDisplayable).cancel();
                return true;
            }
        }
        super.dispatchPointerEvent(pevent);
        if (fFocusComponent != null)
        {
        	// Converts the event to coordinates relative to the focused component before the
        	// containment test.
        	int focusPeerX = getComponentX(fFocusComponent, pevent.fX);
        	int focusPeerY = getComponentY(fFocusComponent, pevent.fY);

        	// the scroll bar component is placed directly on the list, so it uses the event coordinates
        	if (fFocusComponent instanceof ScrollBarComponent)
        	{
	        	focusPeerX = pevent.fX;
	        	focusPeerY = pevent.fY;
        	}
        	
	        // When the pointer ends outside the focused component, a release at those coordinates
	        // is forwarded to the item's peer.
	        if (!fFocusComponent.contains(focusPeerX, focusPeerY))
		    	fItemComponent.fItemPeer.pointerReleased(focusPeerX, focusPeerY);
        	return true;
        } 
        else
        	return false;
	} 
	
	void initializeContentBounds()
	{
		fContentBounds = new Rectangle(fX, fY, fWidth, fHeight);
	}
	void paintComponents()
    {
        paintContents(false, false);
    }
	void createGraphics()
	{
		fGraphics = Graphics.createGraphics(fDisplayable, false);		
	}
	
	void create()
	{
		fDisposed = false;
		createGraphics();
		createContents();
		createCommandManager();
		// The scroll bar is created before layout when the list's preferred height exceeds the
		// window, so that layout can place it.
		if (fHeight < fItemComponent.getPreferredHeight())
        	createScrollBar();
		layout(true);	
		setInitialFocus();
		fDisplayable.isOpening(fDisplay);
		paint();
		fInvalidated = false;
	}
	
	/**
     * Set the initial focus to Item.
     */
    void setInitialFocus()
    {
        fFocusComponent = fItemComponent;
		fItemComponent.fFocusComponent = fPopupListComponent;
    }
	
	boolean dispatchKeyEvent(Event event)
	{ 
		if (event.fType == Event.KEY_PRESSED || event.fType == Event.KEY_REPEATED)
		{
			DisplayableComponent oldFocus = fFocusComponent;

			switch (event.fKeyCode)
			{
				case -2:	// down
					traverse(6);
					// Each arrow case returns true only when traversal moved the focus to another
					// component.
					if (oldFocus != fFocusComponent)
						return true;
					else
						return false;
				case -3:	// left
					traverse(2);
					if (oldFocus != fFocusComponent)
						return true;
					else 
						return false;
				case -4:	// right
					traverse(5);
					if (oldFocus != fFocusComponent)
						return true;
					else
						return false;
				case -1:	// up
					traverse(1);
					if (oldFocus != fFocusComponent)
						return true;
					else
						return false;
			}			
		}
		// Key events are never delivered to the scroll bar; focus is pulled back to the list
		// first.
		if (fFocusComponent == fScrollBarComponent)
		{
			fFocusComponent = fItemComponent;
			fItemComponent.fFocusComponent = fPopupListComponent;
		}
			
		if (fFocusComponent != null)
		{
			switch (event.fType)
			{
				case Event.KEY_REPEATED:
					return fFocusComponent.keyRepeated(event.fKeyCode);
				case Event.KEY_RELEASED:
					return fFocusComponent.keyReleased(event.fKeyCode);
				case Event.KEY_PRESSED:
					return fFocusComponent.keyPressed(event.fKeyCode);
			} 
		} 
		
		return false;
	}
	void layout(boolean contentSizeChanged)
	{
		fLayout.layoutComponents(this);
		initializeContentBounds();
		layoutContents();		    	
		if (fScrollBarComponent != null)
		{
			// The scroll bar is a 15 by 14 box in the bottom-right corner, 4 pixels in from both
			// edges.
			fScrollBarComponent.setBounds(fX + fWidth - 15 - 4, fY + fHeight - 14 - 4, 15, 14);
			int firstVisibleItem = 0;
			// The initial scroll keeps the selection visible. Indexes up to 4 start at the top;
			// beyond that, the selection becomes the third visible row, so index 7 scrolls by 5
			// line heights.
			if (((PopupSelector)fDisplayable).fSelectedIndex > 4)
					firstVisibleItem = ((PopupSelector)fDisplayable).fSelectedIndex - 2;
			scroll(0, firstVisibleItem * ((PopupSelector)fDisplayable).fLineHeight);
		}
		// Unless the displayable type is 0 or scroll bars are always visible, the scroll bar is
		// added or removed to match isScrollable. sizeChanged is reported there, and
		// contentSizeChanged is cleared so it is not sent a second time.
		if (   fDisplayable.getDisplayableType() != 0
			&& !ScrollBarComponent.isAlwaysVisible())
		{
			boolean scrollable = isScrollable();
		
			if (scrollable && fScrollBarComponent == null)
			{
				createScrollBar();		
				fLayout.layoutScrollBar(this);
				initializeContentBounds();
				fDisplayable.sizeChanged(fContentBounds.width, fContentBounds.height);
				contentSizeChanged = false;
			}
			else
				if (!scrollable && fScrollBarComponent != null)		
				{
					fScrollBarComponent.dispose();
					fScrollBarComponent = null;
					fLayout.layoutScrollBar(this);
					initializeContentBounds();
					fDisplayable.sizeChanged(fContentBounds.width, fContentBounds.height);
					contentSizeChanged = false;
				}
		}
		if (contentSizeChanged)
		{
			// Exceptions from sizeChanged are printed rather than thrown, so layout still
			// completes.
			try
			{
				fDisplayable.sizeChanged(fContentBounds.width, fContentBounds.height);
			}
			catch (Exception e){e.printStackTrace();}	
		}
	}
	
	/**
     * Traverse the focus component
     * @param dir the dir to traversal.
     */
    void traverse(int dir)
    {
        if (fDisposed) 
            return;
        if (fFocusComponent == fScrollBarComponent)
        {
			int highlightedItem = fPopupListComponent.fHighlightIndex;
			int lineHeight = ((PopupSelector)fDisplayable).fLineHeight;
			int elementCount = fPopupListComponent.fElementCount;
			int bottomElement = 0, topElement =0;
			boolean scrollUp = false, scrollDown = false;
			int scrollExtraUp = 0, scrollExtraDown = 0;
			// visibleRect[1] is used as the visible top and visibleRect[3] as the visible height.
			int[] visibleRect = getVisibleRect(fItemComponent);
			for (int i = 0; i < elementCount; i++)
			{
				if (i == highlightedItem)
				{
					// scrollDown is set when the highlighted element starts above the visible top,
					// and scrollUp when it starts below the visible bottom.
					if (fPopupListComponent.fElements[i].fY < visibleRect[1])
						scrollDown = true;
					if (fPopupListComponent.fElements[i].fY > visibleRect[1] + visibleRect[3])
						scrollUp = true;
				}
				// bottomElement ends as the last element whose top still fits one line above the
				// visible bottom, and topElement as the last one starting at or above the visible
				// top. The scrollExtra values keep their leftover pixel offsets.
				if ((visibleRect[1] + visibleRect[3] - lineHeight) >= fPopupListComponent.fElements[i].fY)
				{
					bottomElement = i;
					scrollExtraDown = (visibleRect[1] + visibleRect[3] - lineHeight) - fPopupListComponent.fElements[i].fY;
				}
				if ((visibleRect[1] ) >= fPopupListComponent.fElements[i].fY)
				{
					topElement = i;
					scrollExtraUp = (visibleRect[1]) - fPopupListComponent.fElements[i].fY;
				}
			}
        	// For example, moving down with topElement 5, highlight 2, line height 20 and no
        	// leftover scrolls by (2 - 5 + 1) * 20 = -40.
        	if (dir == 6 && scrollDown)	// down
        		scroll (0, (highlightedItem - topElement + 1) * lineHeight - scrollExtraUp);
        	else if (dir == 1 && scrollUp)	// up
        	{
				scroll (0, (highlightedItem - bottomElement - 1) * lineHeight - scrollExtraDown);
        	}
        }
        // Focus is always reset to the list before the general traversal, so the scroll bar never
        // keeps it.
        fFocusComponent = fItemComponent;
		fItemComponent.fFocusComponent = fPopupListComponent;
        traverse(fFocusComponent, dir, true);
    }
}
