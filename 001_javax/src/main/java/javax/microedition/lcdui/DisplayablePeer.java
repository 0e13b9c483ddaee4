/*
 * Builds, lays out, paints, scrolls and routes input for one displayable's screen area, leaving
 * content painting, content layout, item lookup and content height to subclasses. create() builds
 * the ticker, title, contents, command manager and optional scroll bar, lays them out, sets focus
 * and creates the Graphics; dispose() tears them down and sets fDisposed so later paints do
 * nothing. Layout, scrolling, resizing and coordinate mapping all share fContentBounds and the
 * vertical offset fContentScrollY. Key and pointer events arrive through dispatchEvent and move
 * focus among content items via traverse, which hands traversal to the command manager when no
 * item takes it.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Event;
import com.ibm.ive.midp.OS;
import com.ibm.ive.midp.Rectangle;

/////////////////////////////////////////////////////////////////////////////////////////////////////
///
///  DisplayablePeer:
///  Responsible for rendering parts of the Displayable.
///  Responsible for handling events dispatched to the Displayable.

abstract class DisplayablePeer {
	/**
	 * True from construction until create() finishes and again after dispose(); while set,
	 * isShown() is false and layoutChanged does nothing.
	 */
	boolean         fInvalidated;
	boolean         fDisposed;
	/**
	 * Peer bounds: fX and fY become the Graphics translation in paint(), and fWidth and fHeight
	 * set its clip and background fill; only resize() changes them after construction.
	 */
	int     	    fX;
	int	        	fY;
	int		        fWidth;
	int     	    fHeight;
	Display		    fDisplay;
	Displayable	    fDisplayable;
	Graphics	    fGraphics;
	TitleComponent	fTitleComponent;
	TickerPeer	    fTickerComponent;
	
	CommandManager		    fCommandManager;   // Manages the commands, including the menu component(s). 
	ScrollBarComponent	    fScrollBarComponent;
	DisplayableLayout   	fLayout;		   // Manages layout of components.

	// Keeps track of the area in which content is painted (i.e., taking into account 
	// title, ticker, menu bars...		
	Rectangle	              fContentBounds;
	/**
	 * Vertical content offset; scroll() keeps it between 0 and content height minus view height,
	 * and it is subtracted when mapping content positions onto the display.
	 */
	int                       fContentScrollY;
	/**
	 * Used in coordinate mapping but never changed by this class, so it stays 0 unless a subclass
	 * sets it.
	 */
	int                       fContentScrollX;
	/**
	 * Cleared after every successful traversal; while true, traverse skips ensureVisible and the
	 * focus repaint.
	 */
	boolean                   fScrolled = false;
	
	/**
	 * Receives key presses and pointer drags and releases; null until something takes focus.
	 */
	DisplayableComponent	  fFocusComponent;
	Runnable                      fRepaintRunnable = getRepaintRunnable();
	
/**
 * Only records the arguments; no components or Graphics exist until create(), and fInvalidated
 * keeps isShown() false until then.
 */
public DisplayablePeer(Display display, Displayable displayable, int x, int y,  int width, int height) {
	fInvalidated = true;
	fDisplay = display;
	fDisplayable = displayable;
	fX = x;
	fY = y;
	fWidth = width;
	fHeight = height;	
	fLayout = new DisplayableLayout();
}
Runnable getRepaintRunnable() {
	return new Runnable() {
		public void run() {
			paint();
		}};
}
void createCommandManager() {
	fCommandManager = new CommandManager(fDisplayable, this);
}
/**
 * The title, ticker and contents must exist before layoutDecorations positions them, and
 * layout(true) must compute fContentBounds before focus is set and the Graphics is created;
 * fInvalidated is cleared last so layout changes during creation are ignored.
 */
