/*
 * Lays out and paints the rows of a choice item and turns key, pointer and traversal events into
 * highlight and selection changes. The constructor makes itself the peer of the shared ChoiceImpl
 * and builds one ChoiceElement per string, stacking them top to bottom with V_MARGIN gaps.
 * invalidate rebuilds that list from ChoiceImpl whenever the contents change. Painting either
 * redraws the whole group or, when fPaintWholeGroup is false, only the elements whose fPaint flag
 * an event handler set; whole-group mode is then restored. Selection changes go through
 * toggleSelection, which updates ChoiceImpl and notifies the item's listeners, and the Choice API
 * mutators hold Device.gLibraryLock.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * Display widget for a "ChoiceGroup" object.
 */

class ChoiceComponent extends ItemPeer implements IChoicePeer {
    static final int H_MARGIN = 4; // left/right margin
    static final int V_MARGIN = 2; // up/down margins put between items

    static final int TOTAL_V_MARGIN = V_MARGIN * 2; // total verticle margins
                                                    // on each text item
    static final int TOTAL_BORDER_WIDTH = 2; // total width of all borders
    static final int BORDER_HORIZONTAL_INDENT = 3; // indentation if there is a
                                                   // border

    ChoiceImpl fChoice;

    /**
     * Set on pointer press for IMPLICIT choices and cleared on release; while it is set the
     * highlighted row is drawn as pressed, and a release over the same row fires the selection.
     */
    boolean fSelectingItem = false;

    /**
     * Index of the focused row, or -1 when no row is highlighted; for IMPLICIT choices, traversal
     * keeps it equal to fChoice.fSelectedIndex.
     */
    int fHighlightIndex = -1;

    /**
     * When false, paint redraws only the elements whose fPaint flag is set; paintSeparateElements
     * sets it back to true, so each partial repaint covers one batch of flagged rows.
     */
    boolean fPaintWholeGroup = true;

    /**
     * Rows in display order; only the first fElementCount entries are valid, and the array doubles
     * when full.
     */
    ChoiceElement[] fElements = new ChoiceElement[20];

    int fElementCount = 0;

    /**
     * Total of row heights and margins from the last layout, -1 until the first layout runs; two
     * 12-pixel rows give 2 + 12 + 2 + 12 + 2 = 30.
     */
    int fPrefContentHeight = -1;

    // true while the select key is held down
    boolean fHighlighted;

    /**
     * True when at least one row has an image; getMinContentWidth then reserves room for an icon.
     */
    boolean fHasImage;

    /**
     * Registers itself as the choice's peer before building the elements, so later content changes
     * in ChoiceImpl can reach this component; maxWidth becomes fWidth, which the layout reduces by
     * the border.
     */
    ChoiceComponent(ChoiceGroup item, ChoiceImpl choice, int maxWidth) {
        super(item);
        fChoice = choice;
        fChoice.fPeer = this;
        fWidth = maxWidth;

        createElements();
    }

    ChoiceComponent(ChoiceGroup item, ChoiceImpl choice) {
        this(item, choice, Device.getDisplayWidth()); // use display width if
                                                      // no width provided
    }

    /**
     * Appends a row, doubling the capacity first when the array is full; the 21st row grows the
     * array from 20 to 40.
     */
    void addElement(ChoiceElement e) {
        if (fElementCount == fElements.length) {
            ChoiceElement[] newArray = new ChoiceElement[fElements.length * 2];
            System.arraycopy(fElements, 0, newArray, 0, fElements.length);
            fElements = newArray;
        }
        fElements[fElementCount] = e;
        fElementCount++;
    }

    /**
     * Rebuilds every row from ChoiceImpl's strings and does nothing while there are none; for
     * IMPLICIT choices the highlight follows the selected index.
     */
    void createElements() {
        if (fChoice.fStrings == null)
            return;

        if (fChoice.fType == Choice.IMPLICIT)
            fHighlightIndex = fChoice.fSelectedIndex;

        int fitPolicy = fChoice.fFitPolicy;
        createNotPopupElements(fitPolicy);

        // Fall back to single-line elements if the elements are taller than
        // the preferred height assigned by the user
        if (fItem != null && fItem.fPreferredHeight != -1 && Math.max(fItem.fPreferredHeight, getMinContentHeight()) < fPrefContentHeight) {
            // With a preferred height of 40, a minimum of 30 and wrapped rows totalling 60,
            // max(40, 30) = 40 < 60, so the rows are rebuilt at one line each.
            createNotPopupElements(Choice.TEXT_WRAP_OFF);
        }
    }

