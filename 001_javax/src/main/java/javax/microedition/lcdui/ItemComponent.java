package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Rectangle;

/**
 * Component which does layout and layout logic for item.
 * The ItemComponent has an ItemPeer which is a peer for the item.
 * If the item has a label, has a label component.
 * If the item has commands, may have a command component.
 * The ItemComponent manages layout of the item, the label and the commands
 */
class ItemComponent extends DisplayableComponent {
	LabelComponent fLabelComponent;
	Item fItem;
	ItemPeer fItemPeer;
	ItemPeer fFocusComponent;
	ItemCommandPeer fCommandComponent;
	
	static final int LABEL_RIGHT_MARGIN = 3;
	
	// the cached preferred sizes
	int fPreferredHeight = -1;
	int fPreferredWidth = -1;
	int fMinimumHeight = -1;
	int fMinimumWidth = -1;
	
	Object fInternalFocus;

	/**
	 * Constructor for ItemComponent.
	 * @param displayablePeer -- the displayable peer
	 * @param item -- the item
	 * @param peer - componentPeer (StringItemPeer, etc)
	 */
	ItemComponent(DisplayablePeer displayablePeer, Item item, ItemPeer peer) {
		super(displayablePeer);
		fItem = item;
		fItemPeer = peer;
		// The peer calls back through this link for repaints, focus checks and invalidation, so it
		// must be set before any of those can run.
		fItemPeer.fItemComponent = this;
		// A null or empty label gets no label component, and every later check on fLabelComponent
		// treats that as "no label".
		if(fItem.getLabel() != null && fItem.getLabel().length() > 0)
			fLabelComponent = new LabelComponent(fDisplayablePeer, fItem);

		createCommandComponent();
	}

	/**
	 * Makes the command component the item's commands call for, or drops it when they need none.
	 */
	void createCommandComponent() {
		fCommandComponent = null;
		if(fItem.fCommands != null && fItem.fCommands.size() > 0) {
			boolean addComp = true;
			int type = fItem.getType();
			// item types 0 and 1 need no command component when their
			// only command is the default command
			if(type == 1 || type == 0) {
				// For these two types a command component is made only if the item has a second
				// command or its single command is not the default one.
				addComp = fItem.fCommands.size() > 1 || 
					fItem.fCommands.elementAt(0) != fItem.fDefaultCommand;
			}
			if(addComp) {
				fCommandComponent = new ItemCommandPeer(fItem);
				fCommandComponent.fItemComponent = this;
			}
		}
	}
	
	/**
	 * Each child is disposed once and then nulled, so a second call to dispose skips them.
	 */
	void dispose() {
		super.dispose();
		if(fLabelComponent != null) {
			fLabelComponent.dispose();
			fLabelComponent = null;
		}
		if(fItemPeer != null) {
			fItemPeer.dispose();
			fItemPeer = null;
		}
		if(fCommandComponent != null) {
			fCommandComponent.dispose();
			fCommandComponent = null;
		}			
	}
	
	/**
	 * The label goes on its own line when the label, the preferred content, 5 pixels of slack and
	 * the margin fill the displayable. Example: label 40, content 60, margin 3 on a width of 108
	 * gives 108, so it breaks. Without a label this is always false.
	 */
	boolean willBreakAfterLabel() {
		if(fLabelComponent != null && fLabelComponent.fWidth + 
		   fItemPeer.getPrefContentWidth() + 5 +
		   LABEL_RIGHT_MARGIN >= fDisplayablePeer.fWidth)
			return true;
		else 
			return false;
	}	
		
	/**
	 * Cached until clearCachedSizes resets it to -1. A label on the same line adds its width plus
	 * the right margin.
	 */
	int getMinimumWidth() {
		if(fMinimumWidth == -1) {
			fMinimumWidth = fItemPeer.getMinContentWidth();
			if(!willBreakAfterLabel() && fLabelComponent != null) 
				fMinimumWidth += fLabelComponent.fWidth + LABEL_RIGHT_MARGIN;
		}
		
		return fMinimumWidth;
	}
	
