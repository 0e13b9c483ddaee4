/*
 * Gives players a shared state machine, listener list and loop count, with messages looked up
 * through MediaMessages. Each public operation first passes its operation code to
 * validateOperation, which checks it against the current state and throws IllegalStateException if
 * that state forbids it. Listeners are added, removed and notified under a lock on the listener
 * vector. fireEventHandlers hands each listener the player, the event and its data.
 */
package com.ibm.ive.microedition.media;

import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/** Base class for players. It provides operations that 
  * are common to different players.
  */
 
public abstract class AbstractPlayer implements Player {

    /**
     * Operation codes are passed to validateOperation, which decides from them and the current
     * state whether a call may go ahead.
     */
    public static final int OPERATION_GETCONTROL = 1;
    public static final int OPERATION_LISTENER = 2;
    public static final int OPERATION_DEALLOCATE = 3;
    public static final int OPERATION_GETCONTENTTYPE = 4;
    public static final int OPERATION_GETDURATION = 5;
    public static final int OPERATION_GETMEDIATIME = 6;
    public static final int OPERATION_PREFETCH = 7;
    public static final int OPERATION_REALIZE = 8;
    public static final int OPERATION_SETLOOPCOUNT = 9;
    public static final int OPERATION_SETMEDIATIME = 10;
    public static final int OPERATION_START = 11;
    public static final int OPERATION_STOP = 12;
    public static final int OPERATION_SETSEQUENCE = 13;

    public static final int EVT_STARTED = 1;
    public static final int EVT_STOPPED = 2;
    public static final int EVT_EOM = 3;
    public static final int EVT_VOLUME_CHANGED = 4;
    public static final int EVT_ERROR = 5;

    /**
     * This is the starting value of state, so validateOperation treats a new player as prefetched
     * until a subclass changes state.
     */
    public static final int STATE_PREFETCHED = 100;

    protected int state = STATE_PREFETCHED;
   
    /**
     * One means a single play; setLoopCount stores -1 for any negative count.
     */
    protected int loopCount = 1;

    /**
     * Every access in add, remove and fire synchronizes on this vector, so the three never
     * interleave.
     */
    protected Vector listeners = new Vector(1);
 
    public abstract void  close();
    
    abstract void close( boolean isFinalizer );
    
    public abstract void  deallocate();
    
    public abstract Control getControl( String type );
    
    public abstract Control[] getControls();
    
    public abstract String getContentType();
    
    /**
     * After the state check, -1 is returned to mean the duration is unknown; subclasses can
     * override this to give a real value.
     */
    public long getDuration() {
        validateOperation( OPERATION_GETDURATION );
        return -1L;
    }
    
    public long getMediaTime() {
        validateOperation( OPERATION_GETMEDIATIME );
        return -1L;
    }
    
    public int getState() {
        return state;
    }
    
    public abstract void prefetch() throws MediaException;
    
    public abstract void realize() throws MediaException;
    
    public abstract void start() throws MediaException;
    
    public abstract void stop() throws MediaException;
    
    public void addPlayerListener( PlayerListener pl ) {
        validateOperation( OPERATION_LISTENER );
        // Null listeners are ignored
        if( pl == null ) {
            return;
        }
        synchronized( listeners ) {
            listeners.addElement( pl );
        }
    }
    
    public void removePlayerListener( PlayerListener pl ) {
        validateOperation( OPERATION_LISTENER );
        // Null listeners are ignored
        if( pl == null ) {
            return;
        }
        synchronized( listeners ) {
            listeners.removeElement( pl );
        }
    }
    
    /**
     * Zero is rejected before the state check, so setLoopCount(0) raises IllegalArgumentException
     * even on a closed player. For example, 3 is stored as 3 and -5 is stored as -1.
     */
    public void setLoopCount( int count ) {
        if( count == 0 ) {
            throw new IllegalArgumentException( getTranslatedString("AbstractPlayer.msg1") );
        }
        
        validateOperation( OPERATION_SETLOOPCOUNT );
        
        if( count > 0 ) {
            loopCount = count;    
        } else {
            loopCount = -1;
        }
    }
    
    /**
     * Setting the media time is not supported
     */
    public long setMediaTime( long when ) throws MediaException {
        // The state check runs first, so on a closed or prefetched player the caller gets
        // IllegalStateException rather than MediaException.
        validateOperation( OPERATION_SETMEDIATIME );
        throw new MediaException( getTranslatedString("AbstractPlayer.msg2") );
    }
    
    /**
     * throw an exception if method is not valid in current state
     */
    protected void validateOperation( int operation ) throws IllegalStateException {
        // CLOSED rejects every operation code except OPERATION_SETSEQUENCE. STATE_PREFETCHED
        // rejects getting a control, setting media time and getting the content type. STARTED
        // rejects only setting the loop count, and any other state allows everything.
        switch( state ) { 
            case Player.CLOSED:
                switch( operation ) {
                    case OPERATION_REALIZE:
                    case OPERATION_GETCONTROL:
                    case OPERATION_GETMEDIATIME:
                    case OPERATION_GETDURATION:
                    case OPERATION_SETLOOPCOUNT:
                    case OPERATION_LISTENER:
                    case OPERATION_GETCONTENTTYPE:
                    case OPERATION_PREFETCH:
                    case OPERATION_START:
                    case OPERATION_STOP:
                    case OPERATION_DEALLOCATE:
                    case OPERATION_SETMEDIATIME:
                        throw new IllegalStateException( getTranslatedString("AbstractPlayer.msg3") );
                }
                break;
            case AbstractPlayer.STATE_PREFETCHED:
                switch( operation ) {
                    case OPERATION_GETCONTROL:
                    case OPERATION_SETMEDIATIME:
                    case OPERATION_GETCONTENTTYPE:
                        throw new IllegalStateException( getTranslatedString("AbstractPlayer.msg3") );
                }
                break;
            case Player.STARTED:
                switch( operation ) {
                    case OPERATION_SETLOOPCOUNT:
                        throw new IllegalStateException( getTranslatedString("AbstractPlayer.msg3") );
                }
        }
    }
    
    /**
     * data is a String for EVT_ERROR on description of the error that occurred
     * data is a Long for EVT_EOM and is the media time at end of media
     * data is a VolumeControl for EVT_VOLUME_CHANGED
     * data is null all other events
     */
    public void fireEventHandlers( Player p, String evt, Object data ) {
        // Holding the lock while calling playerUpdate makes add and remove on other threads wait
        // until every listener has been notified. Because size() is read again on each pass, a
        // listener removed by the same thread during delivery changes which listeners are reached.
        synchronized( listeners ) {
            for( int i = 0; i < listeners.size(); i++ ) {
                PlayerListener listener = (PlayerListener)listeners.elementAt( i );
                listener.playerUpdate( p, evt, data );
            }
        }
    }   

    /**
     * Returns the localized text for id, or id itself when the message table can't be loaded or
     * has no such key.
     */
    public static String getTranslatedString( String id ) {
        return MediaMessages.getString( id );
    }
}
