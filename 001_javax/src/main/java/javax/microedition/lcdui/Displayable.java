/*
 * Holds the state every screen shares: title, ticker, commands, command listener, and the fPeer
 * that DisplayPeer attaches when the screen is made current. Setters store the value and forward
 * it to fPeer only when a peer exists. Command changes run through Device.syncExec and keep
 * fCommands in ascending priority, passing the peer the exact index touched. getCommandStrategy
 * and getSortedCommands group and order commands for menus, and commandPressed ends at the
 * registered CommandListener.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.FastVector;
import com.ibm.ive.midp.MidpMsg;

/**
 * The Displayable Class
 */
public abstract class Displayable {
	final static int TYPE_CANVAS = 0;
	final static int TYPE_LIST = 1;
	final static int TYPE_FORM = 2;
	final static int TYPE_ALERT = 3;
	final static int TYPE_TEXTBOX = 4;
	/**
	 * TYPE_DATEEDITOR and TYPE_TIMEEDITOR have no case in DisplayPeer.createDisplayablePeer.
	 */
	final static int TYPE_DATEEDITOR = 5;
	final static int TYPE_TIMEEDITOR = 6;
	abstract int getDisplayableType();
	FastVector fCommands;
	CommandListener fCommandListener;
	String fTitle;
	/**
	 * Caches the title cut at its first line break; null means it must be recomputed, and setTitle
	 * resets it.
	 */
	String fDisplayReadyTitle;
	Ticker fTicker;
	DisplayablePeer fPeer;

	//
	// lifecycle
	//

	Displayable(String title) {
		fTitle = title;
		fDisplayReadyTitle = null;
	}

	//
	// commands (user)
	//

	public void addCommand(final Command command) {
		// A null command throws; a command already in the list is ignored.
		if (command == null)
			throw new NullPointerException();

		Device.syncExec(
			new Runnable() {
				public void run() {
					if (fCommands == null)
						fCommands = new FastVector();
					else if (fCommands.contains(command))
						return;

					// The command goes before the first one with a strictly higher priority, so
					// equal priorities keep their insertion order. Example: with priorities
					// [1,3,3], adding 2 inserts at index 1, while adding 3 appends at index 3.
					int insertionIndex = -1;

					for (int i = 0; i < fCommands.size(); i++) {
						if (command.getPriority() < ((Command) fCommands.elementAt(i)).getPriority()) {
							fCommands.insertElementAt(command, i);
							insertionIndex = i;
							break;
						}
					}
					if (insertionIndex == -1) {
						insertionIndex = fCommands.size();
						fCommands.addElement(command);
					}

					if (fPeer != null) {
						fPeer.addCommand(command, insertionIndex);
					}
				}
			});
	}

	//
	// getters
	//

	public synchronized Ticker getTicker() {
		return fTicker;
	}

	public synchronized String getTitle() {
		return fTitle;
	}

	public synchronized int getHeight() {
		// With no peer, the default size from DisplayablePeer is reported.
		if (fPeer != null)
			return fPeer.getHeight();
		return DisplayablePeer.getDisplayableHeight();
	}

	public synchronized int getWidth() {
		if (fPeer != null)
			return fPeer.getWidth();
		return DisplayablePeer.getDisplayableWidth();
	}

	/**
	 * Not synchronized: the UI thread asks this while it holds Device.gLibraryLock, and a Form edit
	 * holds the Form while it waits for that lock. The peer answers under its own lock.
	 */
	public boolean isShown() {
		DisplayablePeer peer = fPeer;
		if (peer == null)
			return false;
		return peer.isShown();
	}

	//
	// commands (user)
	//

	public void removeCommand(final Command command) {
		// A null command, or an empty list, is ignored without going to the device thread.
		if (command == null)
			return;
		if (fCommands == null)
			return;

		Device.syncExec(
			new Runnable() {
				public void run() {
					int index = fCommands.indexOf(command);
					if (index != -1) {
						fCommands.removeElementAt(index);

						if (fPeer != null) {
							fPeer.removeCommand(command, index);
						}
					}
				}
			});
	}

	//
	// setters
	//

	public synchronized void setCommandListener(CommandListener listener) {
		fCommandListener = listener;
	}

	public synchronized void setTicker(Ticker ticker) {
		fTicker = ticker;

		if (fPeer != null) {
			fPeer.setTicker(ticker);
		}
	}

