package javax.microedition.media;

/**
 * Receives the events of the players it is added to.
 */
public interface PlayerListener {
    String STARTED = "started";
    String STOPPED = "stopped";
    String END_OF_MEDIA = "endOfMedia";
    String VOLUME_CHANGED = "volumeChanged";
    String CLOSED = "closed";

    /**
     * @param event one of the event names above
     * @param eventData the media time (a Long) for STARTED, STOPPED and END_OF_MEDIA, the
     *        VolumeControl for VOLUME_CHANGED, null for CLOSED
     */
    void playerUpdate(Player player, String event, Object eventData);
}