    /**
     * Each row starts V_MARGIN below the previous one and spans the width minus
     * TOTAL_BORDER_WIDTH. The count is reset first, so addElement overwrites the old rows in
     * place. Images are read from fChoice.fImageSnapshots by the same index as the strings.
     */
    void createNotPopupElements(int fitPolicy) {
        fElementCount = 0;
        fHasImage = false;

        int itemCount = fChoice.fStrings.size();

        int x = 0;
        int y = ChoiceComponent.V_MARGIN; // indent on top border
        int width = fWidth - ChoiceComponent.TOTAL_BORDER_WIDTH; // indent for left
                                                                 // + right border

        for (int i = 0; i < itemCount; i++) {
            String text = (String) fChoice.fStrings.elementAt(i);
            Image image = (Image) fChoice.fImageSnapshots.elementAt(i);
            fHasImage = fHasImage || image != null;
            Font font = fChoice.getFont(i);

            addElement(new ChoiceElement(fChoice.fType, text, image, font, x, y, width, fitPolicy));
            // Reading fElements[i] works because the count was reset to 0, so the i-th addElement
            // stored its row at index i.
            y += fElements[i].fHeight + ChoiceComponent.V_MARGIN;
        }

        // pref content height
        fPrefContentHeight = y;
        fElementCount = itemCount;
    }

    /**
     * Unlinks this peer from the ChoiceImpl so it no longer receives content updates.
     */
    void dispose() {
        fChoice.fPeer = null;
    }

    /**
     * See javax.microedition.lcdui.Choice for comments.
     */
    public void delete(int index) {
        // The highlight moves up one when the deleted row is at or above it, so the same row stays
        // highlighted: deleting row 1 with highlight 3 leaves the highlight at 2.
        synchronized (Device.gLibraryLock) {
            // Adjust for highlight position
            if (fChoice.fType == Choice.IMPLICIT)
                fHighlightIndex = fChoice.fSelectedIndex;
            else if (index <= fHighlightIndex)
                fHighlightIndex--;

            fElementCount--;
            fPrefContentHeight -= fElements[index].fHeight;

            for (int i = index; i < fElementCount; i++) {
                fElements[i] = fElements[i + 1];
            }
            invalidate();
        }
    }

    /**
     * See javax.microedition.lcdui.Choice for comments.
     */
    public void deleteAll() {
        synchronized (Device.gLibraryLock) {
            fHighlightIndex = -1;
            fElementCount = 0;
            fPrefContentHeight = 0;
            invalidate();
        }
    }

    /**
     * Every content change passes through here, so the row list is rebuilt from ChoiceImpl before
     * ItemPeer's own invalidation runs.
     */
    void invalidate() {
        createElements();
        super.invalidate();
    }

    /**
     * See javax.microedition.lcdui.Choice for comments.
     */
    public void insert(int index, String elementName, Image snapshot) {
        // A negative index appends at the end. Rows shift down one slot, working from the end
        // backward, so none is overwritten before it moves; the capacity check follows the count
        // increment, so a full array of 20 grows to 40 on the 21st row.
        synchronized (Device.gLibraryLock) {
            ChoiceElement element = new ChoiceElement(fChoice.fType, elementName, snapshot, fChoice.getFont(index), fX, 0,
                    fWidth, fChoice.fFitPolicy);

            fElementCount++;

            if (fElementCount > fElements.length) {
                ChoiceElement[] copy = new ChoiceElement[fElements.length * 2];
                System.arraycopy(fElements, 0, copy, 0, fElements.length);
                fElements = copy;
            }

            if (index < 0)
                index = fElementCount - 1;

            for (int i = fElementCount - 1; i > index; i--) {
                fElements[i] = fElements[i - 1];
            }
            fElements[index] = element;
            invalidate();
        }
    }

    /**
     * See javax.microedition.lcdui.Choice for comments.
     */
    public void set(int index, String elementName, Image snapshot) {
        // Row contents are read back from ChoiceImpl during invalidate, so this only triggers a
        // rebuild.
        synchronized (Device.gLibraryLock) {
            invalidate();
        }
    }

    /**
     * See javax.microedition.lcdui.Choice for comments.
     */
    public void setFont(int elementNum, Font font) {
        synchronized (Device.gLibraryLock) {
            invalidate();
        }
    }

