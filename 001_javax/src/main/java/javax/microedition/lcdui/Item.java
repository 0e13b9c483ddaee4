package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.FastVector;
import com.ibm.ive.midp.MidpMsg;

/**
 * The abstract base class that represents things that can be contained in
 * a Form.  A form is made up of components and this class represents
 * those components that can be added to a form.
 */
public abstract class Item {
	
    static final int TYPE_STRING = 0;
    static final int TYPE_IMAGE = 1;
    static final int TYPE_SPACER = 2;
    static final int TYPE_CUSTOM = 3;
    static final int TYPE_CHOICEGROUP = 4;
    static final int TYPE_DATEFIELD = 5;
    static final int TYPE_TEXTFIELD = 6;
    static final int TYPE_GAUGE = 7;
    
    public static final int PLAIN = 0;
    public static final int HYPERLINK = 1;
    public static final int BUTTON = 2;
    public static final int LAYOUT_2 = 0x4000;
    public static final int LAYOUT_BOTTOM = 0x20;
    public static final int LAYOUT_CENTER = 0x3;
    public static final int LAYOUT_DEFAULT = 0x0;
    public static final int LAYOUT_EXPAND = 0x800;
    public static final int LAYOUT_LEFT = 0x1;
    public static final int LAYOUT_NEWLINE_AFTER = 0x200;
    public static final int LAYOUT_NEWLINE_BEFORE = 0x100;
    public static final int LAYOUT_RIGHT = 0x2;
    public static final int LAYOUT_SHRINK = 0x400;
    public static final int LAYOUT_TOP = 0x10;
    public static final int LAYOUT_VCENTER = 0x30;
    public static final int LAYOUT_VEXPAND = 0x2000;
    public static final int LAYOUT_VSHRINK = 0x1000;
	
    ItemPeer fPeer;
    
    private static final int ALL_LAYOUT_DIRECTIVES = LAYOUT_LEFT | LAYOUT_RIGHT | 
        LAYOUT_CENTER | LAYOUT_TOP | LAYOUT_BOTTOM | LAYOUT_VCENTER | 
        LAYOUT_NEWLINE_BEFORE | LAYOUT_NEWLINE_AFTER | LAYOUT_EXPAND | 
        LAYOUT_SHRINK | LAYOUT_VEXPAND | LAYOUT_VSHRINK | LAYOUT_2;

    private String fLabel;
    
    Screen fScreen;
    FastVector fCommands;
    Command fDefaultCommand;
    ItemCommandListener fCommandListener;
    
    // the size constaints of the component.  By default, these will be -1
    // which indicate the are not allocated.
    int fPreferredWidth;
    int fPreferredHeight;
    
    int fLayout;
    boolean isMediaItem = false;
	
   Item(String label) {
    	fLabel = label;
    	fPreferredWidth = -1;
    	fPreferredHeight = -1;
    }
   /**
    * Retrieves the label
    * @return the label
    */
   public String getLabel() {
      synchronized (Device.gLibraryLock) {
         return fLabel;
      }
   }
	
   /**
    * set the label
    * @param label
    */
   public void setLabel(String label) {
      synchronized (Device.gLibraryLock) {
         checkForAlert();
         if ((fLabel != null && fLabel.equals(label)) ||
		   (fLabel == null && label == null)) {
            return;
         }
         fLabel = label;
         // A shown item replaces its label component; the peer then lays the form out again.
         ItemPeer peer = getItemPeer();
         if (peer != null && peer.fItemComponent != null)
            peer.setLabel(label);
         else
            forceLayout();
      }
   }
   /**
    * forces the screen to re-layout its items
    * used after a change in the layout parameters of the component
    */
   void forceLayout() {
      if ((fScreen != null) && (fScreen.fFormPeer != null)) {
         fScreen.fFormPeer.layoutContents();
         fScreen.fFormPeer.repaintContents();
         if (fScreen.fFormPeer.fScrollBarComponent != null)
            fScreen.fFormPeer.fScrollBarComponent.repaint();
      }
   }

	
	/**
	 * Get the layout directives of this item.
	 * @return the positioning of the layout.
	 */
    public int getLayout() {
    	synchronized (Device.gLibraryLock) {
    		return fLayout;
    	}
   }
    
    /**
     * Defines layout directive
     */
    public void setLayout(int layout) {
    	synchronized (Device.gLibraryLock) {
    		checkForAlert();
	    	if ((layout & ~ALL_LAYOUT_DIRECTIVES) != 0) {
	    		throw new IllegalArgumentException( MidpMsg.getString("Item.setLayout.LayoutFlags") );
	    	} 
	    	fLayout = layout;
    		forceLayout();
    	}
    }

