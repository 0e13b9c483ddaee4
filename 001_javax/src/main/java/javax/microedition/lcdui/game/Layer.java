/*
 * Holds the position, size and visibility shared by every drawable layer, with painting left to
 * subclasses. Each accessor reads or writes under Device.gLibraryLock, so a LayerManager painting
 * on another thread sees a whole position rather than one coordinate updated. Size can only be set
 * from within the package.
 */
package javax.microedition.lcdui.game;

import com.ibm.ive.midp.Device;

import javax.microedition.lcdui.Graphics;

abstract public class Layer
{
	private int fX = 0;
	private int fY = 0;
	/**
	 * Layers start visible; LayerManager.paint skips a layer whose flag is false but keeps it in
	 * its list and its place in the order.
	 */
	private boolean fVisible = true;
	/**
	 * Width and height start at 0 and change only through setWidth and setHeight, so a subclass
	 * must call them before getWidth and getHeight mean anything.
	 */
	private int fWidth;
	private int fHeight;

	Layer()
	{
	}

	/**
	 * Returns the height of this Layer in pixels. 
	 * @return this Layer's height, in pixels
	 */	
	public final int getHeight()
	{
		synchronized (Device.gLibraryLock)
		{
			return fHeight;
		}
	}

	/**
	 * Returns the width of this Layer in pixels.
	 * @return this Layer's width, in pixels
	 */
	public final int getWidth()
	{
		synchronized (Device.gLibraryLock)
		{
			return fWidth;
		}
	}

	/**
	 * Returns the current +x location of this Layer's upper-left drawing corner.
	 * @return the x location of this Layer
	 */
	public final int getX()
	{
		synchronized (Device.gLibraryLock)
		{
			return fX;
		}	
	}

	/**
	 * Returns the current +y location of this Layer's upper-left drawing corner.
	 * @return the y location of this Layer
	 */
	public final int getY()
	{
		synchronized (Device.gLibraryLock)
		{
			return fY;
		}
	}

	/**
	 * Returns true if this Layer is visible. A visible layer is one which has 
	 * had <code>setVisible(true)</code> called on it, or was created and not had 
	 * <code>setVisible(false)</code> called on it.
	 *  @return <code>true</code> if this Layer is visible; <code>false</code> otherwise. 
	 */
	public final boolean isVisible()
	{
		synchronized (Device.gLibraryLock)
		{
			return fVisible;
		}
	}

	/**
	 * Moves this Layer to a new location by incrementing its x and y position
	 * by the given amounts. A negative amount will move the Layer left or up, respectively.
	 * @param dx the signed relative x position, in pixels, to move this Layer
	 * @param dy the signed relative y position, in pixels, to move this Layer
	 */
	public void move(int dx, int dy)
	{
		synchronized (Device.gLibraryLock)
		{
			// Both coordinates change under one lock so readers never see x moved but y not; a
			// layer at (10, 5) moved by (-3, 4) ends at (7, 9), and sums past Integer.MAX_VALUE
			// wrap as int arithmetic does.
			fX += dx;
			fY += dy;
		}
	}

	/**
	 *  Paints this Layer using the given Graphics object.
	 *  @param g the Graphics to be used for rendering this Layer
	 */
	abstract public void paint(Graphics g);

	/**
	 * Sets the position of this Layer relative to the parent LayerManager's 
	 * coordinate space. This is the upper-left corner of the Layer.
	 * @param x the x location of this Layer, in the coordinate space of the LayerManager
	 * @param y the y location of this Layer, in the coordinate space of the LayerManager
	 */
	public void setPosition(int x, int y)
	{
		synchronized (Device.gLibraryLock)
		{
			// Unlike move, this replaces the position outright, with no range check on either
			// coordinate.
			fX = x;
			fY = y;
		}		
	}

	/**
	 * Sets the visibility of this Layer.
	 * @param visible the new visibility setting; <code>true</code> sets this Layer visible; <code>false</code> sets it invisible
	 */
	public void setVisible(boolean visible)
	{
		synchronized (Device.gLibraryLock)
		{
			fVisible = visible;
		}		
	}


	void setWidth(int width)
	{
		synchronized (Device.gLibraryLock)
		{
			fWidth = width;
		}
	}

	void setHeight(int height)
	{
		synchronized (Device.gLibraryLock)
		{
			fHeight = height;
		}
	}
}