	/**
	 * When the label breaks onto its own line the heights add up; on the same line the taller of
	 * the two wins. Command rows are always added below.
	 */
	int getMinimumHeight() {
		if(fMinimumHeight == -1) {
			fMinimumHeight = fItemPeer.getMinContentHeight();
				
			// willBreakAfterLabel is only true when fLabelComponent is non-null, so this
			// dereference is guarded.
			if(willBreakAfterLabel())
				fMinimumHeight += fLabelComponent.getMinimumHeight();
			else if(fLabelComponent != null)
				fMinimumHeight = Math.max(fMinimumHeight, fLabelComponent.getMinimumHeight());
				
			if(fCommandComponent != null)
				fMinimumHeight += fCommandComponent.getMinContentHeight();
		}
		
		return fMinimumHeight;
	}
	
	/**
	 * An explicit item preferred width replaces the peer's content width, but the label width is
	 * still added on top of it.
	 */
	int getPreferredWidth() {
		if(fPreferredWidth == -1) {
			if(fItem.fPreferredWidth != -1) { 
				fPreferredWidth = fItem.fPreferredWidth;
			} else {
				fPreferredWidth = fItemPeer.getPrefContentWidth();
			}
			
			if(!willBreakAfterLabel() && fLabelComponent != null) 
				fPreferredWidth += fLabelComponent.getPreferredWidth() +
								   LABEL_RIGHT_MARGIN;
					
			// account for the commands. the preferred width must be
			// at least as wide as the commands
			if(fCommandComponent != null)
				fPreferredWidth = Math.max(fCommandComponent.getPrefContentWidth(), 
										   fPreferredWidth);						   
		}
		
		return fPreferredWidth;
	}
	
	/**
	 * As with the width, an explicit item preferred height replaces the content height before the
	 * label and commands are added.
	 */
	int getPreferredHeight() {
		if(fPreferredHeight == -1) {
			if(fItem.fPreferredHeight == -1) { 
				fPreferredHeight = fItemPeer.getPrefContentHeight();
			} else 
				fPreferredHeight = fItem.fPreferredHeight;
				
			if(willBreakAfterLabel())
				fPreferredHeight += fLabelComponent.getPreferredHeight();
			else if(fLabelComponent != null)
				fPreferredHeight = Math.max(fPreferredHeight, fLabelComponent.getPreferredHeight());
			
			if(fCommandComponent != null)
				fPreferredHeight += fCommandComponent.fHeight;
		}
		
		return fPreferredHeight;
	}
	
	/**
	 * x, y, w and h are relative to the item peer. They are offset by the peer and component
	 * positions and the scroll to give screen coordinates for the flush.
	 */
	void repaintItemPeer(int x, int y, int w, int h) {
		// make sure the item is shown
		if(!fDisplayablePeer.isShown() || fItemPeer == null)
			return;
		Graphics g = fDisplayablePeer.getContentGraphics();
		g.activate();

		// set the origin and clip to be the rectangle
		// bounded by the displayable and the item peer
		setOriginAndClip(g, fItemPeer, x, y, w, h);
		fItemPeer.paint(g);
		// Clear the restriction set by setOriginAndClip so later painting with this Graphics is
		// not clipped to this peer.
		g.resetClipRestriction();
		Rectangle contentBounds = fDisplayablePeer.fContentBounds;
		g.flush(contentBounds.x + fX + fItemPeer.fX +  x - fDisplayablePeer.fContentScrollX, 
				contentBounds.y + fY + fItemPeer.fY +  y - fDisplayablePeer.fContentScrollY, w, h);
	}
	
	/**
	 * Paint the item peer. Before painting set the origin of the graphics
	 * to be the position of the item peer, set the clip as well.
	 */
	void paint(Graphics g) {
		// The label paints with whatever origin the caller set, before this method moves the
		// origin to each child.
		if(fLabelComponent != null)
			fLabelComponent.paint(g);
		setOriginAndClip(g, fItemPeer);
		fItemPeer.paint(g);
		
		// paint the command peer
		if(fCommandComponent != null) {
			setOriginAndClip(g, fCommandComponent);
			fCommandComponent.paint(g);
		}
		g.resetClipRestriction();
	}
	
