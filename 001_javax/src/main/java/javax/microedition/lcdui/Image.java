/*
 * Wraps a native bitmap handle, with its size, depth and mutability, in fData and builds it
 * through static factories. Each factory takes Device.gLibraryLock, runs
 * disposeUnreferencedImages, calls a constructor that asks native code for a bitmap, and then
 * registers the new image. Registration stores an ImageReference (a weak reference plus the handle
 * and a byte estimate) in the shared gReferenceCache and adds the estimate to gMemoryEstimate.
 * Once that total reaches MEMORY_CHECK_THRESHOLD, every later factory call forces a collection and
 * frees the bitmaps of images that are no longer reachable. Mutable images are drawn into through
 * getGraphics; immutable ones are returned unchanged wherever a copy would be identical.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.FastVector;
import com.ibm.ive.midp.MsgDrawnWin;

import java.io.IOException;
import java.io.InputStream;

public class Image  {
    /**
     * Holds the native handle, width, height, depth and mutable flag; a handle of 0 marks the
     * image as disposed, which isDisposed reports.
     */
    ImageData fData = new ImageData();
    /**
     * Holds one ImageReference per registered image; entries leave when their image is collected
     * (disposeUnreferencedImages) or explicitly disposed (dispose, disposeAll).
     */
    static FastVector gReferenceCache = new FastVector();
    Graphics fCurrentGraphics;    
    
    // this value is in bytes; below it, unreferenced images are not purged
    final static int MEMORY_CHECK_THRESHOLD = 20 * 1024;
    
    // this memory estimate is updated only when image are created or when memory
    // is garbage collected and their corresponding references purged from system 
    static int gMemoryEstimate = 0;
    
/**
     * Constructs an uninitialized instance of Image. 
     */
    Image() {
    }


/**
     * Creates an immutable image from the encoded image data held in the
     * given region of the byte array.
     */

    public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {

        // The lock covers purge, construction and registration, so the cache and the memory
        // estimate change together.
        synchronized(Device.gLibraryLock) {

            // Purging before allocating gives back the native memory of collected images before a
            // new bitmap is requested.
            disposeUnreferencedImages();

            // For example, offset 10 and length 20 against a 25-byte array end at 30, which is
            // past 25, so this throws; a null array fails here on the length read.
            if (imageOffset < 0 || imageLength < 0 || imageOffset + imageLength > imageData.length) {
                throw new ArrayIndexOutOfBoundsException();
            }

            Image newImage = new Image(imageData, imageOffset, imageLength);

            register(newImage);

            return newImage;
        }
    }

/**
     * Creates an mutable image for off-screen drawing drawn to by the
     * Graphics object returned by Image's getGraphics() method. 
     */
    
    public static Image createImage(int width, int height) {

        // Sizes are checked before taking the lock, so a bad request fails without triggering a
        // purge.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException();
        }

        synchronized(Device.gLibraryLock) {
            disposeUnreferencedImages();

            // This constructor sets fMutable, so this is the factory that yields images
            // getGraphics accepts.
            Image newImage = new Image(width, height);

            register(newImage);

            return newImage;
        }
    }

/**
     * Creates an immutable image from the encoded image data read from
     * the given stream.
     */
    
    public static Image createImage(InputStream is) throws IOException {
        if (is == null) {
            throw new NullPointerException();
        }

        synchronized(Device.gLibraryLock) {
            disposeUnreferencedImages();

            // The whole stream is read into memory first; undecodable data surfaces as the
            // IllegalArgumentException thrown by the constructor.
            Image newImage = new Image(getByteArray(is));

            register(newImage);

            return newImage;
        }
    }

    /**
     * Creates an immutable image from decoded image data obtained from the
     * named resource.
     */
    public static Image createImage(String name) throws IOException {
        if (name == null) {
            throw new NullPointerException();
        }

        // For example "icon.png" becomes "/icon.png", so the lookup starts at the classpath root
        // instead of the package of the class used.
        if (!name.startsWith("/")) {
            name = new StringBuffer("/").append(name).toString();
        }

        // the resource is looked up on the class path of the runtime and the suite
        InputStream is= Image.class.getResourceAsStream(name);

        if (is == null) {
            // The message is the text looked up through MsgDrawnWin followed by the resource name.
            throw new IOException(new StringBuffer(String.valueOf(MsgDrawnWin.getString("Image.ResourceNotFoundError", ""))).append(name).toString());
        }

        synchronized(Device.gLibraryLock) {
            disposeUnreferencedImages();

            Image newImage = null;

            // Any Exception from reading or decoding, including the constructor's
            // IllegalArgumentException, is rethrown as IOException with the same message; an
            // OutOfMemoryError is not an Exception and passes through, and the stream is closed on
            // every path.
            try {

                newImage = new Image(getByteArray(is));
                
            }
            catch (Exception e) {
                throw new IOException(e.getMessage());
            }
            finally {
                is.close();
            }

            register(newImage);

            return newImage;
        }
    }
   
