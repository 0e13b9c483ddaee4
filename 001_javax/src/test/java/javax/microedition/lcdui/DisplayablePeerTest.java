package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ive.midp.Device;

import org.junit.jupiter.api.Test;

/**
 * A screen counts as shown only while it is the current one of its display: not under an Alert.
 * Display.setCurrentItem scrolls a shown Form to the item, down or up.
 */
class DisplayablePeerTest {

	/** The display of a new MIDlet of the form suite. */
	static Display display() {
		// the display's window work goes through Device.asyncExec, which runs inline on the UI thread
		Device.gUiThread = Thread.currentThread();
		Device.gDisplayWidth = 240;
		Device.gDisplayHeight = 320;
		AppManager.gAppManager = new AppManager();
		AppManager.gAppManager.initializeProperties("testsuite/form.jad", null);
		return Display.getDisplay(new MIDletInstantiationTest.Plain());
	}

	@Test
	void aScreenUnderAnAlertIsNotShown() {
		Display display = display();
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

	@Test
	void setCurrentItemScrollsTheFormToTheItem() {
		Display display = display();
		Form form = new Form("long");
		for (int i = 0; i < 60; i++)
			form.append(new Spacer(240, 20));
		display.setCurrent(form);
		for (int i : new int[] {59, 30}) {
			display.setCurrentItem(form.get(i));
			ItemComponent item = form.get(i).getItemPeer().fItemComponent;
			int top = item.fY - form.fPeer.fContentScrollY;
			assertTrue(top >= 0 && top + item.fHeight <= form.fPeer.fContentBounds.height, "item " + i + " at " + top);
		}
	}
}
