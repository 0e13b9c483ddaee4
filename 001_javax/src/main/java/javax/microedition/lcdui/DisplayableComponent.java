/*
 * A rectangular region of a displayable peer that tracks focus through the peer's shared
 * fFocusComponent field and paints itself asynchronously. A repaint is posted to the device as a
 * runnable. Under the library lock, it moves the origin to the component's position, clears the
 * dirty area to the background color, calls paint and flushes.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

abstract class DisplayableComponent extends Component 
{
    DisplayablePeer fDisplayablePeer;
    
    DisplayableComponent(DisplayablePeer peer) {
        fDisplayablePeer = peer;
    }

    void dispose() {
        // Focus is cleared only when this component holds it, so the peer keeps no reference to a
        // disposed component.
        if (fDisplayablePeer.fFocusComponent == this)
            fDisplayablePeer.fFocusComponent = null;
    }
    
    boolean contains(int x, int y) {
        // The ranges are half-open: with fX=10 and fWidth=5, x values 10 through 14 are inside and
        // 15 is not.
        if ((x >= fX) && (y >= fY) && (x - fX < fWidth) && (y - fY < fHeight))
            return true;
        return false;
    }
    
    boolean hasFocus() {
        if (fDisplayablePeer.fFocusComponent == this)
            return true;
        return false;
    }
    
    void repaint() {
        repaint(0, 0, fWidth, fHeight);
    }
    
    void repaint(final int x, final int y, final int w, final int h) {
        // The paint runs later and is skipped entirely if the peer is not shown by then; x, y, w
        // and h are local to the component because the origin is moved to fX, fY first.
        Device.postRunnable(new Runnable() {
            public void run() {
                synchronized (Device.gLibraryLock) {
                    if (!fDisplayablePeer.isShown())
                        return;
                    Graphics g = fDisplayablePeer.fGraphics;
                    g.activate();
                    
                    setOriginAndClip(g, x, y, w, h);
                    
                    g.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
                    g.fillRect(x, y, w, h);
                    paint(g);
                    // The whole component area is flushed, not just the dirty rectangle.
                    g.flush(fX, fY, fWidth, fHeight);
                }
            }
        });
    }       
    
    void setBounds(int x, int y, int w, int h) {
        fX = x;
        fY = y;
        fWidth = w;
        fHeight = h;
    }
    
    void setOriginAndClip(Graphics g) {
        g.fData.fTranslateX = fX;
        g.fData.fTranslateY = fY;
        g.setClip(0, 0, fWidth, fHeight);
    }
    
    void setOriginAndClip(Graphics g, int x, int y, int w, int h) {
        // The translation is assigned outright, so any earlier translation on g is replaced rather
        // than added to.
        g.fData.fTranslateX = fX;
        g.fData.fTranslateY = fY;
        g.setClip(x, y, w, h);
    }
}
