/*
 * Lays out, paints and handles input for a StringItem, in plain, hyperlink or button form. Changes
 * to text, font or size mark the cached width, margin and line break-up as stale. sizeChanged then
 * re-breaks the text into fFormattedText, and paint draws those rows. An item counts as
 * interactive, and so can be pressed, only when it has both a command listener and a default
 * command. Key and pointer events toggle fPressed, fire the default command and repaint.
 */
package javax.microedition.lcdui;

/**
 * Peer implementation of the lcdui StringItem.
 */
class StringItemPeer extends ItemPeer {

    /**
     * Starting capacity of fFormattedText; addString doubles it when full.
     */
    final static int DEFAULT_TEXT_STORE_SIZE = 4;

    // Stores the formatted text broken up by lines.
    String[] fFormattedText = new String[DEFAULT_TEXT_STORE_SIZE];

    // Stores the number of valid elements in fFormattedText
    int fFormattedTextLength = 0;
    
    // The max number of lines that fit in the current height.
    int fMaxDisplayableRows = 0;

    /**
     * Horizontal room added around the text of a pressable item: added to its width and taken off
     * its line width.
     */
    final static int BUTTON_MARGIN_WIDTH = 8;
    /**
     * Horizontal room added around hyperlink text, used the same way as the button margin.
     */
    final static int HYPERLINK_MARGIN_WIDTH = 4;
    final static int MARGIN_HEIGHT = 2;
    
    // True if the button has been pressed.
    boolean fPressed = false;

    // True if the strings have to be parsed and formatted again
    boolean fInvalidParsedStrings = false;

    /**
     * Two-way link: the constructor stores this peer in the item's fPeer, and dispose clears it.
     */
    StringItem fStringItem;
    Font fFont = Component.gFont;
    String fStrippedText;
    /**
     * Vertical margin per plain row; -1 means not yet computed, and getDrawnRowHeight fills it
     * lazily.
     */
    int fTotalMarginHeight;
    /**
     * Cached preferred width; -1 means stale, and setText and setFont reset it.
     */
    int fPrefContentWidth;
    /**
     * Width of the pressable frame and of the hit area for interactive non-hyperlink items, set in
     * sizeChanged.
     */
    int fButtonWidth;
    int fHyperlinkWidth;
    /**
     * Last size passed to sizeChanged, so the text is re-broken only when the size really changes.
     */
    int fCachedWidth;
    int fCachedHeight;
    private boolean fInteractive;
    
    StringItemPeer(StringItem item) {
        super(item);
        fStringItem = item;
        fStringItem.fPeer = this;

        // Replaces the default font with the item's own before setText measures anything.
        fFont = fStringItem.getFont();
        setText(fStringItem.getText());
        fInteractive = fStringItem.fCommandListener != null && fStringItem.fDefaultCommand != null;
    }

    void dispose() {
        // Break circular references
        fStringItem.fPeer = null;
    }

    int getPrefContentHeight() {
        // Counts the lines the text takes at the preferred width and multiplies by one row height;
        // pressable items give one row, or zero for empty text.
        return calculateLines(fStrippedText, fFont, getPrefContentWidth(), fStringItem.getAppearanceMode()) * 
                getDrawnRowHeight();
    }

    int getPrefContentWidth() {
        // Computed once, then reused until text or font changes. Multi-line text takes the full
        // width. Otherwise the width is the text width plus margin, capped at the maximum; e.g.
        // text 50 wide as a hyperlink gives 54.
        if (fPrefContentWidth == -1) {
            int maxDisplayableWidth = fItemComponent.getMaxContentWidth();
            if (fStrippedText == null) {
                fPrefContentWidth = 0;
            }
            else {
                if (fStrippedText.indexOf("\n") != -1) {
                    fPrefContentWidth = maxDisplayableWidth;
                }
                else {
                    fPrefContentWidth = fFont.getStringWidth(fStrippedText);
                    if (fStringItem.getAppearanceMode() == Item.HYPERLINK) {
                        fPrefContentWidth += HYPERLINK_MARGIN_WIDTH;
                    }
                    else if (fInteractive || fStringItem.getAppearanceMode() == Item.BUTTON) {
                        fPrefContentWidth += BUTTON_MARGIN_WIDTH;
                    }
                    
                    if (fPrefContentWidth > maxDisplayableWidth) {
                        fPrefContentWidth = maxDisplayableWidth;
                    }
                }
            }
        }
        return fPrefContentWidth;
    }

