/*
 * Parses a dotted version string into three ints, then orders two versions by comparing those ints
 * from left to right; equals, earlierThan and laterThan all rest on compareTo.
 */
package com.ibm.ive.midp.ams;

/**
 * A MIDlet-Version value, major.minor[.micro], compared part by part as numbers; a missing
 * part counts as 0, so 1.1 equals 1.1.0 and is earlier than 1.10.
 */
public class Version {
    protected int[] fParts = new int[3];

    public Version(String version) {
        int start = 0;
        for (int i = 0; i < fParts.length && start <= version.length(); i++) {
            int end = version.indexOf('.', start);
            if (end == -1)
                end = version.length();
            fParts[i] = Integer.parseInt(version.substring(start, end).trim());
            start = end + 1;
        }
    }

    protected int compareTo(Version other) {
        for (int i = 0; i < fParts.length; i++) {
            if (fParts[i] != other.fParts[i])
                return fParts[i] < other.fParts[i] ? -1 : 1;
        }
        return 0;
    }

    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    public int hashCode() {
        // Equal versions have equal parts and so equal codes; for example, 1.2.3 gives (100 + 2) *
        // 100 + 3 = 10203.
        return (fParts[0] * 100 + fParts[1]) * 100 + fParts[2];
    }

    public boolean earlierThan(Version other) {
        return compareTo(other) < 0;
    }

    public boolean laterThan(Version other) {
        return compareTo(other) > 0;
    }
}
