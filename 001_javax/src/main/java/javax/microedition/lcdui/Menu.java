package javax.microedition.lcdui;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.OS;

/**
 * One native popup menu of a MenuBarComponent: the commands of one slot (0 actions, 1 back,
 * cancel and stop, 2 the focused item's commands, 3 help) under a caption. Its fID comes from the
 * menu bar's registry and goes into the ids of its commands (MenuBarComponent.registerCommand).
 */
class Menu {
	MenuBarComponent fMenuBar;
	/**
	 * -1 while the menu is not in the registry.
	 */
	int fID = -1;
	/**
	 * The native popup; 0 until create.
	 */
	int fHandle;
	String fMenuText;
	Command[] fMenuItems = new Command[4];
	int fMenuItemCount;

	Menu(MenuBarComponent menuBar, int slot) {
		fMenuBar = menuBar;
		fMenuText = getMenuText(menuBar, slot);
		MenuBarComponent.addMenu(this);
	}

	/**
	 * The item menu is captioned with the item's label, when it has one.
	 */
	static String getMenuText(MenuBarComponent menuBar, int slot) {
		switch (slot) {
			case 1 :
				return MidpMsg.getString("Displayable.GoCommand");
			case 2 :
				if (menuBar.fItemMenuItem != null && menuBar.fItemMenuItem.getLabel() != null)
					return menuBar.fItemMenuItem.getLabel();
				break;
			case 3 :
				return MidpMsg.getString("Displayable.HelpCommand");
		}
		return MidpMsg.getString("Displayable.ActionsCommand");
	}

	void addCommand(Command c) {
		if (fMenuItemCount == fMenuItems.length) {
			Command[] newItems = new Command[fMenuItems.length * 2];
			System.arraycopy(fMenuItems, 0, newItems, 0, fMenuItemCount);
			fMenuItems = newItems;
		}
		fMenuItems[fMenuItemCount++] = c;
	}

	/**
	 * Builds the native popup with one entry per command, each under the id the menu bar
	 * registers for it, and returns its handle.
	 */
	int create(MenuBarComponent menuBar) {
		if (fID == -1)
			MenuBarComponent.addMenu(this);
		fHandle = OS.CreatePopupMenu();
		for (int i = 0; i < fMenuItemCount; i++) {
			Command c = fMenuItems[i];
			OS.InsertMenu(fHandle, i, OS.MF_BYPOSITION, menuBar.registerCommand(fID, i, c), c.fLongLabel != null ? c.fLongLabel : c.fLabel);
		}
		return fHandle;
	}

	/**
	 * Also accepts a menu that was never created.
	 */
	void dispose() {
		if (fHandle != 0) {
			OS.DestroyMenu(fMenuBar.fDisplayablePeer.getWindowHandle(), fHandle);
			fHandle = 0;
		}
		if (fID != -1)
			MenuBarComponent.removeMenu(this);
	}
}
