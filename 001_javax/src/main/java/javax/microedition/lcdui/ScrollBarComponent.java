/*
 * Passes a displayable's scroll state to a native scroll bar instead of drawing one. Painting
 * draws nothing and both minimum sizes are zero, so layout sets aside no room for it.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

class ScrollBarComponent extends DisplayableComponent
{
    public static int TOTAL_HEIGHT = 0;
    public static int TOTAL_WIDTH = 0;

    int fHandle;

    public ScrollBarComponent(DisplayablePeer peer)
    {
        super(peer);

        // For a FormPeer the values go to its content component's window. Any other peer uses its
        // own window handle.
        if (peer instanceof FormPeer)
            this.fHandle = ((FormPeer)peer).fContentComponent.fHandle;
        else this.fHandle = peer.getWindowHandle();
    }

    static boolean isAlwaysVisible()
    {
        return false;
    }

    void dispose()
    {
        setValues(0, 0, 0);
    }

    int getMinimumHeight()
    {
        return 0;
    }

    int getMinimumWidth()
    {
        return 0;
    }

    void paint(Graphics g)
    {
    }

    void setValues(final int max, final int y, final int visible)
    {
        // The native update is queued through Device.asyncExec, so it runs later and the caller
        // does not wait. hide calls the native method directly instead.
        Device.asyncExec(new Runnable() {

            public void run()
            {
                setValues(fHandle, max, y, visible);
            }

        });
    }

    native void setValues(int handle, int contentHeight, int paintY,
            int canvasHeight);

    void show()
    {
    }

    void hide()
    {
        setValues(fHandle, 0, 0, 0);
    }
}
