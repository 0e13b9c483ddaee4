/*
 * Acts as the screen-side peer of a Form. It keeps one ItemComponent per form item, in item order,
 * built by createItemPeer from each item's type code. layoutItems packs those components into Rows
 * from top to bottom and records the total height in fLayoutHeight. Painting, hit testing and
 * focus movement then work through fRows, fContentScrollY and fContentBounds. The public editing
 * methods hold Device.gLibraryLock while they change the component array, lay out again and
 * repaint. Because of that, rows are only valid after the next layout.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.FastVector;

class FormPeer extends DisplayablePeer {

  /**
   * Passed as the last argument to the first Row that layoutItems builds. Later rows take their
   * alignment from createNextRow.
   */
  static int INITIAL_LAYOUT_DIRECTION = 1;

  /**
   * Only the first fItemComponentsLength slots are live. Capacity doubles whenever an add finds
   * the array full, so 20 grows to 40 and then to 80.
   */
  ItemComponent[] /* @ nullable */ fItemComponents = new ItemComponent [20];
  int fItemComponentsLength = 0;

  /**
   * Rebuilt from index 0 on every layoutItems pass. Slots at fRowsLength and above hold stale rows
   * from earlier layouts.
   */
  Row[] fRows = new Row [20];
  int fRowsLength = 0;

  FormContentComponent fContentComponent;

  /**
   * Bottom edge (fY plus fCurrentHeight) of the last row added, which is the full content height.
   * Scrolling decisions compare it with fContentBounds.height.
   */
  int fLayoutHeight = 0;

  public FormPeer(Display display, Screen screen, int x, int y, int w, int h)
  {
    super(display, screen, x, y, w, h);
	screen.fFormPeer = this;
  }

  void addItemComponent(ItemComponent c) {
    // Growth happens only when every slot is used, so the 21st append copies 20 entries into a new
    // 40-slot array.
    if (fItemComponentsLength == fItemComponents.length) {
        ItemComponent[] newArray = new ItemComponent[fItemComponents.length * 2];
        System.arraycopy(fItemComponents, 0, newArray, 0, fItemComponents.length);
        fItemComponents = newArray;
    }
    fItemComponents[fItemComponentsLength] = c;
    fItemComponentsLength++;
  }

  void insertItemComponent(int index, ItemComponent c) {
    // The length is raised before the capacity check, so the growth test already counts the new
    // element. A negative index means insert at the end.
    fItemComponentsLength++;
    if (fItemComponentsLength > fItemComponents.length) {
	ItemComponent[] copy = new ItemComponent[fItemComponents.length * 2];
	System.arraycopy(fItemComponents, 0, copy, 0, fItemComponents.length);
	fItemComponents = copy;
    }

    if (index < 0) index = fItemComponentsLength - 1;

    // Shifts from the top down so no entry is overwritten before it moves. For example, inserting
    // at 1 into 3 items sets length to 4, copies [2] to [3], then [1] to [2], then stores c at
    // [1].
    for (int i = fItemComponentsLength - 1; i > index; --i) {
	fItemComponents[i] = fItemComponents[i - 1];
    }
    fItemComponents[index] = c;
  }

  void removeItemComponent(int index) {
    // The removed component is disposed first, then every later entry shifts down one slot to
    // close the gap.
    fItemComponents[index].dispose();
    fItemComponentsLength--;

    for (int i = index; i < fItemComponentsLength; ++i)
	fItemComponents[i] = fItemComponents[i + 1];
  }

	/**
	 * Paints in two passes over the current rows. First, rows outside the scrolled viewport get
	 * hideNotify. Then, after an optional background clear, visible rows get showNotify and paint.
	 * When flush is true, the graphics are activated first and only the content bounds are flushed
	 * at the end.
	 */
	void paintContents(boolean clearBackground, boolean flush) {
		if (fDisposed) return;
		Row rows[] = fRows; // cache instance variable in local
		int rowsLength = fRowsLength;
		if (rows == null) return;

		for (int j = 0; j < rowsLength; j++) {
			Row row = rows[j];
			if (!row.isVisible(fContentScrollX, fContentScrollY, fContentBounds.width, fContentBounds.height)) {
				row.hideNotify();
			}
		}
		Graphics g = getContentGraphics();
		if (flush) {
			g.activate();
		}
		// Resets translation to 0,0 and clips to the full peer size before any drawing.
		setOriginAndClip(g);

		if (clearBackground)
		{
			g.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
			g.fillRect(fContentBounds.x, fContentBounds.y, fContentBounds.width, fContentBounds.height );
		}

		for (int j = 0; j < rowsLength; j++) {
			Row row = rows[j];
			if (row.isVisible(fContentScrollX, fContentScrollY, fContentBounds.width, fContentBounds.height)) {
				row.showNotify();
				row.paintPeers(g);
			}
		}
		if (flush) {
			g.flush(fContentBounds);
		}
		return;
	}

  //---------------------------------------------------------------------
  // Item editing methods
  //---------------------------------------------------------------------
  public void append(Item item) {
    // Component array change, layout and repaint all happen under the library lock, so painting
    // and hit testing do not run against a half-updated array.
    synchronized (Device.gLibraryLock) {
		ItemComponent c = createItemPeer(item);
	
		addItemComponent(c);
	
		layout(false);
	
		repaintContents();
	
		// The scroll bar is repainted separately from the contents, since the content height may
		// have changed.
		if (fScrollBarComponent != null) {
			fScrollBarComponent.repaint();
		}
	}
  }

  public void set(int index, Item newItem, Item oldItem) {
    synchronized (Device.gLibraryLock) {
	ItemComponent newComponent = createItemPeer(newItem);
	// The old component is read before its slot is overwritten, so it can still be disposed
	// afterwards.
	ItemComponent oldComponent = fItemComponents[index];

	fItemComponents[index] = newComponent;
	oldComponent.dispose();

	layout(false);

	repaintContents();
	if (fScrollBarComponent != null) {
		fScrollBarComponent.repaint();
	}
    }
  }

  public void deleteAll() {
    synchronized (Device.gLibraryLock) {
		for (int i = 0; i < fItemComponentsLength; i++) {
			fItemComponents[i].dispose();
		}
		fItemComponentsLength = 0;
	
		layout(false);
	
		// The form is empty at this point, so the view is sent back to the top. Contents are
		// repainted only when scrollToTop reports false.
		if (!scrollToTop()) {
			repaintContents();
			if (fScrollBarComponent != null) {
				fScrollBarComponent.repaint();
			}
		}
	}
  }

  public void delete(int index, Item deletedItem) {
    synchronized (Device.gLibraryLock) {
		// An out-of-range index is logged and ignored, with no change to the array or layout.
		if (index < 0 || index >= fItemComponentsLength) {
			System.err.println(new StringBuffer("ERROR!!!! Asked to delete invalid index: ").append(index).toString());
			return;
		}
		// The height is read before removeItemComponent disposes the component. It is then used to
		// scroll the view up by the removed item's height when the remaining content still
		// overflows.
		int itemHeight = fItemComponents[index].fHeight;
	
		removeItemComponent(index);
	
		layout(false);
		
		boolean scrolled = false;
		if (isScrollable()) {
			scrolled = scroll(0, -itemHeight);
		}
		if (!scrolled) {
			repaintContents();
			if (fScrollBarComponent != null) {
				fScrollBarComponent.repaint();
			}
		}
    }
  }

  public void insert(int index, Item item) {
    synchronized (Device.gLibraryLock) {
		ItemComponent c = createItemPeer(item);

		insertItemComponent(index, c);

		layout(false);
		repaintContents();
		if (fScrollBarComponent != null) {
			fScrollBarComponent.repaint();
		}
	}
  }

  /**
   * Returns null when focus is on a non-item component or on nothing.
   */
  Item getSelectedItem() {
	if (fFocusComponent instanceof ItemComponent) {
		return ((ItemComponent) fFocusComponent).fItem;
	}
    return null;
  }

  //---------------------------------------------------------------------
  // End Item editing methods
  //---------------------------------------------------------------------

  boolean isScrollable()
  {
    // True only when laid-out content is taller than the viewport. For example, 300 against 250 is
    // scrollable, and 250 against 250 is not.
    if(fLayoutHeight > fContentBounds.height) {
      return true;    
    }
    else {
      return false;
    }
  }

  boolean canScrollUp()
  {
    if(fContentScrollY > 0) {
      return true;
    }
    return false;
  }

  boolean canScrollDown()
  {
    // Example: scrollY 100, viewport 250 and layout 300 gives 350 < 300, which is false, so the
    // bottom is already shown.
    if(fContentScrollY + fContentBounds.height < fLayoutHeight) {
      return true;
    }
    return false;
  }

  FastVector getItems()
  {
    return ((Form) fDisplayable).fItems;
  }

  /**
   * Walks items from the first one in the given direction through getItem. It focuses the first
   * TextPeer component that accepts traversal. It stops without focusing at an editable non-text
   * item, at an item with no visible height, or when getItem returns null.
   */
  void handleInitialTextFieldFocus(int direction)
  {
    if(fItemComponentsLength == 0) {
      return; // no items in form, no focus traversal
    }

    ItemComponent newItem = fItemComponents[0];
    while(newItem != null) {
      int[] visibleRect = getVisibleRect(newItem);
      // The traversal view is the item's size clipped to the viewport.
      int viewWidth = Math.min(newItem.fWidth, fContentBounds.width); 
      int viewHeight = Math.min(newItem.fHeight, fContentBounds.height);

      if(viewHeight <= 0) {
	return; // desired item is not visible; any attempt to focus it will fail..
      }
      if(newItem.fItemPeer instanceof TextPeer) {
	boolean acceptsFocus = newItem.traverse(direction, viewWidth, viewHeight, visibleRect, 0, 0);
	if(acceptsFocus) {
	  // Hack for focus in text items
	  fFocusComponent = newItem; // we don't support other focus handling calls here.
	  fFocusComponent.repaint();
	  fCommandManager.focusChanged(newItem, null);
	  return; // we found the focus
	}
      } else {
	if(newItem.fItemPeer.isEditable()) {
	  return; // abort
	}
      }
      newItem = (ItemComponent) getItem(newItem, direction);
    }
  }

  /**
   * Restores focus in priority order. A Form current item is scrolled into view. An existing focus
   * component is traversed again with PLAIN. Otherwise a direction is chosen from the first row's
   * alignment, and traversal starts from the first component.
   */
  void setInitialFocus()
  {
    /* If no focus has been set, the traversal direction is chosen from the alignment of the first row. */
    if (((Form)fDisplayable).fCurrentItem != null)
    {
      scrollSelectedItemIntoView();
      return;    
    }

	if(fRowsLength == 0) {
      return;
    }
	if (fFocusComponent != null) {
		traverse(fFocusComponent, Item.PLAIN, true);
	} else {
		int rowLayout = fRows[0].fAlignment;
		int direction = (rowLayout == Item.LAYOUT_RIGHT) ? Canvas.LEFT : Canvas.RIGHT;
			// When the device does not require initial focus, only a text field reached before any
			// other editable item may take it.
			if(!Device.getRequiresInitialFocus()) {
			handleInitialTextFieldFocus(direction);
			return;
		}
		if(fItemComponentsLength == 0) {
			// No items.
			fCommandManager.traverse(direction, this);
			return;
		}
		ItemComponent peer = fItemComponents[0];
		traverse(peer, direction, false);
	}
  }

  /**
   * Builds the content component and one ItemComponent per item of the Form's fItems, in that
   * order. A null items vector leaves the array empty. No layout happens here.
   */
  void createContents()
  {
    fContentComponent = new FormContentComponent(this);

    FastVector items = getItems();

    if(items == null) {
      return;
    }

    int itemsSize = items.size();

    for(int i=0; i<itemsSize; ++i) {
      Item item = (Item) items.elementAt(i);
      ItemComponent c = createItemPeer(item);
      addItemComponent(c);
    }
  }

  int getContentHeight()
  {
    return fLayoutHeight;
  }

  void setOriginAndClip(Graphics g)
  {
    if (g == null)
    {
      return;
    }
    
    // Drawing coordinates start at the peer's origin, with the clip covering its full width and
    // height.
    g.fData.fTranslateX = 0;
    g.fData.fTranslateY = 0;
    g.setClip(0, 0, fWidth, fHeight);
  }

  /**
   * The base class answers title and menu hits first. Other points inside the content bounds are
   * turned into content coordinates, then matched to a row and then a peer.
   */
  DisplayableComponent getPeer(int x, int y) {
    DisplayableComponent component = super.getPeer(x, y);
    if (component != null) {
    // title or menu
	return component;
    }

    if (fContentBounds.contains(x, y)) {
      if (fRowsLength == 0) return null;

      // Example: with content at y=20 and scrollY 100, a press at y=50 maps to content y=130.
      x = x - fContentBounds.x + fContentScrollX;
      y = y - fContentBounds.y + fContentScrollY;

      Row row = getRowAt(x, y);
      return row == null ? null : row.getPeerAt(x, y);
    }

    return null;
  }

  void dispose() {
    if (fItemComponents != null) {
      for (int i = 0; i < fItemComponentsLength; ++i) {
        fItemComponents[i].dispose();
      }
      fItemComponentsLength = 0;
    }
    if (fContentComponent != null) {
      fContentComponent.dispose();
      fContentComponent = null;
    }
    super.dispose();
  }

	/**
	 * Returns null when there are no rows or the last row is empty.
	 */
	DisplayableComponent getLastContentPeer() {
		if (fRowsLength == 0) return null;
		Row last = fRows[fRowsLength-1];
		if (last.fComponentsLength == 0) return null;
		return last.fComponents[last.fComponentsLength-1];
	}

	/**
	 * Maps the item's type code to a matching peer wrapped in an ItemComponent; Gauge reports 7
	 * and gets a GaugePeer. A ChoiceGroup gets a PopupChoice when its choice type is POPUP,
	 * otherwise a ChoiceComponent. Any other code returns null.
	 */
	ItemComponent createItemPeer(Item item) {
		ItemComponent c;
	
		switch (item.getType()) {
		case 0: {
		StringItemPeer peer = new StringItemPeer((StringItem) item);
		c = new ItemComponent(this, item, peer);
		break;
		}
		case 1: {
		ImageItemPeer peer = new ImageItemPeer((ImageItem) item);
		c = new ItemComponent(this, item, peer);
		break;
		}
		case 2: {
		SpacerPeer peer = new SpacerPeer((Spacer) item);
		c = new ItemComponent(this, item, peer);
		break;
		}
		case 3: {
		CustomItemPeer peer = new CustomItemPeer((CustomItem) item);
		c = new ItemComponent(this, item, peer);
		break;
		}
		case 4: {
		ChoiceGroup group = (ChoiceGroup) item;
		boolean isPopup = group.fChoice.fType == Choice.POPUP;
		if (isPopup) {
			PopupChoice peer = new PopupChoice(this, group, group.fChoice);
			c = new ItemComponent(this, item, peer);
		} else {
			ChoiceComponent peer = new ChoiceComponent(group, group.fChoice);
			c = new ItemComponent(this, item, peer);
		}
		break;
		}
		case 5: {
		DateFieldPeer peer = new DateFieldPeer((DateField) item);
		c = new ItemComponent(this, item, peer);
		break;
		}
		case 6: {
		TextPeer peer = new TextPeer((TextField) item, ((TextField) item).fText, 0);
		c = new ItemComponent(this, item, peer);
		break;
		}
		case 7: {
		GaugePeer peer = new GaugePeer((Gauge) item);
		c = new ItemComponent(this, item, peer);
		break;
		}
		default:
		c = null;
		break;
		}
		return c;
	}

	public void scrollSelectedItemIntoView() {
    synchronized (Device.gLibraryLock) {
		// If the FormContents fits fully into the form bounds, make sure the contentscrollY is reset to 0.
		// This prevents having random items scrolled off the top and unable to get back.
		if (getContentHeight() < fContentBounds.height) {
			fContentScrollY = 0;
			return;
		}
		Item item = ((Form) fDisplayable).fCurrentItem; 
		if (item == null) return;
	
		// Also moves focus to the current item's component as a side effect.
		fFocusComponent = item.getItemPeer().fItemComponent;
		int y1 = fFocusComponent.fY;
	
		if (y1 < fContentScrollY) {
			// The item's top is above the view, so the view scrolls up until the item's top is at
			// the viewport top.
			scroll(0, y1 - fContentScrollY);
		} else {
			// Example: scrollY 0, viewport 250, item at y 300 with height 40 gives bottom 340, so
			// the view scrolls 90. For a 400-high item at 300, the scroll would be 450, which is
			// capped to 300 so the item's top stays visible.
			int bottom = y1 - fContentScrollY + fFocusComponent.fHeight;
			if (bottom > fContentBounds.height) {
				int scroll = (bottom - fContentBounds.height);
				// don't scroll the selected item above the top of the component
				if (fContentScrollY + scroll > fFocusComponent.fY) {
					scroll = fFocusComponent.fY - fContentScrollY;
				}
				scroll(0, scroll);
			}
		}
	}
  }


  /**
   * The row lays out its own peers before fLayoutHeight takes its bottom. This relies on rows
   * being added top to bottom.
   */
  void addRow(Row row)
  {
    if (fRowsLength == fRows.length) {
      Row[] newArray= new Row[fRows.length * 2];
      System.arraycopy(fRows, 0, newArray, 0, fRows.length);
      fRows = newArray;
    }
    fRows[fRowsLength] = row;
    fRowsLength++;
    row.layoutPeers();
    fLayoutHeight = row.fY + row.fCurrentHeight;
  }

  Row breakRow(Row currentRow, ItemComponent item)
  {
    // An empty row forced by a line break gets one font height, so a blank line still takes
    // vertical space.
    if(currentRow.fComponentsLength == 0) {
      currentRow.fCurrentHeight = Component.FONT_HEIGHT; // Make sure newline take up as much space as would really be used if drawn..
    }
    addRow(currentRow);
    return currentRow.createNextRow(currentRow.fAlignment);
  }

  /**
   * Fills the first row containing the peer and the peer's index in it. On false, both arrays are
   * left unchanged.
   */
  boolean locateItem(Component peer, int[] rowRet, int[] peerRet) {
    for (int i = 0; i < fRowsLength; ++i) {
      Row row = fRows[i];
      if (row.contains(peer)) {
        rowRet[0] = i ;
        peerRet[0] = row.getIndex(peer);
        return true;
      }
    }
    return false;
  }

  /**
   * Finds the neighbour of reference in the given Canvas direction. DOWN and UP pick the peer
   * nearest reference.fX in the next row that has one. LEFT and RIGHT move within the row, then
   * wrap to the previous row's last peer or the next row's first peer. At an edge, or for any
   * other direction, the result is null.
   */
  DisplayableComponent getItem(Component reference, int direction) {

    int[] rowRet = new int[1];
    int[] peerRet = new int[1];

    // If reference is not found, both indices stay 0, so the search starts at the first row.
    locateItem(reference, rowRet, peerRet);

    int rowIndex = rowRet[0];
    int peerIndex = peerRet[0];

    switch (direction) {
    case Canvas.DOWN: {
    if(reference == null && fRowsLength > 0)  {
      return fRows[rowIndex].fComponentsLength > 0 ? fRows[rowIndex].fComponents[0] : null;
    }
    while (rowIndex+1 < fRowsLength) {
    ItemComponent item = fRows[++rowIndex].getNearestPeer(reference.fX);
    if (item != null) return item;
    }
    return null;
    }
    case Canvas.UP: {
      if(reference == null && fRowsLength > 0) {
        return fRows[rowIndex].fComponentsLength > 0 ? fRows[rowIndex].fComponents[0] : null;
      }
      while (rowIndex > 0) {
      Row row = fRows[--rowIndex];
      ItemComponent item = row.getNearestPeer(reference.fX);
      if (item != null) return item;
    }
    return null;
    }
    case Canvas.LEFT: {
      if (peerIndex > 0) {
    	Row row = fRows[rowIndex];
    	return row.fComponents[--peerIndex];
      }

      while (rowIndex > 0) {
	    Row row = fRows[--rowIndex];
	    if ((peerIndex = row.fComponentsLength) > 0) {
        return row.fComponents[--peerIndex];
	    }
    }
    return null;
    }
    case Canvas.RIGHT: {
    Row row = fRows[rowIndex];
    if (row == null) return null;

    if (peerIndex+1 < row.fComponentsLength) {
    return row.fComponents[++peerIndex];
    }

    while (rowIndex+1 < fRowsLength) {
    row = fRows[++rowIndex];
    if (row.fComponentsLength > 0) return row.fComponents[0];
    }

    return null;
    }
    }

    return null;
  }

  /**
   * Rebuilds every row from the component array. A labelled item or a newline-before item closes a
   * non-empty row. An item that the row's addPeer rejects goes on a fresh row with the item's
   * horizontal alignment. A newline-after item closes the row after itself. The last row is
   * committed only if it is non-empty.
   */
  void layoutItems() {
	fRowsLength = 0;
	fLayoutHeight = 0;

	Row currentRow = new Row(0, 0, fContentBounds.width, INITIAL_LAYOUT_DIRECTION);

	// Layout Row by Row taking account of newline
	for (int i = 0; i < fItemComponentsLength; i++) {
		ItemComponent item = fItemComponents[i];

		if (item.fLabelComponent != null) {
			if(currentRow.fComponentsLength > 0) {
	 			currentRow = breakRow(currentRow, item);
			}
		}

		if (item.newlineBefore() && currentRow.fComponentsLength > 0) {
			currentRow = breakRow(currentRow, item);
		}
	
		if(!currentRow.addPeer(item)) {
			addRow(currentRow);
			currentRow = currentRow.createNextRow(item.getHAlignment());
			currentRow.addPeer(item); // add peer to new Row
		}	
	
		if (item.newlineAfter()) {
			currentRow = breakRow(currentRow, item);
		}
	}
	if (currentRow.fComponentsLength > 0) {
		addRow(currentRow);
	}
}


  void layoutContents()
  {
    if(fItemComponents == null) {
      return;
    }

    layoutItems();

    // Use new height to adjust content scrolling
    if(fLayoutHeight - fContentScrollY < fContentBounds.height) {
      fContentScrollY = Math.max(0, fLayoutHeight - fContentBounds.height);
    }
  }

  Row getRowAt(int x, int y)
  {
    for (int i = 0; i < fRowsLength; i++) {
      Row row = fRows[i];
      // Uses content coordinates and ignores x. Both edges are inclusive, so a y on a shared
      // boundary matches the upper row.
      if (y >= row.fY && y <= (row.fY+row.fCurrentHeight)) return row;
    }
    return null;
  }

  public void hideNotify()
  {
    int numberOfRows = fRowsLength;
    Row[] rows = fRows;
    
    for(int i = 0; i < numberOfRows;i++) {
      Row currentRow = rows[i];
      currentRow.hideNotify();
    }
  }

  void showContents()
  {
    // Needs createContents to have run, since fContentComponent is used directly. hideContents has
    // the same need.
    fContentComponent.setVisible(true);
    for(int i=0; i<fItemComponentsLength; ++i) {
      fItemComponents[i].show();
    }
  }

  void hideContents()
  {
    fContentComponent.setVisible(false);
    for(int i=0; i<fItemComponentsLength; ++i) {
      fItemComponents[i].hide();
    }
  }

  void scrollContents()
  {
    for(int i=0; i<fItemComponentsLength; ++i) {
      // After a scroll, each item peer recomputes its own position.
      fItemComponents[i].fItemPeer.updatePosition();
    }
  }

  void initializeContentBounds()
  {
    super.initializeContentBounds();
    // The content component's bounds follow the content bounds, which again needs createContents
    // to have run first.
    fContentComponent.setBounds(fContentBounds);
  }

  public Graphics getContentGraphics()
  {
	return fContentComponent.getGraphics();
  }

  public void resize(int newWidth, int newHeight) {
     // Cached item sizes are cleared before the base resize runs.
     for(int i=0; i < fItemComponentsLength; ++i ) {
	fItemComponents[i].clearCachedSizes();
     } 
     super.resize(newWidth, newHeight);
     // Until content bounds exist, there is nothing to scroll.
     if(fContentBounds == null) {
        return; // too early
     }
     // scroll to show the current peer.
     scrollSelectedItemIntoView();
  }

  
  public GraphicsThreadsafe getDisplayGraphics()
  {
	return fContentComponent.getDisplayGraphics();
  }

  public void setCurrentItem(final Item item)
  {
    // Runs through Device.syncExec. The old focus traverses out, and the new component gets a
    // PLAIN traversal with a rectangle of its own size at 0,0. The view is then scrolled to the
    // Form's current item.
    Device.syncExec(new Runnable() {
      public void run()
      {
        if(fFocusComponent != null) {
          fFocusComponent.traverseOut();
        }

        ItemComponent itemComponent = item.getItemPeer().fItemComponent;       
        fFocusComponent = itemComponent;
        int[] rect = new int[4];
        rect[2] = itemComponent.fWidth;
        rect[3] = itemComponent.fHeight;
        itemComponent.traverse(Item.PLAIN, 0, 0, rect, itemComponent.fItemPeer.fX, itemComponent.fItemPeer.fY);
        scrollSelectedItemIntoView();
      }
    });
  }

	/**
	 * Paints the title, ticker, scroll bar and commands to fGraphics, each with its own origin and
	 * clip. Item contents are not painted here; paintContents handles them.
	 */
	void paintComponents() {
		synchronized (Device.gLibraryLock) {
			if (fTitleComponent != null) {
				fTitleComponent.setOriginAndClip(fGraphics);
				fTitleComponent.paint(fGraphics);
			}
	
			if (fTickerComponent != null) {
				fTickerComponent.setOriginAndClip(fGraphics);
				fTickerComponent.paint(fGraphics);
			}
	
			if (fScrollBarComponent != null) {
				fScrollBarComponent.setOriginAndClip(fGraphics);
				fScrollBarComponent.paint(fGraphics);
			}
	
			fCommandManager.paintComponents(fGraphics);
		}
	}
}