    public int getMinContentWidth() {
        // The result is the smaller of half the maximum width and the text width plus margin. With
        // a maximum of 200 and a hyperlink text 60 wide this gives min(100, 64) = 64.
        int halfContentWidth = fItemComponent.getMaxContentWidth() / 2;

        if (fStrippedText == null) {
            return halfContentWidth;
        }
        
        int calculatedValue = fFont.getStringWidth(fStrippedText);
        
        if (fStringItem.getAppearanceMode() == Item.HYPERLINK) {
            calculatedValue += HYPERLINK_MARGIN_WIDTH;
        }
        else if (fInteractive) {
            calculatedValue += BUTTON_MARGIN_WIDTH;
        }
        return Math.min(halfContentWidth, calculatedValue);
    }
	
    public int getMinContentHeight() {
		return getDrawnRowHeight();
    }

    public void setText(String text) {
        // Every change invalidates the cached width, the margin and the line break-up, so the next
        // layout measures again.
        fStrippedText = Component.stripNewlines(text);
        fPrefContentWidth = -1;
        fTotalMarginHeight = -1;
        fInvalidParsedStrings = true;
        invalidate();
    }

    void setFont(Font font) {
        fFont = font;
        fPrefContentWidth = -1;
        fTotalMarginHeight = -1;
        fInvalidParsedStrings = true;
        invalidate();
    }

    void sizeChanged(int w, int h) {
        // Re-breaking is forced only on a real size change; otherwise parseStrings does nothing
        // unless text or font changed.
        if (w != fCachedWidth || h != fCachedHeight) {
            fInvalidParsedStrings = true;
            fCachedWidth = w;
            fCachedHeight = h;
        }
        parseStrings();
        fButtonWidth = 0;
        fHyperlinkWidth = 0;
        if (fStringItem.getAppearanceMode() == Item.HYPERLINK) {
            // The hit area hugs the text plus margin but never exceeds the item width; with no
            // text it spans the whole width.
            fHyperlinkWidth = (fStrippedText == null ? w : Math.min(w, fFont.getStringWidth(fStrippedText) + HYPERLINK_MARGIN_WIDTH));
        }
        else if (fInteractive) {
            fButtonWidth = (fStrippedText == null ? w : Math.min(w, fFont.getStringWidth(fStrippedText) + BUTTON_MARGIN_WIDTH));
        }
        
    }

    /**
     * Breaks the text into lines that fit the current bounds.
     */
    void parseStrings() {
        // Rows allowed are the height left after margins divided by the font height. Each pass
        // builds a fresh array, so earlier rows never linger.
        if (fInvalidParsedStrings) {
            int i = 0;
            int rows = 0;
            int lineWidth;
            String nextLine;
            
            fMaxDisplayableRows = (fHeight - fTotalMarginHeight) / fFont.getHeight();

            // Pressable items keep one row even when the height would allow none.
            if (fStringItem.fAppearanceMode == Item.BUTTON || (fStringItem.fAppearanceMode == Item.PLAIN && fInteractive)) {
                // If this item can be pressed, draw at least one row of text.
                fMaxDisplayableRows = Math.max(1, fMaxDisplayableRows);
            }
            fInvalidParsedStrings = false;
            
            fFormattedText = new String[DEFAULT_TEXT_STORE_SIZE];
            fFormattedTextLength = 0;

            // Text is wrapped to the item width less the same margin that getPrefContentWidth
            // added.
            lineWidth = fWidth;
            if (fStringItem.getAppearanceMode() == Item.HYPERLINK) {
                lineWidth -= HYPERLINK_MARGIN_WIDTH;
            }
            else if (fInteractive) {
                lineWidth -= BUTTON_MARGIN_WIDTH;
            }

            while (true) {
                nextLine = fFont.getNextLine(fStrippedText, i, lineWidth);
                // rows is counted before the test, so the loop stops once it would pass
                // fMaxDisplayableRows, or when the text runs out.
                rows++;
                
                if (nextLine == null || rows > fMaxDisplayableRows) {
                    break;
                }

                i += nextLine.length();

                // The newline is kept for the offset advance above but dropped from the drawn row.
                if (nextLine.endsWith("\n")) {
                    nextLine = nextLine.substring(0, nextLine.length() - 1);
                }

                // On the last row that fits, with text still left, the row is passed to
                // Component.format, measured against the width of all its characters but the last.
                if (rows == fMaxDisplayableRows && i < fStrippedText.length()) {
                    nextLine = Component.format(nextLine, fFont.getStringWidth(nextLine.substring(0, Math.max(0, nextLine.length() - 1))), fFont);
                }

                addString(nextLine);
            }
        }
    }

