package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.FastVector;

/**
 * Peer of an Alert: a form of the alert's image, text and indicator, laid out by FormPeer. The
 * screen it is shown over stays alive underneath (DisplayPeer keeps it cached and still valid),
 * and DisplayPeer paints the alert after that screen. When the timeout runs out, the alert is
 * dismissed, which makes the screen underneath current again.
 */
class AlertPeer extends FormPeer {
	/**
	 * Ends the timeout early when the alert goes before it runs out.
	 */
	Thread fTimer;

	AlertPeer(Display display, Alert alert, int x, int y, int width, int height) {
		super(display, alert, x, y, width, height);
	}

	/**
	 * The alert's parts, as items: image, then text, then indicator, each on its own line.
	 */
	FastVector getItems() {
		Alert alert = (Alert) fDisplayable;
		FastVector items = new FastVector();
		if (alert.fImage != null)
			items.addElement(new ImageItem(null, alert.fImage, Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER, null));
		if (alert.fText != null)
			items.addElement(new StringItem(null, alert.fText));
		if (alert.fIndicator != null)
			items.addElement(alert.fIndicator);
		return items;
	}

	void create() {
		super.create();
		Alert alert = (Alert) fDisplayable;
		if (alert.fType != null)
			alert.fType.playSound(fDisplay);
		startTimer(alert);
	}

	/**
	 * An alert with more than one command waits for the user, whatever its timeout.
	 */
	void startTimer(final Alert alert) {
		final int timeout = alert.getTimeout();
		if (timeout == Alert.FOREVER || alert.numApplicationCommands() > 1)
			return;
		fTimer = new Thread() {
			public void run() {
				try {
					Thread.sleep(timeout);
				} catch (InterruptedException e) {
					return;
				}
				if (!fDisposed)
					alert.dismiss(fDisplay);
			}
		};
		fTimer.setDaemon(true);
		fTimer.start();
	}

	void dispose() {
		if (fTimer != null) {
			fTimer.interrupt();
			fTimer = null;
		}
		super.dispose();
	}

	/**
	 * Builds the items again after the text, image or indicator changed.
	 */
	void changeContents() {
		synchronized (Device.gLibraryLock) {
			if (fDisposed)
				return;
			for (int i = 0; i < fItemComponentsLength; i++)
				fItemComponents[i].dispose();
			fItemComponentsLength = 0;
			FastVector items = getItems();
			for (int i = 0; i < items.size(); i++)
				addItemComponent(createItemPeer((Item) items.elementAt(i)));
			layout(false);
			repaintContents();
			if (fScrollBarComponent != null)
				fScrollBarComponent.repaint();
		}
	}

	/**
	 * Nothing of an alert takes the focus; the arrows reach the commands.
	 */
	void setInitialFocus() {
	}

	public void scrollSelectedItemIntoView() {
		if (getContentHeight() < fContentBounds.height)
			fContentScrollY = 0;
	}
}
