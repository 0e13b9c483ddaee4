package javax.microedition.media;

import com.ibm.ive.microedition.media.ToneControlImpl;
import com.ibm.ive.microedition.media.WAVPlayer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.ToneControl;

/**
 * Creates the players: a WAVPlayer for a stream of "audio/x-wav" content, and a tone
 * player, whose ToneControl takes a tone sequence, for the tone device locator. It also
 * plays single tones.
 */
public final class Manager {
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final String WAV = "audio/x-wav";
    private static final String TONE_SEQUENCE = "audio/x-tone-seq";
    private static final String DEVICE_PROTOCOL = "device";

    private Manager() {
    }

    /**
     * @param protocol a locator protocol, or null for the content types of every protocol and
     *        of streams
     */
    public static String[] getSupportedContentTypes(String protocol) {
        if (protocol == null)
            return new String[] {WAV, TONE_SEQUENCE};
        if (protocol.equals(DEVICE_PROTOCOL))
            return new String[] {TONE_SEQUENCE};
        return new String[0];
    }

    /**
     * @param contentType a content type, or null for every protocol; WAV content is played
     *        from streams only
     */
    public static String[] getSupportedProtocols(String contentType) {
        if (contentType == null || contentType.equals(TONE_SEQUENCE))
            return new String[] {DEVICE_PROTOCOL};
        return new String[0];
    }

    /**
     * @param locator TONE_DEVICE_LOCATOR, the only locator supported
     * @throws MediaException if the locator names no supported device
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null)
            throw new IllegalArgumentException();
        if (!locator.equals(TONE_DEVICE_LOCATOR))
            throw new MediaException(locator);
        return new ToneControlImpl();
    }

    /**
     * @param type the content type, or null to tell it from the stream's first bytes (a RIFF
     *        header is WAV)
     * @throws MediaException if the content type is not supported
     */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null)
            throw new IllegalArgumentException();
        if (type == null) {
            byte[] header = new byte[4];
            new DataInputStream(stream).readFully(header);
            if (!new String(header, "ISO8859_1").equals("RIFF"))
                throw new MediaException();
            // the bytes read belong to the WAV header, which the player completes
            return new WAVPlayer(stream, header);
        }
        if (type.equals(WAV))
            return new WAVPlayer(stream);
        throw new MediaException(type);
    }

    /**
     * Starts playing a note and returns at once.
     *
     * @param note the MIDI note, 0 to 127; ToneControl.C4 is 60
     * @param duration in milliseconds
     * @param volume 0 to 100; values outside are taken as the nearest end
     * @throws MediaException if the tone cannot be played
     */
    public static void playTone(int note, int duration, int volume) throws MediaException {
        if (note < 0 || note > 127 || duration <= 0)
            throw new IllegalArgumentException();
        volume = Math.max(0, Math.min(100, volume));
        // A unit of a tone sequence lasts 60000 / (tempo * resolution) ms, and a note at most
        // 127 units: choose tempo * resolution so that 127 units last the duration, or, for a
        // short tone, the fastest units and as many of them as the duration needs.
        int units = 127;
        long product = 127L * 60000 / duration;
        if (product > 127 * 127) {
            product = 127 * 127;
            units = (int) Math.max(1, (duration * product + 30000) / 60000);
        }
        product = Math.max(5, product);
        int tempo = (int) Math.max(5, (product + 126) / 127);
        int resolution = (int) Math.min(127, Math.max(1, product / tempo));
        byte[] sequence = {
            ToneControl.VERSION, 1,
            ToneControl.TEMPO, (byte) tempo,
            ToneControl.RESOLUTION, (byte) resolution,
            ToneControl.SET_VOLUME, (byte) volume,
            (byte) note, (byte) units
        };
        ToneControlImpl player = new ToneControlImpl();
        player.setSequence(sequence);
        player.start();
    }
}