	/**
	 * Return the maximum content width, which is 
	 * simply the width of the content allowed for this componentPeer.
	 * The maximum content width for this would be the 
	 * maximum content width for the main container
	 * @return int 
	 */
	int getMaxContentWidth() {
		return fDisplayablePeer.fContentBounds.width;
	}
	
	/**
	 * Return the maximum content height, which is 
	 * simply the height of the content allowed for this componentPeer.
	 */
	int getMaxContentHeight() {
		return fDisplayablePeer.fContentBounds.height;
	}
	
	/**
	 * Return whether we skip to a new line 
	 * before the item.
	 * The item starts a new line if the layout is
	 * newline before, or it is one of the item types that
	 * always get their own line and LAYOUT_2 is not set,
	 * or if it is a stringitem whose text starts with '\n'
	 * (leading spaces are skipped)
	 */
	boolean newlineBefore() {
		if((fItem.fLayout & Item.LAYOUT_NEWLINE_BEFORE) != 0)
			// need to start at a new line
			return true;
		
		if((fItem.fLayout & Item.LAYOUT_2) == 0) {			
			// item types that always get their own line
			switch(fItem.getType()) {
			case 4:
			case 5:
			case 6:
			case 7:
				return true;
			}
		}

		// Type 0 is cast to StringItem here; leading spaces are skipped, and the first other
		// character decides the result.
		if(fItem.getType() == 0) {
			StringItem stringItem = (StringItem)fItem;
			String text = stringItem.getText();
			if(text == null)
				return false;
			int len = text.length();
			for(int i=0; i<len; i++) {
				char c = text.charAt(i);
				if( c == '\n')
					return true;
				else if(c == ' ')
					continue;
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Return whether we have to go to a new line
	 * after the item.
	 * The item starts a new line after if it has the layout of 
	 * NEWLINE_AFTER, or it is one of the item types that
	 * always get their own line and LAYOUT_2 is not set,
	 * or if it is a stringitem that ends with '\n'
	 * (trailing spaces are skipped)
	 */
	boolean newlineAfter() {
		if((fItem.fLayout & Item.LAYOUT_NEWLINE_AFTER) != 0)
			// need to start at a new line
			return true;
		
		if((fItem.fLayout & Item.LAYOUT_2) == 0) {			
			// item types that always get their own line
			switch(fItem.getType()) {
			case 4:
			case 5:
			case 6:
			case 7:
				return true;
			}
		}
		
		if(fItem.getType() == 0) {
			StringItem stringItem = (StringItem)fItem;
			String text = stringItem.getText();
			if(text == null)
				return false;
			// The loop checks down to index 0, so a one-character text "\n" also forces a break
			// after it.
			for(int i=text.length()-1; i>=0; i--) {
				char c = text.charAt(i);
				if( c == '\n')
					return true;
				else if(c == ' ')
					continue;
				return false;
			}
		}
		
		return false;
	}	
	/**
	 * Repaint the whole component
	 */
	void repaint() {
		// Coordinates are local to this component, so the whole area is 0,0 to width,height.
		repaint(0, 0, fWidth, fHeight);
	}
	
	/**
	 * Repaints this component in the rect x, y, w, h
	 * Assumption is that all coordinates are within the 
	 * fComponent bounds.
	 */
	void repaint(int x, int y, int w, int h) {
		// Held for the whole paint-and-flush sequence so another thread cannot paint over it
		// halfway.
		synchronized(Device.gLibraryLock) {
			if(!fDisplayablePeer.isShown())
				return;
			Graphics g = fDisplayablePeer.getContentGraphics();
			g.activate();
			setOriginAndClip(g, x, y, w, h);
			// Clear to the background first, because paint draws only the label, the peer and the
			// commands.
			g.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
			g.fillRect(x, y, w, h);
			paint(g);
			Rectangle contentBounds = fDisplayablePeer.fContentBounds;
			g.flush(contentBounds.x + fX + x - 
							fDisplayablePeer.fContentScrollX, 
					contentBounds.y + fY + y - 
							fDisplayablePeer.fContentScrollY, w, h);
		}
	}
	
	/**
	 * Flush the rectangle in the peer
	 * @param g -- the graphics context to flush
	 * @param peer -- the componentPeer that needs to be flushed
	 */
	void flush(Graphics g, ItemPeer peer) {
		Rectangle contentBounds = fDisplayablePeer.fContentBounds;
		g.flush(contentBounds.x + fX + peer.fX - 
						fDisplayablePeer.fContentScrollX, 
				contentBounds.y + fY + peer.fY - 
						fDisplayablePeer.fContentScrollY, 
				peer.fWidth, peer.fHeight);
	}

	/**
	 * Return the horizontal alignment
	 */
	int getHAlignment() {
		// Only the low two layout bits give the horizontal alignment.
		if(fItem.getType() == 1 && 
		   (fItem.fLayout & Item.LAYOUT_2) == 0)
			// items of type 1 without LAYOUT_2 use the default alignment
			return 0;
		else 
			return fItem.fLayout & 3;
	}
	
	/**
	 * Return if the item can be vertically shrinked
	 */
	boolean canVShrink() {
		// Like the other expand and shrink checks, this needs LAYOUT_2 set as well as the specific
		// flag.
		if((fItem.fLayout & (Item.LAYOUT_2 | Item.LAYOUT_VSHRINK)) == 
			(Item.LAYOUT_2 | Item.LAYOUT_VSHRINK))
			return true;
		else 
			return false;
	}
	
	/**
	 * Return if the item can be vertically expanded
	 */
	boolean canVExpand() {
		if((fItem.fLayout & (Item.LAYOUT_2 | Item.LAYOUT_VEXPAND)) == 
			(Item.LAYOUT_2 | Item.LAYOUT_VEXPAND))
			return true;
		else 
			return false;
	}
	
	/**
	 * Return if the item can be horizontally shrinked.
	 */
	boolean canShrink() {
		// Type 1 without LAYOUT_2 can always shrink, even without the shrink flag.
		if(fItem.getType() == 1 &&
		   (fItem.fLayout & Item.LAYOUT_2) == 0)
			return true;
		else if((fItem.fLayout & 
				(Item.LAYOUT_2 | Item.LAYOUT_SHRINK)) == 
			(Item.LAYOUT_2 | Item.LAYOUT_SHRINK)) 
			return true;
		else 
			return false;
	}
	
	/**
	 * Return if the item can be expanded horizontally
	 */
	boolean canExpand() {
		if((fItem.fLayout & (Item.LAYOUT_2 | Item.LAYOUT_EXPAND)) == 
			(Item.LAYOUT_2 | Item.LAYOUT_EXPAND))
			return true;
		else 
			return false;
	}
	
	/**
	 * Return the vertical alignment
	 */
	public int getVAlignment() {
		// Masks out the vertical alignment bits of the layout.
		return fItem.fLayout & 0x30;
	}
	
	void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		// layout the item peer. We know the bounds of this component
		// at this point we need to layout the item and the label stuff
		// accordingly
		int itemX = 0;
		int itemY = 0;
		int itemWidth = fWidth;
		int itemHeight = fHeight;
		if(fLabelComponent != null) {
			fLabelComponent.fX = 0;
			fLabelComponent.fY = 0;
			
			// The label either takes a row above the item or a column to its left, including the
			// right margin.
			if(willBreakAfterLabel()) {
				itemY += fLabelComponent.fHeight;
				itemHeight -= fLabelComponent.fHeight;
			} else {
				int labelWidth = fLabelComponent.fWidth + LABEL_RIGHT_MARGIN; 
				itemX += labelWidth;
				itemWidth -= labelWidth;
			}
		}
		
		if(fCommandComponent != null) {
			fCommandComponent.fX = 0;
			// The commands are pinned to the bottom and span the full width; their height is kept.
			fCommandComponent.fY = fHeight - fCommandComponent.fHeight;
			fCommandComponent.fWidth = fWidth;			
			fCommandComponent.fHeight = fCommandComponent.fHeight;
			fCommandComponent.sizeChanged(fWidth, fCommandComponent.fHeight);
			itemHeight -= fCommandComponent.fHeight;
		}
					
		// set the bounds of the item
		fItemPeer.fX = itemX;
		fItemPeer.fY = itemY;
		
		// set the width as the min of the peferred width, or the
		// available width
		// the height is what is left
		// call notify and tell the componentPeer its width and height
		fItemPeer.fWidth = Math.min(fItemPeer.getPrefContentWidth(), itemWidth);
		fItemPeer.fHeight = itemHeight;
		// The peer is told its final size only after all the position fields above are set.
		fItemPeer.sizeChanged(fItemPeer.fWidth, fItemPeer.fHeight);
				
	}
	
	/*
	 * Routine to return the y-Origin for Component in this itemComponent.
	 */    
	int getOriginY(ItemPeer peer) {
		Rectangle contentBounds = fDisplayablePeer.fContentBounds;
		return contentBounds.y + fY + peer.fY - fDisplayablePeer.fContentScrollY;
	}
	
	/*
	 * Routine to return the x-Origin for Component in this itemComponent.
	 */    
	int getOriginX(ItemPeer peer) {
		Rectangle contentBounds = fDisplayablePeer.fContentBounds;
		return contentBounds.x + fX + peer.fX - fDisplayablePeer.fContentScrollX;
	}
	
	/**
	 * Set the origin of the graphics object to the 
	 * content bounds of the dispalyable and set the clip
	 * to the content bounds
	 */
	void setOriginAndClip(Graphics g) {
		Rectangle contentBounds = fDisplayablePeer.fContentBounds;
		// Resetting the translation first makes the translate below absolute rather than added to
		// an earlier origin.
		g.fData.fTranslateX = 0;
		g.fData.fTranslateY = 0;
		g.setClip(contentBounds.x , 
				  contentBounds.y, 
				  contentBounds.width, 
				  contentBounds.height);
		int x = contentBounds.x + fX - 
					fDisplayablePeer.fContentScrollX;
		int y = contentBounds.y + fY - 
					fDisplayablePeer.fContentScrollY;
		g.translate(x, y);
	}
	
	void setOriginAndClip(Graphics g, Component component) {
		setOriginAndClip(g, component, 0, 0, 
						 component.fWidth, component.fHeight);
	}
	
	void setOriginAndClip(Graphics g, Component component,
						  int clipX, int clipY, int clipW, int clipH) {
		Rectangle contentBounds = fDisplayablePeer.fContentBounds;
		g.fData.fTranslateX = 0;
		g.fData.fTranslateY = 0;
		int componentX = contentBounds.x + fX + 
						component.fX - fDisplayablePeer.fContentScrollX; 
		int componentY = contentBounds.y + fY + 
						component.fY - fDisplayablePeer.fContentScrollY;
		
		// component maxX
		int maxX2 = Math.min(componentX + component.fWidth, 
						  contentBounds.x + contentBounds.width);
		int maxY2 = Math.min(componentY + component.fHeight, 
						  contentBounds.y + contentBounds.height);
							  
		int absClipX = clipX + componentX;
		int absClipY = clipY + componentY;
		// The restriction is the part of the clip that lies inside both the component and the
		// content area, and it is never negative. Example: component right edge 120, content right
		// edge 100, clip at 90 gives a width of 10.
		int restrictW = Math.max(0, Math.min(maxX2 - absClipX, maxX2 - contentBounds.x));
		int restrictH = Math.max(0, Math.min(maxY2 - absClipY, maxY2 - contentBounds.y));
		int maxX = Math.max(absClipX, contentBounds.x);
		int maxY = Math.max(absClipY, contentBounds.y);

		g.restrictClip(maxX, maxY, restrictW, restrictH);
		
		g.translate(componentX, componentY);
		
		//Now set the clip rect based on the component's clip rect
		g.setClip(clipX, clipY, clipW, clipH);
	}
	
	void setOriginAndClip(Graphics g,  
						  int clipX, int clipY, int clipW, int clipH) {
		Rectangle contentBounds = fDisplayablePeer.fContentBounds;
		g.fData.fTranslateX = 0;
		g.fData.fTranslateY = 0;
		int componentX = contentBounds.x + fX - 
										fDisplayablePeer.fContentScrollX; 
		int componentY = contentBounds.y + fY - 
						fDisplayablePeer.fContentScrollY;
		
		// component maxX
		int maxX2 = Math.min(componentX + fWidth,
						   	contentBounds.x + contentBounds.width);
		int maxY2 = Math.min(componentY + fHeight,
							contentBounds.y + contentBounds.height);
							  
		// Same as above, but for this whole component rather than a child.
		int clipW1 = Math.max(0, Math.min(maxX2 - componentX, maxX2 - contentBounds.x));
		int clipH1 = Math.max(0, Math.min(maxY2 - componentY, maxY2 - contentBounds.y));
		int maxX = Math.max(componentX, contentBounds.x);
		int maxY = Math.max(componentY, contentBounds.y);

		g.restrictClip(maxX, maxY, clipW1, clipH1);
		
		g.translate(componentX, componentY);
		
		//Now set the clip rect based on the component's clip rect
		g.setClip(clipX, clipY, clipW, clipH);
	}	
	
	/**
	 * From the visRect, return the rect translated to one 
	 * inside of the component
	 */
	int[] translateComponentRectToChildRect(Component component, int[] vR) {
		// Returns the part of vR that overlaps the component, in the component's coordinates, with
		// negative sizes clamped to 0.
		int[] toV = new int[4];
		int endR = vR[0] + vR[2];
		int endB = vR[1] + vR[3];
		int componentEndR = component.fX + component.fWidth;
		int componentEndB = component.fY + component.fHeight;	
		int endX = componentEndR < endR ? componentEndR : endR;
		int endY = componentEndB < endB ? componentEndB : endB;
		toV[0] = vR[0] > component.fX ? vR[0] - component.fX : 0;
		toV[1] = vR[1] > component.fY ? vR[1] - component.fY : 0;
		int w = endX - component.fX - toV[0];
		int h = endY - component.fY - toV[1];
		toV[2] = w < 0 ? 0 : w;
		toV[3] = h < 0 ? 0 : h;
		return toV;
	}
	
	/**
	 * From the childRect, translate to the component
	 */
	void translateChildRectToComponentRect(Component component, 
										   int[] fromV, int visRW, int visRH, 
										   int[] toV) {
		toV[0] = fromV[0] + component.fX;
		toV[1] = fromV[1] + component.fY;
		// The size is the viewport size passed in, not the child rectangle's size, so the visible
		// area keeps its size and only moves.
		toV[2] = visRW;
		toV[3] = visRH;
	}
	
	/**
	 *  Assumes that rect is relative to an item's origin 
	 * (i.e. rect1[0] is relative to item.x & rect1[1] is 
	 * relative to item.y)
	 */
	boolean contains(int[] rect1, int[] rect2) {
		// Both rectangles are x, y, width, height; edges that touch still count as contained.
		if(rect2[0] < rect1[0])
			return false;
		if(rect2[1] < rect1[1]) 
			return false;
		if(rect2[0] + rect2[2] > rect1[0] + rect1[2])
			return false;
		if(rect2[1] + rect2[3] > rect1[1] + rect1[3])
			return false;
		
		return true;
	}
	
	/**
	 * Traverse one of the child components.
	 * @param childPeer 
	 * @param dir -- direction
	 * @param vW -- viewPortWidth
	 * @param vH -- viewPortHeight
	 * @param visRect -- the visible Rectangle
	 * @param x -- x coordinate, relative to this componentPeer bounds if direction is
	 *				0 (traverse to a point)
	 * @param y -- y coordinate, relative
	 */
	boolean traverseComponent(ItemPeer childPeer, int dir,  
							int vW, int vH, int[] visRect, int x, int y) {
		// originally the visRect is in this componentPeers coordinates
		int[] cVisRect = translateComponentRectToChildRect(childPeer, visRect);
		
		// is the viewport width bigger than the child component width?
		// if so the viewPort width will be the child's width
		int cViewWidth = vW > childPeer.fWidth ? childPeer.fWidth : vW;
		int cViewHeight = vH > childPeer.fHeight ? childPeer.fHeight : vH;
			
		// get the new visible rectangle
		if(childPeer.traverse(dir, cViewWidth, cViewHeight, cVisRect, x, y)) {
			fFocusComponent = childPeer;
			// visRect is rewritten only when the child's new visible area goes outside it.
			if(contains(visRect, cVisRect))
				return true;
				
			// the visibile rectangle has changed, need to set it up for this componentPeer
			translateChildRectToComponentRect(childPeer, cVisRect, vW, vH, visRect);
			return true;
		}

		return false;
	}
	
	/**
	 * Traverse into the itemComponent.
	 * The traversal directions
	 * move the focus between the items main componentPeer
	 * and the ItemCommandPeer
	 * @param dir -- direction
	 * @param vW -- viewPortWidth
	 * @param vH -- viewPortHeight
	 * @param visRect -- the visible Rectangle
	 * @param x -- x coordinate, relative to this componentPeer bounds if direction is
	 *				0 (traverse to a point)
	 * @param y -- y coordinate, relative
	 */
	boolean traverse(int dir, int vW, int vH, int[] visRect, int x, int y) {
		// On entry, UP and LEFT try the commands before the item, and RIGHT and DOWN try the item
		// before the commands, so focus lands at the edge nearest where it came from.
		if(!hasFocus() || fFocusComponent == null) {
			// the itemComponent does not have focus yet
			switch(dir) {			
			case 0:
				// traverse to the peer at x, y
				ItemPeer p = getPeer(x, y);
				if(p == null)
					return false;
				return traverseComponent(p, dir, vW, vH, visRect, x, y);
			case Canvas.UP:
			case Canvas.LEFT:
				// traverse into the commandPeer first,
				// then into the itemPeer
				if(fCommandComponent != null) { 
					if(traverseComponent(fCommandComponent, dir, vW, vH, visRect, x, y))
						return true;
				}
				
				if(traverseComponent(fItemPeer, dir, vW, vH, visRect, x, y))
					return true;
				
				return false;	
			case Canvas.RIGHT:
			case Canvas.DOWN:
				// traverse into the itemPeer first,
				// then into the commandPeer
				if(traverseComponent(fItemPeer, dir, vW, vH, visRect, x, y))
					return true;
				
				if(fCommandComponent != null) {
					if(traverseComponent(fCommandComponent, dir, vW, vH, visRect, x, y))
						return true;
				}
				return false;
			}
		}
		
		// try to traverse internally to the focused peer first
		if(traverseComponent(fFocusComponent, dir, vW, vH, visRect, x, y))
			return true;
			
		switch(dir) {
		case Canvas.UP: 
		case Canvas.LEFT:
			// move from the commandPeer back to the itemPeer
			if(fFocusComponent == fCommandComponent &&
			   traverseComponent(fItemPeer, dir, vW, vH, visRect, x, y)) {
				// The old child loses focus only after the new one has accepted it, so a refused
				// move keeps the current focus.
				fCommandComponent.traverseOut();
				return true;
			}
			return false;
		case Canvas.RIGHT:
		case Canvas.DOWN:
			// move from the itemPeer on to the commandPeer
			if(fFocusComponent == fItemPeer) {
				if(fCommandComponent == null)
					return false;
				if(traverseComponent(fCommandComponent, dir, vW, vH, visRect, x, y)) {
					fItemPeer.traverseOut();
					return true;
				}
			}
			return false;
		}
		
		// could not traverse 
		return false;
	}
	
	/**
	 * Traverse past the itemComponent
	 */
	void traverseOut() {
		// Clears inner focus and repaints, so focus styling is redrawn.
		if(fFocusComponent != null) {
			fFocusComponent.traverseOut();
			fFocusComponent = null;
		}
		
		repaint(); 
	}
	
	/**
	 * Method to clear the cached size
	 */
	void clearCachedSizes() {
		fPreferredWidth = -1;
		fPreferredHeight = -1;
		fMinimumWidth = -1;
		fMinimumHeight = -1;
	}
	
	/**
	 * Method to invalidate the itemComponent.
	 * 
	 * Posts a runnable to clear all cached values in the itemComponent
	 * and inform its displayablePeer that the layout changed
	 */
	void invalidate() { 
		final ItemComponent c = this;
		// Clearing the caches and relayout run later through Device.asyncExec, so sizes read
		// before then may still be the old cached values.
		Device.asyncExec(new Runnable() {
			public void run() {
				clearCachedSizes();
				fDisplayablePeer.layoutChanged(c);
			}
		});
	}
	
	ItemPeer getPeer(int x, int y) {
		// x and y are relative to this component. The item peer is checked before the commands.
		if(fItemPeer.contains(x - fItemPeer.fX, y - fItemPeer.fY))
			return fItemPeer;
		
		if(fCommandComponent != null &&
		   fCommandComponent.contains(x - fCommandComponent.fX, 
		   							  y - fCommandComponent.fY))
		   	return fCommandComponent;
		
		return null;
	}
	
	// component events = basically delegate to current focus
	boolean pointerPressed(int x, int y) {
		ItemPeer p = getPeer(x, y);
		// When focus changes, the old child leaves first, then the new child is moved to the
		// pressed point before it gets the press.
		if(fFocusComponent != p)  {
			if(fFocusComponent != null)
				fFocusComponent.traverseOut();
			if(p != null) {
				int vW = p.fWidth;
				int vH = p.fHeight;
				int[] vR = new int[4];
				vR[2] = p.fWidth;
				vR[3] = p.fHeight;
				// traverse to the pressed point
				p.traverse(0, vW, vH, vR, x, y);
			}
			
			fFocusComponent = p;
		}
		
		if(fFocusComponent != null)
			return fFocusComponent.pointerPressed(x - fFocusComponent.fX, 
												  y - fFocusComponent.fY);
		
		return false;
	}
	
	boolean pointerReleased(int x, int y) {
		if(fFocusComponent != null)
			return fFocusComponent.pointerReleased(x - fFocusComponent.fX, 
												   y - fFocusComponent.fY);
												   
		return false;
	}
	
	boolean pointerDragged(int x, int y) {
		if(fFocusComponent != null)
			return fFocusComponent.pointerDragged(x - fFocusComponent.fX,
												  y - fFocusComponent.fY);
												  
		return false;
	}
	
	boolean keyPressed(int keyCode) {
		// give the key to the focused peer
		if(fFocusComponent != null)
			return fFocusComponent.keyPressed(keyCode);
		return false;
	}
	
	boolean keyReleased(int keyCode) {
		if(fFocusComponent != null)
			return fFocusComponent.keyReleased(keyCode);
		return false;
	}
	
	boolean keyRepeated(int keyCode) {
		if(fFocusComponent != null)
			return fFocusComponent.keyRepeated(keyCode);
		return false;
	}
	
	/**
	 * Show the itemComponent
	 */
	void show() {
		fItemPeer.show();
	}
	
	/**
	 * Hide the itemComponent
	 */
	void hide() {
		fItemPeer.hide();
	}
}
