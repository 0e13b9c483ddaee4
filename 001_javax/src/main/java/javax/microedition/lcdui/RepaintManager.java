package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Rectangle;

/*
 * This class manages deferred repaint requests for the Canvas and manages the
 * deferred posting of repaints().
 */
class RepaintManager
{
    /**
     * Target for merged repaint requests; every dirty area is painted through it.
     */
    IRepaintable fRepaint;
    private Rectangle fDirtyRectangle;
    /**
     * One rectangle object is reused for every request so that no new object is made per repaint.
     */
    private Rectangle fCachedRectangle = new Rectangle(0, 0, 0, 0);
    private Runnable fRepaintRunnable;

    /**
     * minimum time allowed between paints (in millis).
     */
    static final int MIN_TIME_BETWEEN_PAINTS = 100;

    /**
     * constructor.
     * 
     * @param canvasPeer the IRepaintable implementation to dispatch calls off
     * to.
     */
    public RepaintManager(final IRepaintable canvasPeer)
    {
        fRepaint = canvasPeer;
        fDirtyRectangle = null;
        fRepaintRunnable = new Runnable() {
            public void run()
            {
                // Takes the library lock before this object's lock. Callers must not hold this
                // object's lock while waiting for the library lock.
                synchronized (Device.gLibraryLock)
                {
                    performRepaint();
                }
            }
        };
    }

    private void performRepaint()
    {
        synchronized (this)
        {
            // Null means nothing is pending, so an extra queued run does nothing.
            if (fDirtyRectangle == null)
            {
                return;
            }
            int x = fDirtyRectangle.x;
            int y = fDirtyRectangle.y;
            int w = fDirtyRectangle.width;
            int h = fDirtyRectangle.height;
            fDirtyRectangle = null;
            fRepaint.performRepaint(x, y, w, h);
        }
    }

    /**
     * update the bounds of the contained rectangle.
     * 
     * @param x x-coordinate of the rectangle (in pixels)
     * @param y y-coordinate of the rectangle (in pixels)
     * @param w width of the rectangle (in pixels)
     * @param h height of the rectangle (in pixels)
     */
    public void scheduleRepaint(int x, int y, int w, int h)
    {
        synchronized (this)
        {
            // Only the first request after a paint posts the runnable; later ones are merged into
            // the same area until it runs.
            if (fDirtyRectangle == null)
            {
                fCachedRectangle.x = x;
                fCachedRectangle.y = y;
                fCachedRectangle.width = w;
                fCachedRectangle.height = h;
                fDirtyRectangle = fCachedRectangle;
                Device.postRunnable(fRepaintRunnable);
            }
            else
            {
                fDirtyRectangle.add(x, y, w, h);
            }
        }
    }

    public void waitForRepaints()
    {
        synchronized (this)
        {
            // Flushes the queue only while a repaint is pending; otherwise it returns at once.
            if (fDirtyRectangle == null)
            {
                return;
            }
        }
        Device.flushRunnableQueue();
        // The serial thread may have taken the repaint off the queue already and wait for the
        // library lock that the caller holds (serviceRepaints in keyPressed): the repaint still
        // pending is painted here, unless the caller is that paint.
        if (!Thread.holdsLock(this))
        {
            fRepaintRunnable.run();
        }
    }
}
