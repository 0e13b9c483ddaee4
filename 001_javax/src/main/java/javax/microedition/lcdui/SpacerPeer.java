/*
 * Sizes and paints a Spacer item. Its minimum content size is read from the Spacer's stored
 * minimums, painting fills its area with the background colour, and it is never editable.
 */
package javax.microedition.lcdui;

class SpacerPeer extends ItemPeer
{
	SpacerPeer(Spacer spacer)
	{
		super(spacer);
		spacer.fPeer = this;
	}

	void dispose()
	{
		// nothing to do
	}

	void setMinimumSize(int width, int height)
	{
		int maxWidth = fItemComponent.getMaxContentWidth();
		int maxHeight = fItemComponent.getMaxContentHeight();
		Spacer fSpacer = (Spacer) fItem;
		// A request larger than the item's maximum content width stores that maximum: for example,
		// 500 against a maximum of 200 stores 200.
		if (width > maxWidth)
			fSpacer.fMinWidth = maxWidth;
		if (height > maxHeight)
			fSpacer.fMinHeight = maxHeight;
		invalidate();
	}

	void paint(Graphics g)
	{
		g.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
		g.fillRect(0, 0, fWidth, fHeight);
	}

	int getMinContentHeight()
	{
		return ((Spacer) fItem).fMinHeight;
	}

	int getMinContentWidth()
	{
		return ((Spacer) fItem).fMinWidth;
	}

	boolean isEditable()
	{
		return false; // prevents traversal to this item
	}

}
