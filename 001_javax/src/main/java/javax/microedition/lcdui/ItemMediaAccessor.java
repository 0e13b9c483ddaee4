/*
 * Registers itself with MediaAccessManager for a CustomItem and hands out display graphics from
 * the item's peer.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.IMediaAccessor;
import com.ibm.ive.midp.MediaAccessManager;

/**
 * implementation of the IMediaAccessor. returns the item peer's graphics
 */
class ItemMediaAccessor implements IMediaAccessor {

	private CustomItem fItem;
	private Graphics fGraphics;
	
	public ItemMediaAccessor(CustomItem item) {
		if (item == null)
			throw new IllegalArgumentException();
		
		fItem = item;
		MediaAccessManager.addAccessor(item, this);
	}
			
	public Graphics getGraphics() {
		// Returns null while the item has no peer.
		if (fItem.fPeer == null)
			return null;

		// Only the latest Graphics stays live; the one handed out before is disposed first.
		if (fGraphics != null) {
			fGraphics.dispose();
		}
		fGraphics = fItem.fPeer.getDisplayGraphics();
		return fGraphics;					
	}
}
