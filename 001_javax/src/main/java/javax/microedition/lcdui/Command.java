package javax.microedition.lcdui;

/**
 * A semantic action of a screen or item: a short and an optional long label, a type that tells
 * the device where to place it, and a priority; lower values come first.
 */
public class Command {
	public static final int SCREEN = 1;
	public static final int BACK = 2;
	public static final int CANCEL = 3;
	public static final int OK = 4;
	public static final int HELP = 5;
	public static final int STOP = 6;
	public static final int EXIT = 7;
	public static final int ITEM = 8;

	String fLabel;
	/**
	 * Null when the command has no long label; menus then show fLabel.
	 */
	String fLongLabel;
	private int fType;
	private int fPriority;

	public Command(String label, int commandType, int priority) {
		this(label, null, commandType, priority);
	}

	public Command(String shortLabel, String longLabel, int commandType, int priority) {
		if (shortLabel == null) {
			throw new NullPointerException();
		}
		if (commandType < SCREEN || commandType > ITEM) {
			throw new IllegalArgumentException();
		}
		fLabel = shortLabel;
		fLongLabel = longLabel;
		fType = commandType;
		fPriority = priority;
	}

	public int getCommandType() {
		return fType;
	}

	public String getLabel() {
		return fLabel;
	}

	public String getLongLabel() {
		return fLongLabel;
	}

	public int getPriority() {
		return fPriority;
	}
}
