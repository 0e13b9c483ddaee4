/*
 * Holds the native font handle for a Font, zero once released.
 */
package javax.microedition.lcdui;

class FontData {
	int fHandle;
}
