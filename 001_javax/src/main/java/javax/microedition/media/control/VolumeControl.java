package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * The volume of a player, on a linear scale from 0 to 100.
 */
public interface VolumeControl extends Control {
    void setMute(boolean mute);

    boolean isMuted();

    /**
     * @return the level set, which may differ from the one asked for
     */
    int setLevel(int level);

    int getLevel();
}
