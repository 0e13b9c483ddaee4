/*
 * Keeps the layout and drawing of one choice row: its wrapped text lines, optional image, font and
 * bounds within the owning component. The constructor fixes the line height and calls setText,
 * which splits the text into lines and derives fHeight. paint draws the selection indicator,
 * background, image and lines from left to right, each step returning the x where the next begins.
 * paintPopup and the popup size methods give a single-line variant with a triangle indicator, and
 * the owner sets and clears fPaint to mark rows for partial repaint.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * One row in a ChoiceGroup
 */
class ChoiceElement {
    int fType;

    /**
     * Wrapped text lines; only the first fLineCount are valid, and the array doubles when a fifth
     * line is needed.
     */
    String[] fLines = new String[4];

    int fLineCount = 0;

    /**
     * Height of one text line; for wrapped text without an image, fHeight is a multiple of it.
     */
    int fLineHeight;

    /**
     * Bounds in the owning component's coordinates; fY comes from the component's vertical layout.
     */
    int fX, fY, fWidth, fHeight;

    Image fImage;

    Font fFont;

    /**
     * Set by the owning component when this row must be drawn on the next partial repaint, and
     * cleared after drawing.
     */
    boolean fPaint;

    static final int POPUP_INDICATOR_WIDTH = 9;

    static final int INDENT = 15; // image x location in popups

    static final int SELECTION_INDICATOR_WIDTH = 10;

    static final int SELECTION_INDICATOR_HEIGHT = 10;

    static final int SELECTION_RIGHT = 18; // x cord to the right of ChoiceElement
                                          // where its text can start

    static final int IMAGE_WIDTH = Device.getIconWidth();

    /**
     * Device icon size; images are clipped to it, and a row with an image is at least as tall as
     * the image up to IMAGE_HEIGHT.
     */
    static final int IMAGE_HEIGHT = Device.getIconHeight();
    
    ChoiceElement(int type, String text, Image image, Font font, int x, int y, int width, int fitPolicy) {
        fType = type;
        fImage = image;
        fFont = font;
        fPaint = false;
        // A reference comparison with the shared default font, which takes Component.FONT_HEIGHT
        // instead of asking the font.
        if (fFont == Component.gFont)
            fLineHeight = Component.FONT_HEIGHT;
        else
            fLineHeight = fFont.getHeight();
        fX = x;
        fY = y;
        fWidth = width;

        setText(text, width, fitPolicy);
    }

    /**
     * The text area is width minus SELECTION_RIGHT. With wrapping on, getNextLine returns chunks
     * that fit, each cut at its first newline, and fHeight is lines times fLineHeight; with
     * wrapping off the text is formatted to one line. An image raises the height to at least the
     * larger of line and image height, capped at IMAGE_HEIGHT: a 12-pixel line and a 30-pixel image with a
     * 16-pixel icon height give 16.
     */
    void setText(String text, int width, int fitPolicy) {
        fLineCount = 0;

        width -= SELECTION_RIGHT;

        if (fitPolicy != Choice.TEXT_WRAP_OFF) {
            String next;
            int index = 0;
            while ((next = fFont.getNextLine(text, index, width)) != null) {
                int nlIndex = next.indexOf('\n');
                if (fLineCount == fLines.length)
                    growLinesArray();
                fLines[fLineCount++] = nlIndex == -1 ? next : next.substring(0, nlIndex);
                // Advances by the whole chunk, newline included, so the next chunk starts after
                // it.
                index += next.length();
            }
            fHeight = fLineCount * fLineHeight;
        }
        else {
            text = Component.formatLine(text);
            text = Component.format(text, width, fFont);
            fLines[0] = text;
            fLineCount = 1;
            fHeight = fLineHeight;
        }
        if (fImage != null) {
            fHeight = Math.max(fHeight, Math.min(IMAGE_HEIGHT, Math.max(fLineHeight, fImage.getHeight())));
        }
    }

    void growLinesArray() {
        String[] newArray = new String[fLines.length * 2];
        System.arraycopy(fLines, 0, newArray, 0, fLines.length);
        fLines = newArray;
    }

