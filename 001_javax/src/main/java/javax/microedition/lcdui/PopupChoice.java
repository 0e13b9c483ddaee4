package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Event;
import com.ibm.ive.midp.IEventListener;
import com.ibm.ive.midp.OS;

/**
 * Native combo box peer for a popup ChoiceGroup; it registers itself as the choice's peer and as
 * the event listener for its window handle until dispose.
 */
class PopupChoice extends WinItemPeer implements IChoicePeer, IEventListener
{
/*
 * Implements an Exclusive POPUP choice, that is a group contains only one item
 * at a time, shown by POPUP menu.
 * 
 * Each popup item is an instance of this class.
 */
    ChoiceGroup fChoiceGroup;
    FormPeer fFormPeer;
    ChoiceImpl fChoice;
    /**
     * Starts at -1, which nothing here ever updates.
     */
    int fPrefContentHeight = -1;
    final static int MAGIC_HEIGHT = 125;

    native int createComboBox(int parent, int style);
    PopupChoice(FormPeer fFormPeer, ChoiceGroup cg, ChoiceImpl c)
    {
        super(cg); /* Call WinItemPeer constructor */
        this.fFormPeer = fFormPeer;
        fChoice = c;
        fChoiceGroup = cg;

        // The combo box is parented to the form's content window, so that window handle must exist
        // before this peer is built.
        fHandle = createComboBox(fFormPeer.fContentComponent.fHandle,
            getFlags());
        // Elements are only filled in when the choice already holds entries; an empty choice
        // leaves the combo box empty and nothing selected.
        if (fChoice.size()>0)
        {
            createElements();
            setSelectedIndex(fChoice.getSelectedIndex(), true);
        }
        
        // The peer is published only after the native control exists and is filled, so later
        // inserts and deletes always find a valid handle.
        fChoice.fPeer = this;
        Device.addEventListener(this, fHandle);

    }

    void createElements()
    {

        // Appends in list order, so combo box positions match the indices in fStrings.
        for (int i = 0; i < fChoice.size(); i++)
        {
            OS.SendMessageW(fHandle, 323,
                0, (String) fChoice.fStrings.elementAt(i));
        }
    }

    int getMinContentWidth()
    {
        Util.bodyUnimplemented();
        return 120;
    }

    int getPrefContentWidth()
    {
        /*
         * The min width takes the margins into account, so get that and expand
         * if the text is wider.
         */
        int pref = getMinContentWidth();
        // Each entry is measured with its own font, so the widest string in any font sets the
        // width.
        for (int i = 0; i < fChoice.size(); ++i)
        {
            int width = fChoice.getFont(i).stringWidth(fChoice.getString(i));
            pref = Math.max(pref, width);
        }
        // Ten pixels are added beyond the widest string or the minimum; for example, a widest
        // string of 150 gives 160, and a list of narrow strings gives 130.
        return pref + 10;
    }

    int getMinContentHeight()
    {
        final int[] retValue = new int[1];
        // The height is read on the UI thread and this call blocks until it is done, so the value
        // is set before it is returned.
        Device.syncExec(new Runnable() {
            public void run()
            {
                retValue[0] = OS.GetWindowHeight(fHandle);
            }
        });
        return retValue[0];
    }

    void dispose()
    {
        // Zeroing the handle makes a second dispose do nothing.
        if (fHandle != 0)
        {
            fChoice.fPeer = null;
            Device.removeEventListener(this, fHandle);
            OS.DestroyWindow(fHandle);
            fHandle = 0;
        }
    }

    // Implementation of IChoicePeer /////////////////////////////

    public void insert(final int index, final String elementName, Image Snapshot)
    {
        // Runs later on the UI thread, after the insert, and then selects fChoice.fSelectedIndex
        // again, so the shown selection follows the model's index.
        Device.asyncExec(new Runnable() {
            public void run()
            {
                OS.SendMessageW(fHandle, 330, index,
                        elementName);
                OS.SendMessageW(fHandle, 334,
                        fChoice.fSelectedIndex, 0);
            }
        });
    }

    public void delete(final int index)
    {
        Device.asyncExec(new Runnable() {
            public void run()
            {
                OS.SendMessageW(fHandle, 324, index, 0);
            }
        });
    }

    public void deleteAll()
    {
        Device.asyncExec(new Runnable() {
            public void run()
            {
                OS.SendMessageW(fHandle, 331, 0, 0);
            }
        });
    }

    /**
     * Built from delete then insert; both are queued in that order, so the entry is removed before
     * the new text goes in at the same index.
     */
    public void set(int index, String elementName, Image Snapshot)
    {
        delete(index);
        insert(index, elementName, Snapshot);
    }

    public void setFont(int index, Font item)
    {
        // TODO Add support so we can set the font.
    }

    int getSelectedIndex()
    {
        final int[] retValue = new int[1];
        // Blocks until the UI thread has read the control's current selection.
        Device.syncExec(new Runnable() {
            public void run()
            {
                retValue[0] = OS.SendMessageW(fHandle,
                        327, 0, 0);
            }
        });
        return retValue[0];
    }

    // Implementation of IChoicePeer /////////////////////////////
    public void setSelectedIndex(final int index, boolean selected)
    {
        // The combo box reports no change it is told of, so the model is set here.
        fChoice.updateSelectionIndex(index);
        Device.asyncExec(new Runnable() {
            public void run()
            {
                OS.SendMessageW(fHandle, 334, index, 0);
            }
        });
    }

