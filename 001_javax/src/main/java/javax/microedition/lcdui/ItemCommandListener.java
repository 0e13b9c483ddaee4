package javax.microedition.lcdui;

/**
 * Receives the commands chosen on an Item.
 */
public interface ItemCommandListener {
	public void commandAction(Command c, Item item);
}
