/*
 * Title for alerts. Its preferred width is the title's width in the title font plus horizontal
 * padding, cached until setTitle clears it, and setBounds reformats the title to the new width.
 */
package javax.microedition.lcdui;

class AlertTitleComponent extends TitleComponent {

	AlertTitleComponent(DisplayablePeer displayablePeer) {
		super(displayablePeer);
	}

	int getPreferredWidth() {
		// -1 marks the cached width as stale.
		if (fPreferredWidth == -1) {
			fPreferredWidth = Font.TITLE_FONT.getStringWidth(getUsableTitle()) + NativePainter.TITLE_TOTAL_H_PADDING;
		
		}
		return fPreferredWidth;
	}	
	
	String getUsableTitle() {
		String title = fDisplayablePeer.fDisplayable.getTitle();
		return (title != null) ? title : "";
	}
	

	void setTitle(String title) {
		fPreferredWidth = -1;
		if (title == null || title.length() == 0) {
			fFormattedTitle = "";
		} else {
			fFormattedTitle = Component.format(title, fWidth - NativePainter.TITLE_TOTAL_H_PADDING, Font.TITLE_FONT);
		}
		// The drawn width never exceeds the component width.
		fTitleWidth = Math.min(getPreferredWidth (), fWidth);
	}
	
	void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		
		setTitle(getUsableTitle());
	
	}
	

}
