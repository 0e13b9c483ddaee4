/*
 * Keeps a registry that maps each MIDlet to the IMIDletAccessor Displayables use to reach it, held
 * in two parallel static arrays where index i of one always pairs with index i of the other. The
 * arrays are created lazily on the first addMIDlet and grow by ten slots when full. initialize
 * should run before any addMIDlet, because each accessor is handed the app manager stored at that
 * moment, which is null until then.
 */
package com.ibm.ive.midp;

import javax.microedition.midlet.MIDlet;

/**
 * This class maintains the association between MIDlets and IMIDletAccessors.
 * IMIDletAccessors provide a way for Displayables to communicate with 
 * their MIDlet.
 *
 */
public class MIDletManager {
	// MIDlet State
	public static final int MIDLET_ACTIVE = 0;
	public static final int MIDLET_PAUSED = 1;
	public static final int MIDLET_DESTROYED = 2;
	
	/**
	 * Slots are filled from index 0 with no gaps, since nothing shown ever clears an entry.
	 */
	private static MIDlet [] gMidlets;
	private static IMIDletAccessor [] gAccessors;
	private static IAppManager gAppManager;
	
	/**
	 * Initialize the midlet manager.
	 * @param pAppManager the app manager used by this system.
	 */
	public static void initialize(IAppManager pAppManager) {
		gAppManager = pAppManager;
	}
	
	/**
	 * Remember a MIDlet and an associated accessor.
	 * @param MIDlet to associate with this one.
	 * @param IMIDletAccessor accessor for this one
	 */
	public static void addMIDlet(MIDlet pMIDlet, IMIDletAccessor pAccessor) {
		// Both arrays are created together so their lengths always match.
		if (gMidlets == null) {
			gMidlets = new MIDlet[10];
			gAccessors = new IMIDletAccessor[gMidlets.length];
		}
		// Find an open slot
		addAccessor(pMIDlet, pAccessor);
		pAccessor.setAppManager(gAppManager);
	}

	/**
	 * Remember a MIDlet and an associated accessor.
	 * 
	 * @param MIDlet to associate with this one.
	 * @param IMIDletAccessor accessor for this one
	 */
	private static void addAccessor(MIDlet pMIDlet, IMIDletAccessor pAccessor) {
		boolean added = false;
		// MIDlets are matched by identity, so adding the same MIDlet again replaces its accessor
		// instead of using a new slot.
		for (int i = 0; i < gMidlets.length; i++) {
			if (gMidlets[i] == pMIDlet) {
				gAccessors[i] = pAccessor;
				added = true;
				break;
			} else if (gMidlets[i] == null) {
				gMidlets[i] = pMIDlet;
				gAccessors[i] = pAccessor;
				added = true;
				break;
			}
		}
		// Growing example: with slots 0-9 taken, an eleventh MIDlet makes both arrays 20 long, and
		// the recursive call then places it at index 10.
		if (!added) {
			 MIDlet[] newMIDletArray = new MIDlet[gMidlets.length + 10];
			 IMIDletAccessor [] newAccessorsArray = new IMIDletAccessor[newMIDletArray.length];
			 System.arraycopy(gMidlets,0,newMIDletArray,0,gMidlets.length);
			 System.arraycopy(gAccessors,0,newAccessorsArray,0,gAccessors.length);
			 gMidlets = newMIDletArray;
			 gAccessors = newAccessorsArray;
			 addAccessor(pMIDlet, pAccessor);
		}
	}
	/**
	 * Return the accessor for the given MIDlet or null if the MIDlet is not
	 * recognized.
	 * @param pMIDlet MIDlet to find accessor for
	 * @return IMIDletAccessor associated with the MIDlet or null there isn't 
	 *         one.
	 */
	public static IMIDletAccessor getAccessor(MIDlet pMIDlet) {
		if (gMidlets == null) {
			return null;
		}
		for (int i = 0; i < gMidlets.length; i++) {
			// A null slot marks the end of the filled entries, so the search can stop there.
			if (gMidlets[i] == null) {
				break;
			}
			if (gMidlets[i] == pMIDlet) {
				return gAccessors[i];
			}
		}
		return null;
	}
}
