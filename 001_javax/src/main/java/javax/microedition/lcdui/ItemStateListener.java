package javax.microedition.lcdui;

/**
 * Told when the user changes an interactive Item of a Form.
 */
public interface ItemStateListener {
	public void itemStateChanged(Item item);
}
