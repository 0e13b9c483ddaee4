package javax.microedition.io;

/**
 * A stream connection whose content has a known length.
 */
public interface ContentConnection extends StreamConnection {
	/**
	 * @return the length of the content in bytes, or -1 if it is unknown
	 */
	long getLength();
}
