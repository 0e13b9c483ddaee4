package javax.microedition.lcdui;

/**
 * The peer to an item.
 * The item peer should NOT be added as a component to the displayablePeer
 * of the item. Instead it is wrapped by the ItemComponent, which carries around the peer, label, etc
 * The ItemPeer is always contained within an ItemComponent - does not get added to the 
 * container by itself. Rather, the ItemComponent does the container hierarchy.
 * The ItemPeer uses its ItemComponent to do various things,
 * including translating coordinates, repaints, etc
 */
abstract class ItemPeer extends Component {
	ItemComponent fItemComponent;
		
	Item fItem;
	
	abstract int getMinContentWidth();
	
	abstract int getMinContentHeight();
	
	abstract void dispose();
	
	ItemPeer(Item item) {
		fItem = item;
	}
	
	/**
	 * Whether the peer contains the x,y.
	 * Return whether x,y is contained in [0,0,width, height]
	 */
	boolean contains(int x, int y) {
		// The range is half-open: the point at width or height is outside.
		if(x >= 0 && x < fWidth &&
		   y >= 0 && y < fHeight)
		   return true;
		
		return false;
	}
	
	/**
	 * Repaint the whole peer
	 */
	void repaint() {
		fItemComponent.repaintItemPeer(0, 0, fWidth, fHeight);
	}
	
	void repaint(int x, int y, int w, int h) {
		fItemComponent.repaintItemPeer(x, y, w, h);
	}
	
	/**
	 * Get the preferred content width.
	 * The item peers content may have a different width than the peer itemComponent.
	 * For example, the itemPeer may have a label and hence two components, the content may
	 * either has a larger or smaller width than the peer itemComponent.
	 */
	int getPrefContentWidth() {
		// By default the preferred size equals the minimum; subclasses override this when they
		// need more room.
		return getMinContentWidth();
	}
	
	/**
	 * Get the preferred content height
	 */
	int getPrefContentHeight() {
		return getMinContentHeight();
	}
	
	/**
	 * Implementation from Component
	 * Return the peer itemComponent minimum size
	 */
	final int getMinimumWidth() {
		return fItemComponent.getMinimumWidth();
	}
	
	/**
	 * Implementation of Component, return the peer itemComponent height
	 */
	final int getMinimumHeight() {
		
		return fItemComponent.getMinimumHeight();
	}
	
	/**
	 * Return the preferred width of the itemComponent
	 * @return int 
	 */
	final int getPreferredWidth() {
		return fItemComponent.getPreferredWidth();
	}
	
	/**
	 * Return the preferred height of the itemComponent
	 */
	final int getPreferredHeight() {
		return fItemComponent.getPreferredHeight();
	}
	
	/**
	 * Whether we have focus
	 * Whether our peer itemComponent has focus and we are the
	 * focused component within that peer itemComponent.
	 * Focus must be both here and within the itemComponent
	 */
	boolean hasFocus() {
		if(fItemComponent.hasFocus() &&
		   fItemComponent.fFocusComponent == this)
		   return true;
		 
		 return false;
	}
	
	/**
	 * Clears cached data and posts a runnable to 
	 * layout the form
	 */
	void invalidate() {
		// notify the container
		if(fItemComponent != null) {
			fItemComponent.invalidate();
		}
	}
	
	/**
	 * Set the preferred size to use for the item. A value of -1 for width or height
	 * indicates that the current preferred should be used for that dimension.
	 * @param width -- the new preferred width or -1
	 * @param height -- the new preferred height or -1
	 * The preferred width or height cannot be below the minimumwidth/height, or 
	 * the width above the maximum content width
	 */
	void setPreferredSize(int width, int height) {
		// the height must not be below the min
		int minHeight = getMinimumHeight();
		if(height != -1 && height < minHeight) {
			fItem.fPreferredHeight = minHeight;
		}
	
		// This check has no -1 guard, which does not matter because -1 is never above the maximum.
		int max = fItemComponent.getMaxContentWidth();
		// The maximum is the displayable's content width.
		if(width > max) {
			fItem.fPreferredWidth = max;
		}
		
		int minWidth = getMinimumWidth();
		if(width != -1 && width < minWidth) {
			fItem.fPreferredWidth = minWidth;
		}	
					
		invalidate();
	}
	
	/**
	 * Item has been shown
	 */
	void showNotify() {
		
	}
	
	/**
	 * Item has been hidden
	 */
	void hideNotify() {
		
	}
	
	/**
	 * The size has been initially calculated, or changed
	 * by the layout logic. We are always told what the new size is.
	 */
	void sizeChanged(int w, int h) {
		
	}
	
	/**
	 * Called when the 
	 * commands on the parent's displayablePeer have been changed
	 */
	void updateCommands() {
		
	}
	
	/**
	 * Return whether the peer item is editable
	 */
	boolean isEditable() {
		return true;
	}
	
	/**
	 * The label attribute of the item has changed
	 * @param text -- the new text to use
	 * Only called if the item is on a form and is part of a layout.
	 * The labelComponent is replaced, or nulled.
	 */
	void setLabel(String text) {
		if(fItemComponent != null) {
			// A null label removes the label component, while an empty string still makes one,
			// unlike in the ItemComponent constructor.
			if(text == null)
				fItemComponent.fLabelComponent = null;
			else
				fItemComponent.fLabelComponent = 
					new LabelComponent(fItemComponent.fDisplayablePeer, 
										fItem);
			// changing just the text is the same as calling 
			// an api, hence need to invalidate
			fItemComponent.invalidate();
		}
	}
	
	/**
	 * Code for updating the item when the underlying content's position
	 * may have changed.
	 */
	void updatePosition() {

	}
}
