/*
 * Keeps a displayable's commands split between an on-screen button strip (fCommandComponent) and a
 * menu bar (fMenuBarComponent). update() rebuilds this split from the displayable's command list,
 * and addCommand and removeCommand relayout the peer when either component starts or stops
 * showing. On OS.IsSP no strip is created, and each method that touches the strip checks it for
 * null first. fItemMenuItem is the state shared with the menu bar: focusChanged sets it, and
 * focusChanged or traverse clears it.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Event;
import com.ibm.ive.midp.FastVector;
import com.ibm.ive.midp.OS;

class CommandManager {
	Displayable fDisplayable;
	DisplayablePeer fDisplayablePeer;

	CommandComponent fCommandComponent;
	MenuBarComponent fMenuBarComponent;

	/**
	 * Item component whose commands the menu bar's item menu currently shows, or null when no item
	 * menu is set.
	 */
	ItemComponent fItemMenuItem;
	static final int ACTIONS = 0;
	static final int ITEM = 1;
	static final int HELP = 2;
	static final int NAVIGATION = 3;
	
	CommandManager(Displayable d, DisplayablePeer displayablePeer) {
		fDisplayable = d;
		fDisplayablePeer = displayablePeer;
		createComponents();
	}

	void createComponents() {
		// On OS.IsSP fCommandComponent stays null, which the other methods treat as having no
		// button strip.
		if (!OS.IsSP) {
			fCommandComponent = new CommandComponent(fDisplayablePeer);
		}
		fMenuBarComponent = new MenuBarComponent(fDisplayablePeer);		
	}

	void addCommand(Command command, int option) {
		// True means a component's showing state flipped, so the peer's layout area changed. A
		// full relayout and repaint follow, plus a repaint of the Canvas itself when the
		// displayable is a canvas. Otherwise only the strip's contents changed.
		boolean layoutChanged = update(option);
		if (layoutChanged) {
			fDisplayablePeer.layout(true);
			fDisplayablePeer.repaint();
			// displayable type 0 is a canvas
			if (fDisplayable.getDisplayableType() == 0)
			((Canvas)fDisplayable).repaint();
		} else {
			if (fCommandComponent != null) fCommandComponent.repaint();
		}
	}

	void paintComponents(Graphics fGraphics) {
		if (fCommandComponent != null) {
			fCommandComponent.setOriginAndClip(fGraphics);
			fCommandComponent.paint(fGraphics);
		}	
	}

	void dispose() {
		if (fCommandComponent != null) {
			fCommandComponent.dispose();
			fCommandComponent = null;
		}
		if (fMenuBarComponent != null) {
			fMenuBarComponent.dispose();
			fMenuBarComponent = null;
		}
	}
	
	/**
	 * Traced per platform: 0 on SP, CommandComponent.MIN_HEIGHT on PPC, and MIN_HEIGHT + 19
	 * elsewhere.
	 */
	static int getFixedDisplayHeight()
	{
		if(OS.IsSP) return 0;
		if (OS.IsPPC)
			return CommandComponent.MIN_HEIGHT;
			
		return CommandComponent.MIN_HEIGHT + 19;
	}
	
	/*
	 * Removes a command from the CommandComponent (Commandbutton) if present. If present, the command button is removed and 
	 * other buttons may be relayed out so that there are no blank buttons
	 * afterwards
	 */
	void removeCommand(Command command, int option) {
		/*
		 * call update which will recalculate what should be visible from scratch
		 */
		boolean layoutChanged = update(option);
		/*
		 * update reports whether a new layout is needed
		 */
		if (layoutChanged) {
			fDisplayablePeer.layout(true);
			fDisplayablePeer.repaint();
			// displayable type 0 is a canvas
			if (fDisplayable.getDisplayableType() == 0)
			((Canvas)fDisplayable).repaint();
		} else {
			if (fCommandComponent != null) fCommandComponent.repaint();
		}
	}

	/**
	 * Only the menu event types are handled; all others are ignored.
	 */
	void dispatchEvent(Event e) {
		switch (e.fType) {
		
		case Event.MENU_SELECTED:
			if (fMenuBarComponent != null)
				fMenuBarComponent.dispatchMenuSelection(e);
			break;
			
		case Event.MENU_CLOSING:
			if (fMenuBarComponent != null)
				fMenuBarComponent.hideNotify();
			break;
		case Event.MENU_OPENING:
			if (fMenuBarComponent != null)
				fMenuBarComponent.showNotify();
			break;
		}
	}

	/**
	 * The strip is tested before the menu bar, so a point inside both counts as the strip's;
	 * getComponent below keeps the same order.
	 */
	boolean contains(int x, int y) {
		if (fCommandComponent != null && fCommandComponent.contains(x, y)) {
			return true;
		}
		if (fMenuBarComponent != null && fMenuBarComponent.contains(x, y)) return true;
		return false;
	}

	DisplayableComponent getComponent(int x, int y) {
		if (fCommandComponent != null && fCommandComponent.contains(x, y)) {
			return fCommandComponent;
		}
		if (fMenuBarComponent != null && fMenuBarComponent.contains(x, y)) return fMenuBarComponent;
		return null;
	}

	void displayCommandMenu(boolean traversal) {
		if (fMenuBarComponent != null) {
			fMenuBarComponent.show();
		}
	}

	void displayItemMenu(ItemCommandPeer itemCommandPeer) {
	}

	void layoutDecorations(DisplayablePeer d) {
		// A full-screen canvas skips redistribution entirely; otherwise update gets -1 as its
		// insert index.
		if (d.fDisplayable.getDisplayableType() == 0 && ((CanvasPeer)d).fFullScreen) return;
		update(-1);
	}

	/**
	 * The strip spans the full width at the bottom of the peer's area. Its height is MIN_HEIGHT
	 * only when it has visible commands, else 0, which puts y at fHeight.
	 */
	void layoutComponents(DisplayablePeer d) {
		if (fCommandComponent == null) return;
		int width = d.fWidth;
		int commandHeight = 0;
		
		if (fCommandComponent.hasVisibleCommands()) {
			commandHeight = CommandComponent.MIN_HEIGHT; 
		}
		
		int x = 0;
		int y = d.fHeight - commandHeight;
			
		fCommandComponent.setBounds(x, y, width, commandHeight);
	}

	void paintVisibleMenus(Graphics g) {
	}

	int getDisplayHeight(DisplayablePeer d) {
		if(OS.IsSP) return 0;		
		// A non-full-screen canvas under MIDP 1.0 always reserves the strip's height, even when no
		// command is visible.
		boolean space = ((d instanceof CanvasPeer) && !((CanvasPeer)d).fFullScreen && AppManager.isMidp10());
		if (space) {
			return CommandComponent.MIN_HEIGHT;
		}
		if (fCommandComponent != null && fCommandComponent.hasVisibleCommands()) 
			return CommandComponent.MIN_HEIGHT;
		return 0;
	}

	boolean traverse(int direction, DisplayablePeer parent) {
		if (fCommandComponent == null) return false;
		// While the strip holds focus it consumes every traversal direction itself.
		if (fCommandComponent.hasFocus()) {
			return fCommandComponent.traverse(direction, fCommandComponent.fX, fCommandComponent.fY, null, 0, 0);
		}

		// From outside, only DOWN or RIGHT can move focus into the strip. On success the strip
		// takes the peer's focus, the old focus gets traverseOut, and any item menu is dropped.
		if (direction == Canvas.DOWN || direction == Canvas.RIGHT) {
			if (fCommandComponent != null) {
				boolean traversed = fCommandComponent.traverse(direction, fCommandComponent.fX, fCommandComponent.fY, null, 0, 0);
				if (traversed) {
					Component oldFocus = parent.fFocusComponent; 
					parent.fFocusComponent = fCommandComponent;
					// The strip is not told to traverse out of itself.
					if (oldFocus != null && oldFocus != fCommandComponent) {
						oldFocus.traverseOut();
					}
					if (fItemMenuItem != null) {
						if (fMenuBarComponent != null) {
							fMenuBarComponent.updateItemMenu(null);
							fItemMenuItem = null;
						}
					}
				}	
				return traversed;
			}
		}
		return false;
	}

	boolean contains(Component cmdComponent) {
		if (cmdComponent == fCommandComponent) return true;
		if (cmdComponent == fMenuBarComponent) return true;
		return false;
	}

	void show() {

	}

	void hide() {
	}

	void focusChanged(DisplayableComponent focus, Component oldFocus) {
		// The previous focus's item menu is dropped before the new focus is considered.
		if (fItemMenuItem != null) {
			if (fMenuBarComponent != null) {
				fMenuBarComponent.updateItemMenu(null);
				fItemMenuItem = null;
			}
		}
		if (focus instanceof ItemComponent) {
			ItemComponent fc = (ItemComponent)focus;
			// Only items with commands their own strip could not show (fNotVisibleCommandCount >
			// 0) get an item menu. The menu bar is recreated if it was disposed.
			if (fc.fCommandComponent != null && fc.fCommandComponent.fNotVisibleCommandCount > 0) {
				if (fMenuBarComponent == null) {
					fMenuBarComponent = new MenuBarComponent(fDisplayablePeer); 
				}
				if (oldFocus != focus) {
					fMenuBarComponent.updateItemMenu(fc.fItem);
					fItemMenuItem = fc; 
				}
			}
		}
	}

	void traverseOut() {
		if (fCommandComponent != null && fCommandComponent.hasFocus()) {
			fCommandComponent.traverseOut();
		} else if (fMenuBarComponent != null && fMenuBarComponent.hasFocus()) {
			fMenuBarComponent.traverseOut();
		}
	}
	
	boolean update(int insertAtIndex) {
		// Showing states are captured before any change, so the return value can report whether
		// either one flipped.
		boolean oldShowOptionsMenu = fMenuBarComponent != null && fMenuBarComponent.isShowing();
		boolean oldShowCommandMenu = fCommandComponent != null && fCommandComponent.isShowing();

		
		FastVector unsorted = null;
		if (fDisplayablePeer.fDisplayable.fCommands != null) {
			// The displayable's list is cloned, so removing the strip's commands below leaves the
			// displayable's own list intact.
			unsorted = fDisplayablePeer.fDisplayable.fCommands.clone();
		} else {
			unsorted = new FastVector();
		}
		int[] types = {Command.SCREEN, Command.OK, Command.CANCEL};	
		FastVector sorted = fDisplayablePeer.fDisplayable.getSortedCommands(unsorted, types);

		// Stays -1 when there is no strip, so the loop removes nothing and the menu bar gets every
		// command.
		int sortedIndex = -1;
		if (fCommandComponent != null) {
			sortedIndex = fCommandComponent.setCommands(sorted, insertAtIndex);
		}
		// The loop treats the returned value as the last index of sorted that the strip took. For
		// example, 1 removes the first two sorted commands from unsorted, and the rest go to the
		// menu bar.
		for(int i=0;i<=sortedIndex;i++) {
			unsorted.removeElement(sorted.elementAt(i)); 
		}
		
		fMenuBarComponent.setCommands(unsorted);
		if (oldShowOptionsMenu != fMenuBarComponent.isShowing()) 
			return true;
		else {
			if (fCommandComponent != null && oldShowCommandMenu != fCommandComponent.isShowing()) {
			return true;
			}
		}
		return false;
	}
	
}