    boolean contains(int x, int y) {
        // Hyperlinks take hits only within fHyperlinkWidth, not the full item width.
        if (fStringItem.getAppearanceMode() == Item.HYPERLINK) {
            if (x >= 0 && x < fHyperlinkWidth && y >= 0 && y < fHeight) {
                return true;
            }
            else {
                return false;
            }
        }

        if (!fInteractive) {
            return super.contains(x, y);
        }
        
        // Interactive items take hits only inside the drawn frame, fButtonWidth wide.
        if (x >= 0 && x < fButtonWidth && y >= 0 && y < fHeight) {
            return true;
        }
        else {
            return false;
        }
    }

    protected void paint(Graphics g) {
        int xAxis = 0;
        int yAxis = 0;
        // Font, color and stroke are saved here and restored on both exit paths, so the caller's
        // Graphics comes back unchanged.
        Font oldFont = g.getFont();
        int oldColor = g.getColor();
        int i;
        int anchor = 0;
        int oldStrokeStyle = g.getStrokeStyle();
        int baseline;
        int marginWidth;
        boolean hasFocus;

        // The underline is drawn one pixel below the font baseline.
        baseline = fFont.getBaselinePosition() + 1;

        g.setFont(fFont);
        g.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
        g.fillRect(0, 0, fWidth, fHeight);

        hasFocus = hasFocus();
        // A hyperlink draws a dotted focus frame, then picks its text color and goes on to the
        // shared row-drawing code below.
        if (fStringItem.getAppearanceMode() == Item.HYPERLINK) {
            if (hasFocus) {
                g.setStrokeStyle(Graphics.DOTTED);
                g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
                g.drawRect(0, 0, fWidth - 1, fHeight - 1);
                g.setStrokeStyle(Graphics.SOLID);
            }
            if (fPressed) {
                g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_HYPERLINK_RGB);
            }
            else {
                g.setColor(DisplayPeer.COLOR_HYPERLINK_RGB);
            }
        }
        else if (fStringItem.getAppearanceMode() == Item.BUTTON || fInteractive) {
            // Pressable look: only interactive items get the filled highlight. Only the first
            // formatted row is drawn, at a fixed 4,2 inset.
            if ((hasFocus || fPressed) && fInteractive) {
                g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_BACKGROUND_RGB);
                g.fillPlatformRoundRect(0, 0, fButtonWidth, fHeight,
                                8, 8);
            }
			