    int getFlags()
    {
        int styles = 1409286144;
        styles |= 0x100000;
        styles |= 0x200000;
        styles |= 0x2200440;
        return styles | 3;
    }

    public boolean dispatchEvent(Event e)
    {
        // Only these two event types are forwarded, and only while the dropdown list is closed; an
        // open list keeps its own keys.
        if (e.fType == OS.WM_KEYDOWN || e.fType == OS.WM_KEYUP)
        {   Event clone = e.clone();
            // forward the event only while the dropdown list is not showing
            if (OS.SendMessageW(fHandle, 343, 0, 0) == 0)
            {
                fFormPeer.fDisplay.fPeer.dispatchEvent(clone);
                return true;
            }
        }
        return false;
    }

    public boolean dispatchPointerEvent(Event pointerEvent)
    {
        // This argument pair marks events coming from the dropdown window; they are dropped and
        // reported as not handled.
        if (pointerEvent.fArg1 == 0 && pointerEvent.fArg2 == -1)
        {
            /*
             * In the dropdown window where screen coords of the items are
             * returned. This information is never used.
             */
            Util.bodyUnimplemented();
            return false;
        }
    	// Change the coordinates in pointerEvent to be relative to its parent.
       	pointerEvent.fX += fItemComponent.getOriginX(this);
    	pointerEvent.fY += fItemComponent.getOriginY(this);
	    /*
	     * Now give the (presumably redirected to a Canvas) event to the DisplayPeer
	     * that'll figure out the event's logical target.
	     */
	    return fFormPeer.fDisplay.fPeer.dispatchPointerEvent(pointerEvent);
    }

    boolean keyPressed(int gameAction)
    {
        // With the list closed, gameAction -5 opens it and consumes the key; everything else goes
        // to the superclass.
        if (gameAction == -5 && OS.SendMessageW(fHandle,
                343, 0, 0) == 0)
        {
            // user wants it now...
            OS.SendMessageW(fHandle, 335,
                1, 0);
            return true;
        }
        return super.keyPressed(gameAction);
    }

    public boolean getAllowMenuEvents()
    {
        return false;
    }

    void updatePosition()
    {
        final WinItemPeer peer = this;
        Device.asyncExec(new Runnable() {
            public void run()
            {
                final int x = fItemComponent.getOriginX(peer);
                final int y = fItemComponent.getOriginY(peer);

                // The height passed on is always getHeight(), a fixed 125, rather than the
                // measured control height.
                int flags = 52;
                
                OS.SetWindowPos(fHandle, 0, x, y, fWidth, getHeight(), flags);
            }
        });
    }

    int getHeight()
    {
        return MAGIC_HEIGHT;
    }
    /**
	 * Handles Tab and shift-tab keys, attempting to traverse to the next/previous control.
	 * If this item can't handle it (if the dropdown is active or this item is currently popping up 
	 * and wants the key), then return control back to parent
	 *   
	 * @param direction: direction of traversal - up/down right/left/tab /^tab
	 * @return true if the event was handled internally, false if control should be handed up to parent
	 */
	boolean traverse(int direction, int dfloatX, int dfloatY, int[] visibleRect, int dfloatWidth, int dfloatHeight)
	{
		// Up and down only leave the item while the list is closed. Any other direction, or
		// arriving from outside, takes focus and returns true.
		if (hasFocus())
		{
			switch (direction)
			{
			case Canvas.UP:
			case Canvas.DOWN:
				/* If dropdown's visible, let it handle it, otherwise traverse out */
				if (1 == OS.SendMessageW(fHandle, 343, 0, 0))
					return true; // Don't traverse out
				else
					return false; // Traverse out

			default:
				break;
			}
		}
		// change focus to me
		OS.SetFocus(fHandle);
		// repaint to get the highlight directly
		OS.InvalidateRect(fHandle, true);
		return true;
	}

	/**
	 * Focus goes back to the form content only if this combo box holds it, so focus held by
	 * another control is left alone.
	 */
	void traverseOut()
	{
		/*
		 * when traversing out take focus away
		 */
		if (OS.GetFocus() == fHandle)
			OS.SetFocus(fFormPeer.fContentComponent.fHandle);
	}

    /**
     * The element a drawn popup list (PopupSelector) takes its line height from; the native
     * combo box draws its own list and sets none.
     */
    ChoiceElement fPopupElement;

    /**
     * Selects the entry chosen in a popup list, in the model and in the combo box, and tells the
     * item state listener.
     */
    void toggleSelection(int index)
    {
        setSelectedIndex(index, true);
        fChoiceGroup.notifyStateChanged();
    }

    public void selectionChanged()
    {
        // Copies the native selection into the model, so the ChoiceImpl's index follows what the
        // user picked.
        int index = getSelectedIndex();
        fChoice.fSelectedIndex = index;
    }

	void handleResize()
	{
        int prefWidth = getPrefContentWidth();
        // The dropdown is widened only when the preferred width is greater than the current width.
        if( prefWidth > fWidth ) {
            // scrunched
            OS.SendMessageW(fHandle, 350,
                getPrefContentWidth(), 0);
        }
	}
}
