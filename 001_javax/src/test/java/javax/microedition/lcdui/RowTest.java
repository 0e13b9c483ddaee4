/*
 * Tests Row on its own, outside a Form. Each case builds rows 100 wide, adds ItemComponents made
 * from Spacers of exact size and layout, calls layoutPeers and checks the positions, widths and
 * heights that result. The shared DisplayablePeer only owns the components, and its paint and
 * layout methods do nothing.
 */
package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Row fitting and alignment, the rules FormPeer lays a Form out with. Spacers give items of exact
 * sizes.
 */
class RowTest {
	/**
	 * A 100 by 200 owner whose paint and layout methods are empty, so adding components triggers
	 * no work here.
	 */
	private final DisplayablePeer fPeer = new DisplayablePeer(null, null, 0, 0, 100, 200) {
		void paintContents(boolean clear, boolean force) {
		}

		void layoutContents() {
		}
	};

	private ItemComponent item(int width, int height, int layout) {
		return item(width, height, layout, -1);
	}

	/**
	 * A preferred width of -1 leaves the width unlocked, and a value such as 80 makes an item
	 * wider than its minimum.
	 */
	private ItemComponent item(int width, int height, int layout, int preferredWidth) {
		Spacer spacer = new Spacer(width, height);
		spacer.setLayout(layout);
		spacer.setPreferredSize(preferredWidth, -1);
		return new ItemComponent(fPeer, spacer, new SpacerPeer(spacer));
	}

	@Test
	void itemsGoOnTheRowWhileTheyFit() {
		Row row = new Row(0, 0, 100, Item.LAYOUT_LEFT);
		assertTrue(row.addPeer(item(40, 10, 0)));
		assertTrue(row.addPeer(item(60, 10, 0)));
		// 40 + 60 fills all 100, so even an item 1 wide is refused and has to start the next row.
		assertFalse(row.addPeer(item(1, 10, 0)));
		assertEquals(2, row.fComponentsLength);

		// An empty row takes an item wider than itself.
		assertTrue(new Row(0, 0, 100, Item.LAYOUT_LEFT).addPeer(item(150, 10, 0)));
	}

	@Test
	void aShrinkableItemFitsAtItsMinimumAndGivesUpWidth() {
		ItemComponent wide = item(20, 10, Item.LAYOUT_2 | Item.LAYOUT_SHRINK, 80);
		ItemComponent fixed = item(50, 10, 0);
		Row row = new Row(0, 0, 100, Item.LAYOUT_LEFT);
		assertTrue(row.addPeer(fixed));
		assertTrue(row.addPeer(wide));
		row.layoutPeers();
		// The item prefers 80, but only 100 - 50 = 50 is left after the fixed item, so it gets 50
		// and starts at x 50.
		assertEquals(50, wide.fWidth);
		assertEquals(50, wide.fX);
	}

	@Test
	void rowAlignmentPlacesTheItems() {
		Row right = new Row(0, 0, 100, Item.LAYOUT_RIGHT);
		ItemComponent a = item(30, 10, 0);
		ItemComponent b = item(30, 10, 0);
		right.addPeer(a);
		right.addPeer(b);
		right.layoutPeers();
		// With right alignment, 100 - 60 leaves 40 before a, and b follows at 40 + 30 = 70.
		assertEquals(40, a.fX);
		assertEquals(70, b.fX);

		Row center = new Row(0, 0, 100, Item.LAYOUT_CENTER);
		ItemComponent c = item(30, 10, 0);
		center.addPeer(c);
		center.layoutPeers();
		// With center alignment, (100 - 30) / 2 = 35.
		assertEquals(35, c.fX);
	}

	@Test
	void anExpandingItemTakesTheRoomLeft() {
		Row row = new Row(0, 0, 100, Item.LAYOUT_RIGHT);
		ItemComponent a = item(30, 10, 0);
		ItemComponent b = item(30, 10, Item.LAYOUT_2 | Item.LAYOUT_EXPAND);
		row.addPeer(a);
		row.addPeer(b);
		row.layoutPeers();
		// b expands over the 40 free pixels to 70 wide, which leaves right alignment nothing to
		// shift, so a stays at 0.
		assertEquals(0, a.fX);
		assertEquals(70, b.fWidth);
	}

	@Test
	void itemsAlignVerticallyWithinTheTallest() {
		Row row = new Row(0, 50, 100, Item.LAYOUT_LEFT);
		ItemComponent tall = item(10, 40, 0);
		ItemComponent bottom = item(10, 10, 0);
		ItemComponent top = item(10, 10, Item.LAYOUT_TOP);
		ItemComponent middle = item(10, 10, Item.LAYOUT_VCENTER);
		row.addPeer(tall);
		row.addPeer(bottom);
		row.addPeer(top);
		row.addPeer(middle);
		row.layoutPeers();
		assertEquals(40, row.fCurrentHeight);
		// Items align to the bottom by default: 50 + 40 - 10 = 80. The top item sits at 50, and
		// the centered one at 50 + (40 - 10) / 2 = 65.
		assertEquals(80, bottom.fY);
		assertEquals(50, top.fY);
		assertEquals(65, middle.fY);
		// The next row starts below the tallest item, at 50 + 40 = 90.
		assertEquals(90, row.createNextRow(Item.LAYOUT_LEFT).fY);
	}

	@Test
	void anEmptyRowKeepsTheHeightOfABlankLine() {
		Row row = new Row(0, 0, 100, Item.LAYOUT_LEFT);
		// With no items, a height of one line set beforehand must survive layoutPeers.
		row.fCurrentHeight = Component.FONT_HEIGHT;
		row.layoutPeers();
		assertEquals(Component.FONT_HEIGHT, row.fCurrentHeight);
	}
}
