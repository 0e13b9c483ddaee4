package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * This popup is actually the List that ChoiceGroup can display, since ChoiceGroup may
 * have many different looks that can be mapped to List looks. It typically pops
 * up when the POPUP_CHOICE is selected.
 */
class PopupSelector extends List implements CommandListener {

    /**
     * Display the choice, using the choice as a backing store for the PopupSelector.
     * 
     * @param choice the popup choice to display.
     */
    static void selectChoice(PopupChoice choice) {
        PopupSelector popup = new PopupSelector(choice);

        Displayable currentItemForm = choice.fItemComponent.fDisplayablePeer.fDisplayable;
        popup.setTitle(currentItemForm.getTitle());
        popup.setSelectedIndex(choice.fChoice.getSelectedIndex(), true);
        popup.open();
    }

    static final int POPUP_HELPER_LIST = 99;

    int getDisplayableType() {
        return TYPE_POPUP_LIST_HELPER;
    }

    static final int TYPE_POPUP_LIST_HELPER = 99;

    // Maximum number of items shown at once
    static final int MAX_VISIBLE_ITEMS = 8;
    static final int ARROW_MARGIN = 2;

    //position, dimension, for setup
    int fX, fY, fHeight, fWidth;

    /** 
     * The popup choice that created the PopupSelector.
     */
    PopupChoice fChoiceComponent;

    Display fDisplay;
    Displayable fPrevious;
    int fLineHeight, fSelectedIndex, fFirstVisibleIndex, fArrowHeight, fArrowWidth;

    PopupSelector(PopupChoice choice) {
        super("");
        fChoiceComponent = choice;

        fChoice = new ChoiceImpl(POPUP_HELPER_LIST);

        fDisplay = fChoiceComponent.fItemComponent.fDisplayablePeer.fDisplay;
        fPrevious = fDisplay.fPeer.fDisplayable;
        fArrowHeight = fChoiceComponent.fPopupElement.fFont.getHeight() / 2;
        fArrowWidth = 2 * fArrowHeight;

        int choices = fChoiceComponent.fChoice.fStrings.size();
        int visible = MAX_VISIBLE_ITEMS > choices ? choices : MAX_VISIBLE_ITEMS;
        fX = fChoiceComponent.fItemComponent.getOriginX(fChoiceComponent);
        fY = fChoiceComponent.fItemComponent.getOriginY(fChoiceComponent);
        fWidth = fChoiceComponent.fWidth; // initial width is the width of the label
        fHeight = 2;

        int lineWidth;
        for (int i = 0; i < choices; i++) {
            //append items without cache
            append(fChoiceComponent.fChoice.getString(i), fChoiceComponent.fChoice.getImage(i));

            lineWidth = fChoiceComponent.fChoice.getFont(i).stringWidth(fChoiceComponent.fChoice
                    .getString(i));
            if (fChoiceComponent.fChoice.getImage(i) != null)
                lineWidth += 9 + ChoiceElement.IMAGE_WIDTH
                        + 4;
            else
                lineWidth += 9;

            //get the maximum line width
            fWidth = Math.max(fWidth, lineWidth);
            if (i < visible)
                fHeight += fChoiceComponent.fChoice.getFont(i).getHeight() + ARROW_MARGIN;
        }

        fLineHeight = fChoiceComponent.fPopupElement.fFont.getHeight() + ARROW_MARGIN;

        if (MAX_VISIBLE_ITEMS < choices) {//dont compare visible here
            fWidth += 15;
        }

        if (fX + fWidth > Device.getDisplayWidth())
            fX = Device.getDisplayWidth() - fWidth - 1;
        if (fY + fHeight > Device.getDisplayHeight())
            fY = Device.getDisplayHeight() - fHeight - 1;
    }

    void cancel() {
        fDisplay.fPeer.restoreDisplayable(fPrevious);
    }

    void open() {
        setCommandListener(this);
        fDisplay.fPeer.setCurrent(this, false, fX, fY, fWidth, fHeight);
    }

    public void setSelectedIndex(int index, boolean selected) {
        fSelectedIndex = (selected ? index : -1);
    }

    public void commandAction(Command c, Displayable d) {

        if (c == List.SELECT_COMMAND)
            fChoiceComponent.toggleSelection(((List) d).getSelectedIndex());

        fDisplay.fPeer.restoreDisplayable(fPrevious);

    }

}