void create() {
	fDisposed = false;
	createTicker();
	createTitle();
	createContents();
	
	// Create all control and display areas.
	createCommandManager();	
	// Otherwise layout() adds a scroll bar only when the contents turn out to be scrollable.
	if ( ScrollBarComponent.isAlwaysVisible() ) {
		createScrollBar();
	}
	
	fLayout.layoutDecorations(this);
	layout(true);
	setInitialFocus();
	fDisplayable.isOpening(fDisplay);
	createGraphics();
	OS.InvalidateRect(fDisplay.fPeer.fHandle, false);
	fInvalidated = false;
}
static int getDisplayableHeight() {
	return Device.getDisplayHeight();
}
static int getDisplayableWidth() {
	return Device.getDisplayWidth();
}
/**
 * Runs under the library lock; fGraphics is non-null between create() and dispose(), and the
 * fDisposed check covers a paint queued before dispose().
 */
void paint() {
	synchronized (Device.gLibraryLock) {
		if ( fDisposed) {
			return;
		}
		fGraphics.activate();
		fGraphics.fData.fTranslateX = fX;
		fGraphics.fData.fTranslateY = fY;
		// Clip and fill use local coordinates because the translation above already moved the
		// origin to fX, fY.
		fGraphics.setClip(0,0, fWidth, fHeight);
		fGraphics.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);	
		fGraphics.fillRect(0,0, fWidth, fHeight);
		paintComponents();
		fGraphics.flush();
	}
}
abstract void paintContents(boolean clearEntireRegion, boolean forceClear);
/**
 * Only invalidates the native window; the actual paint happens when the platform processes that
 * request.
 */
void repaint() {
	OS.InvalidateRect(fDisplay.fPeer.fHandle, false);
}
/**
 * 	Paint all the components onto the display.  Clip the components into 
 *  regions, and assign the display origin.  Components are:
 *  <ul>
 * 				<li> Title.
 *				<li> Ticker.
 * 				<li> Scroll.
 * 				<li> Commands.
 * 				<li> Contents. 	</ul>
 */
void paintComponents() {
	// Each decoration sets its own origin and clip on the shared Graphics before painting, and
	// contents are painted last without forcing a clear; fCommandManager must already exist.
	synchronized(Device.gLibraryLock){
		if ( fTitleComponent != null ) {
			fTitleComponent.setOriginAndClip(fGraphics);
			fTitleComponent.paint(fGraphics);
		}
		if ( fTickerComponent != null ) {
			fTickerComponent.setOriginAndClip(fGraphics);
			fTickerComponent.paint(fGraphics);
		}
		if ( fScrollBarComponent != null ) {
			fScrollBarComponent.setOriginAndClip(fGraphics);
			fScrollBarComponent.paint(fGraphics);
		}
		fCommandManager.paintComponents(fGraphics);
		paintContents(false, false);
	}	
}
/**
 * Decorations are positioned first, then fContentBounds recomputed, then contents laid out;
 * sizeChanged asks for a final client notification, which the scroll bar branches cancel when they
 * have already sent one.
 */
void layout(boolean sizeChanged)  {
	fLayout.layoutComponents(this);	
	initializeContentBounds();
	
	// Allow the contents to update their layout.
	layoutContents();	

	// For non-canvas displayables, add or remove the scroll bar depending on whether
	// the contents are scrollable; either change notifies the client of the new size.
	if( (fDisplayable.getDisplayableType() != 0) && !ScrollBarComponent.isAlwaysVisible() ) {
		// The base isScrollable() returns false, so without an override this path only removes an
		// existing scroll bar.
		boolean generateSizeChange = isScrollable();
		if (generateSizeChange) {
			if( fScrollBarComponent == null ) {
				// A new scroll bar shrinks the content area, so the bar is positioned, bounds
				// recomputed and the client told the new size right away.
				createScrollBar();
				fLayout.layoutScrollBar(this);
				initializeContentBounds();
				fDisplayable.sizeChanged(fContentBounds.width, fContentBounds.height);
				sizeChanged = false;
			}
			fScrollBarComponent.setValues(getContentHeight(), fContentScrollY, fContentBounds.height);		
		} else if( !generateSizeChange && (fScrollBarComponent!=null) ) {
			// Removing the bar widens the content area, so bounds are recomputed and the client
			// notified here instead of below.
			fScrollBarComponent.dispose();
			fScrollBarComponent = null;
			fLayout.layoutScrollBar(this);
			initializeContentBounds();
			fDisplayable.sizeChanged(fContentBounds.width, fContentBounds.height);
			sizeChanged = false;
		}
	} 
	
	// Check if to notify client of content size change.
	if (sizeChanged) {
		int width = fContentBounds.width;
		int height = fContentBounds.height;
		// Exceptions from the client's sizeChanged in this final notification are printed, not
		// propagated, so layout still completes.
		try {
			fDisplayable.sizeChanged(width, height);
		} catch ( Exception e ) {
			e.printStackTrace();			
		}
	}
}
abstract void layoutContents();
/**
 * Re-lays out only the contents, not the decorations, then queues a content repaint and scroll bar
 * repaint; ignored before create() finishes and after dispose().
 */
