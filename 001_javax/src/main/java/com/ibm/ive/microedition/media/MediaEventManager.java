package com.ibm.ive.microedition.media;

import com.ibm.ive.midp.BlockingQueue;
import com.ibm.oti.vm.VM;

import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

/**
 * MediaEventManager class maintains a Queue for all media events, 
 * keeps a collection of all open players and maintains a thread 
 * for delivering events to listeners.
 */
public class MediaEventManager {

    private static BlockingQueue gEventQueue = new BlockingQueue();
    private static Thread gEventThread;
    private static Vector gOpenPlayers = new Vector();

    static {

        gEventThread = new Thread() {
            public void run() {
                runEventThread();
            }
        };

        VM.addShutdownClass(new Runnable() {
            public void run() {
                cleanUp();
            }
        });

        gEventThread.start();
    }

    /** 
     * Adds a player to the collection of open players.
     */
    public static void registerPlayer(AbstractPlayer player) {
        synchronized (gOpenPlayers) {
            gOpenPlayers.addElement(player);
        }
    }

    /**
     * Removes a player from the collection of open players.
     */
    public static void unregisterPlayer(AbstractPlayer player) {
        synchronized (gOpenPlayers) {
            gOpenPlayers.removeElement(player);
        }
    }

    // Closes all existing players.
    public synchronized static void cleanUp() {
        for (int i = 0; i < gOpenPlayers.size(); i++) {
            AbstractPlayer player = (AbstractPlayer) gOpenPlayers.elementAt(i);
            if (player != null) {
                player.close(true);
            }
        }
        gOpenPlayers.removeAllElements();
    }

    // Thread to fire events from eventQueue

    private static void runEventThread() {
        while (true) {

            Object[] eventRecord = (Object[]) gEventQueue.getNextObject();
            // ignore empty records
            if (eventRecord == null) {
                continue;
            }

            // we have the information about the last event fired.
            AbstractPlayer abstractPlayer = (AbstractPlayer) eventRecord[0];
            String event = (String) eventRecord[1];
            Object eventData = eventRecord[2];

            // fire the event to its listeners        
            if (abstractPlayer != null) {
                abstractPlayer.fireEventHandlers(abstractPlayer, event, eventData);
            }
            Thread.yield();
        }
    }

    // ---------- Helper methods to post an event ----------

    private static void postEvent(AbstractPlayer player, String event, Object eventData) {
        synchronized(gEventQueue) {
            gEventQueue.postObject(new Object[] { player, event, eventData });
        }    
    }

    /** 
     * to avoid garbage creation for single and double argument evtdata  
     * have separate versions of this function
     */
    public static void postEventNull(AbstractPlayer player, String event) {
        postEvent(player, event, null);
    }

    public static void postEventString(AbstractPlayer player, String event, String eventData) {
        postEvent(player, event, eventData);
    }

    // for long case, create a Long object
    public static void postEventLong(AbstractPlayer player, String event, long eventData) {
        postEvent(player, event, new Long(eventData)); 
    }

    public static void postEventVolumeControl(AbstractPlayer abstractPlayer, String event, VolumeControl volumeControl) {
        postEvent(abstractPlayer, event, volumeControl);
    }
}
