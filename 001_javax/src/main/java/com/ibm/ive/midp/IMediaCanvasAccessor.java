package com.ibm.ive.midp;

/**
 * Interface which contains additional methods for <code>ibmconsole.Canvas</code>.
 * to notify the implementation of lifecycle events.
 */

public interface IMediaCanvasAccessor extends IMediaAccessor {
	
	
	/**
	 * Add a media canvas listener for lifecycle events.
	 * @param pCanvasListener object to be notified of events
	 */
	public void addListener(IMediaContainerListener pCanvasListener);
	

	/**
	 * Remove a media canvas listener for lifecycle events.
	 * @param pCanvasListener object to be notified of events
	 */
	public void removeListener(IMediaContainerListener pCanvasListener);
}