void layoutChanged(ItemComponent itemPeer) {
	if ( fInvalidated ) { 
		return;
	}
	layoutContents();
	repaintContents();
	if ( fScrollBarComponent != null ) {
		fScrollBarComponent.repaint();
	}
}
boolean canScrollUp() {
	return false;
}
boolean canScrollDown() {
	return false;
}
void createContents() {
}
void createTitle() {
	// A null or empty title creates no title component, so no title space is reserved.
	if ( (fDisplayable.getTitle() == null) || (fDisplayable.getTitle().length() <= 0) ) {
		return;	
	}
	fTitleComponent = generateTitleType();
}
void createGraphics() {
	fGraphics = Graphics.createGraphics(fDisplayable, true);
}
void createTicker() {
	// Instantiate.
	if ( fDisplayable.getTicker() != null ) {
		fTickerComponent = new TickerPeer(this, fDisplayable.getTicker());
	}
}
void createScrollBar() {

	fScrollBarComponent = new ScrollBarComponent(this);

}
boolean isScrollable() {
	return false;
}
/**
 * fInvalidated and fDisposed are set first so queued paints and content repaints stop before
 * components are released; fCommandManager must have been created.
 */
void dispose() {
	fInvalidated = true;
	fDisposed = true;
	fDisplayable.isClosing(fDisplay);
	
	// Remove all the components.
	if ( fTitleComponent != null ) {
		fTitleComponent.dispose();
		fTitleComponent = null;
	}
	if ( fTickerComponent != null ) {
		fTickerComponent.dispose();
		fTickerComponent = null;
	}
	if ( fScrollBarComponent != null ) {
		fScrollBarComponent.dispose();
		fScrollBarComponent = null;
	}
	fCommandManager.dispose();
	if ( fGraphics != null ) {
		fGraphics.dispose();
		fGraphics = null;
	}
}
int getWidth() {
	return fWidth;
}
int getHeight() {
	return fHeight;
}
void initializeContentBounds() {
	// Must be called again after any decoration is added or removed, since the content area
	// depends on them.
	fContentBounds = fLayout.getContentBounds(this);
}
Display getDisplay() {
	return fDisplay;
}
boolean isFullScreenCanvasPeer() {
	if ( this instanceof CanvasPeer && ((CanvasPeer)this).fFullScreen ) {
		return true;
	}
	return false;
}
boolean isShown() {
	synchronized(this) {
		// A peer counts as shown only after create() and before dispose(), while its Displayable is
		// the display's current one (not a screen under an Alert) and the display peer is not
		// obscured.
		return !fInvalidated && fDisplay.fPeer.fDisplayable == fDisplayable && !fDisplay.fPeer.isObscured();
	}
}
void requestShellClose() {
}
void setInitialFocus() {
}
/**
 * A full-screen canvas never shows a ticker. Adding one changes the layout and needs a full
 * repaint; replacing one only repaints the title and ticker; removing one re-lays out, with no
 * size notification for a full-screen canvas.
 */
