package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ive.midp.MIDletManager;

import javax.microedition.midlet.MIDlet;

import org.junit.jupiter.api.Test;

/**
 * The runtime's application manager allows one MIDlet to be created each time it launches one; a
 * MIDlet that creates another is refused.
 */
class MIDletInstantiationTest {

	static class Plain extends MIDlet {
		protected void startApp() {
		}
		protected void pauseApp() {
		}
		protected void destroyApp(boolean unconditional) {
		}
	}

	@Test
	void oneMIDletIsAllowedAndASecondIsRefused() {
		new AppManager();
		MIDlet first = new Plain();
		assertNotNull(MIDletManager.getAccessor(first));
		assertThrows(SecurityException.class, Plain::new);
	}
}