/**
     * Creates an immutable image whose contents are from the specified image.
     * An immutable source is returned as is.
     * @throws NullPointerException if source is null
     */
    
    public static Image createImage(Image source) {
        if (source == null) {
            throw new NullPointerException();
        }

        // An immutable source can be shared because its pixels cannot change.
        if (source.isMutable() == false) {
            return source;
        }

        synchronized(Device.gLibraryLock) {
            disposeUnreferencedImages();

            Image newImage = new Image(source);

            register(newImage);

            return newImage;
        }
    }

/**
     * Creates an immutable image from a source image subregion, transforming it as
     * specified.
     */

    public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
        
        if (image == null) {
            throw new NullPointerException();
        }
        
        // For example, on a 100 by 50 image, x 60 with width 50 reaches 110, so this throws.
        if (width <= 0 || height <= 0|| x < 0 || y < 0 || x + width > image.getWidth() || y + height > image.getHeight()) {
            throw new IllegalArgumentException();
        }
        
        if (transform < 0 || transform > 7) {
            throw new IllegalArgumentException();
        }
        
        // Because the bounds check needs x + width <= width, a full-size request also forces x and
        // y to 0, so only the untransformed whole image of an immutable source is returned as is.
        if ((image.fData.fMutable == false) && (width == image.fData.fWidth) && (height == image.fData.fHeight)
            && (transform == 0)) {
            return image;
        }
        
        synchronized(Device.gLibraryLock) {
            disposeUnreferencedImages();
            Image newImage = new Image(image, x, y, width, height, transform);
            register(newImage);
            return newImage;
        }
    }

/**
     * Creates an immutable image from an array of ARGB values.
     */

    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {

        if (rgb == null) {
            throw new NullPointerException();
        }

        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException();
        }

        // For example, width 4 and height 3 need at least 12 entries; longer arrays are accepted.
        if (rgb.length < width * height) {
            throw new ArrayIndexOutOfBoundsException();
        }

        synchronized(Device.gLibraryLock) {
            disposeUnreferencedImages();
            Image newImage = new Image(rgb, width, height, processAlpha);
            if (newImage == null) {
                return null;
            }
            register(newImage);
            return newImage;
        }
    }