void setTicker(Ticker ticker) {
	boolean fsCanvas = isFullScreenCanvasPeer();
	if ( (ticker != null) && !fsCanvas ) {
		if ( fTickerComponent == null ) {
			createTicker();
			fTickerComponent.fTicker = ticker;	
			layout(true);
			repaint();
		} else {
			if ( fTitleComponent != null ) {
				fTitleComponent.repaint();
			}
			fTickerComponent.update(ticker);
			fTickerComponent.repaint();
		}
	} else if ( fTickerComponent != null ) {
		fTickerComponent.dispose();
		fTickerComponent = null;
		layout(!fsCanvas);
		repaint();
	}
}
/**
 * Overridable factory used by both createTitle and setTitle.
 */
TitleComponent generateTitleType() {
	return new TitleComponent(this);
}
/**
 * Same add, update or remove pattern as setTicker, under the library lock; an empty title or a
 * full-screen canvas removes the title component.
 */
void setTitle(String title) {
	synchronized(Device.gLibraryLock) {
		boolean fsCanvas = isFullScreenCanvasPeer();
		if ( (title == null) || (title.length() == 0) || fsCanvas ) {
			if ( fTitleComponent != null ) {
				fTitleComponent.dispose();
				fTitleComponent = null;		
				layout(!fsCanvas);
				repaint();
			}
		} else if ( fTitleComponent == null ) {
			fTitleComponent = generateTitleType();		
			layout(true);
			repaint();
		} else {
			fTitleComponent.setTitle(title);
			fTitleComponent.repaint();
			if ( fTickerComponent != null ) {
				fTickerComponent.repaint();
			}
		} 
	}
}
public void addCommand(Command cmd, int type) {
	fCommandManager.addCommand(cmd, type);
}
public void removeCommand(Command cmd, int type) {
	fCommandManager.removeCommand(cmd, type);
}
/**
 * Call the client's CL when a command occurs.
 */
void dispatchCommand(Command c) {
	fDisplayable.sendCommand(c);
}
/**
 * Call the client's CL when a command occurs.
 */
void dispatchCommand(int index) {
	// The index is into the displayable's command vector; an out-of-range index makes elementAt
	// throw.
	Command c = (Command)fDisplayable.fCommands.elementAt(index);
	dispatchCommand(c);
}
/**
 * Returns false for every event except key events while shown, where the result of
 * dispatchKeyEvent is returned.
 */
boolean dispatchEvent(com.ibm.ive.midp.Event event) {
	switch ( event.fType ) {
		case Event.WINDOW_DEACTIVATE:
			// Released all graphics resources.
			if ( fGraphics != null ) {
				// The focus component is told to traverse out but fFocusComponent stays set, so
				// focus can return to it later.
				fGraphics.reset();
			}
			if ( fFocusComponent != null ) {
				fFocusComponent.traverseOut();
			}
			return false;
		case Event.WINDOW_ACTIVATE:
			// Reallocate all graphics resources.
			if ( fGraphics != null ) {
				fGraphics.reset();
			}
			setInitialFocus();
			if ( isShown() ){
				repaint();
				// Type 0 is the canvas type, as the cast shows; repainting the peer alone does not
				// redraw the canvas's own content.
				if(fDisplayable.getDisplayableType() == 0){  // vm only paints graphics,
						((Canvas)fDisplayable).repaint();		  // so if a canvas come foreground, 
				}										  // we need to tell it to redraw.
			}
			return false;
		case Event.MENU_SELECTED:
		case Event.MENU_CLOSING:
		case Event.MENU_OPENING:
			// Command events.
			fCommandManager.dispatchEvent(event);
			return false;
		case Event.KEY_REPEATED:
		case Event.KEY_RELEASED:
		case Event.KEY_PRESSED:
			// Key events.
			if ( isShown() ) {
				return dispatchKeyEvent(event);
			}
			return false;
	}
	return false;
}
/**
 * Base returns null, so with no override traverse hands focus straight to the commands.
 */