    /**
     * See javax.microedition.lcdui.Choice for comments.
     */
    public void setSelectedIndex(int index, boolean selected) {
        // EXCLUSIVE and IMPLICIT move the highlight to the chosen row and repaint the whole group,
        // while MULTIPLE flags just that row for a partial repaint.
        synchronized (Device.gLibraryLock) {
            if (fChoice.fType == Choice.EXCLUSIVE || fChoice.fType == Choice.IMPLICIT) {
                fHighlightIndex = index;
                fChoice.updateSelectionIndex(index);
            }

            if (fChoice.fType == Choice.MULTIPLE) {
                fPaintWholeGroup = false;
                fElements[index].fPaint = true;
                fChoice.updateSelectionList(index, selected);
            }

            repaint();
        }
    }

    /**
     * Draw the whole group or just the ChoiceElements that need painted
     */
    void paint(Graphics g) {
        // An empty group draws nothing, not even its border.
        if (fElementCount == 0)
            return;

        if (fPaintWholeGroup)
            paintWholeGroup(g);
        else
            paintSeparateElements(g);

    }

    /**
     * Clears the full bounds, draws a dotted border only while focused, then paints each row. A
     * row gets the strong highlight when focused and highlighted, a soft highlight for an IMPLICIT
     * choice without focus, and the pressed look while a pointer selection is in progress.
     */
    void paintWholeGroup(Graphics g) {
        boolean hasFocus = hasFocus();

        // paint background
        g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);
        g.fillRect(0, 0, fWidth, fHeight);

        // paint our border
        if (hasFocus) {
            g.setColor(DisplayPeer.COLOR_BORDER_RGB);
            g.setStrokeStyle(Graphics.DOTTED);
            g.drawRect(0, 0, fWidth - 1, fHeight - 1);
            // The stroke goes back to solid so the elements' lines are not drawn dotted.
            g.setStrokeStyle(Graphics.SOLID);
        }

