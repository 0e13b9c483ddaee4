package testsuite;

/**
 * The second MIDlet of the two-MIDlet test suite; it differs from the first by its name only.
 */
public class SecondMIDlet extends FormMIDlet {
}