DisplayableComponent getItem(Component reference, int direction) {	
	return null;
}
DisplayableComponent getLastContentPeer() {
	return null;
}
int getContentHeight() {
	return 0;
}
boolean scrollToTop() {
	if ( fContentScrollY == 0 ) {
		return false;
	} 
	fContentScrollY = 0;
	repaintContents();
	if ( fScrollBarComponent != null ) {
		fScrollBarComponent.repaint();
	}
	return true;
}
/**
 * deltaX is ignored. Example: content 500, view 200, offset 250, deltaY +100 gives 350, clamped to
 * 300. Content shorter than the view forces offset 0. Returns true only if the offset changed.
 */
boolean scroll(int deltaX, int deltaY) {
	int oldValue = fContentScrollY;
	int height = getContentHeight();
	if ( height < fContentBounds.height ) {
		fContentScrollY = 0;
	} else {
		fContentScrollY += deltaY;		
		fContentScrollY = Math.max(0, fContentScrollY);	
		fContentScrollY = Math.min(height - fContentBounds.height, fContentScrollY);
	}
	if ( oldValue != fContentScrollY ) {
		scrollContents();
		if ( isShown() ) {
			repaintContents();
		}
		if ( fScrollBarComponent != null ) {
			fScrollBarComponent.setValues(height, fContentScrollY, fContentBounds.height);
		}
		return true;
	}
	return false;
}

void scrollContents() {
	// Override does nothing.
}
/**
 * Returns {hidden left, hidden top, visible width, visible height} in component coordinates.
 * Example: content y 20, view height 200, offset 50, item at y 30 height 40 gives display top 0,
 * intersection height 20, hidden top 20. No overlap gives all zeros.
 */
int[] getVisibleRect(Component component) {
	int x = component.fX - fContentScrollX + fContentBounds.x;	
	int y = component.fY - fContentScrollY + fContentBounds.y;		
	Rectangle r = new com.ibm.ive.midp.Rectangle(x, y, component.fWidth, component.fHeight);	
	Rectangle clipRect = fContentBounds.intersection(r);
	int[] values = new int[4];
	values[0] = component.fX >= fContentScrollX ? 0 : fContentScrollX - component.fX;
	values[1] = component.fY >= fContentScrollY ? 0 : fContentScrollY - component.fY;
	values[2] = clipRect.width;
	values[3] = clipRect.height;	
	if ( (clipRect.width == 0) || (clipRect.height == 0) ) {
		values[0] = 0;
		values[1] = 0;
		values[2] = 0;
		values[3] = 0;
	}
	return values;	
}
void traverse(DisplayableComponent item, int direction, boolean allowScrollTo) {
	traverse(item, direction, allowScrollTo, 0, 0);
}
/**
 * Traverse focus 
 */
