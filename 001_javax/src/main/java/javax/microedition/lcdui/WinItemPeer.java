package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.OS;

/**
 * Base for items backed by a native window; fHandle is 0 whenever no window exists.
 */
abstract class WinItemPeer extends ItemPeer {

	/** Native widget handle */
	int fHandle;

	/**
	 * Construct a new Item peer.
	 *
	 * @param item Item for this peer 
	 */
	WinItemPeer(Item item) {
		super(item);
	}

	/** 
	 * Invalidate the current widget, forcing a repaint
	 *
	 * @param g Current graphics context
	 */
	void paint(Graphics g) {
		Device.asyncExec(new Runnable() {
			public void run() {
				OS.InvalidateRect(fHandle, true);
			}
		});
	}

	/** 
	 * Show the current widget
	 */
	void show() {
		OS.ShowWindow(fHandle, OS.SW_SHOW);
	}

	/** 
	 * Hide the current widget
	 */
	void hide() {
		OS.ShowWindow(fHandle, OS.SW_HIDE);
	}

	/**
	 * Reset the size based on the component's location
	 * 
	 * @param w The width
	 * @param h The height (the window height comes from getHeight())
	 */
	void sizeChanged(final int w, final int h) {
		final WinItemPeer peer = this;
		Device.asyncExec(new Runnable() {
			public void run() {
				int flags = 0x34; // SWP_NOZORDER | SWP_NOACTIVATE | SWP_FRAMECHANGED
				// On Windows CE SWP_FRAMECHANGED is removed when SWP_NOSIZE is set; flags 0x34
				// lack that bit, so this branch never runs now.
				if (OS.IsWinCE && ((flags & 0x1) != 0)) { // SWP_NOSIZE
					flags &= ~0x20; // SWP_FRAMECHANGED
				}
				int x = fItemComponent.getOriginX(peer);
				int y = fItemComponent.getOriginY(peer);
				// The window height comes from getHeight(), not h, so subclasses can supply a
				// different height.
				OS.SetWindowPos(fHandle, 0, x, y, w, getHeight(), flags);
				handleResize();
				show();
			}
		});
	}

	/**
	 * Handle resize
	 */
	void handleResize() {}

	/**
	 * Return height of window
	 */
	int getHeight() {
		return fHeight;
	}
	
	/**
	 * Move window to its location
	 */
	void updatePosition() {
		final WinItemPeer peer = this;
		Device.asyncExec(new Runnable() {
			public void run() {
				int x = fItemComponent.getOriginX(peer);
				int y = fItemComponent.getOriginY(peer);
				int flags = 0x34; // SWP_NOZORDER | SWP_NOACTIVATE | SWP_FRAMECHANGED
				OS.SetWindowPos(fHandle, 0, x, y, fWidth, getHeight(), flags);
			}
		});
	}

	/**
	 * Get text of native window
	 *
	 * @return The system window text for this item
	 */
	public String getText() {
		final String[] text = new String[1];
		final WinItemPeer peer = this;
		Device.syncExec(new Runnable(){
			public void run(){
				// Same lock as TextPeer.dispose, so the handle cannot be destroyed between the
				// check and the read.
				synchronized (peer){
					// without a native window, fall back to the stored contents
					if (fHandle == 0)										
						text[0] = ((TextField) fItem).fText.fContents;
					else
						text[0] = OS.GetWindowText(fHandle);
				}
			}
		});
	
		return text[0];
	}
		
	/**
	 * Set text of native window
	 *
	 * @param label New text
	 */
	public void setText(final String label) {
		Device.syncExec(new Runnable(){
			public void run(){
				OS.SetWindowText(fHandle, label);
			}
		});
	}
}
