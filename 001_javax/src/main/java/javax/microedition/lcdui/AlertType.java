package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * The kind of an Alert; each kind plays its device sound.
 */
public class AlertType {
	public static final AlertType ALARM = new AlertType(Device.SOUND_ALARM);
	public static final AlertType CONFIRMATION = new AlertType(Device.SOUND_CONFIRMATION);
	public static final AlertType ERROR = new AlertType(Device.SOUND_ERROR);
	public static final AlertType INFO = new AlertType(Device.SOUND_INFO);
	public static final AlertType WARNING = new AlertType(Device.SOUND_WARNING);

	/**
	 * The Device sound of this kind; 0 for a kind an application defines, which has none.
	 */
	private int fSound;

	protected AlertType() {
	}

	private AlertType(int sound) {
		fSound = sound;
	}

	public boolean playSound(Display display) {
		if (display == null) {
			throw new NullPointerException();
		}
		if (fSound == 0) {
			return false;
		}
		return Device.playSound(fSound);
	}
}
