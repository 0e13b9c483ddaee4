package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * A blank, non-interactive item of a given minimum size; it takes no label and no commands.
 */
public class Spacer extends Item {
	int fMinWidth;
	int fMinHeight;
	SpacerPeer fPeer;

	public Spacer(int minWidth, int minHeight) {
		super(null);
		checkSize(minWidth, minHeight);
		fMinWidth = minWidth;
		fMinHeight = minHeight;
	}

	private static void checkSize(int minWidth, int minHeight) {
		if (minWidth < 0 || minHeight < 0)
			throw new IllegalArgumentException();
	}

	int getType() {
		return 2;
	}

	ItemPeer getItemPeer() {
		return fPeer;
	}

	/**
	 * A shown spacer keeps the size within the content area and lays the form out again.
	 */
	public void setMinimumSize(int minWidth, int minHeight) {
		checkSize(minWidth, minHeight);
		synchronized (Device.gLibraryLock) {
			fMinWidth = minWidth;
			fMinHeight = minHeight;
			if (fPeer != null)
				fPeer.setMinimumSize(minWidth, minHeight);
		}
	}

	public void addCommand(Command cmd) {
		throw new IllegalStateException();
	}

	public void setDefaultCommand(Command cmd) {
		throw new IllegalStateException();
	}

	public void setLabel(String label) {
		throw new IllegalStateException();
	}
}
