/*
 * Holds an object and its media accessor through weak references; either field's get() returns
 * null once that referent is collected.
 */
package com.ibm.ive.midp;

import java.lang.ref.WeakReference;

/**
 * Internal class that keeps weak references to an object and to its media
 * accessor, so that neither is kept alive by this holder.
 */
class AccessorReference {
	WeakReference fObject;
	WeakReference fAccessor;
	
	public AccessorReference(Object obj, IMediaAccessor accessor) {
		fObject = new WeakReference(obj);
		fAccessor = new WeakReference(accessor);
	}
}