            g.setColor(DisplayPeer.COLOR_BORDER_RGB);
            g.setStrokeStyle(Graphics.SOLID);
            g.drawPlatformRoundRect(0, 0, fButtonWidth - 1,
                            fHeight - 1, 8, 8);
            if (!hasFocus && !fPressed) {
                g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
            }
            else if (fInteractive) {
                g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_FOREGROUND_RGB);
            }
            
            g.drawStringWithTabExpansion(fFormattedText[0], 4, 2, anchor);
            
            g.setFont(oldFont);
            g.setColor(oldColor);
            g.setStrokeStyle(oldStrokeStyle);
            
            // Early return skips the multi-row drawing; state is restored just above.
            return;
        }
        else {
            g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
        }

        if (fFormattedText != null) {
            // A top margin is added only when the label does not sit on its own line, in step with
            // the margin picked in getDrawnRowHeight.
            if (!fItemComponent.willBreakAfterLabel()) {
                yAxis += MARGIN_HEIGHT;
            }

            // Hyperlinks get a horizontal inset equal to MARGIN_HEIGHT (2) on each side.
            marginWidth = (fStringItem.getAppearanceMode() == Item.HYPERLINK ? MARGIN_HEIGHT : 0);
            
            for (i = 0; i < fFormattedTextLength; i++) {
                if ((fStringItem.getLayout() & Item.LAYOUT_CENTER) == Item.LAYOUT_CENTER) {
                    // Centered: with width 100, a row 40 wide and inset 2, x = (100 - 44) / 2 =
                    // 28.
                    xAxis = (fWidth - (fFont.getStringWidth(fFormattedText[i]) + 2 * marginWidth)) / 2;
                }
                else if ((fStringItem.getLayout() & Item.LAYOUT_RIGHT) == Item.LAYOUT_RIGHT) {
                    xAxis = fWidth - (fFont.getStringWidth(fFormattedText[i]) + 2 * marginWidth);
                }
                else {
                    xAxis = marginWidth;
                }

                g.drawStringWithTabExpansion(fFormattedText[i], xAxis, yAxis, anchor);
                if (fStringItem.getAppearanceMode() == Item.HYPERLINK && fFormattedText[i].length() > 0) {
                    g.drawLine(xAxis, yAxis + baseline, xAxis + fFont.getStringWidth(fFormattedText[i]), yAxis + baseline);
                }

                // Rows are spaced by the font height plus MARGIN_HEIGHT.
                yAxis += fFont.getHeight() + MARGIN_HEIGHT;
            }
        }
        g.setFont(oldFont);
        g.setColor(oldColor);
        g.setStrokeStyle(oldStrokeStyle);
    }
    
    private int calculateLines (String stringToMeasure, Font font, 
                    int availableLineWidth, int appearanceMode) {
        String nextLine;
        int i = 0;
        int lines = 0;

        // Lines are counted with the same wrap width as parseStrings for hyperlink and plain text,
        // but with no row limit.
        if (appearanceMode == Item.BUTTON || (appearanceMode == Item.PLAIN && fInteractive)) {
            // A pressable item shows a single row of text.
            lines = (stringToMeasure == null || stringToMeasure.length() <= 0 ? 0 : 1);
        }
        else {
            if (appearanceMode == Item.HYPERLINK) {
                availableLineWidth -= HYPERLINK_MARGIN_WIDTH;
            }

            while (true) {
                nextLine = font.getNextLine(stringToMeasure, i, 
                                             availableLineWidth);
                
                if (nextLine == null) {
                    break;
                }
                
                i += nextLine.length();

                lines = lines + 1;
            }
        }
                           
        return lines;
    }

    boolean traverse(int direction, int traversedWidth, int traversedHeight, int[] rectangle, int refX, int refY) {

        // The rectangle is x, y, width, height of the visible area. When all of the item is
        // visible, an interactive item takes focus once, and traversal then moves on by returning
        // false.
        if (rectangle[2] == fWidth && rectangle[3] == fHeight) {
            if (!hasFocus() && fInteractive) {
                repaint();
                return true;
            }

            return false;
        }

        if (!hasFocus()) {
            // On entry without focus the visible rectangle grows to at least the traversed size.
            // From above or the left it shows the top-left corner; from below or the right it
            // shows the bottom-right.
            switch (direction) {
                case CustomItem.NONE:
                case Canvas.RIGHT:
                case Canvas.DOWN:
                    if (rectangle[2] < traversedWidth) {
                        rectangle[2] = traversedWidth;
                    }

                    if (rectangle[3] < traversedHeight) {
                        rectangle[3] = traversedHeight;
                    }
                    rectangle[0] = 0;
                    rectangle[1] = 0;
                    return true;
                case Canvas.LEFT:
                case Canvas.UP:
                    if (rectangle[2] < traversedWidth) {
                        rectangle[2] = traversedWidth;
                    }

                    if (rectangle[3] < traversedHeight) {
                        rectangle[3] = traversedHeight;
                    }

                    rectangle[0] = fWidth - traversedWidth;
                    rectangle[1] = fHeight - traversedHeight;
                    return true;
                default:
                    break;

            }
        }

        // While focused, up and down scroll by half the traversed height. E.g. y 30, height 40,
        // going up gives max(30 - 20, 0) = 10. With fHeight 100, going down from y 50 gives
        // min(70, 60) = 60.
        switch (direction) {
            case CustomItem.NONE:
                return true;
            case Canvas.LEFT:
            case Canvas.UP:
                // Already at the top edge, so focus leaves the item.
                if (rectangle[1] == 0) {
                    return false;
                }

                rectangle[1] = Math.max(rectangle[1] - (traversedHeight / 2), 0);
                rectangle[3] = traversedHeight;
                return true;
            case Canvas.RIGHT:
            case Canvas.DOWN:
                // Already at the bottom edge, so focus leaves the item.
                if (rectangle[1] + rectangle[3] == fHeight) {
                    return false;
                }
                rectangle[1] = Math.min(rectangle[1] + (traversedHeight / 2), fHeight - traversedHeight);
                rectangle[3] = traversedHeight;
                return true;

            case Canvas.GAME_A:
            case Canvas.GAME_B:
            case Canvas.GAME_C:
            default:
                break;

        }

        return false;
    }

    void traverseOut() {
        repaint();
    }

    int getDrawnRowHeight() {
        // Pressable and hyperlink rows get a fixed 3 pixels extra. Plain rows add a cached margin
        // of 2 when the label breaks, otherwise 4.
        if (fStringItem.getAppearanceMode() == Item.BUTTON || 
                fStringItem.getAppearanceMode() == Item.HYPERLINK || fInteractive) {
            return fFont.getHeight() + 3;
        }
        else {
            if (fTotalMarginHeight == -1) {
                fTotalMarginHeight = (fItemComponent.willBreakAfterLabel() ? MARGIN_HEIGHT : MARGIN_HEIGHT * 2);
            }
            return fFont.getHeight() + fTotalMarginHeight;
        }
    }

    boolean keyPressed(int keyCode) {
        // -5 is the select key code
        if (!fInteractive || keyCode != -5) {
            return false;
        }
        fPressed = true;
        repaint();
        fItem.fireCommand(fItem.fDefaultCommand);
        return true;
    }

    boolean keyReleased(int keyCode) {
        if (!fInteractive || keyCode != -5) {
            return false;
        }
        fPressed = false;
        repaint();
        return true;
    }

    boolean pointerPressed(int x, int y) {
        if (fInteractive && contains(x, y)) {
            fPressed = true;
            repaint();
            return true;
        }

        return false;
    }

    boolean pointerDragged(int x, int y) {
        // Dragging off the hit area un-presses and dragging back re-presses, so a release outside
        // fires nothing.
        if (fInteractive && fPressed != contains(x, y)) {
            // Toggle the pressed state
            fPressed = !fPressed;
            repaint();
            return true;
        }
        return false;
    }

    boolean pointerReleased(int x, int y) {
        // fPressed can only have been set for an interactive item, so this alone decides whether
        // to fire.
        if (fPressed) {
            fItem.fireCommand(fItem.fDefaultCommand);
            fPressed = false;
            repaint();
            return true;
        }

        return false;
    }
    
    boolean isEditable() {
        return fInteractive;
    }

    void updateCommands() {
        // Run when commands change. Only PLAIN items change form with interactivity, so only they
        // need re-breaking and a new layout.
        boolean interactive = fStringItem.fCommandListener != null &&
                            fStringItem.fDefaultCommand != null;
        if (interactive != fInteractive && 
                        fStringItem.fAppearanceMode == Item.PLAIN) {
            fInvalidParsedStrings = true;
            invalidate();
        }

        fInteractive = interactive;
    }

    void addString(String s) {
        // Doubles capacity when full, e.g. 4 to 8 to 16, copying the rows already stored.
        if (fFormattedTextLength == fFormattedText.length) {
            String[] newText = new String[fFormattedText.length * 2];

            System.arraycopy(fFormattedText, 0, newText, 0, fFormattedText.length);
            fFormattedText = newText;
        }

        fFormattedText[fFormattedTextLength] = s;
        fFormattedTextLength++;
    }
}
