package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.ams.AmsException;
import com.ibm.ive.midp.ams.MidletEntry;
import com.ibm.ive.midp.ams.MidpConstants;
import com.ibm.ive.midp.ams.MidpStatus;
import com.ibm.oti.vm.VM;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * The ActionStatus object provides the primary user interface for installation 
 * and update operations. It acts as the MidpStatus object.
 */
public class ActionStatus implements MidpStatus, CommandListener {


    /** The widget used for displaying progress. */   
    protected Gauge      fGauge;
    /** The Display on which to set the current page*/
    protected Display    fDisplay;
    /** The page to run upon success*/
    protected Displayable fSuccessPage;
    /** The page to run upon failure*/
    protected Displayable fFailPage;
    /** A boolean flag used for cancellation. */
    protected boolean fCancelled = false;

    /**
     * Instantiate the action status object
     * 
     * @param successPage the page to run upon success
     * @param failPage the page to run upon failure
     * @param display the Display on which to do stuff
     */
    public ActionStatus(Displayable successPage, Displayable failPage, Display display) {
        fDisplay = display;
        fSuccessPage = successPage;
        fFailPage = failPage;
    }

    /**
     * Create and show the status page.
     * 
     * @param message the contents of the page.
     * @return the created status page
     */
    public Displayable showStatusPage(String message) {
        // The page is built before it is shown, so the gauge exists before any progress is
        // reported.
        Displayable d  = createWidgets(message);
        fDisplay.setCurrent(d);
        return d;
    }

    /**
     * Create the widgets for the status page.  In particular, the I/O progress
     * bar and the cancel button.
     * 
     * @param message the contents of the page.
     * @return the status page
     */
    protected Displayable createWidgets(String message) {
        Form form = new Form(MidpMsg.getString("ActionStatus.createWidgets.title"));
        form.append(message);
        fGauge = new Gauge(MidpMsg.getString("ActionStatus.createWidgets.progress.label"), false, 10, 0);
        form.append(fGauge);
        Command cancelCommand = new Command(MidpMsg.getString("ActionStatus.createWidgets.command.cancel"), Command.CANCEL, 0);
        form.addCommand(cancelCommand);
        form.setCommandListener(this);
        return form;
    }

    
    /**
     * The operations on the ActionStatus object are privileged. In order for
     * them to succeed, this check is made to ensure that the caller is a
     * system agent.
     * 
     * @return whether the user has cancelled the operation
     */
    public boolean isCancelled() {
        // Every public entry point repeats this check because the object is handed to install code
        // and also registered as a command listener, so any caller could reach it.
        if (!VM.callerIsBootstrap()) throw new SecurityException();
        return fCancelled;    
    }

    /**
     * We don't do anything with the task ID, so simply ignore this.
     */
    public void postActiveTask(int taskID) {
        // The task ID is ignored; only the caller check has an effect here.
        if (!VM.callerIsBootstrap()) throw new SecurityException();
    }

    /**
     * Update the progress bar widget.
     */
    public void postBytesDownloaded(int bytes, int totalSize) {
        if (!VM.callerIsBootstrap()) throw new SecurityException();
        // The gauge starts with a maximum of 10, so the first report resizes it to the download's
        // total size; later reports with the same total skip the resize and only move the value.
        if (fGauge.getMaxValue() != totalSize) {
            fGauge.setMaxValue(totalSize);
        }
        fGauge.setValue(bytes);
    }

    /**
     * Create a NamePasswordPrompt and return the result.
     * @see NamePasswordPrompt
     */
    public String[] promptForUserAndPassword(String location) {
        if (!VM.callerIsBootstrap()) throw new SecurityException();
        NamePasswordPrompt prompt = new NamePasswordPrompt(location);
        return prompt.openPrompt(fDisplay);
    }

