package javax.microedition.lcdui;

/**
 * Holds the native bitmap of an Image and its size; fHandle is 0 once the bitmap is released.
 */
class ImageData {
	int fHandle;
	int fWidth;
	int fHeight;
	int fDepth;
	boolean fMutable;
}
