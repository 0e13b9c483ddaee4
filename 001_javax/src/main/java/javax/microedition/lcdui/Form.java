/*
 * Keeps an ordered list of Items for a screen and mirrors each change onto fFormPeer when one
 * exists. An Item belongs to at most one screen: adding it checks that getScreen() is null and
 * then calls setScreen(this), and removing it calls setScreen(null). fItems is created on first
 * add and set back to null when it empties, so size() and the index checks treat null as an empty
 * list. fCurrentItem is cleared whenever its item leaves the form.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.FastVector;
import com.ibm.ive.midp.MidpMsg;

public class Form
	extends Screen {

	private ItemStateListener fItemListener;
	FastVector fItems;// of Item
	Item fCurrentItem;

	public Form(String title) {
		this(title, null);
	}




	/**
	 * A null element empties the list built so far before throwing, and an Item already on a
	 * screen throws IllegalStateException.
	 */
	public Form(String title, Item[] items) {
		super(title);

		if (items != null) {
			fItems = new FastVector(items.length);
			for (int i = 0; i < items.length; i++) {
				Item item = items[i];
				if (item == null) {
					releaseItems();
					fItems.removeAllElements();
					throw new NullPointerException();
				}
				if (item.getScreen() != null) {
					releaseItems();
					throw new IllegalStateException();
				}
				item.setScreen(this);
				fItems.addElement(item);
			}
		}
	}

	private void releaseItems() {
		for (int j = 0; j < fItems.size(); j++) {
			((Item) fItems.elementAt(j)).setScreen(null);
		}
	}

	void isClosing(final Display d) {
		if (fFormPeer != null)
			fFormPeer.hideNotify();
	}




	public synchronized int append(Image img) {
		if (img == null) {
			throw new NullPointerException(MidpMsg.getString("Form.append.NullImage"));
		}
		// The image is wrapped in an ImageItem with no label, so the returned index is that of the
		// wrapper.
		ImageItem is = new ImageItem(null, img, Item.LAYOUT_DEFAULT, null);
		return append(is);
	}

	public synchronized int append(Item item) {
		if (item == null) {
			throw new NullPointerException(MidpMsg.getString("Form.Null.Item"));
		}
		if (item.getScreen() != null) {
			throw new IllegalStateException(MidpMsg.getString("Form.Used.Item"));
		}
		item.setScreen(this);
		if (fItems == null) {
			fItems = new FastVector();
		}
		fItems.addElement(item);
		if (fFormPeer != null)
			fFormPeer.append(item);
		// The returned index is the new last position, for example 0 for the first item appended.
		return fItems.size() - 1;
	}

	public int append(String text) {
		if (text == null) {
			throw new NullPointerException(MidpMsg.getString("Form.append.NullString"));
		}
		StringItem is = new StringItem(null, text);
		return append(is);
	}

	public synchronized void delete(int itemNum) {
		if (fItems == null || itemNum < 0 || itemNum >= fItems.size()) {
			throw new IndexOutOfBoundsException();
		}
		Item item = (Item) fItems.elementAt(itemNum);
		fItems.removeElementAt(itemNum);
		// The removed item stops being the current item before it is released from this screen.
		if (item == fCurrentItem)
			fCurrentItem = null;
		item.setScreen(null);
		if (fItems.size() == 0) {
			fItems = null; //so it can be finalized
		}
		if (fFormPeer != null)
			fFormPeer.delete(itemNum, item);
	}

	public synchronized void deleteAll() {
		if (fItems == null)
			return;
		for (int i = 0; i < fItems.size(); i++) {
			Item item = (Item) fItems.elementAt(i);
			item.setScreen(null);
		}
		fCurrentItem = null;
		fItems = null;
		if (fFormPeer != null) {
			fFormPeer.deleteAll();
		}
	}

	public synchronized Item get(int itemNum) {
		if (fItems == null || itemNum < 0 || itemNum >= fItems.size()) {
			throw new IndexOutOfBoundsException();
		}
		return (Item) fItems.elementAt(itemNum);
	}


	public synchronized void insert(int itemNum, Item item) {
		if (item == null) {
			throw new NullPointerException(MidpMsg.getString("Form.Null.Item"));
		}
		if (item.getScreen() != null) {
			throw new IllegalStateException(MidpMsg.getString("Form.Used.Item"));
		}
		// When itemNum equals size(), the work goes to append, which also creates fItems if
		// needed.
		if (itemNum == size()) { // if inserting at the end, append is faster (no shifting)
			append(item);
			return;
		}
		if (itemNum < 0 || itemNum > size()) {
			throw new IndexOutOfBoundsException();
		}
		item.setScreen(this);
		fItems.insertElementAt(item, itemNum);
		if (fFormPeer != null)
			fFormPeer.insert(itemNum, item);
	}


	public synchronized void set(int itemNum, Item item) {
		if (item == null) {
			throw new NullPointerException(MidpMsg.getString("Form.Null.Item"));
		}
		if (item.getScreen() != null) {
			throw new IllegalStateException(MidpMsg.getString("Form.Used.Item"));
		}
		// Ownership is checked before the index, so an owned item throws IllegalStateException
		// even with a bad index.
		if (fItems == null || itemNum < 0 || itemNum >= fItems.size()) {
			throw new IndexOutOfBoundsException();
		}
		Item old = (Item) fItems.elementAt(itemNum);
		if (old == fCurrentItem)
			fCurrentItem = null;
		if(old == item)
			return;
		old.setScreen(null);
		item.setScreen(this);
		
		fItems.setElementAt(item, itemNum);
		if (fFormPeer != null)
			fFormPeer.set(itemNum, item, old);
	}


	
	public synchronized void setItemStateListener(ItemStateListener iListener) {
		fItemListener = iListener;
	}

	

	
	public synchronized int size() {
		return (fItems == null) ? 0 : fItems.size();
	}
	
	/**
	 * The listener is called without the Form's lock, which the UI thread takes while it swaps
	 * screens under Device.gLibraryLock, the lock that the listener takes to read an item.
	 */
	void callItemStateChanged(Item item) {
		ItemStateListener listener;
		synchronized (this) {
			listener = fItemListener;
		}
		if (listener != null) {
			listener.itemStateChanged(item);
		}
	}
	
	synchronized void setCurrentItem(Item item) {
		fCurrentItem = item;
		// The new current item is forwarded to the peer when one is attached.
		if(fPeer != null) ((FormPeer) fPeer).setCurrentItem(fCurrentItem);
	}
	int getDisplayableType() {
		return 2;
	}

	
}
