/*
 * A rectangle of whole pixels: the origin x, y and the size width, height. The far edges are
 * worked out in long arithmetic and kept within int, so a rectangle as large as Integer.MAX_VALUE
 * does not overflow. A rectangle whose width or height is 0 or less is empty.
 */
package com.ibm.ive.midp;

public class Rectangle {

	public int x, y, width, height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	public boolean contains(int px, int py) {
		return px >= x && py >= y && px < (long) x + width && py < (long) y + height;
	}

	public boolean intersects(Rectangle r) {
		return !intersection(r).isEmpty();
	}

	/**
	 * Returns the area both rectangles cover as a new rectangle. When they do not meet, its
	 * width or height is 0, never negative.
	 */
	public Rectangle intersection(Rectangle r) {
		int left = Math.max(x, r.x);
		int top = Math.max(y, r.y);
		long right = Math.min((long) x + width, (long) r.x + r.width);
		long bottom = Math.min((long) y + height, (long) r.y + r.height);
		return new Rectangle(left, top, (int) Math.max(0, right - left), (int) Math.max(0, bottom - top));
	}

	/**
	 * Grows this rectangle in place to the smallest one that also covers the given one.
	 */
	public void add(int ax, int ay, int aw, int ah) {
		long right = Math.max((long) x + width, (long) ax + aw);
		long bottom = Math.max((long) y + height, (long) ay + ah);
		x = Math.min(x, ax);
		y = Math.min(y, ay);
		width = (int) Math.min(Integer.MAX_VALUE, right - x);
		height = (int) Math.min(Integer.MAX_VALUE, bottom - y);
	}

	public boolean equals(Object o) {
		if (!(o instanceof Rectangle))
			return false;
		Rectangle r = (Rectangle) o;
		return x == r.x && y == r.y && width == r.width && height == r.height;
	}
}
