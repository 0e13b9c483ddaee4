/*
 * Edits a time of day as three focusable fields (hour 1 to 12, minute, and an am/pm marker) plus a
 * pair of up/down arrows, working on the calendar held by DateFieldEditorPeer. createContents
 * copies the calendar into fHour, fMinute and fAmPm, and getCalendar writes the edited values
 * back. layoutContents must run before any painting or hit testing, because it fills fLayouts and
 * the arrow and separator positions those methods read. Key traversal and pointer presses both
 * move fFocusIndex or step the focused field, then redraw only the affected boxes through repaint
 * and flush the content bounds.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Event;

import java.util.Calendar;

class TimeEditorPeer extends DateFieldEditorPeer {

    final static int H_GAP = 3;

    final static boolean TWELVE_HOUR = true;

    final static String SEPARATOR = ":";

    final static Font BOLD_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /**
     * Height of each field box is one bold line plus the gap; text is drawn H_GAP / 2, which is 1
     * pixel, below the box top.
     */
    final static int RECT_HEIGHT = BOLD_FONT.getHeight() + H_GAP;

    final static int SEPARATOR_WIDTH = BOLD_FONT.stringWidth(SEPARATOR);

    final static int ARROW_MARGIN = 2;

    final static int ARROW_WIDTH = 11, ARROW_HEIGHT = 6;

    /**
     * Column indices into each fLayouts row: the left x of the field box and its width.
     */
    final static int BOUNDS_X = 0, BOUNDS_W = 1;

    /**
     * Field indices 0 to 2 double as rows of fLayouts, and the arrow codes sit above them so
     * findFocus can return either kind. DOWN_ARROW shares the value 3 with ARROWS_INDEX, so index
     * < ARROWS_INDEX means a field was hit.
     */
    final static int NO_FOCUS = -1, HOUR_INDEX = 0, MINUTE_INDEX = 1, AMPM_INDEX = 2, ARROWS_INDEX = 3, DOWN_ARROW = 3,
            UP_ARROW = 4;

    final static String[] INDICATORS = new String[] { "am", "pm" };

    public TimeEditorPeer(Display display, DateFieldEditor displayable, int x, int y, int w, int h) {
        super(display, displayable, x, y, w, h);
    }

    int fFocusIndex, fSeparatorX, fRectY;

    // two values (x, width) for each value to be focused on
    int[][] fLayouts;

    int fArrowsX, fUpArrowY, fDownArrowY;

    /**
     * Hour is kept in 1 to 12 and minute in 0 to 59. fAmPm holds the Calendar.AM_PM value, which
     * indexes INDICATORS.
     */
    int fHour, fMinute, fAmPm;

    void createContents() {

        fAmPm = fCalendar.get(Calendar.AM_PM);

        // Calendar.HOUR runs 0 to 11, so noon and midnight read 0 and are shown as 12; getCalendar
        // maps 12 back to 0 with % 12.
        fHour = fCalendar.get(Calendar.HOUR);
        if (fHour == 0)
            fHour = 12;
        fMinute = fCalendar.get(Calendar.MINUTE);
    }

    void layoutContents() {

        int width = 0;

        // Centers the box vertically in the content height. The up arrow's base sits just above
        // the box's middle and the down arrow's base ARROW_MARGIN pixels below it, so the two
        // triangles point away from each other.
        fRectY = (fContentBounds.height - RECT_HEIGHT) / 2;
        fUpArrowY = fRectY + (RECT_HEIGHT - ARROW_MARGIN) / 2;
        fDownArrowY = fUpArrowY + ARROW_MARGIN;

        fLayouts = new int[2][2];

        fLayouts = new int[3][2];
        // Each box is its text width plus 8, leaving 4 pixels on either side of text drawn at x +
        // 4; hour and minute share the two-digit width.
        width = BOLD_FONT.getStringWidth("ww") + 8;
        fLayouts[AMPM_INDEX][BOUNDS_W] = width;
        width = BOLD_FONT.getStringWidth("00") + 8;
        fLayouts[HOUR_INDEX][BOUNDS_W] = width;
        fLayouts[MINUTE_INDEX][BOUNDS_W] = width;

        // Total row width is the hour, minute and am/pm boxes plus the separator, the arrows and
        // four gaps. The hour box starts half of that left of center, and the rest follow left to
        // right as hour, separator, minute, arrows, am/pm.
        width = width * 2 + 4 * H_GAP + SEPARATOR_WIDTH + ARROW_WIDTH + fLayouts[2][BOUNDS_W];
        fLayouts[HOUR_INDEX][BOUNDS_X] = fContentBounds.width / 2 - width / 2;

        fSeparatorX = fLayouts[HOUR_INDEX][BOUNDS_X] + fLayouts[HOUR_INDEX][BOUNDS_W] + H_GAP;

        fLayouts[MINUTE_INDEX][BOUNDS_X] = fSeparatorX + SEPARATOR_WIDTH + H_GAP;

        fArrowsX = fLayouts[MINUTE_INDEX][BOUNDS_X] + fLayouts[MINUTE_INDEX][BOUNDS_W] + H_GAP;

        fLayouts[2][BOUNDS_X] = fArrowsX + ARROW_WIDTH + H_GAP;
    }

    void setInitialFocus() {
        fFocusIndex = HOUR_INDEX;
    }

    void paintContents(boolean clear, boolean flush) {

        if (fDisposed)
            return;

        if (flush)
            fGraphics.activate();

        // Translation is zeroed so drawing uses the layout coordinates directly, whatever
        // translation the graphics held before.
        fGraphics.fData.fTranslateX = 0;
        fGraphics.fData.fTranslateY = 0;

        fGraphics.setClip(fContentBounds.x, fContentBounds.y, fContentBounds.width, fContentBounds.height);

        if (clear) {
            fGraphics.setColor(0xffffff);
            fGraphics.fillRect(fContentBounds.x, fContentBounds.y, fContentBounds.width, fContentBounds.height);
        }

        // The box at fFocusIndex is drawn highlighted; with NO_FOCUS none is.
        for (int i = 0; i < fLayouts.length; i++) {
            int x = fLayouts[i][BOUNDS_X];
            int width = fLayouts[i][BOUNDS_W];
            paint(i, x, width, (i == fFocusIndex));
        }

        paintArrows();

        fGraphics.drawString(SEPARATOR, fSeparatorX, fRectY + H_GAP / 2, 0);

        if (flush)
            fGraphics.flush(fContentBounds);
    }

    void paint(int index, int x, int width, boolean focus) {

        // A focused box is filled with 0x80 and its text drawn white, so a focused repaint covers
        // the previous value even without clearing. The caller's font is restored afterwards.
        Font original = fGraphics.getFont();
        fGraphics.setFont(BOLD_FONT);
        fGraphics.setColor(0x0);

        if (focus) {
            fGraphics.setColor(0x80);
            fGraphics.fillRect(x, fRectY, width, RECT_HEIGHT);
            fGraphics.setColor(0xffffff);
        }

        fGraphics.drawString(getDisplayableValue(index), x + 4, fRectY + H_GAP / 2, 0);
        fGraphics.setFont(original);

    }

    void paintArrows() {

        fGraphics.setColor(0x0);

        // up arrow
        fGraphics.fillTriangle(fArrowsX, fUpArrowY, fArrowsX + ARROW_WIDTH, fUpArrowY, fArrowsX + ARROW_WIDTH / 2,
                fUpArrowY - ARROW_HEIGHT);

        // down arrow
        fGraphics.fillTriangle(fArrowsX, fDownArrowY, fArrowsX + ARROW_WIDTH, fDownArrowY, fArrowsX + ARROW_WIDTH / 2,
                fDownArrowY + ARROW_HEIGHT);
    }

    String getDisplayableValue(int index) {

        StringBuffer str = new StringBuffer();

        String s = "";
        switch (index) {
        case HOUR_INDEX:

            // Hours are space-padded and minutes zero-padded to two characters, e.g. hour 7 gives
            // " 7" and minute 5 gives "05".
            str = new StringBuffer();
            if (fHour < 10)
                str.append(' ');
            str.append(fHour);
            s = str.toString();
            break;

        case MINUTE_INDEX:

            str = new StringBuffer();
            if (fMinute < 10)
                str.append('0');
            str.append(fMinute);
            s = str.toString();
            break;

        case AMPM_INDEX:

            s = INDICATORS[fAmPm];
            break;
        }

        return s;
    }

    /**
     * Steps the given field up with wraparound: hour 12 goes to 1, minute 59 goes to 0, and am/pm
     * toggles. Any other index, such as NO_FOCUS, changes nothing.
     */
    void increment(int index) {

        switch (index) {

        case HOUR_INDEX:

            fHour++;
            if (fHour > 12)
                fHour = 1;
            break;

        case MINUTE_INDEX:

            fMinute++;
            if (fMinute > 59)
                fMinute = 0;
            break;

        case AMPM_INDEX: // toggle

            if (fAmPm == 0)
                fAmPm = 1;
            else
                fAmPm = 0;
            break;
        }
    }

    /**
     * Mirror of increment: hour 1 goes to 12, minute 0 goes to 59, and am/pm toggles.
     */
    void decrement(int index) {

        switch (index) {

        case HOUR_INDEX:

            fHour--;
            if (fHour < 1)
                fHour = 12;
            break;

        case MINUTE_INDEX:

            fMinute--;
            if (fMinute < 0)
                fMinute = 59;
            break;

        case AMPM_INDEX:

            if (fAmPm == 0)
                fAmPm = 1;
            else
                fAmPm = 0;
            break;
        }
    }

    boolean dispatchPointerEvent(Event event) {

        boolean handled = false;
        int index;
        int oldFocusIndex = fFocusIndex;
        // A touch outside the editor drops field focus, redrawing the old box plain, and passes
        // the event to the superclass.
        if (!contains(event.fX, event.fY)) {
            // outside our form, clear focus if needed
            if (NO_FOCUS != fFocusIndex) {

                fFocusIndex = NO_FOCUS;
                fGraphics.activate();
                fGraphics.fData.fTranslateX = 0;
                fGraphics.fData.fTranslateY = 0;
                // repaint with no focus
                repaint(oldFocusIndex, true, false, true);
                fGraphics.flush(fContentBounds);
            }
            return super.dispatchPointerEvent(event);
        }

        index = findFocus(event.fX, event.fY);

        // arrows only apply when a field already has focus
        if (NO_FOCUS != index && (NO_FOCUS != fFocusIndex || index < ARROWS_INDEX)) {
            // hit this field

            if (event.fType == Event.POINTER_PRESSED) {
                // A press on a field or an arrow first takes focus away from the command area.
                if (fCommandManager.contains(fFocusComponent)) {
                    // clear focus
                    fCommandManager.traverseOut();
                }

                fFocusComponent = null;

                fGraphics.activate();
                fGraphics.fData.fTranslateX = 0;
                fGraphics.fData.fTranslateY = 0;

                // Only a move to a different field unhighlights the old one; an arrow press keeps
                // the same field focused.
                if (NO_FOCUS != oldFocusIndex && index != oldFocusIndex && index < ARROWS_INDEX) {
                    // repaint old with no focus
                    repaint(oldFocusIndex, true, false, true);
                }

                // Arrows step the focused field's value. For example, with focus on MINUTE_INDEX
                // at 59, a press on UP_ARROW gives 0 and leaves the minute box highlighted.
                if (index == UP_ARROW)
                    increment(fFocusIndex);
                else if (index == DOWN_ARROW)
                    decrement(fFocusIndex);
                else
                    fFocusIndex = index;
                // may have cleared focus
                repaint(fFocusIndex, false, true, true);
                fGraphics.flush(fContentBounds);
                handled = true;
            }
        }

        // Only presses that hit a field, or an arrow while a field is focused, report handled;
        // other pointer events inside the editor return false.
        return handled;
    }

    /**
     * Returns the field box that contains the point, or else the arrow code from
     * findScrollDirection. The arrow test runs inside the loop, but an arrow hit returns on the
     * first pass where i is 0, so direction + i is just UP_ARROW or DOWN_ARROW.
     */
    int findFocus(int x, int y) {

        for (int i = 0; i < fLayouts.length; i++) {

            int[] layout = fLayouts[i];
            if (x >= layout[BOUNDS_X] && y >= fRectY && x - layout[BOUNDS_X] < layout[BOUNDS_W]
                    && y - fRectY < RECT_HEIGHT) {
                return i;
            }

            int direction = findScrollDirection(x, y);
            if (direction != NO_FOCUS) {
                return (direction + i);
            }
        }
        return NO_FOCUS;
    }

    /**
     * Hit areas are the triangles' bounding boxes. The up arrow covers the ARROW_HEIGHT rows
     * ending at fUpArrowY and the down arrow those starting at fDownArrowY, both ARROW_WIDTH wide.
     */
    int findScrollDirection(int x, int y) {

        if (x >= fArrowsX && y <= fUpArrowY && x - fArrowsX < ARROW_WIDTH && fUpArrowY - y < ARROW_HEIGHT) {
            return UP_ARROW;
        }

        if (x >= fArrowsX && y >= fDownArrowY && x - fArrowsX < ARROW_WIDTH && y - fDownArrowY < ARROW_HEIGHT) {
            return DOWN_ARROW;
        }

        return NO_FOCUS;
    }

    void traverse(int direction) {

        if (fDisposed)
            return;

        // While the command area holds focus, keys go to it. When it declines the move, focus
        // returns to the last field, am/pm.
        if (fCommandManager.contains(fFocusComponent)) {
            // forward traversal to the command manager
            if (!this.fCommandManager.traverse(direction, this)) {
                // exiting command
                fFocusComponent = null;
                fCommandManager.traverseOut();
                fFocusIndex = fLayouts.length - 1;
                fGraphics.activate();
                fGraphics.fData.fTranslateX = 0;
                fGraphics.fData.fTranslateY = 0;
                repaint(fFocusIndex, false, true, true);
                fGraphics.flush(fContentBounds);
            }
            return;
        }

        // LEFT on the hour field stays put rather than leaving the editor.
        if (Canvas.LEFT == direction && fFocusIndex == HOUR_INDEX)
            return;

        // With no field focused, UP and DOWN do nothing. LEFT sets the index one past the end so
        // the decrement below lands on am/pm, and RIGHT goes from -1 to the hour field; in both
        // cases the repaint of the out-of-range old index is dropped by repaint's bounds check.
        if (NO_FOCUS == fFocusIndex) {
            if (direction == Canvas.UP || direction == Canvas.DOWN)
                return;
            else if (direction == Canvas.LEFT)
                fFocusIndex = fLayouts.length;
        }

        fGraphics.activate();
        fGraphics.fData.fTranslateX = 0;
        fGraphics.fData.fTranslateY = 0;

        int oldFocusIndex = fFocusIndex;
        switch (direction) {
        case Canvas.RIGHT:
            // switch focus to command area
            if (fFocusIndex == fLayouts.length - 1) {
                fFocusIndex = NO_FOCUS;
                // clear focus on time field
                repaint(fLayouts.length - 1, true, false, true);
                super.traverse(direction);
                break;
            }
            fFocusIndex++;
            repaint(oldFocusIndex, true, false, true);
            repaint(fFocusIndex, false, true, true);
            break;

        case Canvas.LEFT:

            fFocusIndex--;
            repaint(oldFocusIndex, true, false, true);
            repaint(fFocusIndex, false, true, true);

            break;

        case Canvas.UP:

            // Clears the focused box without drawing, then steps its value and draws it focused
            // again.
            repaint(fFocusIndex, true, false, false);
            increment(fFocusIndex);
            repaint(fFocusIndex, false, true, true);
            break;

        case Canvas.DOWN:

            repaint(fFocusIndex, true, false, false);
            decrement(fFocusIndex);
            repaint(fFocusIndex, false, true, true);
            break;

        default:
            return;
        }
        // Only handled directions reach this flush, since unknown keys return from the default
        // case without drawing.
        fGraphics.flush(fContentBounds);
    }

    void repaint(int index, boolean clear, boolean focus, boolean paint) {

        // Indices outside the three fields, such as NO_FOCUS or the one-past-end value from LEFT,
        // are ignored. Otherwise drawing is clipped to that field's box, and paint false stops
        // after the optional clear.
        if (index < 0 || index > fLayouts.length - 1)
            return;
        int x = fLayouts[index][BOUNDS_X];
        int width = fLayouts[index][BOUNDS_W];
        fGraphics.setClip(x, fRectY, width, RECT_HEIGHT);
        if (clear) {
            fGraphics.setColor(0xffffff);
            fGraphics.fillRect(x, fRectY, width, RECT_HEIGHT);
            fGraphics.setColor(0x0);
        }
        if (!paint)
            return;

        paint(index, x, width, focus);
    }

    Calendar getCalendar() {

        // 12 is stored as 0 so the calendar's 0 to 11 HOUR field stays in range, e.g. 12 pm
        // becomes HOUR 0 with AM_PM 1.
        fCalendar.set(Calendar.HOUR, fHour % 12);
        fCalendar.set(Calendar.AM_PM, fAmPm);
        fCalendar.set(Calendar.MINUTE, fMinute);

        return fCalendar;
    }
}
