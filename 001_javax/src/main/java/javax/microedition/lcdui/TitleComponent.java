package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.OS;

/**
 * The title appears in the native window caption, so this component takes no space and paints
 * nothing.
 */
class TitleComponent extends DisplayableComponent {

	/** Minimum height for the title */
	static final int TITLE_MIN_HEIGHT = 0;

	/** Preferred space around the title */
	static final int TITLE_TOTAL_V_PADDING = 4;

	/** 
	 * Construct the TitleComponent data
	 */
	TitleComponent(DisplayablePeer peer) {
		super(peer);
		setTitle(peer.fDisplayable.getTitle());
	}

	/**
	 * Compute minimum title width 
	 *
	 * @return minimum width
	 */
	int getMinimumWidth() {
		return 0;
	}

	/**
	 * Compute preferred width for this title
	 *
	 * @return Preferred width
	 */
	int getPreferredWidth() {
		return 0;
	}

	/** 
	 * Compute minimum height for this title
	 *
	 * @return Minimum height of title; the title is shown in the native window caption
	 */
	int getMinimumHeight() {
		return 0;
	}

	/**
	 * Set the title for this displayable
	 *
	 * @param title New title; the window text is taken from the displayable
	 */
	void setTitle(String title) {
		// The caption is set later on the UI thread from getDisplayReadyTitle, so the title
		// argument is not used.
		Device.asyncExec(new Runnable() {
			public void run() {
				OS.SetWindowText(
					fDisplayablePeer.getWindowHandle(), 
					fDisplayablePeer.fDisplayable.getDisplayReadyTitle());
			}
		});
	}
	
	void paint(Graphics g) { }
}
