/*
 * Places the ticker and commands within a displayable peer and computes the area left for content.
 * The ticker sits directly above the command component, or at the bottom edge when there is none.
 * layoutComponents lays out the commands before the ticker because the ticker's position is read
 * from the command component's fY.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Rectangle;

class DisplayableLayout {
    /**
     * This inset applies to both sides of the content area: an offset of 3 with a width of 100
     * gives x+3 and a width of 94.
     */
    int fHorizontalContentOffset = 0;
    
    static final int FORM_HORIZONTAL_CONTENT_LAYOUT = 3;
    static final int LIST_HORIZONTAL_CONTENT_LAYOUT = 3;
    
    void layoutTicker(DisplayablePeer d) {
        if (d.fTickerComponent == null)
            return;
        int y = 0;
        if (d.fCommandManager.fCommandComponent != null) {
            // Worked example: a command component at fY=280 and a ticker with a minimum height of
            // 20 give y=260.
            y = d.fCommandManager.fCommandComponent.fY - d.fTickerComponent.getMinimumHeight();
        } else {
            y = d.fHeight - d.fTickerComponent.getMinimumHeight();
        }
        d.fTickerComponent.setBounds(0, y, d.fWidth, d.fTickerComponent.getMinimumHeight());
    }
    
    void layoutDecorations(DisplayablePeer d) {
        layoutScrollBar(d);
        d.fCommandManager.layoutDecorations(d);
    }
    
    void layoutComponents(DisplayablePeer d) {
        d.fCommandManager.layoutComponents(d);
        layoutTicker(d);
    }
    
    void layoutScrollBar(DisplayablePeer d) {
    }
    
    static final int V_MARGIN = 1;
    
    Rectangle getContentBounds(DisplayablePeer d) {
        int y = d.fY;
        int h = d.fHeight;
        int w = d.fWidth;
        if (d.fTickerComponent != null) {
            int minHeight = d.fTickerComponent.getMinimumHeight();
            // Worked example: a height of 320 and a ticker of 20 leave 299, because V_MARGIN is
            // also removed; the command area height is subtracted next.
            h -= minHeight + V_MARGIN;
        }
        h -= d.fCommandManager.getDisplayHeight(d);
        return new Rectangle(d.fX + fHorizontalContentOffset, y, w - 2 * fHorizontalContentOffset, h);
    }
}
