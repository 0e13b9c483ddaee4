package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Event;
import com.ibm.ive.midp.FastVector;
import com.ibm.ive.midp.OS;

import java.util.Hashtable;

/**
 * A MenuBarComponent is the visual representation of a MIDP LCDUI
 * Menu.
 */
class MenuBarComponent extends DisplayableComponent {

    static final int ID_PPC = 100;
    /* Smartphone uses special menu bars. */
    static final int ID_SP_BM = 103;
    static final int ID_SP_BB = 105;
    static final int ID_SP_LEFT = 106;
    static final int ID_SP_RIGHT = 107;
    static final int ID_START = 108;
    /**
     * Slots by command type: 0 holds screen, ok, exit and item commands, 1 back, cancel and stop,
     * 2 the item menu, 3 help.
     */
    Menu fMenuData[] = new Menu[4];
	int fMenuCount = 0;
    /**
     * Shared by all menu bars; a menu's ID is its slot index plus ID_START, so IDs stay above the
     * fixed bar IDs.
     */
    static Menu fMenuRegistry[];
    Hashtable fCommandLookup = new Hashtable(10);
    Hashtable fItemCommandLookup = new Hashtable(10);
    int fHandle;
    Menu fItemMenu;
    Item fItemMenuItem;
    int fItemMenuPosition = -1;
    FastVector fCommands;
    static final int WIN32_MENU_HEIGHT = 19;
	/**
	 * Constructs a MenuBarComponent.
	 */
	public MenuBarComponent(DisplayablePeer peer) {
		super(peer);
	}
	/**
	 * Dispose of this component.
	 */
	void dispose() {
		int windowHandle = fDisplayablePeer.getWindowHandle();;
		if (fHandle!=0) {
			for (int i=0;i<fMenuData.length;++i) {
				if (fMenuData[i]!=null) {
					fMenuData[i].dispose();
				}
			}
			if (fItemMenu!=null) {
				// The item menu is removed from the bar by position before the bar is destroyed.
				OS.RemoveMenu(fHandle, fItemMenuPosition, OS.MF_BYPOSITION);
				fItemMenu.dispose();
			}
			OS.DestroyMenu(windowHandle, fHandle);
			OS.DrawMenuBar(windowHandle);
			fHandle = 0;
		}
	}

	/*
	 * retrurn if the component is being shown.
	 */
	boolean isShowing() {
		return false;
	}

	/**
	 * Show this component.
	 */
	void show() {
		Util.bodyUnimplemented();
	}
	/**
	 * Hide this component.
	 */
	void hide() { // do nothing on win32...menu control manages itself
	}
	
	/**
	 * Return the min width 
	 */
	int getMinimumWidth() {
		return 0;
	}