    /**
     * Notifies the form's item state listener of a change to this item.
     */
    public void notifyStateChanged() {
    	synchronized (Device.gLibraryLock) {
    		// only items on a form (displayable type 2) can notify
    		if (fScreen == null || fScreen.getDisplayableType() != 2) {
    			throw new IllegalStateException(MidpMsg.getString("Item.notifyStateChanged.FormItems") );
    		}
    		final Item item = this;
    		Runnable r = new Runnable() {
    			public void run() {
    				((Form) fScreen).callItemStateChanged(item);
    			}
    		};
    		if (((Form) fScreen).fPeer != null) {
    			((Form) fScreen).fPeer.getDisplay().callSerially(r);
    		} else {
    			AppManager.postSerialRunnable(r);
    		}
    	}
    }
	
    /**
     * Return the screen that contains this form.
     * @return the screen that contains the item or <code>null</code> if the item
     * is not contained by a screen.
     */
    Screen getScreen() {
    	return fScreen;
    }
    
    void setScreen(Screen screen) {
    	fScreen = screen;
    }
    abstract int getType();
    void checkForAlert() {
    	// displayable type 3 is an alert
    	if (fScreen != null && fScreen.getDisplayableType() == 3) {
    		throw new IllegalStateException();
    	}
    }
	
	int getHAlignment() {
		return fLayout & 0x0003;
	}
	
	/**
	 * Called when a command is fired on this item; passes it to the item command listener, if
	 * any, and reports what the listener throws to the app manager.
	 * @param cmd original command (i.e. not item default or item implicit)
	 */
	void fireCommand(Command cmd) {
		ItemCommandListener listener = fCommandListener;
		if (listener != null) {
			try {
				listener.commandAction(cmd, this);
			} catch (Throwable e) { // a client could throw over the boundary to midp
				AppManager.gAppManager.handleException(MidpMsg.getString("Displayable.sendCommand.CommandError", cmd.fLabel), e);
			}
		}
	}

	/**
	 * Returns the peer of this item, or null while the item is not shown. Subclasses whose peer
	 * is kept elsewhere override it.
	 */
	ItemPeer getItemPeer() {
		return fPeer;
	}

	public void addCommand(Command cmd) {
		if (cmd == null) {
			throw new NullPointerException();
		}
		synchronized (Device.gLibraryLock) {
			checkForAlert();
			if (fCommands == null) {
				fCommands = new FastVector();
			} else if (fCommands.contains(cmd)) {
				return;
			}
			fCommands.addElement(cmd);
			updateCommands();
		}
	}

	public void removeCommand(Command cmd) {
		synchronized (Device.gLibraryLock) {
			if (fCommands == null || !fCommands.contains(cmd)) {
				return;
			}
			fCommands.removeElement(cmd);
			if (cmd == fDefaultCommand) {
				fDefaultCommand = null;
			}
			updateCommands();
		}
	}

	/**
	 * The default command is also one of the item's commands; null leaves the commands as they
	 * are and only clears the default.
	 */
	public void setDefaultCommand(Command cmd) {
		synchronized (Device.gLibraryLock) {
			checkForAlert();
			fDefaultCommand = cmd;
			if (cmd != null) {
				addCommand(cmd);
			}
			updateCommands();
		}
	}

	public void setItemCommandListener(ItemCommandListener listener) {
		synchronized (Device.gLibraryLock) {
			checkForAlert();
			fCommandListener = listener;
			updateCommands();
		}
	}

	/**
	 * A width or height of -1 resets that dimension to the item's own preferred size; the peer
	 * keeps the values between the minimum and the content width.
	 */
	public void setPreferredSize(int width, int height) {
		if (width < -1 || height < -1) {
			throw new IllegalArgumentException();
		}
		synchronized (Device.gLibraryLock) {
			checkForAlert();
			fPreferredWidth = width;
			fPreferredHeight = height;
			ItemPeer peer = getItemPeer();
			if (peer != null && peer.fItemComponent != null) {
				peer.setPreferredSize(width, height);
			}
		}
	}

	/**
	 * Brings a shown item in line with its commands: its command component, its interactive
	 * state and its layout.
	 */
	void updateCommands() {
		ItemPeer peer = getItemPeer();
		if (peer != null && peer.fItemComponent != null) {
			peer.fItemComponent.createCommandComponent();
			peer.updateCommands();
			peer.invalidate();
		}
	}

	void checkAppearanceMode(int appearanceMode) {
		switch (appearanceMode) {
			case PLAIN:
				break;
			case HYPERLINK:
				break;
			case BUTTON:
				break;
			default:
				throw new IllegalArgumentException( MidpMsg.getString("Item.checkAppearanceMode.invalid_mode",appearanceMode) );
		}
	}
}
