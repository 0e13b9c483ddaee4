/*
 * Paints the choices of a popup selection list and maps pointer and select-key input to a
 * selection. On the first paint it copies the PopupSelector's selected index into both
 * fSelectedIndex and the highlight. Each element is drawn at its own y, with an optional clipped
 * image before its text lines; the rounded frame and any scroll bar are drawn last. A pointer
 * release inside picks the element under y and fires the list's select command, while a release
 * outside cancels the popup. The select key commits the current highlight instead.
 */
package javax.microedition.lcdui;

/**
 * PopupListComponent paints and handles input for a ChoiceGroup of type EXCLUSIVE
 */
class PopupListComponent extends ChoiceComponent
{

	/*
     * Selected index, -1 until the first paint.
     */
    int fSelectedIndex = -1;
	
	public PopupListComponent (ChoiceGroup itemData, ChoiceImpl choiceImpl)
	{
		super (itemData, choiceImpl);
	}
	
	void paint(Graphics g)
	{
		if (fElementCount == 0)
			return;
		
		if (fSelectedIndex == -1)	// first time
		{
			// fSelectedIndex also serves as the first-paint flag, since it holds -1 until this
			// branch runs.
			fSelectedIndex = ((PopupSelector) g.fDisplayable).fSelectedIndex;
			fHighlightIndex = fSelectedIndex;	
		}
			
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, fWidth, fHeight);
		g.setColor(0x000000);
		
		int elementX = fX + 4;
		for (int i = 0; i < fElementCount; i++)
		{
			int x = fElements[i].fImage == null
					? elementX
					: drawItemImage(g, fElements[i].fImage, elementX, fElements[i].fY);					

			paintElement(g, fElements[i], i == fHighlightIndex, x, fElements[i].fY, fElements[i].fHeight);
		}		
		g.setColor(0x000000);
		// The frame is drawn at fContentScrollY so that it surrounds the visible window of the
		// scrolled content.
		g.drawRoundRect(0, g.fDisplayable.fPeer.fContentScrollY, fWidth - 1, g.fDisplayable.fPeer.fHeight - 1, 5, 5);
		
	    if (g.fDisplayable.fPeer.fScrollBarComponent != null)
	    {
	    	g.fDisplayable.fPeer.fScrollBarComponent.setOriginAndClip(g);
	    	g.fDisplayable.fPeer.fScrollBarComponent.paint(g);
	    }    
	}
	
	/**
     * Get the choice index at y.
     * @param x displayable x
     * @param y displayable y
     * @return the choice index at y, -1 for no item.
     */
    int getIndexAt(int x, int y)
    {
        if (fElementCount == 0)
            return -1;
            
        // Elements are ordered by their top y, so the first element whose top lies below y closes
        // the one before it. For example, with tops 0, 20 and 40, y 25 returns 1, a y above the
        // first top returns 0, and any y past the last top returns the last index.
        for (int i = 1; i < fElementCount; i++)
        {
            if (y < fElements[i].fY)
                return i - 1;
        }
        return fElementCount - 1;
    }
	
	boolean pointerReleased(int x, int y)
	{
		if (contains(x, y))
		{
			int index = getIndexAt(x, y);
			fChoice.updateSelectionIndex(index);
            ((List) fItemComponent.fDisplayablePeer.fDisplayable).fireSelectCommand();
		}
		else
			((PopupSelector)fItemComponent.fDisplayablePeer.fDisplayable).cancel();

		return true;
	}
	
	int paintElement (Graphics g, ChoiceElement e, boolean highlighted, int x, int y, int elementHeight)
	{		
		// The row fill leaves 4 pixels at the right edge, plus 15 more when a scroll bar is
		// present.
		int w = fWidth - 4 - x;
        if (g.fDisplayable.fPeer.fScrollBarComponent != null)
        	w -= 15;
		
		if (highlighted)
		{
			g.setColor(0x000080);
			g.fillRect(x, y, w, elementHeight);
			g.setColor(0xFFFFFF);						
		}
		else
		{		
			g.setColor(0xFFFFFF);	
			g.fillRect(x, y, w, elementHeight);
			g.setColor(0x000000);
		}

		for (int i = 0; i < e.fLineCount; i++)
		{	
			g.drawString(e.fLines[i], x, y, 0);
			y += e.fLineHeight;
		}

		if (highlighted)
			g.setColor(0x000000);
			
		// Returns the y just below the last text line.
		return y;
	}
	
	int drawItemImage(Graphics g, Image image, int imageX, int imageY)
	{
		if (image == null)
			return imageX;

		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		
		// The clip limits the image to IMAGE_WIDTH by IMAGE_HEIGHT, and the caller's clip is
		// restored afterwards.
		g.setClip(imageX, imageY, ChoiceElement.IMAGE_WIDTH, ChoiceElement.IMAGE_HEIGHT);
		g.drawImage(image, imageX, imageY, 0);
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
				
		// Text starts 4 pixels past the image, whose width is counted as at most IMAGE_WIDTH.
		return imageX 
				+ Math.min(image.getWidth(), ChoiceElement.IMAGE_WIDTH) 
				+ 4; 
	}
	
	boolean keyReleased(int keyCode)
	{
		if (keyCode == -5)	// select key
		{
			fChoice.updateSelectionIndex(fHighlightIndex);
            ((List) fItemComponent.fDisplayablePeer.fDisplayable).fireSelectCommand();
            return true;
		}
		return false;
	}
	
	public void setSelectedIndex(int index, boolean selected)
    {
		// Only the highlight moves here; keyReleased or pointerReleased commits the selection.
		fHighlightIndex = index;
    }
}
