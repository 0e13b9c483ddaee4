package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.ive.midp.Device;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Commands of screens and items: the order by priority, an Alert's dismiss command, item commands
 * reaching their listener, and the menu of a focused item's commands.
 */
class CommandTest {
	@BeforeEach
	void runOnTheUiThread() {
		// Displayable.addCommand goes through Device.syncExec, which runs inline on the UI thread.
		Device.gUiThread = Thread.currentThread();
	}

	@Test
	void commandsAreOrderedByPriorityAndEqualOnesKeepTheirOrder() {
		Form form = new Form("f");
		Command low = new Command("low", Command.SCREEN, 3);
		Command first = new Command("first", Command.OK, 1);
		Command mid = new Command("mid", Command.BACK, 2);
		Command second = new Command("second", Command.SCREEN, 1);
		form.addCommand(low);
		form.addCommand(first);
		form.addCommand(mid);
		form.addCommand(second);
		form.addCommand(first);
		assertEquals(4, form.fCommands.size());
		assertSame(first, form.fCommands.elementAt(0));
		assertSame(second, form.fCommands.elementAt(1));
		assertSame(mid, form.fCommands.elementAt(2));
		assertSame(low, form.fCommands.elementAt(3));
	}

	@Test
	void anAlertOffersDismissOnlyWithoutCommandsOfItsOwn() {
		Alert alert = new Alert("a");
		assertSame(Alert.DISMISS_COMMAND, alert.fCommands.elementAt(0));
		Command ok = new Command("ok", Command.OK, 1);
		alert.addCommand(ok);
		assertEquals(1, alert.fCommands.size());
		assertSame(ok, alert.fCommands.elementAt(0));
		alert.removeCommand(ok);
		assertEquals(1, alert.fCommands.size());
		assertSame(Alert.DISMISS_COMMAND, alert.fCommands.elementAt(0));
	}

	@Test
	void anItemCommandReachesTheItemCommandListener() {
		StringItem item = new StringItem("l", "t");
		Command open = new Command("open", Command.ITEM, 1);
		final Object[] got = new Object[2];
		item.setDefaultCommand(open);
		item.setItemCommandListener(new ItemCommandListener() {
			public void commandAction(Command c, Item i) {
				got[0] = c;
				got[1] = i;
			}
		});
		assertSame(open, item.fCommands.elementAt(0));
		item.fireCommand(open);
		assertSame(open, got[0]);
		assertSame(item, got[1]);
	}

	/** The menu of the focused item's commands is built again as the screen gains commands, and the old one let go. */
	@Test
	void aFocusedItemKeepsOneMenuAsTheScreenGainsCommands() {
		AppManager.gAppManager = new AppManager();
		AppManager.gAppManager.initializeProperties("testsuite/form.jad", null);
		Display display = Display.getDisplay(new MIDletInstantiationTest.Plain());
		Form form = new Form("f");
		StringItem item = new StringItem(null, "link", Item.HYPERLINK);
		item.addCommand(new Command("open", Command.ITEM, 1));
		form.append(item);
		display.setCurrent(form);
		form.fPeer.traverse(Canvas.DOWN);
		form.addCommand(new Command("one", Command.SCREEN, 1));
		int menus = menus();
		form.addCommand(new Command("two", Command.SCREEN, 2));
		assertEquals(menus, menus());
		assertNotEquals(0, form.fPeer.fCommandManager.fMenuBarComponent.fItemMenu.fHandle);
	}

	/** How many menus are registered. */
	private static int menus() {
		int menus = 0;
		for (Menu menu : MenuBarComponent.fMenuRegistry)
			if (menu != null)
				menus++;
		return menus;
	}
}
