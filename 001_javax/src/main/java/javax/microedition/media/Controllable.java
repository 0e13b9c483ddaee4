package javax.microedition.media;

/**
 * An object that hands out its controls by type name.
 */
public interface Controllable {
    /**
     * @param controlType the name of the control interface, such as "VolumeControl" or
     *        "javax.microedition.media.control.VolumeControl"
     * @return the control, or null if the object has none of that type
     */
    Control getControl(String controlType);

    Control[] getControls();
}
