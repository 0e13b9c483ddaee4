package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.ams.InstallProcess;
import com.ibm.ive.midp.ams.MidletCatalog;
import com.ibm.ive.midp.ams.MidpConstants;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * The InstallPage is the main interface for installing MIDlets via a URL. 
 */
class InstallPage extends Form implements CommandListener, ItemStateListener {

    /** The text field into which a URL is typed. */
    protected TextField fLocationEntry;
    /** A group of choices that create partial URLs for entry. */
    protected ChoiceGroup fCompletions;

    /** Static constants the define the choice completions. */
    protected static final String[] COMPLETIONS = new String[] {"...", "http://","www.", ".com", ".net", ".org", "/"};

    /** The action command to start the install process. */
    protected Command fActionCommand;

    /** The command used to cancel the install process. */
    protected Command fCancelCommand;

    /** View a list of previously dl'ed midlets. */
    protected Command fHistoryCommand;

    /** The MidletList containg the current MIDlets. */
    protected MidletList fMidletList;
    /** The MIDlet display. */
    protected Display fDisplay;
    /** The installation catalog. */
    protected MidletCatalog fCatalog;

    /**
     * Constructs a new InstallPage.
     * @param display the MIDlet display
     * @param list the list of available MIDlets
     * @param catalog the installation catalog
     */
    public InstallPage(Display display, MidletList list, MidletCatalog catalog) {
        // The title is set in a separate step after the superclass constructor.
        super(null);
        setTitle(MidpMsg.getString("InstallPage.constructor.title"));
        fCatalog = catalog;
        fDisplay = display;
        fMidletList = list;
        buildForm();
    }

    /**
     * Causes the GUI for this form to be (re-)built. The fields within the page
     * are initialized to appropriate values.
     */
    protected void buildForm() {
        // Clearing first lets this method run again without doubling the items.
        deleteAll();
        append(new StringItem(MidpMsg.getString("InstallPage.buildForm.instructions.header"),
                         MidpMsg.getString("InstallPage.buildForm.instructions.message")));
        fLocationEntry = new TextField("URL:", null, 1000, TextField.URL);

        append(fLocationEntry);
        // The first completion, "...", is a placeholder; picking it appends nothing.
        fCompletions = new ChoiceGroup(null, Choice.POPUP, COMPLETIONS, null);
        append(fCompletions);
        setItemStateListener(this);
        fActionCommand = new Command(MidpMsg.getString("InstallPage.buildForm.command.install"), Command.SCREEN, 0);
        addCommand(fActionCommand);
        fCancelCommand = new Command(MidpMsg.getString("InstallPage.buildForm.command.cancel"), Command.SCREEN, 1);
        addCommand(fCancelCommand);
        fHistoryCommand = new Command(MidpMsg.getString("InstallPage.buildForm.command.history"), Command.SCREEN, 2);
        addCommand(fHistoryCommand);
        setCommandListener(this);
    }

    /**
     * Handles commands for this form: cancel returns to the MIDlet list,
     * install starts the installation, and history shows the URL history.
     * 
     * @param aCommand
     *            the command that has been entered
     * @param aDisplayable
     *            the displayable for the command
     */
    public void commandAction(Command aCommand, Displayable aDisplayable) {
        if (aCommand == fCancelCommand) {
            fDisplay.setCurrent(fMidletList);
        } else if (aCommand == fActionCommand) {
            startInstallProcess();
        } else if (aCommand == fHistoryCommand) {
            if (HistoryPage.emptyHistory()) {
                Alert historyEmpty = new Alert(
                                MidpMsg.getString("InstallPage.commandAction.empty.history.title"),
                                MidpMsg.getString("InstallPage.commandAction.empty.history.message"),
                                null,
                                AlertType.INFO);
                fDisplay.setCurrent(historyEmpty);
            } else {
                // The current displayable is passed so the history page can return to this form;
                // its OK command writes the chosen URL straight into fLocationEntry.
                HistoryPage historyPage = new HistoryPage(fDisplay, aDisplayable, fLocationEntry);
                fDisplay.setCurrent(historyPage);
            }
        }
    }

    /**
     * Start the install process in a new thread.
     */
    protected void startInstallProcess() {
        // On success the MIDlet list is shown; on failure the user comes back to this form.
        ActionStatus status = new ActionStatus(fMidletList, this, fDisplay);
        InstallProcess process = new InstallProcess(fLocationEntry.getString(), 
            MidpConstants.INSTALL_MIDLET, status, fCatalog);
        // The status page is shown before the thread starts, so the gauge exists when the first
        // progress report arrives.
        status.showStatusPage(MidpMsg.getString("InstallPage.startInstallProcess.message", fLocationEntry.getString()));
        // The install runs on its own thread so this command callback returns at once and the
        // display keeps handling events such as Cancel.
        Thread installThread = new Thread(process);
        installThread.start();
    }

    /**
     * Handle changes of the completions choice group.
     */
    public void itemStateChanged(Item anItem) {
        if (anItem == fCompletions) {
            int selected = fCompletions.getSelectedIndex();
            if (selected != 0) {
                String text = fCompletions.getString(selected);
                fLocationEntry.insert(text, fLocationEntry.size());
            }
            // Focus goes back to the text field so typing can continue after a completion is
            // chosen.
            fDisplay.setCurrentItem(fLocationEntry);
        }
    }

}
