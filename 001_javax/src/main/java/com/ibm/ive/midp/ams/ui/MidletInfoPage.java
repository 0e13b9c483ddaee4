package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.ams.MidletCatalog;
import com.ibm.ive.midp.ams.MidletEntry;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The MidletInfoPage summarizes the important properties of the MIDlet.  The
 * user can elect to update this MIDlet or view its permissions.
 */
class MidletInfoPage implements CommandListener {
    /** The command to return to the previous page. */
    protected Command fBackCommand;
    /** The command to start the update process. */
    protected Command fUpdateCommand;
    /** The command to view the permissions of this MIDlet. */
    protected Command fPermissionsCommand;
    /** The MIDlet entry for this informative listing. */
    protected MidletEntry fMidletEntry;
    /** The midlet repository which keeps state information. */
    protected MidletCatalog fCatalog;
    /** The page that was shown before this one. */
    protected Displayable fPreviousDisplayable;
    /** The display on which the pages are shown. */
    protected Display fDisplay;

    /**
     * Constructs a new MidletInfo page for the given Midlet Entry in the 
     * provided catalog.
     * 
     * @param midletEntry the entry for this Midlet
     * @param catalog the catalog in which this Midlet exists.
     */
    public MidletInfoPage(MidletEntry midletEntry, MidletCatalog catalog) {
        fMidletEntry = midletEntry;
        fCatalog = catalog;
    }

    /**
     * Populates a new form with the properties of the Midlet.  Associates
     * a number of commands with this Form.
     */
    protected Form buildForm() {
        Form form = new Form(MidpMsg.getString("MidletInfoPage.buildForm.title"));
        addInfoItems(form);
        fBackCommand = new Command(MidpMsg.getString("MidletInfoPage.buildForm.command.back"), Command.SCREEN, 1);
        form.addCommand(fBackCommand);
        fUpdateCommand = new Command(MidpMsg.getString("MidletInfoPage.buildForm.command.update"), Command.SCREEN, 2);
        form.addCommand(fUpdateCommand);
        fPermissionsCommand = new Command(MidpMsg.getString("MidletInfoPage.buildForm.command.permissions"), Command.SCREEN, 4);
        form.addCommand(fPermissionsCommand);

        form.setCommandListener(this);
        return form;
    }

    /**
     * Adds an array of StringItems to the form.  Each item is a piece of
     * the properties of the Midlet.
     * 
     * @param form the form to add these items to.
     */
    protected void addInfoItems(Form form) {
        Hashtable properties = fMidletEntry.getProperties();
        form.append(new StringItem(MidpMsg.getString("MidletInfoPage.addInfoItems.name"), fMidletEntry.getName()));
        // Missing optional attributes are replaced by a message instead of a null value.
        String description = (String) properties.get("MIDlet-Description");
        if (description == null) {
            description = MidpMsg.getString("MidletInfoPage.addInfoItems.no_description");
        }
        form.append(new StringItem(MidpMsg.getString("MidletInfoPage.addInfoItems.description"), description));
        form.append(new StringItem(MidpMsg.getString("MidletInfoPage.addInfoItems.version"), fMidletEntry.getVersion()));
        String infoURL = (String) properties.get("MIDlet-Info-URL");
        if (infoURL == null) {
            infoURL = MidpMsg.getString("MidletInfoPage.addInfoItems.no_info_url");
        }
        form.append(new StringItem(MidpMsg.getString("MidletInfoPage.addInfoItems.info_url"), infoURL));
        form.append(new StringItem(MidpMsg.getString("MidletInfoPage.addInfoItems.vendor"), fMidletEntry.getVendor()));
        String domain = fMidletEntry.getSecurityDomain();
        // The value "untrusted" is replaced by a localized name; other domain values are shown as
        // they are.
        if (domain.equals("untrusted")) {
            domain = MidpMsg.getString("UntrustedSecurityDomain");
        }
        form.append(new StringItem(MidpMsg.getString("MidletInfoPage.addInfoItems.security_domain"), domain));
    }

    /**
     * Builds and displays a new form presenting the properties of the Midlet.
     * 
     * @param display the display which shows the Midlets.
     */
    public void show(Display display) {
        fDisplay = display;
        // The screen shown before this form is remembered so Back can restore it.
        fPreviousDisplayable = fDisplay.getCurrent();
        fDisplay.setCurrent(buildForm());
    }

    /**
     * Handles the user commands to Back out of this screen, to Update the
     * current Midlet, or to view permissions. 
     */
    public void commandAction(Command aCommand, Displayable aDisplayable) {
        if (aCommand == fBackCommand) {
            fDisplay.setCurrent(fPreviousDisplayable);
        } else if (aCommand == fUpdateCommand) {
            // Update starts directly from this page; the info form is not restored afterwards.
            AmsMidlet.startUpdateProcess(fMidletEntry, fCatalog, fDisplay);
        } else if (aCommand == fPermissionsCommand) {
            // The form itself is passed as the previous page so the permissions list can return
            // here.
            PermissionsList list = new PermissionsList(fDisplay,
                                    aDisplayable,
                                    fMidletEntry);
            fDisplay.setCurrent(list);
        }
    }
}
