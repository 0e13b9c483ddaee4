/*
 * Declares repainting of a rectangular region and access to its Display.
 */
package javax.microedition.lcdui;

/**
 * Interface for objects that can repaint a region.
 */
interface IRepaintable {

    /**
     * Repaints the given rectangle region.
     */
    public abstract void performRepaint(int aX, int aY, int aWidth, int aHeight);
    
    Display getDisplay();

}