    /**
     * IMPLICIT and POPUP rows have no indicator and return x unchanged. EXCLUSIVE draws a round
     * radio outline, with a dot when selected; every other type draws a square box with a thick
     * check mark when selected or pressed. The result is x plus the indicator width and 4 pixels
     * of spacing.
     */
    int drawSelection(Graphics g, int x, int y, boolean pressed, boolean selected, boolean highlight, int type) {
        if (type == Choice.IMPLICIT)
            return x; // doesn't have selection indicator;
        
        if (type == Choice.POPUP)  // doesn't have selection indicator;
            return x; 
        
        // vertically center the selection indicator
        int selectionOffset = y + ((fLineHeight - SELECTION_INDICATOR_HEIGHT) / 2);

        switch (type) {
            case ChoiceGroup.EXCLUSIVE:
                // draw the border of the selection circle, first fill it
                // with the background color
                g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);
                // Fills one pixel inside the outline so the outline drawn next sits on a clean
                // background.
                g.fillPlatformRoundRect(x + 1, selectionOffset + 1, SELECTION_INDICATOR_WIDTH - 2, SELECTION_INDICATOR_HEIGHT - 2,
                        SELECTION_INDICATOR_WIDTH, SELECTION_INDICATOR_HEIGHT);

                g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
                g.drawPlatformRoundRect(x, selectionOffset, SELECTION_INDICATOR_WIDTH - 1, SELECTION_INDICATOR_HEIGHT - 1,
                        SELECTION_INDICATOR_WIDTH, SELECTION_INDICATOR_HEIGHT);

                // if its selected, draw a filled selection circle
                if (selected) {
                    // The dot is 5 pixels across, inset 3 pixels from the outline's corner.
                    int height = SELECTION_INDICATOR_HEIGHT - 5;
                    int width = height;
                    int dotX = x + 3; // inset from border
                    int dotY = selectionOffset + 3; // inset from border

                    g.fillPlatformRoundRect(dotX, dotY, width - 1, height - 1, width, height);
                }
                return x + SELECTION_INDICATOR_WIDTH + 4;
        }

