/*
 * Draws an ImageItem and handles its input. sizeChanged places the image box at fImageX according
 * to the layout, and the image is drawn inset by MARGIN, so the content size is the image plus
 * TOTAL_MARGIN. An item with both a default command and a listener is interactive: key and pointer
 * presses set fPressed and fHighlighted, repaint, and fire the default command. traverse either
 * takes focus outright or scrolls half a view at a time through an item taller than the viewport.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

class ImageItemPeer extends ItemPeer {
    ImageItem fImageItem;

    static final int MARGIN = 4;
    /**
     * MARGIN on both sides, 4 + 4.
     */
    static final int TOTAL_MARGIN = 8;
    static int ARC = 8;

    boolean fInteractive;
    boolean fPressed;
    boolean fHighlighted;
    int fImageX;
    int fImageWidth;

    public ImageItemPeer(ImageItem item) {
        super(item);

        fImageItem = item;
        // Links back so ImageItem.setImage reaches this peer; dispose clears the link.
        fImageItem.fPeer = this;
        
        // updateCommands recomputes this when the item's commands change.
        fInteractive = item.fDefaultCommand != null && item.fCommandListener != null;
    }
    
    void dispose() {
        fImageItem.fPeer = null;
    }

    public void setImage(Image image) {

        synchronized (Device.gLibraryLock) {

            // The argument is not kept; the next paint reads fImageItem.fImage.
            invalidate();
        }
    }


    protected void paint(Graphics g) {
        
        if (fImageItem.fImage == null) {
         return;   
        }

        boolean hasFocus = hasFocus();
        
        // draw background
        g.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
        // The whole item is cleared first, so the area outside the image box shows the background.
        g.fillRect(0, 0, fWidth, fHeight);

        // render the image item based on the appearance mode
        if (fImageItem.getAppearanceMode() == ImageItem.HYPERLINK) {
            
            if (fHighlighted) {
                g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_BACKGROUND_RGB);
                g.fillRect(fImageX, 0, fImageWidth, fHeight);
            }
            
            if (hasFocus) {
                g.setStrokeStyle(Graphics.DOTTED);
                g.setColor(DisplayPeer.COLOR_BORDER_RGB);
                g.drawRect(fImageX, 0, fImageWidth - 1, fHeight - 1);
                g.setStrokeStyle(Graphics.SOLID);
            }
            
            g.setColor(DisplayPeer.COLOR_HYPERLINK_RGB);
        }
        else if (fImageItem.getAppearanceMode() == ImageItem.BUTTON || fItem.fDefaultCommand != null) {

            if (fHighlighted) {
                g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_BACKGROUND_RGB);
                g.fillPlatformRoundRect(fImageX, 0, fImageWidth, fHeight, ARC, ARC);
            }

            g.setColor(DisplayPeer.COLOR_BORDER_RGB);
            g.drawPlatformRoundRect(fImageX, 0, fImageWidth-1, fHeight-1, ARC, ARC);

            if (fHighlighted) g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_FOREGROUND_RGB);
            else g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
        }

        // Draw the image.
        g.drawImage(fImageItem.fImage, fImageX + MARGIN, MARGIN, 0);
    }

    int getMinContentHeight() {
        if (fImageItem != null && fImageItem.fImage != null) {
            // For example, a 40-pixel-high image needs 48 pixels.
            return fImageItem.fImage.getHeight() + TOTAL_MARGIN;
        }
        
        return 0;
    }
    
    int getMinContentWidth() {
        if (fImageItem != null && fImageItem.fImage != null) {
            return fImageItem.fImage.getWidth() + TOTAL_MARGIN;
        }
        
        return 0;
    }
    
    boolean keyPressed(int keyCode) {   
        // -5 is the select key
        if (keyCode == -5 && fInteractive) {
            
            fHighlighted = true;
            fPressed = true;
            repaint();
            
            // Keys fire the command on press, whereas the pointer fires it on release.
            fItem.fireCommand(fItem.fDefaultCommand);
			return true;
        }
		return false;
    }

    boolean keyReleased(int keyCode) {
		
        if (keyCode == -5 && fInteractive) {
            fHighlighted = false;
            fPressed = false;
            repaint();
			return true;
        }
		return false;
    }
	
    boolean pointerPressed(int x, int y) {
        if (fInteractive) {
            fHighlighted = true;
            fPressed = true;
            repaint();
   			return true;
        }
		return false;
    }

    boolean pointerDragged(int x, int y) { 
        if (!fInteractive) return false;
        
        // State flips only when the pointer crosses the image box edge, so dragging off clears the
        // highlight and a release there fires nothing.
        if (fPressed != contains(x,y)) {
            fPressed = !fPressed;
            fHighlighted = fPressed;
            repaint();
   			return true;
        }
		return false;
    }

    boolean pointerReleased(int x, int y) {
        // fPressed is only set by the interactive branches of pointerPressed and pointerDragged,
        // so no separate fInteractive test is needed here.
        if (fPressed) {
            fItem.fireCommand(fItem.fDefaultCommand);
            fHighlighted = false;
            fPressed = false;
            repaint();
   			return true;
        }
		return false;
    }
    
    boolean traverse(int direction, int width, int height, int[] visRect_inout, int x, int y) {

        // visRect_inout holds x, y, width and height; when the visible rect is the whole item, the
        // item fits and focus is all-or-nothing.
        if (visRect_inout[2] == fWidth && visRect_inout[3] == fHeight) {
            // gain focus only if the item is interactive
            if (!hasFocus() && fInteractive) {
                fHighlighted = true;
                repaint();
                return true;
             }
             return false;
        }

        // traversing inside an item that can't fit the view takes a
        // couple of calls to traverse.
        if (!hasFocus()) {
            // On first entry the view is grown to the viewport size and placed at the top when
            // coming from above or nowhere, or at the bottom when coming from below; for example,
            // fHeight 300 and height 100 entering UP put y at 200.
            switch (direction) {
                case 0: // no direction
                case Canvas.RIGHT:
                case Canvas.DOWN:
                    if (visRect_inout[2] < width) visRect_inout[2] = width;
                    if (visRect_inout[3] < height) visRect_inout[3] = height;
                    visRect_inout[0] = 0;
                    visRect_inout[1] = 0;
                    fHighlighted = true;
                    return true;
                case Canvas.UP:
                case Canvas.LEFT:
                    if (visRect_inout[2] < width) visRect_inout[2] = width;
                    if (visRect_inout[3] < height) visRect_inout[3] = height;
                    visRect_inout[0] = fWidth-width;
                    visRect_inout[1] = fHeight - height;
                    fHighlighted = true;
                    return true;
            }
        }
        
        switch (direction) {
            case 0:
                // Already focused with no direction, focus is simply kept.
                return true;
            case Canvas.UP:
            case Canvas.LEFT:           
                // we are already at the top
                if (visRect_inout[1] == 0) return false;
                
                // scroll up half a view at a time
                visRect_inout[1] = Math.max(visRect_inout[1] - height/2, 0);
                // For example, y 30 with height 100 moves to max(-20, 0) = 0, and the next UP
                // returns false so focus leaves.
                visRect_inout[3] = height;
                return true;

            case Canvas.RIGHT:
            case Canvas.DOWN:

                // we are already at the bottom
                if (visRect_inout[1] + visRect_inout[3] == fHeight) return false;

                // scroll down half a view at a time
                visRect_inout[1] = Math.min(visRect_inout[1] + height/2, fHeight - height);
                // For example, fHeight 300, height 100 and y 150 move to min(200, 200) = 200; the
                // next DOWN sees 200 + 100 = 300 and returns false.
                visRect_inout[3] = height;
                return true;
        }

        return false;
    }

    /**
     * Called when focus leaves, so the highlight set by traverse is cleared.
     */
    void traverseOut() {
        fHighlighted = false;
        repaint();
    }

    void updateCommands() {
        fInteractive = fItem.fDefaultCommand != null && fItem.fCommandListener != null;
    }

    void sizeChanged(int w, int h) {
        fImageWidth = getMinContentWidth();

        // LAYOUT_CENTER is 3, the LEFT and RIGHT bits together, so it must be tested for both bits
        // before the RIGHT test; for example, fWidth 200 and a 48-pixel box give fImageX 76, and
        // LEFT alone matches neither branch.
        if ((fImageItem.fLayout & ImageItem.LAYOUT_CENTER) == ImageItem.LAYOUT_CENTER) {
            fImageX = (fWidth - fImageWidth)/2;
        }
        else if ((fImageItem.fLayout & ImageItem.LAYOUT_RIGHT) > 0) {
            fImageX = fWidth - fImageWidth;
        }
        else {
            fImageX = 0;
        }
    }

    boolean contains(int x, int y) {
        // Non-interactive items use the whole item area; interactive ones accept only the image
        // box.
        if (!fInteractive) return super.contains(x, y);

        if (x >= fImageX && x < fImageX + fImageWidth && y >= 0 && y < fHeight) {
            return true;
        }
        return false;
    }

    boolean isEditable() {
        return fInteractive;
    }
  }
