package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.IMediaContainerListener;
import com.ibm.ive.midp.MsgDrawnCommon;


class CustomItemPeer extends ItemPeer
{
	private static final int LINE_WIDTH = 1; //width of border rect in pixels
	private static final int BORDER_WIDTH = LINE_WIDTH + 1; //border width in pixels
	/**
	 * Room taken by the border on both sides: (1 + 1) * 2 = 4 pixels, which is subtracted from the
	 * item size and added back to content sizes.
	 */
	private static final int BORDER_WIDTH_TIMES_TWO = BORDER_WIDTH * 2;
	private static final boolean SUPPORT_H_TRAVERSAL = true;
	private static final boolean SUPPORT_V_TRAVERSAL = true;

	CustomItem fCustomItem;
	boolean fShown = false; //true when visible (showNotify called)

	CustomItemPeer(CustomItem customItem)
	{
		super(customItem);
		fCustomItem = customItem;
		fCustomItem.fPeer = this;
	}

	/**
	 * Return form which this item is contained in
	 */
	FormPeer getForm()
	{
		return (FormPeer)fItemComponent.fDisplayablePeer;
	}

	
	// Graphics functions
	void paint(Graphics g)
	{
		if (hasFocus()) {
			
			//Draw an outline around the item
			g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);

			g.setStrokeStyle(Graphics.DOTTED);
			
		} else {
            // clear the previous rect
			g.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
		}
				
		// Draw a single pixel-width line around the item
		g.drawRect(0, 0, fWidth - 1, fHeight - 1);

		// Set clip origin and dimensions
		int clipX = g.fClipRect.x + BORDER_WIDTH;
		int clipY = g.fClipRect.y + BORDER_WIDTH;
		int clipWidth = g.fClipRect.width - BORDER_WIDTH_TIMES_TWO;
		int clipHeight = g.fClipRect.height - BORDER_WIDTH_TIMES_TWO;
		g.setClip(clipX, clipY, clipWidth, clipHeight);
        
		// Set translation from origin and clip
		int xDelta = BORDER_WIDTH;
		int yDelta = BORDER_WIDTH;
		// The custom item paints with (0, 0) at the inside of the border, and the clip is narrowed
		// so it cannot draw over the outline.
		g.translate(xDelta, yDelta);
		//May need to restrict clip further because of roundoff error
		//in valid region
        g.restrictClip(g.fRestrictedClipX + clipX, g.fRestrictedClipY + clipY, clipWidth, clipHeight);
        
        // Colour, stroke and font are reset so that the custom item gets the same starting state
        // on every call whatever was drawn before.
        g.setColor(0);
        g.setStrokeStyle(Graphics.SOLID);
        // paint method may modify the font
        g.setFont(Font.getDefaultFont());
        
