/*
 * Pairs a weak reference to an Image with its bitmap handle and a byte estimate, so that after the
 * Image is collected its bitmap can still be freed and its estimate taken off the total.
 */
package javax.microedition.lcdui;

import java.lang.ref.WeakReference;

/** A weak reference to an Image that keeps the image's bitmap handle.

It lets the bitmap of an image be disposed once the image itself is no longer referenced.
 
 NB Strong references to the images MUST NOT be kept by the cache holding these objects. Otherwise their weak reference 
 won't be set to null when an image is unreferenced.
 */

class ImageReference extends WeakReference {
    // bitmap handle associated to this object
    int fHandle;

    // memory estimate made when this object is registered
    int fMemoryEstimate;

		ImageReference(Image image, int bitmap) {
            super(image);

            fHandle = bitmap;

            // For example, 100 by 100 at depth 16 gives 20000 bytes; integer division drops any
            // remainder.
            fMemoryEstimate = image.fData.fWidth * image.fData.fHeight * image.fData.fDepth / 8;
		}
}
