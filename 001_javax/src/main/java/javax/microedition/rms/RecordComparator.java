package javax.microedition.rms;

/**
 * Orders the records of a RecordEnumeration.
 */
public interface RecordComparator {
	public static final int EQUIVALENT = 0;
	public static final int FOLLOWS = 1;
	public static final int PRECEDES = -1;

	/**
	 * @return PRECEDES if rec1 comes before rec2, FOLLOWS if it comes after, else EQUIVALENT
	 */
	int compare(byte[] rec1, byte[] rec2);
}
