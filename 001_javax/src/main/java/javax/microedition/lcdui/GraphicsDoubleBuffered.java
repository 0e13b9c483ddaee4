/*
 * Draws into the display peer's off-screen window and records the pointer of the on-screen form's
 * window as the flush target. The native flush takes a region, and setPalmDrawForm points the
 * target at a different form's window.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Rectangle;
import com.ibm.oti.palmos.FormType;
import com.ibm.oti.palmos.MemPtr;
import com.ibm.oti.palmos.WindowType;

/**
 * Graphics that draws into the off-screen window, which is then flushed
 * to the on-screen form.
 */
class GraphicsDoubleBuffered extends Graphics {
	
	/**
	 * C pointer to the on-screen window; setPalmDrawForm replaces it.
	 */
	int fOnScreenWindowPtr;
	int fOffScreenWindowPtr;
	
	public GraphicsDoubleBuffered(Displayable form) {
		super(new WindowType(form.fPeer.fDisplay.fPeer.fOffScreenWindow));
		fOnScreenWindowPtr = ((MemPtr)form.fPeer.fDisplay.fPeer.fOnScreenForm.getWindow()).getCPointer();
		fOffScreenWindowPtr = form.fPeer.fDisplay.fPeer.fOffScreenWindow;
		
	}
	
	native void flush(int x, int y, int width, int height);
	void flush() {
		// Flushes the whole screen, from the origin to the device display width and height.
		flush(0, 0, Device.getDisplayWidth(), Device.getDisplayHeight());
	}
	void flush(Rectangle rect) {
		// Converts each Rectangle field to int before the native call.
		flush((int)rect.x, (int)rect.y, (int)rect.width, (int)rect.height);
	}

	void setPalmDrawForm(FormType form) {
		fOnScreenWindowPtr = ((MemPtr) form.getWindow()).getCPointer();
	}
}
