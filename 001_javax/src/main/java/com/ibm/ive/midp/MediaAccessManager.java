/*
 * Keeps the media accessor of each object that media can draw on, such as a CustomItem, through
 * weak references, so that neither the object nor its accessor is kept alive here. Entries whose
 * object has been collected are dropped when the next accessor is added.
 */
package com.ibm.ive.midp;

public class MediaAccessManager {

	private static FastVector gAccessors = new FastVector();

	public static synchronized void addAccessor(Object owner, IMediaAccessor accessor) {
		for (int i = gAccessors.size() - 1; i >= 0; i--) {
			AccessorReference ref = (AccessorReference) gAccessors.elementAt(i);
			Object refOwner = ref.fObject.get();
			if (refOwner == null || refOwner == owner)
				gAccessors.removeElementAt(i);
		}
		gAccessors.addElement(new AccessorReference(owner, accessor));
	}
}