		// Call customItem's paint method
		try {
			// Exceptions from the application's paint are caught and logged, so a faulty custom
			// item cannot break painting of the rest of the form.
			fCustomItem.paint(g, clipWidth, clipHeight);
		} catch (Exception e) {
			System.err.println(MsgDrawnCommon.getString("CustomItemPeer.UncaughtExceptionInPaint")); //$NON-NLS-1$
			e.printStackTrace();
		}
		// Font and stroke are restored because the custom item's paint may have changed them.
		g.setFont(Font.getDefaultFont());
		g.setStrokeStyle(Graphics.SOLID);
	}
	
	/**
	 * Return key code converted to game action
	 */
	static int getGameAction(int keyCode) {
		return CanvasPeer.getGameAction(keyCode);
	}

	static private int gInteractionModes = 0;

	/**
	 * Returns the set of interaction modes in which interaction methods will be called.
	 */
	static int getInteractionModes() {
		// The modes are computed once and cached; 0 marks them as not yet computed, and this is
		// safe because the traverse bits are always set.
		if (gInteractionModes == 0) {
			gInteractionModes |= CustomItem.TRAVERSE_HORIZONTAL | CustomItem.TRAVERSE_VERTICAL;
			if (Device.hasPointerEvents())
				gInteractionModes |= CustomItem.POINTER_PRESS | CustomItem.POINTER_RELEASE;
			if (Device.hasPointerDragEvents())
				gInteractionModes |= CustomItem.POINTER_DRAG;
			if (Device.hasKeyRepeatEvents())
				gInteractionModes |= CustomItem.KEY_REPEAT;
			
			gInteractionModes |= CustomItem.KEY_PRESS;
			gInteractionModes |= CustomItem.KEY_RELEASE;
		}
		return gInteractionModes;
	}

	//	 Pointer functions
	boolean pointerPressed(int x, int y)
	{
		int xDelta = BORDER_WIDTH;
		int yDelta = BORDER_WIDTH;
		// Pointer coordinates are shifted by the border width so the custom item sees
		// content-relative positions, matching the paint translation.
		x = x - xDelta;
		y = y - yDelta;
		
		// Send the customItem the pointer pressed event
		try {
			fCustomItem.pointerPressed(x, y);
		} catch (Exception e){
			e.printStackTrace();
		}
		// The event counts as consumed even when the custom item throws.
		return true;
	}

	boolean pointerReleased(int x, int y)
	{
		int xDelta = BORDER_WIDTH;
		int yDelta = BORDER_WIDTH;
		x = x - xDelta;
		y = y - yDelta;
		
		// Send the customItem the pointer released event
		try {
			fCustomItem.pointerReleased(x, y);
		} catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}

	boolean pointerDragged(int x, int y)
	{
		int xDelta = BORDER_WIDTH;
		int yDelta = BORDER_WIDTH;
		x = x - xDelta;
		y = y - yDelta;
		
		// Send the customItem the pointer dragged event
		try {
			fCustomItem.pointerDragged(x, y);
		} catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}

	// Keypad functions
	boolean keyPressed(int keyCode)
	{
		// call the item callback for key pressed
		try {
			fCustomItem.keyPressed(keyCode);
		} catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}

	boolean keyReleased(int keyCode)
	{
		try {
			fCustomItem.keyReleased(keyCode);
		} catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}

	boolean keyRepeated(int keyCode)
	{
		try {
			fCustomItem.keyRepeated(keyCode);
		} catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}

	void dispose()
	{
		fCustomItem.fPeer = null;
	}

	/**
	 * Gives the same border offset and content clip as paint, so drawing outside paint lines up
	 * with it.
	 */
	GraphicsThreadsafe getDisplayGraphics()
	{
		// Set origin
		GraphicsThreadsafe g = fItemComponent.fDisplayablePeer.getDisplayGraphics();
		fItemComponent.setOriginAndClip(g, this);

		// Translate to account for border
		// Set clip origin and dimensions
		int clipX = fX + BORDER_WIDTH;
		int clipY = fY + BORDER_WIDTH;
		int clipWidth = fWidth - BORDER_WIDTH_TIMES_TWO;
		int clipHeight = fHeight - BORDER_WIDTH_TIMES_TWO;
		
		// Set translation from origin and clip
		int xDelta = BORDER_WIDTH;
		int yDelta = BORDER_WIDTH;
		g.translate(xDelta, yDelta);
		
		//May need to restrict clip further because of roundoff error
		//in valid region
        g.restrictClip(g.fRestrictedClipX + clipX, g.fRestrictedClipY + clipY, clipWidth, clipHeight);
        
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    
		return g;
	}

	/**
	 * Wrapper for invoking item's method
	 */
	int getMinContentHeight()
	{
		try {
			// The border is added to the application's content size; if the application throws, 0
			// is returned so layout can still go ahead.
			return fCustomItem.getMinContentHeight() + BORDER_WIDTH_TIMES_TWO;
		} catch (Exception e){
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Wrapper for invoking item's method
	 */
	int getMinContentWidth()
	{
		try {
			return fCustomItem.getMinContentWidth() + BORDER_WIDTH_TIMES_TWO;
		} catch (Exception e){
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Wrapper for invoking item's method
	 */
	int getPrefContentHeight()
	{
		try {
			return fCustomItem.getPrefContentHeight(fCustomItem.fPreferredWidth) + BORDER_WIDTH_TIMES_TWO;
		} catch (Exception e){
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Wrapper for invoking item's method
	 */
	int getPrefContentWidth()
	{
		try {
			return fCustomItem.getPrefContentWidth(fCustomItem.fPreferredHeight) + BORDER_WIDTH_TIMES_TWO;
		} catch (Exception e){
			e.printStackTrace();
			return 0;
		}
	}

	void sizeChanged(int width, int height)
	{
		// Adjust to account for border
		width = width - BORDER_WIDTH_TIMES_TWO;
		height = height - BORDER_WIDTH_TIMES_TWO;
		
		// Wrapper for invoking item's method
		try {
			fCustomItem.sizeChanged(width, height);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public Graphics getGraphics() {
		return fItemComponent.fDisplayablePeer.getGraphics();
	}

	/**
	 * Called by Item Rows when the traversal method is called on them and they ask
	 * their components to respond. Passes the traversal on to the custom item.
	 * <code>x,y</code> is the location on entry. It is not passed to the custom item. 
	 * @return the custom item's answer, or false if it threw an exception
	 */
	protected boolean traverse(int dir_in, int viewportWidth_in,
		int viewportHeight_in, int[] visRect_inout, int xVisRect_inout,
		int yVisRect_inout)
	{
		try {
			return fCustomItem.traverse(dir_in, viewportWidth_in, viewportHeight_in, visRect_inout);
		} catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Called by Item Rows when the traverseOut method is called on them and they ask
	 * their components to respond. 
	 */
	protected void traverseOut()
	{
		// Wrapper for invoking item's method
		try {
			fCustomItem.traverseOut();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	void showNotify()
	{
		// fShown makes show and hide idempotent, so the custom item and any media receive each
		// notification once per change.
		if (!fShown) {
			// Mark this item as visible
			fShown = true;
			try {
				fCustomItem.showNotify();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Media items are also told to show their media over the full item bounds, border
			// included.
			if (fCustomItem.isMediaItem)
				((IMediaContainerListener)fCustomItem).showMedia(0, 0, fWidth, fHeight);
		}
	}

	void hideNotify()
	{
		if (fShown) {
			// Mark this item as not visible
			fShown = false;
			try {
				fCustomItem.hideNotify();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (fCustomItem.isMediaItem)
				((IMediaContainerListener)fCustomItem).hideMedia();
		}
	}
}
