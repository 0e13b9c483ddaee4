/*
 * Public choice item that passes every Choice operation to a ChoiceImpl, which holds the strings,
 * images, fonts and selection state and forwards changes to its display peer. Each public method
 * is synchronized on the group, so calls from different threads reach the shared model one at a
 * time. The constructor accepts only EXCLUSIVE, MULTIPLE and POPUP.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.MidpMsg;

public class ChoiceGroup extends Item implements Choice {

    /**
     * Holds contents and selection; its fPeer field links to the display component while one is
     * attached.
     */
    ChoiceImpl fChoice;

    /**
     * Constructor for ChoiceGroup.
     */
    public ChoiceGroup(String label, int type) {
        super(label);

        // Any other type, IMPLICIT included, throws IllegalArgumentException with a localized
        // message.
        switch (type) {
            case Choice.EXCLUSIVE:
            case Choice.MULTIPLE:
            case Choice.POPUP:
                fChoice = new ChoiceImpl(type);
                break;
            default:
                throw new IllegalArgumentException(MidpMsg.getString("ChoiceGroup.constructor.InvalidType")); //$NON-NLS-1$
        }
    }

    /**
     * Constructor for ChoiceGroup.
     */
    public ChoiceGroup(String label, int type, String[] elements, Image[] images) {
        // The type is checked before any contents are loaded, so an invalid type fails before
        // setContents runs.
        this(label, type);
        fChoice.setContents(elements, images);
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized int append(String newString, Image newImage) {
        // Like the other public methods, this only delegates under the group's monitor; validation
        // and peer updates happen in ChoiceImpl.
        return fChoice.append(newString, newImage);
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized void delete(int pos) {
        fChoice.delete(pos);
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized Image getImage(int pos) {
        return fChoice.getImage(pos);
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized int getSelectedFlags(boolean[] selectedArray_return) {
        // The caller's array is passed straight to ChoiceImpl to be filled.
        return fChoice.getSelectedFlags(selectedArray_return);
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized int getSelectedIndex() {
        return fChoice.getSelectedIndex();
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized String getString(int pos) {
        return fChoice.getString(pos);
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized void insert(int pos, String str, Image img) {
        fChoice.insert(pos, str, img);
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized boolean isSelected(int pos) {
        return fChoice.isSelected(pos);
    }
    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized void set(int pos, String str, Image img) {
        fChoice.set(pos, str, img);
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized void setSelectedFlags(boolean[] selectedArray) {
        fChoice.setSelectedFlags(selectedArray);
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized void setSelectedIndex(int pos, boolean selected) {
        fChoice.setSelectedIndex(pos, selected);
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized int size() {
        return fChoice.size();
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized void deleteAll() {
        fChoice.deleteAll();
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized int getFitPolicy() {
        return fChoice.getFitPolicy();
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized Font getFont(int elementNum) {
        return fChoice.getFont(elementNum);
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized void setFitPolicy(int fitPolicy) {
        fChoice.setFitPolicy(fitPolicy);
    }

    /**
     * See "javax.microedition.lcdui.Choice" for comments
     */
    public synchronized void setFont(int elementNum, Font font) {
        fChoice.setFont(elementNum, font);
    }

    /**
     * Get the item's type code
     */
    int getType() {
        return 4;
    }
    
    /**
     * Get the item's default horizontal alignment
     */
    int getHAlignment() {
      return Item.LAYOUT_LEFT;
    }
    
    /**
     * Get the peer of the underlying choice
     */
    ItemPeer getItemPeer() {
        // Casts the ChoiceImpl's peer to ItemPeer; it yields null when fPeer is null.
        return (ItemPeer)fChoice.fPeer;
    }
}
