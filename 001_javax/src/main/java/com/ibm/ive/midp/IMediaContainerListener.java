package com.ibm.ive.midp;

/**
 * Interface which contains methods to be called when events occur for
 * the container.
 * @see IMediaCanvasAccessor
 */

public interface IMediaContainerListener {
	
	/**
	 * Called when a media object wants to display itself.
	 * 
	 * @param pX x position for drawing.
	 * @param pY y position for drawing.
	 * @param pWidth width for drawing.
	 * @param pHeight height for drawing.
	 */
	public void showMedia(int pX, int pY, int pWidth, int pHeight) ;
	
	
	/**
	 * Called when a media object wants to hide itself.
	 */
	public void hideMedia();
}
