package javax.microedition.lcdui;

/**
 * Interface for the choice peer classes.
 */
interface IChoicePeer {

    /**
     * Inserts the specified element at the specified location
     * in the component's list.
     */
    public void insert(int anIndex, String aString, Image anImage);
    /**
     * Deletes the element(s) at the specified position
     * in the component's list.
     */
    public void delete(int anIndex);
    /**
     * Deletes all of the elements from this component's list.
     */
    public void deleteAll();
    /**
     * Set the displayed choice at the given index, given a text description and
     * optional image.
     */
    public void set(int anIndex, String aString, Image anImage);
    /**
     * Changes the font of the referenced element in the component's list.
     */
    public void setFont(int anIndex, Font aFont);
    /**
     * Sets the selected state of the specified element.
     */
    public void setSelectedIndex(int anIndex, boolean aSelectedFlag);
}
