package com.ibm.ive.midp;

import javax.microedition.lcdui.Graphics;

/**
 * Interface which can be used by media objects (such as <code>ibmconsole.Canvas</code> 
 * and <code>ibmconsole.Image</code> to obtain a <code>Graphics</code> object they
 * can draw on.
 */

public interface IMediaAccessor {
	
	/**
	 * Get the graphics object which the media object should draw on.
	 * This method is called by the implementation to allow objects such 
	 * as canvas and images to obtain a graphics object.
	 * Note that <code>getGraphics</code> can get called more than once
	 * for a media object.
	 * @return <code>Graphics</code> object
	 */
	public Graphics getGraphics();

}