void traverse(DisplayableComponent item, int direction, boolean allowScrollTo, int lastx, int lasty) {
	// Locate the boundaries to work within.
	while (item != null) {
	
		// Determine how much of the item is visible.
		int[] rect = getVisibleRect(item);
		// Caps the item's size at the view, so an item taller than the view counts as fully
		// visible when it fills it.
		int viewWidth = Math.min(item.fWidth, fContentBounds.width);
		int viewHeight = Math.min(item.fHeight, fContentBounds.height);		
		int scrollValue = 0;		

		// Only scroll if the item is not fully visible.
		if ( (allowScrollTo) && (rect[3] < viewHeight) ) {
			switch ( direction ) {
				case Canvas.UP:
				case Canvas.LEFT:
					// delta is the item's bottom measured from the view top. With view 200: delta
					// 150 exceeds 100, so no scroll; delta 60 gives scrollValue -140, bringing the
					// item's bottom to the view's bottom.
					int delta = item.fY + item.fHeight - fContentScrollY;
					if ( delta > (fContentBounds.height >> 1) ) {
						// Do nothing, simply switch visible focus.
						allowScrollTo = item.hasFocus();
					} else {
						// Half way rule.
						scrollValue = delta - fContentBounds.height;
						allowScrollTo = false;
					}				
					break;
				case Canvas.RIGHT:
				case Canvas.DOWN:
					// A hidden top of 0 means the item is cut off below, so scroll its top to the
					// view top; for the last item scroll just enough to show its bottom, never
					// upward.
					if ( rect[1] == 0 ) {					
						scrollValue = item.fY - fContentScrollY;
						if ( item == getLastContentPeer() ) {
							scrollValue = Math.max(0, (item.fY + item.fHeight - fContentBounds.height) - fContentScrollY);
						}
						allowScrollTo = false;
					}
					break;
			}
		}

		// Attempt to scroll if desired.
		if ( scrollValue != 0 ) {
			scroll(0, scrollValue);
			// The item must be given its visible rectangle after scrolling, not before.
			rect = getVisibleRect(item);				
		}
		
		// The item decides whether it takes or keeps focus; lastx and lasty are nonzero only for
		// pointer-driven traversal.
		boolean success = item.traverse(direction, viewWidth, viewHeight, rect, lastx, lasty);
		if ( success ) {
			// Set the focus component and return.
			DisplayableComponent oldFocusComponent = fFocusComponent;
			fFocusComponent = item;			
			if ( (allowScrollTo) && (!fScrolled) ) {
				ensureVisible(fFocusComponent, rect);
			}
			if ( oldFocusComponent != item ) {
				if ( oldFocusComponent != null) {
					oldFocusComponent.traverseOut();
				}
				// The old focus may be null on the first traversal.
				fCommandManager.focusChanged(fFocusComponent, oldFocusComponent);				
				if ( (!fScrolled) && fFocusComponent.getShowsFocus() ) {
					fFocusComponent.repaint();
				}	
			}			
			fScrolled = false;
			return;
		} else if (direction == 0) {
			return;
		}
		item = getItem(item, direction);
	}
	
	// No content item took the focus, pass the traversal on to the commands.
	fCommandManager.traverse(direction, this);
}
void traverse(int direction) {	
	// When focus is on a command, the command manager tries first; if it declines, traversal
	// re-enters the contents from the last content item.
	if ( fCommandManager.contains(fFocusComponent) ) {
		if ( !fCommandManager.traverse(direction, this) ) {
			DisplayableComponent focus = getLastContentPeer();
			traverse(focus, direction, true);			
		}
	} else if ( fFocusComponent != null ) {		
		traverse(fFocusComponent, direction, true);		
	} else {
		// No focus yet, ask the contents for the first item in this direction.
		DisplayableComponent peer = getItem(null, direction);
		traverse(peer, direction, true);
	}
}
/**
 * Press or repeat of key codes -1 to -4 moves focus and returns true only if the focus component
 * changed; all other keys and releases go to the focus component.
 */
boolean dispatchKeyEvent(Event event) {
	if ( (event.fType == Event.KEY_PRESSED) || (event.fType == Event.KEY_REPEATED) ) {
		DisplayableComponent oldPeer = fFocusComponent;
		switch ( event.fKeyCode ) {
			case -4:
				traverse(Canvas.RIGHT);				
				return oldPeer != fFocusComponent ? true : false;
			case -3:
				traverse(Canvas.LEFT);				
				return oldPeer != fFocusComponent ? true : false;
			case -2:
				traverse(Canvas.DOWN);				
				return oldPeer != fFocusComponent ? true : false;
			case -1:
				traverse(Canvas.UP);				
				return oldPeer != fFocusComponent ? true : false;
		}
	}

	if ( fFocusComponent != null ) {
		switch ( event.fType ) {
			case Event.KEY_PRESSED:
				return fFocusComponent.keyPressed(event.fKeyCode);			
			case Event.KEY_RELEASED:
				return fFocusComponent.keyReleased(event.fKeyCode);
			case Event.KEY_REPEATED:
				return fFocusComponent.keyRepeated(event.fKeyCode);			
		}
	}
	return false;
}
/**
 * Hit-tests decorations and commands in display coordinates, title first; null means the point is
 * in the contents.
 */