	/**
	 * Return the min height.
	 */
	int getMinimumHeight() {
		if (OS.IsPPC||OS.IsSP)
			return 0;
		// On desktop Win32 a bar with no menus still reserves WIN32_MENU_HEIGHT pixels.
		if (fMenuCount==0)
			return WIN32_MENU_HEIGHT;
		return 0;
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midp.lcdui.DisplayableComponent#paint(javax.microedition.midp.Graphics)
	 */
	void paint(Graphics g) {
	}

	/**
	 * Return the OS specific menu bar id type.
	 */
	int getMenuBarId() {
		if (!OS.IsWinCE)
			return 0;
		if (OS.IsPPC)
			return ID_PPC;
		// Smartphone bars with at most two commands use the button-bar layout ID_SP_BB, otherwise
		// ID_SP_BM with a menu on the right key.
		if (fCommands!=null && fCommands.size()<=2)
			return ID_SP_BB;
		return ID_SP_BM;
	}

	void createSmartphoneMenus() {
		// 1425 requests the sub menu of the right soft key
		int hMenu = OS.SendMessageW(fHandle, 1425, 0, ID_SP_RIGHT);
		// this could be cached to avoid 1 SendMessageW....
		while (OS.RemoveMenu(hMenu, 0, OS.MF_BYPOSITION)!=0);
		if (fCommands!=null && fCommands.size()>0) {
			
			// the first two commands are for the button bar
			Command c;
			String labelText;
			c = (Command)fCommands.elementAt(0);
			labelText = c.fLongLabel;
			if (labelText==null)
				labelText = c.fLabel;
			OS.SetButtonInfo(fHandle, ID_SP_LEFT, labelText);
			// With exactly two commands the right key runs the second command; with more, it opens
			// the menu built from commands 1 onward.
			if (fCommands.size()==2) {
				c = (Command)fCommands.elementAt(1);
				labelText = c.fLongLabel;
				if (labelText==null)
					labelText = c.fLabel;
				OS.SetButtonInfo(fHandle, ID_SP_RIGHT, labelText);
			} else {
				if (fMenuData[0]!=null) {
					Menu menu = fMenuData[0];
					OS.SetButtonInfo(fHandle, ID_SP_RIGHT, menu.fMenuText);
					for (int i=0;i<menu.fMenuItemCount;++i) {
						c = menu.fMenuItems[i];
						labelText = c.fLongLabel;
						if (labelText==null)
							labelText = c.fLabel;
						OS.InsertMenu(hMenu, i, OS.MF_BYPOSITION, registerCommand(menu.fID, i, c), labelText);
					}
				} else {
					OS.SetButtonInfo(fHandle, ID_SP_RIGHT, "");	
				}
			}
		} else {
			OS.SetButtonInfo(fHandle, ID_SP_LEFT, "");
			if (fMenuData[0]!=null) {
				Menu menu = fMenuData[0];
				OS.SetButtonInfo(fHandle, ID_SP_RIGHT, menu.fMenuText);
				for (int i=0;i<menu.fMenuItemCount;++i) {
					Command c = menu.fMenuItems[i];
					String labelText = c.fLongLabel;
					if (labelText==null)
						labelText = c.fLabel;
					OS.InsertMenu(hMenu, i, OS.MF_BYPOSITION, registerCommand(menu.fID, i, c), labelText);
				}
			} else {
				OS.SetButtonInfo(fHandle, ID_SP_RIGHT, "");	
			}
		}
	}

	void createMenus() {
		final MenuBarComponent menuBar = this;
	    Device.syncExec(new Runnable() {
		    public void run() { 
						DisplayPeer display = fDisplayablePeer.fDisplay.fPeer;
						int windowHandle = fDisplayablePeer.getWindowHandle();
						// disable the windows menu bar while we are working on it
						OS.SendMessageW(windowHandle, OS.WM_SETREDRAW, 0, 0);
						// Destroys the previous native bar first; without it each rebuild would
						// leak the old menu handle.
						dispose();
						fHandle = display.createMenuBar(windowHandle, getMenuBarId());
						if (!OS.IsSP) {
							int index = 0;
							for (int i=0;i<fMenuData.length;++i) {
								Menu menu = fMenuData[i];
								if (menu!=null) {
									int handle = menu.create(menuBar);
									if (OS.IsPPC) {
										try {
											OS.AddSubMenu(fHandle, handle, index++, menu.fID, menu.fMenuText);
										} catch (Throwable t) {
											t.printStackTrace();
										}
									} else {
										OS.InsertMenu(fHandle, i, OS.MF_BYPOSITION|OS.MF_POPUP, handle, menu.fMenuText);
									}
								}
							}
						} else {
							createSmartphoneMenus();
						}
						OS.SendMessageW(windowHandle, OS.WM_SETREDRAW, 1, 0);
						OS.DrawMenuBar(windowHandle);
		    }
		});
	}

	/**
	 * Dispatch a win32 menu selection.
	 * @param e Win32 event that came from menu selection
	 */
	void dispatchMenuSelection(Event e) {
		if (OS.IsSP) {
			// On Smartphone the soft keys map straight to commands 0 and 1; other IDs fall through
			// to the lookup tables.
			if (fCommands.size()==0)
				return;

			if (e.fSelectionIndex==ID_SP_LEFT) {
				Command c = (Command)fCommands.elementAt(0);
				fDisplayablePeer.dispatchCommand(c);
				return;
			}
			if (e.fSelectionIndex==ID_SP_RIGHT) {
				if (fCommands.size()==1)
					return;
				Command c = (Command)fCommands.elementAt(1);
				fDisplayablePeer.dispatchCommand(c);
				return;
			}	
		}
		Command c = (Command)fCommandLookup.get(new Integer(e.fSelectionIndex));
		if (c!=null) {
			fDisplayablePeer.dispatchCommand(c);
		} else {
			// IDs not found among screen commands are tried as item commands and sent to the
			// focused item.
			c = (Command)fItemCommandLookup.get(new Integer(e.fSelectionIndex));
			if (c!=null)
				fItemMenuItem.fireCommand(c);
		}
	}

	void showNotify() {
	}

	void hideNotify() {
	}

	/**
	 * Assign the set to the menu
	 * @param commands a FastVector of Commands
	 */
	void setCommands(FastVector commands) { // this could be cached to avoid many SendMessageW calls.
		fCommands = commands;
		int size = commands.size();
		// Every call rebuilds the menus from scratch; stale menus and command IDs are dropped.
		for (int i=0;i<fMenuData.length;++i) {
			if (fMenuData[i]!=null)
				fMenuData[i].dispose();
		}
		fMenuData=new Menu[4];
		fMenuCount=0;
		fCommandLookup.clear();
		Command c;
		if (OS.IsSP) {
			// Starts at 1 because the first command goes on the left soft key, not in the menu.
			for (int i=1;i<size;++i) { // the first command is on the button bar
				c = (Command)commands.elementAt(i);
				if (fMenuData[0]==null) {
					fMenuData[0] = new Menu(this, 0);
					++fMenuCount;
				}
				fMenuData[0].addCommand(c);
			}
		} else {
			for (int i=0;i<size;++i) {
				c = (Command)commands.elementAt(i);
				switch (c.getCommandType()) {
					case Command.SCREEN:
					case Command.OK:
					case Command.EXIT:
					case Command.ITEM: {
						if (fMenuData[0]==null) {
							fMenuData[0] = new Menu(this, 0);
							++fMenuCount;
						}
						fMenuData[0].addCommand(c);
						break;
					}
					case Command.BACK:
					case Command.CANCEL:
					case Command.STOP: {
						if (fMenuData[1]==null) {
							fMenuData[1] = new Menu(this, 1);
							++fMenuCount;
						}
						fMenuData[1].addCommand(c);
						break;
					}
					case Command.HELP: {
						if (fMenuData[3]==null) {
							fMenuData[3] = new Menu(this, 3);
							++fMenuCount;
						}
						fMenuData[3].addCommand(c);
						break;
					}
				}
			}
		}
		createMenus();
		// Rebuilding drops the item menu from the native bar, so it is added again for the same
		// item.
		if (fItemMenuItem!=null)
			updateItemMenu(fItemMenuItem);
	}
	
	/**
	 * Add a menu to the registry
	 * @param menu the Menu to add to the registry
	 */
	static void addMenu(Menu menu) {
		if (fMenuRegistry==null)
			fMenuRegistry = new Menu[12];
		for (int i=0;i<fMenuRegistry.length;++i) {
			if (fMenuRegistry[i]==null) {
				menu.fID = i+ID_START;
				fMenuRegistry[i] = menu;
				return;
			}
		}
		// When all slots are full the registry grows by 12 and the new menu takes the first new
		// slot; for example with 12 entries it gets ID 120.
		menu.fID = fMenuRegistry.length+ID_START;
		Menu newItems[] = new Menu[fMenuRegistry.length+12];
		newItems[fMenuRegistry.length] = menu;
		System.arraycopy(fMenuRegistry, 0, newItems, 0, fMenuRegistry.length);
		fMenuRegistry = newItems;
	}

	/**
	 * Remove a menu from the registry
	 * 
	 * @param menu the Menu to remove from the registry
	 */
	static void removeMenu(Menu menu) {
		if (fMenuRegistry==null)
			return;
		// Assumes the menu was registered; its fID gives the slot, and -1 marks it unregistered.
		fMenuRegistry[menu.fID-ID_START] = null;
		menu.fID = -1;
	}
	
	/**
	 * Register a command to the current menu structure and return
	 * a command id.
	 * @param menuIndex index of the Menu containing the command
	 * @param itemIndex index of the command within the Menu
	 * @param command the command
	 * @return the new id for the command.
	 */
	int registerCommand(int menuIndex, int itemIndex, Command command) {
		++itemIndex; // item ids start at 1
		// Example: menu ID 108, item 0 gives ((108 & 0xFF) << 8) + 1 = 27649. Only the low byte of
		// each index is kept, so indexes above 255 repeat.
		int id = ((menuIndex&0xFF)<<8)+(itemIndex&0xFF); // menu index in the high byte, item index in the low byte
		// Item menu commands go in their own table so they can be cleared when the item loses
		// focus, leaving the screen commands intact.
		if (fItemMenu!=null && menuIndex==fItemMenu.fID) {
			fItemCommandLookup.put(new Integer(id), command);
		} else {
			fCommandLookup.put(new Integer(id), command);
		}
		return id;
	}

	/**
	 * Get the command for the given id
	 * @param id the command id to get
	 * @return the Command for the id.
	 */
	Command getCommand(int id) {
		return (Command)fCommandLookup.get(new Integer(id));
	}

	/**
	 * Update the menu bar to reflect the content of the current item.
	 * @param item the item to add to the menu	or <code>null</code> to removed
	 */
	void updateItemMenu(final Item item) {
		if (item!=null) { // add
			final MenuBarComponent menuBar = this;
		    Device.syncExec(new Runnable() {
				public void run() { 
					DisplayPeer display = fDisplayablePeer.fDisplay.fPeer;
					fItemMenuItem = item;
					if (fHandle==0)
						fHandle = display.createMenuBar(fDisplayablePeer.getWindowHandle(),
							getMenuBarId());
					if (fItemMenu!=null)
						fItemMenu.dispose();
					fItemMenu = new Menu(menuBar, 2); // 2 is for the item menu, just sequentially follows others.
					for (int i=0;i<item.fCommands.size();++i) {
						fItemMenu.addCommand((Command)item.fCommands.elementAt(i));
					}
					int handle = fItemMenu.create(menuBar);
					if (OS.IsPPC) {
						try {
							OS.AddSubMenu(fHandle, handle, fMenuCount, fItemMenu.fID, fItemMenu.fMenuText);
						} catch (Throwable t) {
							t.printStackTrace();
						}				
					} else {
						OS.InsertMenu(fHandle, fMenuCount, OS.MF_BYPOSITION|OS.MF_POPUP, handle, fItemMenu.fMenuText);
					}
					// The item menu always goes after the existing menus, and that position is
					// kept so it can be removed later.
					fItemMenuPosition = fMenuCount++;
					OS.SendMessageW(display.fHandle, OS.WM_SETREDRAW, 1, 0);
					OS.DrawMenuBar(display.fHandle);
				}
		    });
		} else { // remove
		    Device.syncExec(new Runnable() {
				public void run() { 
					DisplayPeer display = fDisplayablePeer.fDisplay.fPeer;
					if (OS.IsPPC) {
						try {
							OS.RemoveSubMenu(fHandle, fItemMenu.fHandle, fItemMenuPosition);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					} else {
						OS.RemoveMenu(fHandle, fItemMenuPosition, OS.MF_BYPOSITION);
					}
					fItemMenu.dispose();
			    	fItemMenu = null;
			    	fItemMenuItem = null;
			    	fItemCommandLookup.clear();
					// When the item menu was the last one, the whole bar is disposed rather than
					// redrawn empty.
					if (--fMenuCount>0) {
						OS.SendMessageW(display.fHandle, OS.WM_SETREDRAW, 1, 0);
						OS.DrawMenuBar(display.fHandle);
					} else {
						dispose();
					}
				}
			});
		}
	}
}