        g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
        for (int i = 0; i < fElementCount; i++) {
            boolean highlight = hasFocus && i == fHighlightIndex;
            boolean softHighlight = fChoice.fType == Choice.IMPLICIT && !hasFocus && i == fHighlightIndex;
            boolean selected = fChoice.isSelectedImpl(i);
            boolean pressed = fSelectingItem && highlight;
            Font font = fChoice.getFont(i);

            fElements[i].paint(g, font, pressed, highlight, softHighlight, selected, fChoice.fType);
        }
        return;
    }

    /**
     * Repaints only the rows flagged with fPaint and clears each flag after drawing. The border is
     * always redrawn, in the border colour when focused and otherwise in the background colour to
     * erase it.
     */
    void paintSeparateElements(Graphics g) {
        boolean hasFocus = hasFocus();

        for (int i = 0; i < fElementCount; i++) {
            ChoiceElement element = fElements[i];

            if (element.fPaint) {
                g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);
                // The fill starts one pixel right of the row and is one pixel narrower, so the
                // left border column is left untouched.
                g.fillRect(element.fX + 1, element.fY, element.fWidth - 1, element.fHeight);

                g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
                boolean highlight = hasFocus && i == fHighlightIndex;
                boolean softHighlight = fChoice.fType == Choice.IMPLICIT && !hasFocus && i == fHighlightIndex;
                boolean selected = fChoice.isSelectedImpl(i);
                boolean pressed = fSelectingItem && highlight;
                Font font = fChoice.getFont(i);

                element.paint(g, font, pressed, highlight, softHighlight, selected, fChoice.fType);
                element.fPaint = false;
            }
        }

        // draw borders
        if (hasFocus)
            g.setColor(DisplayPeer.COLOR_BORDER_RGB);
        else
            g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);
        g.setStrokeStyle(Graphics.DOTTED);
        g.drawRect(0, 0, fWidth - 1, fHeight - 1);
        g.setStrokeStyle(Graphics.SOLID);

        fPaintWholeGroup = true;
        return;
    }

    /**
     * Only my is used: the result is the last row whose top is at or above my, so margins belong
     * to the row above, points above the first row give 0 and points below the last row give the
     * last row. With rows at y 2, 16 and 30, my = 20 returns 1.
     */
    int getIndexAt(int mx, int my) {
        if (fElementCount == 0)
            return -1;

        for (int i = 1; i < fElementCount; i++)
            if (my < fElements[i].fY)
                return i - 1;

        return fElementCount - 1;
    }

    int getPrefContentHeight() {
        return fPrefContentHeight;
    }

    /**
     * Always asks for the full display width, whatever the content.
     */
    int getPrefContentWidth() {
        return Device.getDisplayWidth();
    }

    /**
     * Assumes every row is one line at the first row's line height, each followed by V_MARGIN,
     * plus one top margin; three 12-pixel rows give 3 * (12 + 2) + 2 = 44.
     */
    int getMinContentHeight() {
        // For now set minimum size to the height of the elements
        if (fElementCount == 0)
            return 0;

        return fElementCount * (fElements[0].fLineHeight + ChoiceComponent.V_MARGIN) + ChoiceComponent.V_MARGIN;
    }

    /**
     * Room for the selection indicator, a margin and the default-font width of "W..."; when any
     * row has an image, an icon width and another margin are added.
     */
    int getMinContentWidth() {
        int minWidth = ChoiceElement.SELECTION_INDICATOR_WIDTH + ChoiceComponent.H_MARGIN
                + Font.getDefaultFont().stringWidth("W...");
        if (fHasImage)
            minWidth += ChoiceElement.IMAGE_WIDTH + ChoiceComponent.H_MARGIN;

        return minWidth;
    }

    /**
     * On entry the view goes to the bottom of the group for UP/LEFT or the top for RIGHT/DOWN, and
     * the last or first row is highlighted; an empty group refuses focus. Once focused, UP and
     * DOWN move one row and return false at either end so focus leaves the item. A new row outside
     * visRect_inout is scrolled into view; otherwise only the two affected rows are flagged for
     * repaint.
     */
    boolean traverse(int dir, int viewWidth, int viewHeight, int[] visRect_inout, int x, int y) {
        if (!hasFocus()) {
            if (fElementCount == 0)
                return false;

            switch (dir) {
                case Canvas.UP:
                case Canvas.LEFT:
                    visRect_inout[0] = 0;
                    // Shows the bottom viewHeight pixels: with fHeight 100 and viewHeight 40 the
                    // rectangle starts at y 60.
                    visRect_inout[1] = fHeight - viewHeight;
                    visRect_inout[2] = fWidth;
                    visRect_inout[3] = fHeight;
                    fHighlightIndex = fElementCount - 1;
                    break;
                case Canvas.RIGHT:
                case Canvas.DOWN:
                    visRect_inout[0] = 0;
                    visRect_inout[1] = 0;
                    visRect_inout[2] = fWidth;
                    visRect_inout[3] = fHeight;
                    fHighlightIndex = fElementCount > 0 ? 0 : -1;
                    break;
            }
            // IMPLICIT choices keep their selection on the highlighted row, so moving through the
            // list also moves the selection.
            if (fChoice.fType == Choice.IMPLICIT)
                fChoice.fSelectedIndex = fHighlightIndex;

            repaint();
            return true;
        }

        if (dir == Canvas.UP) {
            if (fHighlightIndex < 1)
                return false;

            fHighlightIndex--;

            ChoiceElement highlight = fElements[fHighlightIndex];
            // When the new row's top is above the view, the view top moves to that row instead of
            // rows being flagged for partial repaint.
            if (visRect_inout[1] > highlight.fY) {
                visRect_inout[1] = highlight.fY;
            }
            else {
                fPaintWholeGroup = false;

                // Tell the UP highlight it is no longer highlighted
                fElements[fHighlightIndex + 1].fPaint = true;
                // Tell our new selection to draw itself
                fElements[fHighlightIndex].fPaint = true;
                repaint();
            }

            if (fChoice.fType == Choice.IMPLICIT)
                fChoice.fSelectedIndex = fHighlightIndex;

            return true;
        }
        else if (dir == Canvas.DOWN) {
            if (fHighlightIndex == fChoice.fStrings.size() - 1)
                return false;

            fHighlightIndex++;

            ChoiceElement highlight = fElements[fHighlightIndex];

            // When the row's bottom is below the view, the view moves so that bottom meets the
            // view's lower edge; a row at y 50 with height 14 in a 40-pixel view sets the top to
            // 24.
            if (highlight.fY + highlight.fHeight > visRect_inout[1] + visRect_inout[3]) {
                visRect_inout[1] = highlight.fY + highlight.fHeight - viewHeight;
            }
            else {
                fPaintWholeGroup = false;

                // Tell the DOWN highlight it is no longer highlighted
                fElements[fHighlightIndex - 1].fPaint = true;
                // Tell our new selection to draw itself
                fElements[fHighlightIndex].fPaint = true;
                repaint();
            }

            if (fChoice.fType == Choice.IMPLICIT)
                fChoice.fSelectedIndex = fHighlightIndex;

            return true;
        }
        else if (dir == 0) { // no direction
            return true;
        }

        return false;
    }

    /**
     * Flags the highlighted row, if any, so the next partial repaint draws it without focus
     * colours; fHighlightIndex itself is left unchanged.
     */
    void traverseOut() {
        fPaintWholeGroup = false;

        // We may call this method at times when we have not highlighted an
        // element
        if (fHighlightIndex != -1)
            fElements[fHighlightIndex].fPaint = true;
        fHighlighted = false;
        repaint();
        return;
    }

    /**
     * Moves the highlight to the touched row and flags the old and new rows for repaint. IMPLICIT
     * choices only record the press and leave selection to pointerReleased; other types toggle at
     * once, and EXCLUSIVE also flags the previously selected row so its indicator is cleared.
     */
    boolean pointerPressed(int x, int y) {
        int oldIndex = fHighlightIndex;
        fHighlightIndex = getIndexAt(x, y);
        fPaintWholeGroup = false;

        if (oldIndex != -1)
            fElements[oldIndex].fPaint = true;
        if (fHighlightIndex != -1)
            fElements[fHighlightIndex].fPaint = true;

        if (fChoice.fType == Choice.IMPLICIT)
            fSelectingItem = true;
        else {
            if (fChoice.fType == Choice.EXCLUSIVE)
                fElements[fChoice.fSelectedIndex].fPaint = true;

            if (fHighlightIndex != -1)
                toggleSelection(fHighlightIndex);
        }
        repaint();
        return true;
    }

    /**
     * For IMPLICIT choices the selection fires only if the release lands on the row that the press
     * highlighted, so dragging off a row cancels it; other types already acted on press.
     */
    boolean pointerReleased(int x, int y) {
        if (fChoice.fType == Choice.IMPLICIT) {
            int index = getIndexAt(x, y);
            if (fSelectingItem && index == fHighlightIndex && index != -1)
                toggleSelection(fHighlightIndex);

            fSelectingItem = false;
            fPaintWholeGroup = false;
            if (fHighlightIndex != -1)
                fElements[fHighlightIndex].fPaint = true;

            repaint();
        }

        return true;
    }

    /**
     * Drags are consumed without effect.
     */
    boolean pointerDragged(int x, int y) {
        return true;
    }

    /**
     * Only records that the select key is down; the selection changes on release, and every key is
     * reported as handled.
     */
    boolean keyPressed(int keyCode) {
        if (keyCode == -5) { // select key
            fHighlighted = true;
            repaint();
        }
        return true;
    }

    /**
     * Flags the highlighted row and, for EXCLUSIVE, the previously selected row before toggling,
     * so both indicators update in one partial repaint.
     */
    boolean keyReleased(int keyCode) {
        if (keyCode == -5) { // select key
            fHighlighted = false;

            // Clear the old highlighted element, then toggle the selection
            fPaintWholeGroup = false;
            if (fHighlightIndex != -1)
                fElements[fHighlightIndex].fPaint = true;

            if (fChoice.fType == Choice.EXCLUSIVE)
                fElements[fChoice.fSelectedIndex].fPaint = true;

            if (fHighlightIndex != -1)
                toggleSelection(fHighlightIndex);

            repaint();
        }
        return true;
    }

    /**
     * MULTIPLE flips the row's flag; every other type makes the row the single selection, and
     * IMPLICIT also fires the select command of the enclosing displayable, cast to List. Listener
     * exceptions are caught and printed so they do not propagate into event handling.
     */
    void toggleSelection(int index) {
        if (fChoice.fType == Choice.MULTIPLE)
            fChoice.updateSelectionList(index, !fChoice.isSelectedImpl(index));
        else if (fChoice.fType == Choice.IMPLICIT) {
            fChoice.updateSelectionIndex(index);
            ((List) fItemComponent.fDisplayablePeer.fDisplayable).fireSelectCommand();
        }
        else
            fChoice.updateSelectionIndex(index);

        // Notify the listeners
        if (fItem != null) {
            try {
                fItem.notifyStateChanged();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