	public synchronized void setTitle(String title) {
		fTitle = title;
		fDisplayReadyTitle = null;

		// A null title is passed to the peer as null; any other title goes through
		// getDisplayReadyTitle.
		if (fPeer != null)
			fPeer.setTitle(title == null ? null : getDisplayReadyTitle());
	}
	/**
	 * some platforms dont allow crs in their title
	 */
	String getDisplayReadyTitle() {
		// Example: "Inbox\r\n3 new" becomes "Inbox", and "\nX" becomes the empty string because
		// the break sits at index 0. A null or empty title becomes a single space.
		if (fDisplayReadyTitle != null)
			return fDisplayReadyTitle;

		if (fTitle == null) {
			fDisplayReadyTitle = " ";
		} else {
			int length = fTitle.length();
			if (length == 0)
				fDisplayReadyTitle = " ";
			else {
				char c;
				int index = 0;
				boolean found = false;
				for (index = 0; index < length; index++) {
					c = fTitle.charAt(index);
					if (c == '\r' || c == '\n') {
						found = true;
						break;
					}
				}
				if (found)
					fDisplayReadyTitle = fTitle.substring(0, index);
				else
					fDisplayReadyTitle = fTitle;
			}
		}
		return fDisplayReadyTitle;
	}

	protected void sizeChanged(int w, int h) {
	}
	//
	// commands (internal)
	//
	int numApplicationCommands() {
		if (fCommands == null)
			return 0;
		return fCommands.size();
	}
	int numTotalCommands() {
		return numApplicationCommands();
	}
	FastVector getAllCommands() {
		return fCommands;
	}

	void sendCommand(Command command) {
		if (fCommandListener != null) {
			try {
				// Exceptions from the listener are caught and reported to the app manager with the
				// command's label.
				fCommandListener.commandAction(command, this);
			} catch (Throwable e) { // a client could throw over the boundary to midp
				AppManager.gAppManager.handleException(MidpMsg.getString("Displayable.sendCommand.CommandError", command.fLabel), e);
			}
		}

	}

	boolean hasCommandListener() {
		if (fCommandListener != null)
			return true;
		return false;
	}

	void isOpening(Display display) {
	}
	void isClosing(Display display) {
	}

	/**
	 * pick your strategy.
	 * 
	 * Note: we could handle priority within the strategy too
	 * returns an array of an array of 2 elements,
	 * string, int[],
	 * where int[] is an array of commandtypes
	 */
	Object[][] getCommandStrategy() {
		//generic, lots of command types per menu option
		return new Object[][] { { MidpMsg.getString("Displayable.GoCommand"), new int[] { Command.BACK, Command.STOP, Command.EXIT }}, {MidpMsg.getString("Displayable.ActionsCommand"), new int[] { Command.OK, Command.CANCEL, Command.SCREEN, Command.ITEM }}, {MidpMsg.getString("Displayable.HelpCommand"), new int[] { Command.HELP }}};
	}

	/**
	 * Keeps only commands whose type is in commandTypes and inserts each one after every kept
	 * command of equal or lower priority. Example: priorities 2,1,2 give 1,2,2, with the two 2s in
	 * their original order.
	 */
	FastVector getSortedCommands(FastVector allCommands, int[] commandTypes) {
		FastVector sortedCommands = new FastVector();
		for (int i = 0; i < allCommands.size(); i++) {
			Command command = (Command) allCommands.elementAt(i);
			boolean get = false;
			for (int commandType = 0; commandType < commandTypes.length; commandType++) {
				if (command.getCommandType() == commandTypes[commandType]) {
					get = true;
					break;
				}
			}
			if (get) {
				// add by priority could use util method, vect contains also could delegate
				int j = 0;
				for (int c = 0; c < sortedCommands.size(); c++) {
					Command tempCommand = (Command) sortedCommands.elementAt(c);
					if (command.getPriority() < tempCommand.getPriority())
						break;
					j++;
				}
				sortedCommands.insertElementAt(command, j);
			}
		}
		return sortedCommands;
	}

	FastVector getPriorityCommands() {
		// Only SCREEN commands count as priority commands.
		return getSortedCommands(getAllCommands(), new int[] { Command.SCREEN });
	}

	void commandPressed(Command cmd, int menuIndex) {
		sendCommand(cmd);
	}

	Display getDisplay() {
		// Requires a peer; before setCurrent has given this Displayable one, fPeer is null.
		return fPeer.fDisplay;
	}
	void changePeerSize(int width, int height) {
		// A peer that was disposed but is still referenced is not resized.
		if (fPeer != null && !fPeer.fDisposed) {
			fPeer.resize(width, height);
		}
	}

} // end of 'Displayable'