/**
     * returns the graphic context. Throws IllegalStateException if
     * immutable.
     * synchronized on the image because this method allows the user
     * to draw on the current image.
     */

    public Graphics getGraphics() {

        if (isMutable() == false) {
            throw new IllegalStateException();
        }
        
        // Each call returns a new GraphicsThreadsafe bound to this image, which hasSameDestination
        // later recognises through its fImage.
        synchronized (this) {
			return new GraphicsThreadsafe(this);
        }
    }

    /**
     * returns the image's height. 
     */
    public int getHeight() {
        return fData.fHeight;
    }

    /**
     * Gets a block of pixels in ARGB format.
     */
    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {

        if (rgbData == null) {
            throw new NullPointerException();
        }
        
        if (x < 0 || y < 0) {
            throw new IllegalArgumentException();
        }
        
        // When width or height is not positive, none of the bounds checks run and the request goes
        // straight to getRGBImpl.
        if (width > 0 && height > 0) {
            if (x + width > getWidth() || y + height > getHeight()) {
                throw new IllegalArgumentException();
            }

            // The row stride must be at least the row width in either direction; for example,
            // width 10 with scanlength -8 throws.
            if ((scanlength >= 0 && scanlength < width) || (scanlength < 0 && -scanlength < width)) {
               throw new IllegalArgumentException();
            }

            // Rows start at offset + k * scanlength for k from 0 to height - 1, and each holds
            // width values; for example, offset 40, scanlength -10 and height 5 put the last row
            // at 0, which passes.
            if (offset < 0 || offset >= rgbData.length || offset + scanlength * (height-1)< 0
                || offset + scanlength * (height-1) + width > rgbData.length
                || offset + width > rgbData.length) {
		    throw new ArrayIndexOutOfBoundsException();
            }
        }
        
        getRGBImpl(fData.fHandle, rgbData, offset, scanlength, x, y, width, height);
    }

    /**
     * returns the image's width. 
     */
    public int getWidth() {
        return fData.fWidth;
    }

    /**
     * checks the destination of the graphics context
     */
    boolean hasSameDestination(Graphics graphics) {

        // True only for a GraphicsThreadsafe made by this image's getGraphics.
        if ((graphics instanceof GraphicsThreadsafe) == false) {
            return false;
        } else {
            GraphicsThreadsafe context = (GraphicsThreadsafe)graphics;
            
            if (context.fImage == this) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * returns the mutable state of this image.
     */
    public boolean isMutable() {
        return fData.fMutable;
    }

    // consistency check : test if the image has been already disposed. 
    boolean isDisposed() {
				
				if (fData.fHandle == 0) {
						return true;
				}
				else {
						return false;
				}
    }


    /**
     * disposes the resources held.
     */
    void dispose() {

				// first remove this image from the cache
				for (int i = 0; i < gReferenceCache.size(); i++) {
						// Only the first entry whose referent is this image is removed, then the
						// loop stops before the bitmap is released below.
						ImageReference next = (ImageReference) gReferenceCache.elementAt(i);
						
						if (next.get() == this) {
								gReferenceCache.removeElementAt(i);
								break;
						}
				}

        // Locks the image as getGraphics does; checking the handle makes a second dispose call
        // free nothing.
        synchronized (this) {
            if (fData.fHandle != 0) {

                disposeImpl(fData.fHandle);

                fData.fHandle = 0;
            }
      }
    }

		/**
     * disposes the bitmap resources associated to this image reference.
     */
    static void dispose(ImageReference imageRef) {

				// Used for references whose Image was collected, where the stored handle is the
				// only way left to reach the bitmap.
				disposeImpl(imageRef.fHandle);
    }

    /**
     * disposes all the references that have disappeared when gc was running
     */
    // call this with Device.gLibraryLock held
    static void disposeUnreferencedImages() {

        // short-circuit this method entirely if we don't have enough image explicit memory
        if (gMemoryEstimate < MEMORY_CHECK_THRESHOLD) {
            // For example, one 100 by 100 image at depth 16 is estimated at 20000 bytes, below
            // 20480, so nothing is purged yet.
            return;
        }

        // The collection request lets the weak references of unreachable images be cleared before
        // the scan; images it does not reclaim stay in the cache until a later call.
        System.gc();

        // delete all unreferenced images
        for (int i = gReferenceCache.size() - 1; i >= 0; i--) {
            ImageReference imageRef = (ImageReference) gReferenceCache.elementAt(i);

            // A cleared referent means the Image object is gone while its bitmap handle is still
            // held here.
            if (imageRef.get() == null) {
                
                // discount the recalled memory
                gMemoryEstimate -= imageRef.fMemoryEstimate;
                
                // remove the element (safe because we iterate in reverse)
                gReferenceCache.removeElement(imageRef);

                // and also remove the resources held only by the weak reference
                dispose(imageRef);
            }
        }
    }

		/**
     * registers this image reference.
     */
    static synchronized void register(Image newImage) {

				// Must run after the constructor has filled fData, because the reference copies
				// the handle and computes its estimate from width, height and depth.
				ImageReference newReference = new ImageReference(newImage, newImage.fData.fHandle);

				gReferenceCache.addElement(newReference);

        // update immediate memory guesstimate
        gMemoryEstimate += newReference.fMemoryEstimate;
    }

    /**
     * deregisters this image reference.
     */
    static synchronized void deregister(Image newImage) {

        synchronized (gReferenceCache) {
            for (int i = 0; i < gReferenceCache.size(); i++) {
                if (((ImageReference) gReferenceCache.elementAt(i)).get() == newImage) {
                    gReferenceCache.removeElementAt(i);
                    break;
                }
            }
        }
    }

    /**
     * unallocates all the remaining bitmaps.
     */
    static void disposeAll() {

        // Live images go through dispose, which also drops their cache entry and zeroes their
        // handle; walking from the end keeps the lower indices valid as entries are removed.
        synchronized(gReferenceCache) {
            for (int i = gReferenceCache.size() - 1; i >= 0; i--) {
                ImageReference imageRef = (ImageReference) gReferenceCache.elementAt(i);

                // get the strong reference to the image (if it exists)
                Image image = (Image)imageRef.get();

                if (image != null) {
								// now dispose it explicitly
                    image.dispose();
                }
                else {
                    // otherwise, dispose the bitmap held by the reference
                    dispose(imageRef);
                    gReferenceCache.removeElementAt(i);
                }
            }
        }
    }

    /**
     * OutOfMemoryError is rethrown unchanged; every other failure, including a native handle of 0,
     * is printed and turned into IllegalArgumentException.
     */
    Image(int width, int height) {

        try {
            fData.fHandle = createBitmap(width, height);

            if (fData.fHandle == 0) {              
               throw new IllegalArgumentException();
            }

            fData.fWidth = width;
            fData.fHeight = height;
            fData.fDepth = getDepth(fData.fHandle);
            fData.fMutable = true;
        }
        // dangerous to catch throwable, but we need to do this for IO routines
        catch(OutOfMemoryError err) {
            throw err;
        }
        catch (Throwable t) {
            t.printStackTrace();
            throw new IllegalArgumentException();
        }
    }

    Image(Image source, int x, int y, int width, int height, int transform) {

        fData.fHandle = createBitmapWithTransform(source.fData.fHandle, 
            x, 
            y, 
            width, 
            height, 
            transform);

        if (fData.fHandle == 0) {              
            throw new IllegalArgumentException();
        }

        // these transforms rotate the region, swapping width and height
        if ((transform == 5) || (transform == 7) || (transform == 4) || (transform == 6)) {
            fData.fWidth = height;
            fData.fHeight = width;
        }
        else {
            fData.fWidth = width;
            fData.fHeight = height;
        }
        
        // Depth comes from the source rather than from the new bitmap.
        fData.fDepth = source.fData.fDepth;
    }

    Image(byte[] bytes) {
        // Decodes the whole array.
        this(bytes, 0, bytes.length);
    }

    Image(byte[] bytes, int imageoffset, int imagelength) {

        try {
            fData.fHandle = createBitmapFromBytes(bytes, imageoffset, imagelength);

            if (fData.fHandle == 0) {              
               throw new IllegalArgumentException();
            }

            // Size and depth are read back from the decoded bitmap, since the encoded bytes only
            // describe them to native code.
            fData.fWidth = getWidth(fData.fHandle);
            fData.fHeight = getHeight(fData.fHandle);
            fData.fDepth = getDepth(fData.fHandle);

        }
        // dangerous to catch throwable, but we need to do this for IO routines
        catch(OutOfMemoryError err) {
            throw err;
        }
        catch (Throwable t) {
            t.printStackTrace();
            throw new IllegalArgumentException();
        }
    }

    Image(Image source) {

        try {
            fData.fHandle = createBitmapFromBitmap(source.fData.fHandle);
            
            if (fData.fHandle == 0) {              
               throw new IllegalArgumentException();
            }

            // Dimensions and depth are copied from the source instead of being queried from the
            // new bitmap.
            fData.fWidth = source.fData.fWidth;
            fData.fHeight = source.fData.fHeight;
            fData.fDepth = source.fData.fDepth;
        }
        // dangerous to catch throwable, but we need to do this for IO routines
        catch(OutOfMemoryError err) {
            throw err;
        }
        catch (Throwable t) {
            t.printStackTrace();

            throw new IllegalArgumentException();
        }
    }

    Image(int[] rgb, int width, int height, boolean processAlpha) {
        
        fData.fHandle = createBitmapFromRGBs(rgb, width, height, processAlpha);
        if (fData.fHandle == 0) {
            throw new IllegalArgumentException();
        }
        fData.fWidth = width;
        fData.fHeight = height;
        // Depth is queried from the new bitmap, while the size is taken from the arguments.
        fData.fDepth = getDepth(fData.fHandle);
    }

    /**
     * aux function that get a byte array out of an InputStream.
     */
    static byte[] getByteArray(InputStream is) throws IOException {
        
        // Reads to the end of the stream: available() and a single read may give only part of
        // it, as for an entry of a jar.
        return is.readAllBytes();
    } 
    
    /**
     * Gives native drawing code the device context of this image's bitmap.
     */
    int getHdc() { return getHdcImpl(fData.fHandle);}

    native void getRGBImpl(int bitmap, int[] rgbData, int offset, int scanlength, int x, int y, int width, int height);
    
    static native int createBitmap(int width, int height);

    native int createBitmapFromBitmap(int original);

    native int createBitmapFromRGBs(int[] rgb, int width, int height, boolean processAlpha);

    native int createBitmapFromBytes(byte[] bytes, int imageoffset, int imagelength);

    native int createBitmapWithTransform(int original, int x, int y, int width, int height, int transform);

    static native void disposeImpl(int bitmap);
    
    native int getWidth(int bitmap);

    native int getHeight(int bitmap);

    native int getDepth(int bitmap);

    static native int getHdcImpl(int bitmap);
}
