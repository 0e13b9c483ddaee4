/*
 * Holds layout constants for titles, tickers, date fields and alert icons, and forwards painting
 * to native routines. paintTicker and paintTitle choose between alert parameters and normal ones
 * by checking whether the owner is an alert peer or an alert title. Constants that depend on the
 * display or font are fixed once, when the class is initialised.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

class NativePainter {

	static final int DATE_FIELD_H_PADDING = 5;
	static final int DATE_FIELD_V_PADDING = 2;

	/**
	 * 2 * 2 = 4 pixels in total, above and below.
	 */
	static final int TITLE_TOTAL_V_PADDING = DATE_FIELD_V_PADDING * 2;

	static final int TITLE_TOTAL_H_PADDING = 6;
	static final int TITLE_LINE_HEIGHT = 2;
	static final int ALERT_TICKER_LINE_HEIGHT = 1;

	/**
	 * Three quarters of the display width, for example 160 gives 120.
	 */
	static final int TITLE_MAX_WIDTH = (Device.getDisplayWidth() * 75 / 100);

	/**
	 * Title font height plus the 4 pixels of vertical padding.
	 */
	static final int TITLE_MIN_HEIGHT = Font.TITLE_FONT.getHeightImpl() + TITLE_TOTAL_V_PADDING;

	static final int TICKER_MIN_HEIGHT = TITLE_MIN_HEIGHT;

	/**
	 * The separator line occupies the last TITLE_LINE_HEIGHT pixels of the title band.
	 */
	static final int TITLE_LINE_Y = TITLE_MIN_HEIGHT - TITLE_LINE_HEIGHT;

	static final int ALERT_TICKER_LINE_Y = TICKER_MIN_HEIGHT - ALERT_TICKER_LINE_HEIGHT;

	/**
	 * Works out to TITLE_MIN_HEIGHT - 1.
	 */
	static final int TITLE_ALERT_ICON_PADDING = (TITLE_MIN_HEIGHT - 4 ) + 3;

	/**
	 * Works out to TITLE_MIN_HEIGHT - 5.
	 */
	static final int TITLE_ALERT_ICON_XXX_SIDE = TITLE_MIN_HEIGHT - (TITLE_TOTAL_V_PADDING + 2) + 1;

	static final int TITLE_ALERT_ICON_ARC = 12;

	static native void paintPalmIcon(int iconID, int x, int y);

	static native void paintDateField(Graphics g, String date, String time, boolean focused, boolean showBrackets, int x, int y);

	static native void paintLabel(Graphics g, String string, Font font, int x, int y);

	static void paintTicker(Graphics g, TickerPeer tickerPeer) {
		// Alert tickers get a 1-pixel line at ALERT_TICKER_LINE_Y and the alert flag; other
		// tickers get a 2-pixel line at TITLE_LINE_Y.
		if (tickerPeer.fDisplayablePeer instanceof PalmAlertPeer) {
			//Draw ticker
			paintTicker(g, tickerPeer.fWidth, tickerPeer.fHeight, tickerPeer.fText, tickerPeer.fTicker.fScrollOffset, 1, ALERT_TICKER_LINE_Y, ALERT_TICKER_LINE_HEIGHT, true);
		} else {
			paintTicker(g, tickerPeer.fWidth, tickerPeer.fHeight, tickerPeer.fText, tickerPeer.fTicker.fScrollOffset, 1, TITLE_LINE_Y, 2, false);
		}
	}

	private static native void paintTicker(Graphics g, int width, int height, String text, int scrollOffset, int startX, int lineY, int thickness, boolean alert);

	static void paintTitle(Graphics g, TitleComponent titleComponent) {
		// Alert titles are centred and offset by the alert's vertical position; other titles start
		// at the left padding.
		if (titleComponent instanceof AlertTitleComponent) {
			paintAlertTitle(g, (AlertTitleComponent) titleComponent);
		} else {
			paintTitle(g, titleComponent.fFormattedTitle, titleComponent.fWidth, titleComponent.fHeight, TITLE_TOTAL_H_PADDING / 2, TITLE_TOTAL_H_PADDING / 3, 0, 
					titleComponent.fTitleWidth, TITLE_LINE_Y, TITLE_LINE_HEIGHT, 8, Font.TITLE_FONT, false);
		}
	}

	static void paintAlertTitle(Graphics g, AlertTitleComponent titleComponent) {
		// startX centres the title, for example width 160 and title width 100 give 30 + 3 = 33;
		// every y value is shifted by the peer's fY, because the alert need not start at the top
		// of the screen.
		paintTitle(g, titleComponent.fFormattedTitle, titleComponent.fWidth, titleComponent.fHeight, 
				(titleComponent.fWidth - titleComponent.fTitleWidth)/2  + TITLE_TOTAL_H_PADDING / 2, TITLE_TOTAL_H_PADDING / 3 + titleComponent.fDisplayablePeer.fY, titleComponent.fDisplayablePeer.fY, 
				titleComponent.fWidth, titleComponent.fDisplayablePeer.fY + TITLE_LINE_Y, TITLE_LINE_HEIGHT, 8, Font.TITLE_FONT, true);
	}


	private static native void paintTitle(Graphics g, String title, int width, int height, 
			int startX, int startY, int clipY,
			int titleWidth,
			int lineY, int lineThickness, int arc, Font font,
			boolean alert);
}
