package javax.microedition.lcdui;

/**
 * One line of a Form layout. Items are added while the sum of their widths fits the row: a
 * shrinkable item counts its minimum width, any other its preferred width (at most the row
 * width). An empty row takes any item. layoutPeers then gives each item its width (preferred,
 * shrunk towards the minimum when the row is too full, grown when it may expand and room is
 * left), aligns the items by the row alignment, and places each one vertically within the row
 * height by its own vertical alignment (bottom by default). Coordinates are layout coordinates,
 * relative to the content area.
 */
class Row {
	int fX;
	int fY;
	int fWidth;
	/**
	 * Item.LAYOUT_LEFT, LAYOUT_RIGHT or LAYOUT_CENTER; any other value aligns left.
	 */
	int fAlignment;
	/**
	 * Set by layoutPeers; an empty row keeps what was put there (FormPeer.breakRow gives it a
	 * font height).
	 */
	int fCurrentHeight;
	ItemComponent[] fComponents = new ItemComponent[4];
	int fComponentsLength;
	/**
	 * The width the items added so far need.
	 */
	int fUsedWidth;

	Row(int x, int y, int width, int alignment) {
		fX = x;
		fY = y;
		fWidth = width;
		fAlignment = alignment;
	}

	/**
	 * The width the component needs to be placed on this row.
	 */
	int getFitWidth(ItemComponent c) {
		if (c.canShrink())
			return Math.min(c.getMinimumWidth(), fWidth);
		return Math.min(c.getPreferredWidth(), fWidth);
	}

	/**
	 * Returns false, and leaves the row as it is, when the component does not fit the width left.
	 */
	boolean addPeer(ItemComponent c) {
		int width = getFitWidth(c);
		if (fComponentsLength > 0 && fUsedWidth + width > fWidth)
			return false;
		if (fComponentsLength == fComponents.length) {
			ItemComponent[] newArray = new ItemComponent[fComponents.length * 2];
			System.arraycopy(fComponents, 0, newArray, 0, fComponentsLength);
			fComponents = newArray;
		}
		fComponents[fComponentsLength++] = c;
		fUsedWidth += width;
		return true;
	}

	Row createNextRow(int alignment) {
		return new Row(fX, fY + fCurrentHeight, fWidth, alignment);
	}

	void layoutPeers() {
		int length = fComponentsLength;
		if (length == 0)
			return;
		int[] widths = new int[length];
		int total = 0;
		for (int i = 0; i < length; i++) {
			widths[i] = Math.min(fComponents[i].getPreferredWidth(), fWidth);
			total += widths[i];
		}
		// Too wide: shrinkable items give up width down to their minimum, first come first.
		for (int i = 0; i < length && total > fWidth; i++) {
			ItemComponent c = fComponents[i];
			if (c.canShrink()) {
				int give = Math.min(total - fWidth, widths[i] - Math.min(c.getMinimumWidth(), widths[i]));
				widths[i] -= give;
				total -= give;
			}
		}
		// Room left: it is shared by the items that may expand.
		int expanding = 0;
		for (int i = 0; i < length; i++) {
			if (fComponents[i].canExpand())
				expanding++;
		}
		if (expanding > 0 && total < fWidth) {
			int extra = fWidth - total;
			for (int i = 0; i < length; i++) {
				if (fComponents[i].canExpand()) {
					int share = extra / expanding--;
					widths[i] += share;
					extra -= share;
					total += share;
				}
			}
		}
		int height = 0;
		for (int i = 0; i < length; i++)
			height = Math.max(height, fComponents[i].getPreferredHeight());
		fCurrentHeight = height;

		int x = fX;
		if (total < fWidth) {
			if (fAlignment == Item.LAYOUT_RIGHT)
				x += fWidth - total;
			else if (fAlignment == Item.LAYOUT_CENTER)
				x += (fWidth - total) / 2;
		}
		for (int i = 0; i < length; i++) {
			ItemComponent c = fComponents[i];
			int h = c.canVExpand() ? height : Math.min(c.getPreferredHeight(), height);
			int y;
			switch (c.getVAlignment()) {
				case Item.LAYOUT_TOP :
					y = fY;
					break;
				case Item.LAYOUT_VCENTER :
					y = fY + (height - h) / 2;
					break;
				default :
					y = fY + height - h;
					break;
			}
			c.setBounds(x, y, widths[i], h);
			x += widths[i];
		}
	}

	boolean contains(Component c) {
		return getIndex(c) != -1;
	}

	int getIndex(Component c) {
		for (int i = 0; i < fComponentsLength; i++) {
			if (fComponents[i] == c)
				return i;
		}
		return -1;
	}

	/**
	 * The component whose horizontal span is nearest to x; null for an empty row.
	 */
	ItemComponent getNearestPeer(int x) {
		ItemComponent nearest = null;
		int nearestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < fComponentsLength; i++) {
			ItemComponent c = fComponents[i];
			int distance = x < c.fX ? c.fX - x : (x >= c.fX + c.fWidth ? x - (c.fX + c.fWidth - 1) : 0);
			if (distance < nearestDistance) {
				nearest = c;
				nearestDistance = distance;
			}
		}
		return nearest;
	}

	ItemComponent getPeerAt(int x, int y) {
		for (int i = 0; i < fComponentsLength; i++) {
			if (fComponents[i].contains(x, y))
				return fComponents[i];
		}
		return null;
	}

	/**
	 * Whether the row overlaps the view vertically.
	 */
	boolean isVisible(int scrollX, int scrollY, int viewWidth, int viewHeight) {
		return fY < scrollY + viewHeight && fY + fCurrentHeight > scrollY;
	}

	void paintPeers(Graphics g) {
		for (int i = 0; i < fComponentsLength; i++) {
			ItemComponent c = fComponents[i];
			c.setOriginAndClip(g);
			c.paint(g);
		}
	}

	void showNotify() {
		for (int i = 0; i < fComponentsLength; i++)
			fComponents[i].fItemPeer.showNotify();
	}

	void hideNotify() {
		for (int i = 0; i < fComponentsLength; i++)
			if (fComponents[i].fItemPeer != null) // a disposed item has no peer left to hide
				fComponents[i].fItemPeer.hideNotify();
	}
}
