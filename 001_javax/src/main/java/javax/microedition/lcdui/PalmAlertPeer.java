/*
 * Draws an alert as a rounded, bordered box anchored to the bottom of the screen, with a native
 * icon chosen from the alert type. create switches the shared displayable colours to the alert
 * colours, and on Hawkeye devices it squares the display and opens the input area; dispose undoes
 * both, so the two calls must be paired. layout sizes the box once from the content height plus
 * the title, ticker and command bands.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

class PalmAlertPeer extends AlertPeer {
	static final int BORDER_PADDING = 6;
	static final int BORDER_WIDTH = 2;
										 
	static final int PALM_ALERT_ICON_X_PADDING = 4;
	static final int PALM_ALERT_ICON_Y_PADDING = 1;

	static final int PALM_INFORMATION_ICON_RESOURCE_ID = 10004;
	static final int PALM_CONFIRMATION_ICON_RESOURCE_ID = 10005;
	static final int PALM_WARNING_ICON_RESOURCE_ID = 10006;
	static final int PALM_ERROR_ICON_RESOURCE_ID = 10007;
	static final int PALM_ALARM_ICON_RESOURCE_ID = PALM_INFORMATION_ICON_RESOURCE_ID;
	static final int NO_PALM_ICON_DEFINED = -1;

	static final int PALM_ALERT_PADDING = 25;
	
	/**
	 * Evaluated once, when the class is loaded; a display 160 pixels high gives 40.
	 */
	static final int MINIMUM_CONTENT_HEIGHT = Device.getDisplayHeight() / 4;
	
	/**
	 * While this is -1, paintComponents draws no native icon.
	 */
	int fCurrentPalmIconID = NO_PALM_ICON_DEFINED;
	
	/**
	 * The original display size is recorded by create and restored by dispose, on Hawkeye devices
	 * only.
	 */
	int fOriginalDisplayWidth;
	int fOriginalDisplayHeight;
	
	/**
	 * The original Input Area state
	 */
	boolean fOriginalInputAreaStateIsOpen;
	
	public PalmAlertPeer(Display display, Alert alertDisplayable, int x, int y, int width,
			int height) {
		super(display, alertDisplayable, x, y, width, height);
	}


	TitleComponent generateTitleType() {
		return new AlertTitleComponent(this);
	}
	
	/**
	 * A null or empty title clears the existing title component and lays the alert out again; if
	 * there is no title component, nothing happens.
	 */
	void setTitle(String text) {
		if (text != null && text.length() != 0) {
			super.setTitle(text);
		}
		else if (fTitleComponent != null){
			fTitleComponent.setTitle(null);
			this.layout(true);
			repaint();
		}
	}

	/**
	 * Creates the peer without the colour, display size and input area changes made by create.
	 */
	void createDisplayablePeerOnly() {
		super.create();
	}

	void create() {
		
		/*
		 * Switch to the alert colours and, on Hawkeye devices, shrink the
		 * display to a square and open the input area.
		 */
			
		DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB = DisplayPeer.COLOR_DISPLAYABLE_ALERT_BACKGROUND_RGB;
		// These are static fields in DisplayPeer, so every displayable painted before dispose also
		// uses the alert colours.
		DisplayPeer.COLOR_DISPLAYABLE_BORDER_RGB = DisplayPeer.COLOR_DISPLAYABLE_ALERT_BORDER_RGB;
		
		if (Device.gHasHawkeye) {
			fOriginalDisplayWidth = Device.getDisplayWidth();
			fOriginalDisplayHeight = Device.getDisplayHeight();
			
			// The square's side is the width in portrait and the height in landscape; for example
			// 320x480 in portrait becomes 320x320.
			if (Device.isPortraitOrientation())
				Device.setDisplaySize(fOriginalDisplayWidth, fOriginalDisplayWidth);
			else
				Device.setDisplaySize(fOriginalDisplayHeight, fOriginalDisplayHeight);
			
			fOriginalInputAreaStateIsOpen = Device.getInputAreaShown();
			boolean triggerEnable = Device.getTriggerEnabled();
			Device.setInputAreaState(true, false);
			// When the input area was closed and the trigger is enabled, super.create is not
			// called here.
			if (!fOriginalInputAreaStateIsOpen && triggerEnable) {
				return;
			}
		} 

		super.create();
	}
	
	/**
	 * Disposes the peer without restoring the colours, display size or input area.
	 */
	void disposeDisplayablePeerOnly() {
		super.dispose();
	}

	void dispose() {
		
		/*
		 * Restore the form colours and, on Hawkeye devices, the original
		 * display size and input area state.
		 */
		
		DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB = DisplayPeer.COLOR_DISPLAYABLE_FORM_BACKGROUND_RGB;
		DisplayPeer.COLOR_DISPLAYABLE_BORDER_RGB = DisplayPeer.COLOR_DISPLAYABLE_FORM_BORDER_RGB;
		
		if (Device.gHasHawkeye) {
			// Uses the values saved by create; on non-Hawkeye devices these fields are never set.
			Device.setDisplaySize(fOriginalDisplayWidth, fOriginalDisplayHeight);
			Device.setInputAreaState(fOriginalInputAreaStateIsOpen, true);
		}
		
		super.dispose();
	}
	void paintComponents() {
		int color = fGraphics.getColor();
		// Translating to the alert's origin lets the border be drawn at 0,0.
		fGraphics.fData.fTranslateX = fX;
		fGraphics.fData.fTranslateY = fY;
		fGraphics.setClip(0, 0, fWidth, fHeight);
		
		//Draw the border and the background inside it.
		fGraphics.setColor(DisplayPeer.COLOR_DISPLAYABLE_BORDER_RGB);
		// The inner fill is inset by BORDER_WIDTH on every side, which leaves a 2-pixel ring in
		// the border colour.
		fGraphics.fillPlatformRoundRect(0, 0, fWidth, fHeight, 8, 8);
		fGraphics.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
		fGraphics.fillPlatformRoundRect(BORDER_WIDTH, BORDER_WIDTH, fWidth - 2*BORDER_WIDTH, fHeight - 2*BORDER_WIDTH, 8, 8);
		// Restores the caller's colour before the icon and the other components are painted.
		fGraphics.setColor(color);
		//Draw the native alert icon
		if (fCurrentPalmIconID != NO_PALM_ICON_DEFINED) {
			NativePainter.paintPalmIcon(fCurrentPalmIconID, fGraphics.fData.fTranslateX + BORDER_PADDING + PALM_ALERT_ICON_X_PADDING, fContentBounds.y + PALM_ALERT_ICON_Y_PADDING + BORDER_PADDING);
		}
		
		//Draw the rest of the components (i.e draw the ticker and the command)
		paintOtherComponents();
	}

	void paintContents(boolean background, boolean isMidOfPaint) {
		if (fDisposed) {
			return;
		}
		// Works on local copies of the row array and its length.
		Row[] rows = fRows;
		int rowsLength = fRowsLength;
		if (rows == null)
			return;
		fGraphics.activate();
		// The content bounds are absolute, so the translation is reset to zero.
		fGraphics.fData.fTranslateX = 0;
		fGraphics.fData.fTranslateY = 0;
		fGraphics.setClip(fContentBounds.x, fContentBounds.y, fContentBounds.width, fContentBounds.height);
		if (background) {
			fGraphics.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
			fGraphics.fillRect(fContentBounds.x, fContentBounds.y, fContentBounds.width, fContentBounds.height);
		}
		for (int i = 0; i < rowsLength; i++) {
			Row row = rows[i];
			// Only rows that intersect the scrolled viewport are painted.
			if (row.isVisible(fContentScrollX, fContentScrollY, fContentBounds.width, fContentBounds.height)) {
				row.paintPeers(fGraphics);
			}
		}
		// The content area is flushed only when isMidOfPaint is true.
		if (isMidOfPaint) {
			fGraphics.flush(fContentBounds);
		}
	}
	
	void layout(boolean doNotify) {
		setTypeID();
		initializeContentBounds();
		layoutContents();
		// Sizing happens once per peer; later layouts keep the height and position.
		if (!fSizeInitialized) {

			// For example, a layout height of 20 against a minimum of 40 gives 40, to which the
			// title, ticker, command bands and 6 pixels of padding are added.
			int heightToCenter = Math.max(fLayoutHeight, MINIMUM_CONTENT_HEIGHT);
			int newHeight = heightToCenter;
			if (fTitleComponent != null) {
				newHeight += NativePainter.TITLE_MIN_HEIGHT;
			}
			if (fTickerComponent != null) {
				newHeight += NativePainter.TICKER_MIN_HEIGHT;
			}
			if (fCommandManager.fCommandComponent != null || fScrollBarComponent != null ) {
				newHeight += CommandComponent.MIN_HEIGHT;
			}
			newHeight += BORDER_PADDING;
			if (newHeight != fHeight) {
				// Anchors the alert to the bottom: with a display 160 high and newHeight 100, fY
				// is 60; a taller alert is clamped to fY 0 and the full display height.
				fY  = Math.max(0, Device.getDisplayHeight() - newHeight);
				fHeight = Math.min(newHeight, Device.getDisplayHeight());
				// The content bounds depend on fY and fHeight, so they are recomputed.
				initializeContentBounds();
			}
			fSizeInitialized = true;
		}
		fLayout.layoutComponents(this);
		if (doNotify) {
			fDisplayable.sizeChanged(fContentBounds.width, fContentBounds.height);
		}

	}

	void changeType() {
		// Holds the library lock while the icon is re-chosen and the alert is repainted.
		synchronized(Device.gLibraryLock) {
			setTypeID();
			repaint();
		}
	}

	void changeIndicator() {
		// Because the size was already fixed, this only lays out the components again and notifies
		// the displayable.
		layout(true);
		repaint();
	}


	void createTitle() {
		fTitleComponent = generateTitleType();
	}
	


	void setTypeID() {
		// ALARM shares the information icon; any other type leaves no icon.
		Alert alertDisplayable = (Alert) fDisplayable;
		AlertType type = alertDisplayable.fType;

		if (type == AlertType.ALARM) {
			fCurrentPalmIconID = PALM_ALARM_ICON_RESOURCE_ID;
		} else if (type == AlertType.INFO) {
			fCurrentPalmIconID = PALM_INFORMATION_ICON_RESOURCE_ID;
		} else if (type == AlertType.CONFIRMATION) {
			fCurrentPalmIconID = PALM_CONFIRMATION_ICON_RESOURCE_ID;
		} else if (type == AlertType.WARNING) {
			fCurrentPalmIconID = PALM_WARNING_ICON_RESOURCE_ID;
		} else if (type == AlertType.ERROR) {
			fCurrentPalmIconID = PALM_ERROR_ICON_RESOURCE_ID;
		} else {
			fCurrentPalmIconID = NO_PALM_ICON_DEFINED;
		}
	}
}
