package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ive.midp.Device;

import org.junit.jupiter.api.Test;

/**
 * A screen counts as shown only while it is the current one of its display: not under an Alert.
 */
class DisplayablePeerTest {

	@Test
	void aScreenUnderAnAlertIsNotShown() {
		// the display's window work goes through Device.asyncExec, which runs inline on the UI thread
		Device.gUiThread = Thread.currentThread();
		AppManager.gAppManager = new AppManager();
		AppManager.gAppManager.initializeProperties("testsuite/form.jad", null);
		Display display = Display.getDisplay(new MIDletInstantiationTest.Plain());
		Form form = new Form("under");
		display.setCurrent(form);
		assertTrue(form.isShown());
		Alert alert = new Alert("over");
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert, form);
		assertTrue(alert.isShown());
		assertFalse(form.isShown());
		display.setCurrent(form);
		assertTrue(form.isShown());
	}
}