DisplayableComponent getPeer(int x, int y) {
	if ( (fTitleComponent != null) && fTitleComponent.contains(x,y) ) {
		return fTitleComponent;
	} else if ( (fTickerComponent != null) && fTickerComponent.contains(x,y) ) {
		return fTickerComponent;
	} else if ( (fScrollBarComponent != null) && fScrollBarComponent.contains(x,y) ) {
		return fScrollBarComponent;
	} if ( fCommandManager.contains(x,y) ) {
		return fCommandManager.getComponent(x,y);
	}
	return null; // delegate to contents.
}
/**
 * Get the maximum width available for the specified component to layout within.
 */
int getMaxWidth(DisplayableComponent component) {
	// Before the first layout there are no content bounds, so the full display width is used.
	if ( fContentBounds == null ) {
		return com.ibm.ive.midp.Device.getDisplayWidth();
	}
	return fContentBounds.width;
}
/**
 * Attempts to scroll to show the desired bounds.  The bounds are assumed to be
 * relative to the component.  Will not scroll if the desired bounds are already
 * visible.  Otherwise scrolls at least one half the viewing area in the
 * appropriate direction.
 */
void ensureVisible(Component component, int[] bounds) {
	if ( (component == fScrollBarComponent) || (component == fTitleComponent) || (component == fTickerComponent) ) { 
		return;
	} else if ( fCommandManager.contains(component) ) {
		return;
	}

	int y = component.fY + bounds[1];
	// Height is limited to the view, so a region taller than the view only has its top aligned.
	int height = Math.min(fContentBounds.height, Math.max(0, bounds[3]));
	int scrollValue = 0;
	if ( y < fContentScrollY ) {
		// Need to scroll up to show bounds.
		scrollValue = y - fContentScrollY;		
	} else {
		int delta = y + height;
		int currentBottom = fContentScrollY + fContentBounds.height;
		if ( delta > currentBottom ) {
			scrollValue = delta - currentBottom;	
		}				
	}
	
	// Scroll at least half the viewing area.
	if ( scrollValue != 0 ) {
		if ( scrollValue > 0 ) {
			// Exposed area is below the viewing area.
			scrollValue = (Math.max(scrollValue, fContentBounds.height >> 1));
		} else {
			// Exposed area is above the viewing area.
			scrollValue = (Math.min(scrollValue, -(fContentBounds.height >> 1)));
		}
	}				
	if ( scrollValue != 0 ) {
		scroll(0, scrollValue);
	}
}
/**
 * The runnable checks isShown() under the lock when it runs, so repaints queued before dispose()
 * or while obscured paint nothing.
 */
void repaintContents() {
	// Repaints can come from any thread, so the contents are painted serially.
	fDisplay.callSerially(new Runnable() {
		public void run() {
			synchronized(Device.gLibraryLock){
				if ( isShown() ){
					paintContents(true, true);
				}	
			}
		}});	
}
/**
 * Convert an x coordinate to the coordinate space of the specified component.
 */
int getComponentX(Component component, int x) {
	if ( (component == fScrollBarComponent) || (component == fTitleComponent) || (component == fTickerComponent) ) { 
		return  x - component.fX;
	} else if ( fCommandManager.contains(component) ) {
		return x - component.fX;		
	}
	// Content items are offset by the content origin and scroll. Example: content y 20, offset 50,
	// item at y 100, pointer y 80 gives 80 - 20 + 50 - 100 = 10.
	return x - fContentBounds.x + fContentScrollX - component.fX;
}
/**
 * Convert a y coordinate to the coordinate space of the specified component.
 */
int getComponentY(Component component, int y) {
	if ( (component == fScrollBarComponent) || (component == fTitleComponent) || (component == fTickerComponent) ) { 
		return  y - component.fY;	
	} else if ( fCommandManager.contains(component) ) {
		return y - component.fY;		
	}
	return y - fContentBounds.y + fContentScrollY - component.fY;
}
/**
 * Release and drag go to the current focus without hit-testing; any other type is handled as a
 * press, which may move focus before it is delivered.
 */
