package javax.microedition.lcdui;

/*
 * Represents a high-level information package/window that can be swapped in or
 * out via the display object.
 */
public abstract class Screen extends Displayable
{
    /**
     * Form peer of this screen.
     */
    FormPeer fFormPeer;

    Screen(String title)
    {
        super(title);
    }
}
