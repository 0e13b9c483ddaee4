/*
 * Keeps an ordered list of layers, index 0 on top, and paints the visible ones through a movable
 * view window onto a caller's Graphics. append, insert and remove edit the list; setViewWindow
 * picks which rectangle of layer space is shown; paint clips and translates the Graphics to that
 * window, draws bottom to top, then restores the caller's clip and translation. Every access to
 * the list and the window holds Device.gLibraryLock, the lock Layer uses too.
 */
package javax.microedition.lcdui.game;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.FastVector;
import com.ibm.ive.midp.MidpMsg;

import javax.microedition.lcdui.Graphics;

public class LayerManager
{

	private FastVector fLayers;
	private int fViewWindowX = 0;
	private int fViewWindowY = 0;
	/**
	 * Integer.MAX_VALUE width and height mean no bound: until setViewWindow is called, only the
	 * caller's own clip limits what paint draws.
	 */
	private int fViewWindowW = Integer.MAX_VALUE;
	private int fViewWindowH = Integer.MAX_VALUE;

	/**
	 * Constructs a new LayerManager object. The viewing window for the 
	 * constructed LayerManager starts at the origin and is unbounded.
	 */
	public LayerManager()
	{
		fLayers = new FastVector();
	}

	/**
	 * Adds the specified Layer to the end of the ordered list of layers, 
	 * thereby making it the bottom-most layer. If the Layer instance is already 
	 * in this LayerManager, the Layer instance shall be moved to the end.
	 * @param l the Layer to append
	 */
	public void append(Layer l)
	{
		if (l == null)
			throw new NullPointerException(MidpMsg.getString("LayerManager.NullLayer"));

		synchronized (Device.gLibraryLock)
		{
			// Removing first keeps each layer in the list at most once, so appending a layer
			// already present moves it to the bottom instead of adding a duplicate.
			fLayers.removeElement(l);
			fLayers.addElement(l);
		}

	}

	/**
	 * Returns the Layer at the specified index.
	 * @param index the index of the Layer, with the top-most Layer starting at 0
	 * @return the Layer at the specified index
	 */
	public Layer getLayerAt(int index)
	{
		synchronized (Device.gLibraryLock)
		{
			// Valid indices run from 0 to size - 1, so an empty manager rejects every index.
			if (index < 0 || index >= fLayers.size())
			{
				throw new IndexOutOfBoundsException(MidpMsg.getString("LayerManager.InvalidIndex"));
			}
			else
			{
				return (Layer) fLayers.elementAt(index);
			}
		}
	}

	/**
	 * Returns the number of layers managed by this LayerManager.
	 * @return the number of layers, a non-negative number 
	 */
	public int getSize()
	{
		synchronized (Device.gLibraryLock)
		{
			return fLayers.size();
		}
	}

	/**
	 * Inserts the specified Layer at the specified index. The layer currently 
	 * at that index and any below it are moved down one index position. 
	 * If the Layer instance is already in this LayerManager, 
	 * the Layer instance shall be moved to the specified index.
	 * @param l the Layer to add.
	 * @param index the index at which to add the Layer, with the top-most Layer at index 0
	 */
	public void insert(Layer l, int index)
	{
		if (l == null)
			throw new NullPointerException(MidpMsg.getString("LayerManager.NullLayer"));

		synchronized (Device.gLibraryLock)
		{
			// Unlike getLayerAt, an index equal to the size, not counting l itself if already
			// present, is accepted, which puts the layer at the bottom just as append does.
			int size = fLayers.contains(l) ? fLayers.size() - 1 : fLayers.size();
			if (index < 0 || index > size)
			{
				throw new IndexOutOfBoundsException(MidpMsg.getString("LayerManager.InvalidIndex"));
			}
			else
			{
				fLayers.removeElement(l);
				fLayers.insertElementAt(l, index);
			}
		}
	}

	/**
	 * Paints the Layers managed by this LayerManager according to their 
	 * z-ordering, from bottom to top, such that higher Layers obscure Layers 
	 * beneath them.
	 * @param g the Graphics object with which the Layers will be painted
	 * @param x the x location in the Graphics coordinate system at which to render the upper left corner of the view window
	 * @param y the y location in the Graphics coordinate system at which to render the upper left corner of the view window
	 */
	public void paint(Graphics g, int x, int y)
	{
		if (g == null)
			throw new NullPointerException(MidpMsg.getString("LayerManager.paint.NullGraphics"));

		synchronized (Device.gLibraryLock)
		{		
			int currentTransX = g.getTranslateX();
			int currentTransY = g.getTranslateY();
			int currentClipX = g.getClipX();
			int currentClipY = g.getClipY();
			int currentClipWidth = g.getClipWidth();
			int currentClipHeight = g.getClipHeight();
			// clipRect intersects with the clip already set, so the view window can only narrow
			// what the caller allowed, never widen it.
			g.clipRect(x, y, fViewWindowW, fViewWindowH);
			// Maps the window's corner to (x, y): with the window at (100, 50) and paint called at
			// (10, 20), the shift is (-90, -30), so a layer positioned at (100, 50) draws at (10,
			// 20).
			g.translate(x - fViewWindowX, y - fViewWindowY);

			// Counts down from the last index so bottom layers draw first and index 0 is painted
			// last, over the others.
			for (int i = fLayers.size() - 1; i >= 0; --i)
			{
				Layer layerToPaint = (Layer) fLayers.elementAt(i);
				if (layerToPaint.isVisible())
					layerToPaint.paint(g);
			}

			// Translation is restored before the clip because the saved clip values were read in
			// the caller's coordinates; calling setClip while the window shift is still applied
			// would place the clip in the wrong spot.
			g.translate(currentTransX - g.getTranslateX(), currentTransY - g.getTranslateY());
			g.setClip(currentClipX, currentClipY, currentClipWidth, currentClipHeight);
		}
	}

	/**
	 * Removes the specified Layer from this LayerManager, potentially 
	 * causing Layers beneath it to become visible. If the Layer instance 
	 * is not in this LayerManager, no exception shall be thrown and no 
	 * action shall be taken.
	 * @param l the Layer to remove
	 */
	public void remove(Layer l)
	{
		if (l == null)
			throw new NullPointerException(MidpMsg.getString("LayerManager.NullLayer"));

		synchronized (Device.gLibraryLock)
		{
			fLayers.removeElement(l);
		}

	}

	/**
	 * Sets the portion of this LayerManager which will be painted, as well as 
	 * the location to which that portion will be rendered.
	 * @param x the x location of the upper-left corner of the view window, 
	 * in N coordinates, where N is the coordinate space of the managed Layers.
	 * @param y the y location of the upper-left corner of the view window, 
	 * in N coordinates.
	 * @param width the width of the view window
	 * @param height the height of the view window
	 * @exception IllegalArgumentException width and height parameters must be non-negative
	 */
	public void setViewWindow(int x, int y, int width, int height)
	{
		// Zero width or height passes this check and gives an empty clip in paint, so nothing is
		// drawn.
		if (!(width >= 0 && height >= 0))
			throw new IllegalArgumentException(MidpMsg.getString("LayerManager.setViewWindow.WidthHeight"));

		synchronized (Device.gLibraryLock)
		{			
			fViewWindowX = x;
			fViewWindowY = y;
			fViewWindowW = width;
			fViewWindowH = height;
		}
	}

}