        // if we aren't here, we default to drawing a check mark like MULTIPLE
        g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);
        g.fillRect(x, selectionOffset, SELECTION_INDICATOR_WIDTH, SELECTION_INDICATOR_HEIGHT);
        g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
        g.drawRect(x, selectionOffset, SELECTION_INDICATOR_WIDTH, SELECTION_INDICATOR_HEIGHT);

        // draw the check mark if it's selected or the user is clicking it
        if (pressed || selected) {
            g.drawLine(x + 2, selectionOffset + 4, x + 4, selectionOffset + 6);
            g.drawLine(x + 2, selectionOffset + 5, x + 4, selectionOffset + 7);
            g.drawLine(x + 2, selectionOffset + 6, x + 4, selectionOffset + 8);
            g.drawLine(x + 4, selectionOffset + 6, x + 8, selectionOffset + 2);
            g.drawLine(x + 4, selectionOffset + 7, x + 8, selectionOffset + 3);
            g.drawLine(x + 4, selectionOffset + 8, x + 8, selectionOffset + 4);
        }

        return x + SELECTION_INDICATOR_WIDTH + 4;
    }

    /**
     * Centres the image vertically in the row and clips it to IMAGE_WIDTH by IMAGE_HEIGHT, putting
     * the caller's clip back afterwards; with no image x is returned unchanged.
     */
    int drawImage(Graphics g, int x, int y) {
        if (fImage == null)
            return x;

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        // account for images of different heights
        int height = Math.min(fImage.getHeight(), IMAGE_HEIGHT); // snapshot
                                                                // might taller
                                                                // than screen
        y += (fHeight - height) / 2;

        // start drawing at image x,y and use screen height/width (the rest of
        // image will be clipped)
        g.setClip(x, y, IMAGE_WIDTH, IMAGE_HEIGHT);
        g.drawImage(fImage, x, y, 0);
        g.setClip(clipX, clipY, clipWidth, clipHeight);

        return x + Math.min(fImage.getWidth(), IMAGE_WIDTH) + 4; // return x
                                                                // value
                                                                // immediately
                                                                // to the right
                                                                // of the image
                                                                // plus some
                                                                // space
    }

    /**
     * Grows fHeight to the popup minimum, fills the background, draws a small triangle near the
     * left edge, then the image and only the first text line.
     */
    void paintPopup(Graphics g, boolean pressed, boolean highlight, boolean selected) {
        // adjust this element's height for proper layout of item on Form
        fHeight = Math.max(fHeight, getMinPopupHeight());

        // draw the background
        if (highlight)
            g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_BACKGROUND_RGB);
        else
            g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);

        g.fillRect(fX, fY, fWidth, fHeight);

        int x = fX + ChoiceComponent.BORDER_HORIZONTAL_INDENT;

        // draw the popup indicator triangle
        if (highlight)
            g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_FOREGROUND_RGB);
        else 
            g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
        
        int y = fY + (fHeight / 2) - 1; // slight y bias so that the items look
                                       // more centered
        g.fillTriangle(x, y, x + 6, y, x + 3, y + 3);

        // calculate the left x coord of the text and draw the text, vertically
        x += POPUP_INDICATOR_WIDTH;
        // Centres the text using the font's full height.
        y = fY + (fHeight - fFont.getHeight()) / 2;

        x = drawImage(g, x + ChoiceComponent.BORDER_HORIZONTAL_INDENT, fY);

        // don't worry about WRAP_NEVER fit policy yet
        g.drawStringWithTabExpansion(fLines[0], x, y, 0);
    }

    /**
     * Lays the row out from fX + 4: the indicator, then the background, the image and the lines,
     * each starting where the previous step ended. The background spans fWidth from the x after
     * the indicator, and soft highlight takes priority over highlight for colours. Only a
     * highlighted row puts the foreground colour back afterwards.
     */
    void paint(Graphics g, Font font, boolean pressed, boolean highlight, boolean softHighlight, boolean selected, int type) {
        int y = fY;
        int x = fX;

        // draw the selection indicator and get it's x loc
        x += 4;
        x = drawSelection(g, x, y, pressed, selected, highlight, type);

        // draw the background if we are higlighted
        if (softHighlight)
            g.setColor(DisplayPeer.COLOR_LIST_SOFT_HIGHLIGHTED_BACKGROUND_RGB);
        else if (highlight)
            g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_BACKGROUND_RGB);
        else
            g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);
        g.fillRect(x, y, fWidth, fHeight);

        // draw the image if it exsists
        if (softHighlight)
            g.setColor(DisplayPeer.COLOR_LIST_SOFT_HIGHLIGHTED_FOREGROUND_RGB);
        else if (highlight)
            g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_FOREGROUND_RGB);
        else
            g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
        x = drawImage(g, x, y);

        if (font != g.getFont()) // Can't set the font unless we need to, because
                             // it's expensive
            g.setFont(font);

        // Draw the text
        for (int i = 0; i < fLineCount; i++) {
            g.drawStringWithTabExpansion(fLines[i], x, y, 0);
            y += fLineHeight;
        }

        // fix up the paint foreground if we change it
        if (highlight)
            g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
    }

    /**
     * Indicator, optional icon plus 4 pixels, first-line width and a margin on each side; with no
     * image and a 60-pixel line, 9 + 60 + 8 = 77.
     */
    int getPrefPopupWidth() {
        if (fImage != null)
            return ChoiceElement.POPUP_INDICATOR_WIDTH + ChoiceElement.IMAGE_WIDTH + 4 + fFont.getStringWidth(fLines[0]) + 2
                    * ChoiceComponent.H_MARGIN;
        else
            return ChoiceElement.POPUP_INDICATOR_WIDTH + fFont.getStringWidth(fLines[0]) + 2 * ChoiceComponent.H_MARGIN;
    }

    /**
     * The same sum as the preferred width, with the width of "W..." in place of the text.
     */
    int getMinPopupWidth() {
        if (fImage != null)
            return ChoiceElement.POPUP_INDICATOR_WIDTH + ChoiceElement.IMAGE_WIDTH + 4
                    + fFont.getStringWidth("W...") + 2 * ChoiceComponent.H_MARGIN;
        else
            return ChoiceElement.POPUP_INDICATOR_WIDTH + fFont.getStringWidth("W...") + 2
                    * ChoiceComponent.H_MARGIN;
    }

    /**
     * IMAGE_HEIGHT + 6 with an image, otherwise font height + 3; paintPopup grows the row to at
     * least this.
     */
    int getMinPopupHeight() {
        if (fImage != null)
            return IMAGE_HEIGHT + 6;
        else
            return fFont.getHeight() + 3;
    }

    /**
     * Tests coordinates relative to the row's own origin rather than fX and fY; the right and
     * bottom edges are exclusive.
     */
    boolean contains(int x, int y) {
        if (x >= 0 && x < fWidth && y >= 0 && y < fHeight)
            return true;
        else
            return false;
    }
}
