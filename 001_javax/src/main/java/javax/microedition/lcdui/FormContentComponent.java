/*
 * Owns a native child window inside the form peer's window and acts as its event listener with
 * Device. It turns native key and pointer messages into negative internal event types and forwards
 * them to FormPeer, but only while the form is shown. It also handles scrolling, notifications
 * from child controls, and painting. setBounds defers resizing and graphics recreation through
 * Device.asyncExec, getDisplayGraphics builds its object through Device.syncExec, and dispose
 * unregisters the listener before destroying the window.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Event;
import com.ibm.ive.midp.IEventListener;
import com.ibm.ive.midp.OS;
import com.ibm.ive.midp.Rectangle;

class FormContentComponent implements IEventListener
{
	FormPeer	fFormPeer;
	Graphics	fGraphics;
	int 		fHandle		= 0;
	boolean	fMousePressed	= false;
					Rectangle fBounds = null;
	FormContentComponent (FormPeer peer)
	{
		fFormPeer = peer;
		fHandle = OS.CreateChildWindow (peer.getWindowHandle(), getContentFlags());
		addContentWindowEventListener();
	}
	int		getContentFlags()
	{
		// The constructor passes these style bits to CreateChildWindow once, when the window is
		// created.
		int 	bits	=	0x52000000;
		bits |= 0x140;		
		bits &= ~0x100000;	
		return bits;
	}
	public void addContentWindowEventListener ()
	{
		Device.addEventListener (this, fHandle);
	}
	public boolean dispatchEvent (Event e)
	{
		switch (e.fType)
		{
		case OS.WM_KEYDOWN :
			// The type is rewritten before the shown check, so the event is altered even when it
			// is not forwarded.
			e.fType	=	Event.KEY_PRESSED;
			if ( fFormPeer.isShown())
			{
				e.fKeyCode	=	DisplayPeer.convertKey ( e.fKeyCode);
				return fFormPeer.dispatchKeyEvent (e);
			}
			else return false;

		case OS.WM_KEYUP :
			e.fType	=	Event.KEY_RELEASED;
			if ( fFormPeer.isShown())
			{
				e.fKeyCode	=	DisplayPeer.convertKey ( e.fKeyCode);
				return fFormPeer.dispatchKeyEvent (e);
			}
			else return false;
		case OS.WM_VSCROLL:
			if (fFormPeer.isShown()) {
				// e.fSelectionIndex carries the new position, and the peer receives the
				// difference; for example, position 120 with fContentScrollY at 80 scrolls by 40.
				int scrollY = e.fSelectionIndex - fFormPeer.fContentScrollY;
				fFormPeer.scroll(0,scrollY);
			}
			return false;

			
		case OS.WM_COMMAND : // notification from a child control

			// The notification code sits in the high 16 bits of fArg1; for example, 0x00010005
			// gives 1.
			int message = (e.fArg1 & 0xFFFF0000) >> 16;
			Item cItem = fFormPeer.getSelectedItem();
			// Type 4 items are cast to ChoiceGroup; code 1 goes to its PopupChoice peer and code 8
			// to notifyStateChanged.
			if (cItem != null && cItem.getType() == 4) {
				if (message == 1) {
					ChoiceGroup cGroup = (ChoiceGroup) cItem;
					((PopupChoice) cGroup.fChoice.fPeer).selectionChanged();
				} else if (message == 8) {
					cItem.notifyStateChanged();
				}
			}
			return false;
			
		case OS.WM_PAINT :
		
		{
			// Painting is bracketed by BeginPaint and EndPaint on this window's handle.
			int hdc = OS.BeginPaint(fHandle);
			fFormPeer.paintContents (true, true);
			OS.EndPaint(fHandle,hdc);
			return false;
			
		}
		
		default :
			return false;
		}
	}
	public boolean dispatchPointerEvent(Event e)
	{
		switch (e.fType)
		{
		case OS.WM_LBUTTONDOWN :
			fMousePressed = true;
			e.fType	=		Event.POINTER_PRESSED;
			if ( fFormPeer.isShown())		return fFormPeer.dispatchPointerEvent (e);
			return false;
		case OS.WM_LBUTTONUP :
			fMousePressed = false;
			e.fType	=		Event.POINTER_RELEASED;
			if ( fFormPeer.isShown())	return fFormPeer.dispatchPointerEvent (e);
			return false;
		case OS.WM_MOUSEMOVE : // only reported while the button is pressed
			// Moves are dropped unless a button-down was seen and no button-up has followed, as
			// tracked by fMousePressed.
			if (!fMousePressed)	return false;	
			e.fType	=		Event.POINTER_DRAGGED;
			if ( fFormPeer.isShown())		return fFormPeer.dispatchPointerEvent (e);
			return false;

		default :
			return false;
		}
	}
	public boolean getAllowMenuEvents()
	{
		return false;
	}
	public void setBounds(final Rectangle bounds)
	{
		// Equal bounds skip the work; fBounds is updated at once even though the resize itself
		// runs later.
		if (bounds.equals(fBounds)) return;
		fBounds	= bounds;
		final FormContentComponent content = this;
		Device.asyncExec(new Runnable(){public void run()
		{
			if (fGraphics != null)
				fGraphics.dispose();
			// The old graphics is disposed before a new one is made for the new size, and the
			// window is moved afterwards.
			fGraphics = Graphics.createContentGraphics(fFormPeer.fDisplayable, content, true);			
			OS.SetWindowPos(fHandle, 0, bounds.x, bounds.y, bounds.width, bounds.height, 0);
		}});
	}
	public void dispose ()
	{
		if (fHandle != 0)
		{
			// The listener is removed before the window is destroyed, and the zeroed handle makes
			// repeated calls do nothing.
			Device.removeEventListener (this, fHandle);
			OS.DestroyWindow (fHandle);
			fHandle	= 0;
		}
	}
	public void setVisible(boolean visible)
	{
		int flags	=	visible ? 5 : 0;
		OS.ShowWindow(fHandle,flags);
	}
	public Graphics	getGraphics ()
	{
		return fGraphics;
	}
	public GraphicsThreadsafe getDisplayGraphics()
	{
		// The one-element array lets the runnable pass its result out, and the result is read once
		// syncExec returns.
		final GraphicsThreadsafe	[]g	=	new GraphicsThreadsafe[1];
		Device.syncExec(new Runnable(){public void run()
		{
			g [0]	= new GraphicsThreadsafe(fHandle, fFormPeer);
		}});
		return g [0];
	}

}