boolean dispatchPointerEvent(Event event) {
	if ( event.fType == Event.POINTER_RELEASED ) {
		if ( fFocusComponent != null ) {	
			return fFocusComponent.pointerReleased(getComponentX(fFocusComponent, event.fX), getComponentY(fFocusComponent, event.fY));
		}
		return false;
	} else if ( event.fType == Event.POINTER_DRAGGED ) {
		if ( fFocusComponent != null ) {	
			return fFocusComponent.pointerDragged(getComponentX(fFocusComponent, event.fX), getComponentY(fFocusComponent, event.fY));
		}
		return false;
	}
	
	// Focus changed, or new focus.
	DisplayableComponent peer = getPeer(event.fX, event.fY);	
	if ( (fFocusComponent != peer) && (peer != null) ) {
		// Direction 0 keeps traversal on this one peer; if it refuses focus, the press goes to the
		// previous focus component.
		traverse(peer, 0, true, getComponentX(peer, event.fX), getComponentY(peer, event.fY));
	}
	
	if ( fFocusComponent != null ) {	
		return fFocusComponent.pointerPressed(getComponentX(fFocusComponent, event.fX), getComponentY(fFocusComponent, event.fY));
	}
	return false;
}
public Graphics getGraphics() {
	return fGraphics;
}
public void resize(int width, int height) {
	synchronized(Device.gLibraryLock){
		// Non-positive or unchanged sizes are ignored; when not shown only the new size is stored,
		// with no layout or Graphics rebuild.
		if ( (width > 0 ) && (height > 0) ) {
			if (  (width == fWidth) && (height == fHeight) ) {
				return;
			}
			int oldHeight = fHeight;		
			fWidth = width;
			fHeight = height;	
			if ( !isShown() ) {
				return;
			}
			// Content height is read before layout so the scroll adjustment below uses the old
			// value.
			int contentHeight = getContentHeight();
			layout(true);
			int deltaHeight = height - oldHeight;			
			if ( deltaHeight > 0 ) {
				// Verify that we have actually scrolled.
				if ( fContentScrollY > 0 ) {
					// When the view grows while scrolled, the offset is pulled back. Example:
					// content 500, new view 250, offset 280, growth 50: available is -30, so the
					// offset drops by 80 to 200.
					int scrollDistanceAvailable = contentHeight - fContentBounds.height - fContentScrollY;
					if ( scrollDistanceAvailable < deltaHeight ) {
						fContentScrollY -= deltaHeight - scrollDistanceAvailable;
					}
				}
			}	
			if ( fGraphics != null ) {
				// The Graphics is recreated for the new size.
				fGraphics.dispose();
				createGraphics();
			}
			if ( fScrollBarComponent != null ) {
				fScrollBarComponent.setValues(contentHeight, fContentScrollY, fContentBounds.height);
			}
			repaint();
		}
	}
}
void displayCommandMenu(boolean displayDown) {
	fCommandManager.displayCommandMenu(displayDown);
}
void show() {
	if ( fTitleComponent != null ) {
		fTitleComponent.show();
	}
	if ( fTickerComponent != null ) {
		fTickerComponent.show();
	}
	// Unlike elsewhere, the command manager is null-checked here and in hide().
	if ( fCommandManager != null ) {
		fCommandManager.show();
	}
	if ( fScrollBarComponent != null ) {
		fScrollBarComponent.show();
	}
	showContents();
}
void hide() {
	if ( fTitleComponent != null ) {
		fTitleComponent.hide();
	}
	if ( fTickerComponent != null ) {
		fTickerComponent.hide();
	}
	if ( fCommandManager != null ) {
		fCommandManager.hide();
	}	
	if ( fScrollBarComponent != null ) {
		fScrollBarComponent.hide();
	}	
	hideContents();
}
void showContents() {
	// Override does nothing.
}
void hideContents() {
	// Override does nothing.
}
/**
 * Returns the same Graphics as getGraphics(); contents and decorations share it.
 */
public Graphics getContentGraphics() {
	return fGraphics;
}
public int getWindowHandle() {
	return fDisplay.fPeer.fHandle;
}
public GraphicsThreadsafe getDisplayGraphics() {
	return fDisplay.fPeer.getDisplayGraphics();
}
}
