package javax.microedition.lcdui;

/**
 * javax.microedition.lcdui.List
 *
 */
public class List extends Screen implements Choice {
    /**
     * Default select command of an implicit list.
     */
    public static final Command SELECT_COMMAND = new Command("", Command.SCREEN, 0);

    ChoiceImpl fChoice;

    /**
     * The "Select" command for open the target item.
     */
    private Command fSelectCommand = SELECT_COMMAND;
    
    /**
     * Constructor.
     */
    public List(String title, int listType) {
        super(title);
        if (listType != Choice.EXCLUSIVE &&
        	listType != Choice.MULTIPLE && 
        	listType != Choice.IMPLICIT) {
        	throw new IllegalArgumentException();
        }
        // The single-argument constructor leaves fChoice null, so callers of it must set fChoice
        // before any delegating method runs.
        fChoice = new ChoiceImpl(listType);
    }

    List(String title) {
    	super(title);
    }

    /**
     * Creates a list and fills it with the given elements.
     * 
     * @param stringElements
     *            array of string elements to append to list
     * @param imageElements
     *            array of image element to append to list, may be <tt>null</tt>
     */
    public List(String title, int type, String stringElements[], Image imageElements[]) {
    	// Type validation happens in the two-argument constructor, so a bad type throws before any
    	// contents are set.
    	this(title, type);
    	fChoice.setContents(stringElements, imageElements);
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#append(java.lang.String, javax.microedition.lcdui.Image)
     */
    public synchronized int append(String stringPart, Image imagePart) {
    	return fChoice.append(stringPart, imagePart);
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#delete(int)
     */
    public synchronized void delete(int elementNum) {
    	fChoice.delete(elementNum);
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#deleteAll()
     */
    public synchronized void deleteAll() {
    	fChoice.deleteAll();
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#getFitPolicy()
     */
    public synchronized int getFitPolicy() {
    	return fChoice.getFitPolicy();
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#getFont(int)
     */
    public synchronized Font getFont(int elementNum) {
   		return fChoice.getFont(elementNum);
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#getImage(int)
     */
    public synchronized Image getImage(int elementNum) {
   		return fChoice.getImage(elementNum);
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#getSelectedFlags(boolean[])
     */
    public synchronized int getSelectedFlags(boolean[] selectedArray_return) {
   		return fChoice.getSelectedFlags(selectedArray_return);
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#getSelectedIndex()
     */
    public synchronized int getSelectedIndex() {
   		return fChoice.getSelectedIndex();
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#getString(int)
     */
    public synchronized String getString(int elementNum) {
   		return fChoice.getString(elementNum);
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#insert(int, java.lang.String, javax.microedition.lcdui.Image)
     */
    public synchronized void insert(int elementNum, String stringPart, Image imagePart) {
    	fChoice.insert(elementNum, stringPart, imagePart);
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#isSelected(int)
     */
    public synchronized boolean isSelected(int elementNum) {
   		return fChoice.isSelected(elementNum);
    }

    /**
     * Sends the select command, if one is set.
     */
    void fireSelectCommand() {
        // Setting a null select command turns off firing; the default is the shared
        // SELECT_COMMAND.
        if (fSelectCommand != null) {
            sendCommand(fSelectCommand);
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Screen#getDisplayableType()
     */
    int getDisplayableType() {
    	return 1;
    }

    /**
     * Select command is special.
     */
    public synchronized void removeCommand(Command command) {
        // Removing the current select command falls back to the default SELECT_COMMAND instead of
        // leaving it null, so an implicit list still fires a select.
        if (command == fSelectCommand) {
            fSelectCommand = SELECT_COMMAND;
        }
        super.removeCommand(command);
    }
    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#set(int, java.lang.String, javax.microedition.lcdui.Image)
     */
    public synchronized void set(int elementNum, String stringPart, Image imagePart) {
    	fChoice.set(elementNum, stringPart, imagePart);
    }
    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#setFitPolicy(int)
     */
    public synchronized void setFitPolicy(int fitPolicy) {
    	fChoice.setFitPolicy(fitPolicy);
    }
    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#setFont(int, javax.microedition.lcdui.Font)
     */
    public synchronized void setFont(int elementNum, Font font) {
   		fChoice.setFont(elementNum, font);
    }
    
    /**
     * Select command is special
     */
    public synchronized void setSelectCommand(Command command) {
    	// Only IMPLICIT lists have a select command; for other types the call is silently ignored.
    	if (fChoice.fType != IMPLICIT) {
	   		return;
    	}
        // The default SELECT_COMMAND is never added to the visible commands; any other non-null
        // command is added so it appears in the menu.
        if (command != null && command != SELECT_COMMAND) {
            addCommand(command);
        }
        fSelectCommand = command;
    }

    /**
     * Sets the selected flags.
     */
    public synchronized void setSelectedFlags(boolean[] selectedArrayToSet) {
    	fChoice.setSelectedFlags(selectedArrayToSet);
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Choice#setSelectedIndex(int, boolean)
     */
    public synchronized void setSelectedIndex(int elementNum, boolean selected) {
    	fChoice.setSelectedIndex(elementNum, selected);
    }

    /**
     * Returns the size.
     */
    public synchronized int size() {
        return fChoice.size();
    }

    /**
     * The peer is stored on the shared ChoiceImpl, so List and its ChoiceImpl report to the same
     * peer.
     */
    void setPeer(IChoicePeer peer) {
    	fChoice.fPeer = peer;
    }

    /**
     * Convenience.
     */
    int getType() {
    	return fChoice.fType;
    }

    /**
     * Method for when the underlying peer notifies us on an event handled list item selection.
     * @param index
     */
    void updateSelectionIndex(int index) {
    	fChoice.updateSelectionIndex(index);
    }

    /**
     * Method for when the underlying peer notifies us on an event handled multiple list item selection.
     * @param index
     */
    void updateSelectionList(int index, boolean selected) {
    	fChoice.updateSelectionList(index, selected);
    }

}
