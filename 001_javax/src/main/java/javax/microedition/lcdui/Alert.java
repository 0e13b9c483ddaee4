package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.FastVector;
import com.ibm.ive.midp.MidpMsg;

/**
 * A screen that shows a message, an optional image and an optional activity gauge for a while,
 * then returns to the screen it was shown over (Display.getPrevious). With no commands of the
 * application it offers DISMISS_COMMAND; with no listener of the application any command
 * dismisses it.
 */
public class Alert extends Screen {
	public static final Command DISMISS_COMMAND = new Command(MidpMsg.getString("Common.Ok"), Command.OK, 0);
	public static final int FOREVER = -2;
	static final int DEFAULT_TIMEOUT = 2000;

	AlertType fType;
	String fText;
	Image fImage;
	Gauge fIndicator;
	int fTimeout = DEFAULT_TIMEOUT;

	public Alert(String title) {
		this(title, null, null, null);
	}

	public Alert(String title, String alertText, Image alertImage, AlertType alertType) {
		super(title);
		fText = alertText;
		fImage = snapshot(alertImage);
		fType = alertType;
		// No peer exists yet, so the command goes straight into the list.
		fCommands = new FastVector();
		fCommands.addElement(DISMISS_COMMAND);
	}

	int getDisplayableType() {
		return 3;
	}

	/**
	 * A mutable image is copied, so later drawing into it does not change the alert.
	 */
	private static Image snapshot(Image image) {
		if (image != null && image.isMutable())
			return Image.createImage(image);
		return image;
	}

	public void addCommand(Command cmd) {
		if (cmd == null)
			throw new NullPointerException();
		if (cmd == DISMISS_COMMAND)
			return;
		super.addCommand(cmd);
		super.removeCommand(DISMISS_COMMAND);
	}

	public void removeCommand(Command cmd) {
		if (cmd == DISMISS_COMMAND)
			return;
		super.removeCommand(cmd);
		if (numApplicationCommands() == 0)
			super.addCommand(DISMISS_COMMAND);
	}

	/**
	 * Without a listener of the application, every command dismisses the alert.
	 */
	void sendCommand(Command command) {
		if (fCommandListener == null)
			dismiss(getDisplay());
		else
			super.sendCommand(command);
	}

	/**
	 * Returns to the screen the alert was shown over.
	 */
	void dismiss(Display display) {
		Displayable previous = display.getPrevious();
		if (display.getCurrent() == this && previous != null)
			display.setCurrent(previous);
	}

	public int getDefaultTimeout() {
		return DEFAULT_TIMEOUT;
	}

	public Image getImage() {
		return fImage;
	}

	public Gauge getIndicator() {
		return fIndicator;
	}

	public String getString() {
		return fText;
	}

	public int getTimeout() {
		return fTimeout;
	}

	public AlertType getType() {
		return fType;
	}

	public void setImage(Image image) {
		synchronized (Device.gLibraryLock) {
			fImage = snapshot(image);
			changeContents();
		}
	}

	/**
	 * The gauge must suit an alert (Gauge.isAlertCompatible); it then belongs to this alert, so
	 * Item.checkForAlert refuses the changes an alert does not allow.
	 */
	public void setIndicator(Gauge indicator) {
		synchronized (Device.gLibraryLock) {
			if (indicator != null && indicator != fIndicator && !indicator.isAlertCompatible())
				throw new IllegalArgumentException();
			if (fIndicator != null)
				fIndicator.setScreen(null);
			fIndicator = indicator;
			if (indicator != null)
				indicator.setScreen(this);
			changeContents();
		}
	}

	public void setString(String str) {
		synchronized (Device.gLibraryLock) {
			fText = str;
			changeContents();
		}
	}

	public void setTimeout(int time) {
		if (time <= 0 && time != FOREVER)
			throw new IllegalArgumentException();
		fTimeout = time;
	}

	public void setType(AlertType type) {
		fType = type;
	}

	private void changeContents() {
		if (fPeer != null)
			((AlertPeer) fPeer).changeContents();
	}
}
