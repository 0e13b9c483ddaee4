package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * Peer for a List. The list's choices are shown in a single
 * ItemComponent.
 */
class ListPeer extends DisplayablePeer {

	ItemComponent fItemComponent;
	/**
	 * Constructor.
	 * @param display
	 * @param list
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public ListPeer(Display display, List list, int x, int y, int width, int height) {
		super(display, list, x, y, width, height);
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.DisplayablePeer#canScrollUp()
	 */
	boolean canScrollUp() {
		if (fContentScrollY > 0)
			return true;
		return false;
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.DisplayablePeer#canScrollDown()
	 */
	boolean canScrollDown() {
		/*
		 * This is a one item window that doesn't scroll, it creates the illusion
		 * of scrolling, so this method has a slightly different implementation.
		 * We just make sure the scroll bar doesn't go down too far, though
		 * it never will with this implementation.
		 */
		if (fContentScrollY + fContentBounds.height<fItemComponent.getPreferredHeight())
		   return true;
		return false;
		
	}

	void createContents() {
		// The choices are drawn by a ChoiceComponent over this List's own ChoiceImpl, so selection
		// changes go straight to the List; the width leaves 6 pixels of the display width free.
		ChoiceComponent c = new ChoiceComponent(null
			, ((List)fDisplayable).fChoice, Device.getDisplayWidth() - 6);
		// The ChoiceGroup here is only a host for ItemComponent and is never appended to a form.
		fItemComponent = new ItemComponent(this,
			new ChoiceGroup(null
			, Choice.EXCLUSIVE), c);
	}

	void dispose() {
		super.dispose();
		if (fItemComponent != null) {
			fItemComponent.dispose();
			fItemComponent = null;
		}
	}

	int getContentHeight() {
		return fItemComponent.getPreferredHeight();
	}

	DisplayableComponent getLastContentPeer() {
		return fItemComponent;
	}

	/**
	 * Return the peer located at the given point, in this shell's
	 * coordinate system.
	 * @param x x coordinate of point
	 * @param y y coordinate of point
	 */
	DisplayableComponent getPeer(int x, int y) {

		DisplayableComponent focus = super.getPeer(x, y);
		if (focus != null) {
			return focus;
		}
		if (fContentBounds.contains(x, y)) {
			return fItemComponent;
		}
		return null;

	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.DisplayablePeer#isScrollable()
	 */
	boolean isScrollable() {
		/*
		 * This is a one item window that doesn't scroll, it creates the illusion
		 * of scrolling, so this method has a slightly different implementation.
		 * If its height is greater than the available client height then return true.
		 */
		if (fItemComponent.getPreferredHeight() > fContentBounds.height)
			return true;
		return false;
		
	}

	void layoutContents() {
		// The item always gets its full preferred height; scrolling is done through the content
		// offset, not by shrinking the item.
		fItemComponent.setBounds(0, 0, fContentBounds.width, fItemComponent.getPreferredHeight());
		setInitialFocus();
	}

	void paintContents(boolean background, boolean paint) {
		if (fDisposed)
			return;
		if (paint)
			fGraphics.activate();
		if (background) {
			// The background pass sets translation and clip before filling, and the item pass sets
			// them again because the fill may have changed graphics state.
			fGraphics.fData.fTranslateX = fContentBounds.x;
			fGraphics.fData.fTranslateY = fContentBounds.y;
			fGraphics.setClip(0, 0, fContentBounds.width, fContentBounds.height);
			fGraphics.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
			fGraphics.fillRect(0, 0, fContentBounds.width, fContentBounds.height);
		}
		fGraphics.fData.fTranslateX = fContentBounds.x;
		fGraphics.fData.fTranslateY = fContentBounds.y;
		fGraphics.setClip(0, 0, fContentBounds.width, fContentBounds.height);
		fItemComponent.paint(fGraphics);
		if (paint) {
			fGraphics.flush(fContentBounds);
		}
	}

	void setInitialFocus() {
		if (fFocusComponent != null) {
			// A focus kept from before is restored with direction 0, meaning no movement.
			traverse(fFocusComponent, 0, true);
			return;
		}
		if (Device.getRequiresInitialFocus())
			traverse(fItemComponent, Canvas.DOWN, false);
	}
		/* (non-Javadoc)
	 * @see javax.microedition.lcdui.DisplayablePeer#getItem(javax.microedition.lcdui.Component, int)
	 */
	DisplayableComponent getItem(Component component, int dir) {
		// With only one focusable item, the first request (null component) yields it and any
		// further step in any direction yields nothing.
		if (component == null)
			return fItemComponent;
		return null;
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.DisplayablePeer#showContents()
	 */
	void showContents() {
		fItemComponent.show();
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.DisplayablePeer#hideContents()
	 */
	void hideContents() {
		fItemComponent.hide();
	}
	
}
