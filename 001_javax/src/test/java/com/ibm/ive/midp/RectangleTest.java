package com.ibm.ive.midp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The clip, visible-area and collision rules rest on these: an intersection never goes negative,
 * even for rectangles as large as the game API's default view window, and add grows to the union.
 */
class RectangleTest {

	@Test
	void intersectionIsTheCommonAreaAndEmptyWithoutNegativeSizeWhenApart() {
		Rectangle a = new Rectangle(0, 0, 100, 50);
		assertEquals(new Rectangle(60, 20, 40, 30), a.intersection(new Rectangle(60, 20, 200, 200)));
		Rectangle apart = a.intersection(new Rectangle(150, 80, 10, 10));
		assertEquals(0, apart.width);
		assertEquals(0, apart.height);
		assertTrue(apart.isEmpty());
		assertFalse(a.intersects(new Rectangle(100, 0, 10, 10)));
		assertTrue(a.intersects(new Rectangle(99, 49, 10, 10)));
	}

	@Test
	void intersectionWithAHugeRectangleDoesNotOverflow() {
		Rectangle view = new Rectangle(10, 10, Integer.MAX_VALUE, Integer.MAX_VALUE);
		assertEquals(new Rectangle(10, 10, 30, 30), new Rectangle(0, 0, 40, 40).intersection(view));
	}

	@Test
	void addGrowsToTheUnion() {
		Rectangle dirty = new Rectangle(10, 10, 20, 20);
		dirty.add(0, 25, 5, 30);
		assertEquals(new Rectangle(0, 10, 30, 45), dirty);
	}
}
