package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * The control of a tone player: it takes the tone sequence to play. A sequence is bytes:
 * VERSION 1, then optionally TEMPO t (t * 4 beats a minute) and RESOLUTION r (notes a
 * whole note divides into), then block definitions and events. An event is a note
 * (0 to 127, C4 is 60, or SILENCE) and its duration in 1/r of a whole note, SET_VOLUME v,
 * REPEAT n followed by a note, or PLAY_BLOCK b; a block is BLOCK_START b, events,
 * BLOCK_END b.
 */
public interface ToneControl extends Control {
    byte VERSION = -2;
    byte TEMPO = -3;
    byte RESOLUTION = -4;
    byte BLOCK_START = -5;
    byte BLOCK_END = -6;
    byte PLAY_BLOCK = -7;
    byte SET_VOLUME = -8;
    byte REPEAT = -9;
    byte C4 = 60;
    byte SILENCE = -1;

    /**
     * @throws IllegalArgumentException if the sequence is not valid
     */
    void setSequence(byte[] sequence);
}