    /**
     * If we need to ask a question, present it as an alert and return the
     * answer.
     */
    public boolean promptForAnswer(MidletEntry entry, int question) {
        if (!VM.callerIsBootstrap()) throw new SecurityException();  
        // A question code not listed below leaves the message null, and the prompt is still shown
        // with only its title and answers.
        String message = null;
        switch (question) {

        case MidpConstants.PROMPT_LATER_VERSION_EXISTS:
        case 69636:
            message = MidpMsg.getString("ActionStatus.promptForAnswer.newer_version_exists");
            break;
        case MidpConstants.PROMPT_EARLIER_VERSION_EXISTS:
        case 69634:
            message = MidpMsg.getString("ActionStatus.promptForAnswer.older_version_exists");
            break;
        
        case MidpConstants.PROMPT_UNTRUSTED_MIDLET:
            message = MidpMsg.getString("ActionStatus.promptForAnswer.untrusted_midlet");
            break;

        case MidpConstants.PROMPT_SAME_VERSION_EXISTS:
        case 69633:
            message = MidpMsg.getString("ActionStatus.promptForAnswer.same_version_exists");
            break;
        
        default:
            break;
        }
        QuestionPrompt r = new QuestionPrompt(MidpMsg.getString("ActionStatus.promptForAnswer.title"), message);
        // The No response is added first so it is offered before Yes; only a returned 0 counts as
        // agreement, so any other result, including a dismissed prompt, reads as No.
        r.addResponse(MidpMsg.getString("ActionStatus.promptForAnswer.no"), 1, 1);
        r.addResponse(MidpMsg.getString("ActionStatus.promptForAnswer.yes"), 0, 0);
        int returnValue = r.openPrompt(fDisplay);
        if (returnValue == 0) return true;
        return false;
    }

      
    /**
     * Install has failed, display an error on the screen.  For status 13 no
     * alert is shown and the failure page is displayed directly.  Otherwise
     * itemize the error.
     */
    public void installFailed(AmsException reason) {
        if (!VM.callerIsBootstrap()) throw new SecurityException();
        // Status 13 goes straight to the failure page with no alert; every other status shows the
        // exception message first, then the failure page once the alert is dismissed.
        if (reason.getStatus() != MidpConstants.RET_OPERATION_CANCELLED) {
            Alert errorAlert = new Alert(
                                MidpMsg.getString("ActionStatus.installFailed.error.title"),
                                reason.getMessage(),
                                null,
                                AlertType.ERROR);
            fDisplay.setCurrent(errorAlert, fFailPage);
        } else {
            fDisplay.setCurrent(fFailPage);
        }
    }

    /**
     * Tell the user that install has been successful.
     */
    public void installSucceeded(MidletEntry entry, boolean isAnUpdate) {
        if (!VM.callerIsBootstrap()) throw new SecurityException();
        // The MIDlet list is rebuilt before the alert so the new or updated entry is already
        // present when the success page appears.
        MidletList list = AmsMidlet.getMidletList(fDisplay);
        list.rebuildPage();
        String successMesg;
        if (isAnUpdate) {
            successMesg = MidpMsg.getString("ActionStatus.installSucceded.update.message", entry.getName());
        } else {
            successMesg = MidpMsg.getString("ActionStatus.installSucceded.install.message", entry.getName());
        }
        Alert successAlert = new Alert(
                            MidpMsg.getString("ActionStatus.installSucceded.title"),
                            successMesg,
                            null,
                            AlertType.INFO);
        fDisplay.setCurrent(successAlert, fSuccessPage);
    }

    /** 
     * If the user presses cancel, set the cancellation flag that is reported
     * through isCancelled().
     */
    public void commandAction(Command aCommand, Displayable aDisplayable) {
        if (!VM.callerIsBootstrap()) throw new SecurityException();
        int commandType = aCommand.getCommandType();
        // Only CANCEL sets the flag, and nothing here clears it, so one object serves a single
        // operation; the install thread sees the change only when it next calls isCancelled.
        if (commandType == Command.CANCEL) fCancelled = true;
    }
    
}
