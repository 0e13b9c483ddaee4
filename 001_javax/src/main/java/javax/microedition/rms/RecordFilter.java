package javax.microedition.rms;

/**
 * Chooses the records a RecordEnumeration holds.
 */
public interface RecordFilter {
	/**
	 * @return true if the record with these bytes belongs in the enumeration
	 */
	boolean matches(byte[] candidate);
}
