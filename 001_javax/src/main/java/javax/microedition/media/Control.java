package javax.microedition.media;

/**
 * A control of a Player, such as its VolumeControl or ToneControl, got through
 * Controllable.getControl.
 */
public interface Control {
}
