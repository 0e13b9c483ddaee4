package javax.microedition.lcdui;

import com.ibm.ive.midp.Rectangle;

/**
 * Provides the logic for laying out a form.  The form is made up of rows that in turn
 * contain components.
 */
class FormLayout {
	/** The alignment of the first row of a layout */
	static int INITIAL_LAYOUT_DIRECTION = Item.LAYOUT_LEFT;
	
	/** The set of rows in the current layout */
	Row[] fRows;
	/** The number of items in the {@link #fRows} arrary */
	int fRowsLength;
	/** The peer that is associated with the form */
	FormPeer fFormPeer;
	
	/** The accumulated height of this layout */
	int fHeight;
	
	FormLayout(FormPeer formPeer) {
		fRows = new Row[20];
		fRowsLength = 0;
		fHeight = 0;
		fFormPeer = formPeer;
	}
	
	/**
	 * Add a row to the list of rows that represent this item.  Create a new
	 * {@link #fRows} array when the maximum rows have been exceeded.
	 * @param row a fully formed row.
	 */
	void addRow(Row row) {
		if (fRowsLength == fRows.length) {
			Row[] newArray = new Row[fRows.length*2];
			System.arraycopy(fRows, 0, newArray, 0, fRows.length);
			fRows = newArray;
		}
		fRows[fRowsLength++] = row;
		row.layoutPeers();
		fHeight += row.fCurrentHeight;
	}
	
	/**
	 * Create a newline in the current layout.  The {@link #fRows} length is
	 * automatically incremented.
	 * @param currentRow the {@link Row} that is being transformed into a line. 
	 * currentRow is added to the {@link #fRows} array.
	 * @param component the component that is responsible for the
	 * linefeed.  If no linefeed, use <code>null</code>.
	 * @return the next row that has been created for adding componetns.
	 */
	Row breakRow(Row currentRow, ItemComponent component) {
		if (currentRow.fComponentsLength == 0) {
			// special case for empty rows
			currentRow.fCurrentHeight = Component.FONT_HEIGHT;
		}
		addRow(currentRow);
		return currentRow.createNextRow(currentRow.fAlignment);
	}
	
	/**
	 * Locate the components location within the layout by returning the row and row offset.
	 * @param component the component to lookup.
	 * @param rowRet output parameter that passes the row index how the rows are layed out.
	 * @param peerRet output parameter of the componet within the row.
	 * @return <code>true</code> if and only if the component was found within 
	 * the layout.
	 */
	boolean locateItem(Component peer, int[] rowRet, int[] peerRet) {
		for(int i = 0; i < fRowsLength; i++) {
			Row row = fRows[i];
			if (row.contains(peer)) {
				rowRet[0] = i;
				peerRet[0] = row.getIndex(peer);
				return true;
			}
		}
		return false;
	}
	
	/** 
	 * Get the height of this layout.
	 * @return int
	 */
	int getHeight() {
		return fHeight;
	}
	
	
	/**
	 * Get the item linearly before or after the given item in the selected direction.
	 * @param item the starting item accoring to the direction.
	 * @param direction the direction before or after the passed in item.
	 * @return the new item or <code>null</code> if there is no item in the 
	 * specified direction.
	 */
	DisplayableComponent getItem(Component item, int direction) {
		int[] rowRet = new int[1];
		int[] peerRet = new int[1];
		locateItem(item, rowRet, peerRet);

		int rowIndex = rowRet[0];
		int peerIndex = peerRet[0];
		
		int peerLength;
		Row currentRow;
		Row nextRow;
		switch (direction) {
		case Canvas.DOWN:
			if (item == null && fRowsLength > 0) {
				return fRows[rowIndex].fComponentsLength > 0 ?
					fRows[rowIndex].fComponents[0] : null; 
			}
			if (rowIndex+1 < fRowsLength) {
				nextRow = fRows[++rowIndex];
				return nextRow.getNearestPeer(item.fX);
			}
			break;
		case Canvas.RIGHT:
			currentRow = fRows[rowIndex];
			if (currentRow == null) {
				break;
			}
			if (peerIndex + 1 < currentRow.fComponentsLength) {
				return currentRow.fComponents[++peerIndex];
			} else {
				if (rowIndex+1 < fRowsLength) {
					nextRow = fRows[++rowIndex];
					if (nextRow.fComponentsLength > 0) {
						return nextRow.fComponents[0];
					}
				}
			}
			break;
		case Canvas.UP:
			if (item == null && fRowsLength > 0) {
				return fRows[rowIndex].fComponentsLength > 0 ?
						fRows[rowIndex].fComponents[0] : null; 
			}
			if (rowIndex > 0) {
				currentRow = fRows[--rowIndex];
				return currentRow.getNearestPeer(item.fX);
			}
			break;
		case Canvas.LEFT:
			if (peerIndex > 0) {
				currentRow = fRows[rowIndex];
				return currentRow.fComponents[--peerIndex];
			} else {
				if (rowIndex > 0) {
					nextRow = fRows[--rowIndex];
					peerLength = nextRow.fComponentsLength;
					if (peerLength > 0) {
						return nextRow.fComponents[--peerLength];
					}
				}
			}
			break;
		default:
			// do nothing
			break;
		}
		return null;
	}

	/**
	 * Purpose: Get the last component in the layout.
	 * @return the last item on the form or <code>null</code> if there isn't any.
	 */
	ItemComponent getLastItemPeer() {
		if ( fRowsLength == 0 ) {
			return null;
		}
		Row row = fRows[fRowsLength - 1];
		return row.fComponentsLength == 0 ?
				null : row.fComponents[row.fComponentsLength-1];
	}

	void layout(ItemComponent[] itemComponents, int itemComponentsLength) {
		if (itemComponents == null) {
			return;
		}
		Rectangle contentBounds = fFormPeer.fContentBounds;
		fRowsLength = 0; // empty the array
		fHeight = 0;
		// create the initial row
		Row currentRow = new Row(0, 0, contentBounds.width, INITIAL_LAYOUT_DIRECTION);
		for (int i = 0; i < itemComponentsLength; i++) { 
			ItemComponent component = itemComponents[i];
			// layout each component and wrap if there isn't space
			if (component.fLabelComponent != null && currentRow.fComponentsLength > 0) {
				currentRow = breakRow(currentRow, component);
			}
			if (component.newlineBefore()) {
				// end the previous row since items are vertically stacked
				if (currentRow.fComponentsLength > 0) {
					currentRow = breakRow(currentRow, component);
				}
			}
			// first try to add the component to a row and only break the
			// row if there isn't space.
			if (!currentRow.addPeer(component)) {
				// only create a new row if there is no space for the row
				addRow(currentRow);
				currentRow = currentRow.createNextRow(component.getHAlignment());
				currentRow.addPeer(component);
			}
			if (component.newlineAfter()) {
				// this row is full and needs to wrap.  Move past the
				// horizontal row
				currentRow = breakRow(currentRow, component);
			}
		}
		if (currentRow.fComponentsLength > 0) {
			addRow(currentRow);
		}
	}

	/**
	 * Get the row for the given coordinates
	 * @param x the x position of the screen.
	 * @param y the y position of the screen
	 * @return the row at those coordinates or <code>null</code> if no row.
	 */
	Row getRowAt(int x, int y) {
		for (int i = 0; i < fRowsLength; i++) {
			Row row = fRows[i];
			if (y >= row.fY && y <= row.fY + row.fCurrentHeight) {
				return row;
			}
		}
		return null;
	}
}
