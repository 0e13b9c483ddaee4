package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.MidpMsg;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 
 * Maintain a history of installation download URLS, and allow the user
 * to build the current URL from this list.
 *
 */
public class HistoryPage extends List implements CommandListener {

    /** The Display to setCurrent on when done */
    protected Display fDisplay;
    /** The page from which the history list was called */
    protected Displayable fPreviousDisplayable;
    /** The URL location StringItem being builde */
    protected TextField fLocationEntry;
    /** The name of the RMS holding the URL history*/
    public static final String HISTORY_RMS = "ams.history";
    /** Maximum number of URLs to save*/
    public static final int Histsize = 20;

    protected Command fOkCommand;
    protected Command fCancelCommand;
    protected Command fClearCommand;

    /**
     * Opened and closed again inside buildHistory; it is not held open between calls.
     */
    private RecordStore historyRMS;
    /**
     * Holds the record texts in the same order as the list rows, so a selected index can be looked
     * up here directly.
     */
    private String[] items;
    
    /**
     * Display the accumalated history of URLs in the form of a List
     * 
     * @param display The Display to setCurrent on when done
     * @param previous The page from which the history list was called
     * @param locationEntry The URL location StringItem being builde
     */
    public HistoryPage(Display display, Displayable previous, TextField locationEntry) {
        super(MidpMsg.getString("HistoryPage.constructor.title"), IMPLICIT);
        
        fDisplay = display;
        fPreviousDisplayable = previous;
        fLocationEntry = locationEntry;
        
        buildHistory();

        fOkCommand = new Command(MidpMsg.getString("HistoryPage.constructor.command.ok"), Command.OK, 0);
        addCommand(fOkCommand);
        fCancelCommand = new Command(MidpMsg.getString("HistoryPage.constructor.command.cancel"), Command.CANCEL, 1);
        addCommand(fCancelCommand);
        fClearCommand = new Command(MidpMsg.getString("HistoryPage.constructor.command.clear_history"), Command.SCREEN, 2);
        addCommand(fClearCommand);
        setCommandListener(this);
    }

    /**
     * Read in the contents of the RMS and convert each record to an element in
     * this List.
     *
     */
    private void buildHistory() {

        int i;
        try {
            historyRMS = RecordStore.openRecordStore(HISTORY_RMS , true);
            int records = historyRMS.getNumRecords();
            if (records > 0) {
                // The count read above is used as a write index running downward, so the first
                // enumerated record lands in the last slot; with 3 records they fill slots 2, 1,
                // 0.
                RecordEnumeration re = historyRMS.enumerateRecords(null, null, false);
                items = new String[records];
                while (re.hasNextElement())
                    items[--records] = new String(re.nextRecord());
                                
                for (i = 0; i < items.length; i++) {
                    append(items[i], null); 
                }
            }
        } catch (RecordStoreException r) {
            // A store error is only logged, leaving the list empty or partly filled rather than
            // failing construction.
            System.err.println (r.getMessage() + r.toString()); 
        } finally {
            try {
                // If opening the store failed, historyRMS may be null; the resulting exception is
                // caught and printed here.
                historyRMS.closeRecordStore();
            } catch (Exception e) {e.printStackTrace();} 
        }
    }

    /**
     * Called from InstallPage, this simply indicates whether a recordstore with
     * at least one element exists.
     * 
     * @return True if the RMS does not exist or if it does not have any records,
     * False Otherwise.
     */
    static boolean emptyHistory() {
        boolean empty = true;

        RecordStore historyRec = null;
        try {
                // Opened without creating, so a missing store throws and the method reports empty.
                historyRec = RecordStore.openRecordStore(HISTORY_RMS, false);
                if (historyRec.getNumRecords() > 0) {
                    empty = false;
                }
        } catch (Exception e) {
        } finally {
            try { historyRec.closeRecordStore(); } catch (Exception e) {}        
        }
        
        return empty;

    }

    /**
     * Handle the add, cancel and clear commands of the URL history
     */
    public void commandAction(Command aCommand, Displayable aDisplayable) {
        if (aCommand == fOkCommand) {
            // A negative index means no row is selected, and the text field is left as it was.
            if (getSelectedIndex() >= 0) {
                fLocationEntry.setString(items[getSelectedIndex()]);
            }
            fDisplay.setCurrent(fPreviousDisplayable);
        } else if (aCommand == fCancelCommand) {
            fDisplay.setCurrent(fPreviousDisplayable);
        } else if (aCommand == fClearCommand) {
            try {
                // The store is deleted and the rows removed, but the page stays shown; the items
                // array is left unchanged.
                RecordStore.deleteRecordStore(HISTORY_RMS);
                deleteAll();
            } catch (Exception e) {}
        }
        
    }
    
    
}
