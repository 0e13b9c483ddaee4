package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.FastVector;
import com.ibm.ive.midp.IMIDletPermissions;
import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.PermissionMsg;
import com.ibm.ive.midp.ams.MidletEntry;
import com.ibm.oti.midlet.help.MidletLoader;
import com.ibm.oti.security.midp.ProtectionDomain;
import com.ibm.oti.security.midp.SecurityPolicy;
import com.ibm.oti.vm.VM;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Displays the user interaction setting of a single permission of a Midlet
 */
class PermissionsPage extends Form  implements CommandListener, IMIDletPermissions {
	
	protected Command fSaveCommand;
	protected Command fCancelCommand;
	protected Command fBackCommand;
	protected String fMidletName;
	protected String fMidletVendor;
	protected Display fDisplay;
	protected Displayable fPreviousDisplayable;
	protected ProtectionDomain fDomain;
	protected String fPermission;
	protected PermissionsGroupChoice group;

	/**
	 * Standard constructor
	 */
	public PermissionsPage(Display display, Displayable previous, MidletEntry midletEntry, String Perm) {
		// Only bootstrap-loaded callers may open this page; any other caller gets a
		// SecurityException.
		super(MidpMsg.getString("PermissionsPage.constructor.title"));

		if(!VM.callerIsBootstrap()) {
			throw new SecurityException();
		}

		fDisplay = display;
		fPreviousDisplayable = previous;
		fPermission= Perm;
		String domainName = midletEntry.getSecurityDomain();
		fDomain = SecurityPolicy.getInstance().getProtectionDomain(domainName);
		fMidletName= midletEntry.getName();
		fMidletVendor= midletEntry.getVendor();
		buildForm();
	}

	protected void buildForm() {
		deleteAll();
		buildChoices();
		fSaveCommand = new Command(MidpMsg.getString("PermissionsPage.buildForm.command.save"), Command.SCREEN, 0);
		addCommand(fSaveCommand);
		fCancelCommand = new Command(MidpMsg.getString("PermissionsPage.buildForm.command.cancel"), Command.SCREEN, 1);
		addCommand(fCancelCommand);

		setCommandListener(this);
	}

	protected void buildChoices(){
		group= new PermissionsGroupChoice(fPermission);
	}
	
	public void commandAction(Command aCommand, Displayable aDisplayable) {
		
		if (aCommand == fCancelCommand) {
			handleCancel();
			return;
		} else if (aCommand == fSaveCommand) {
			handleSave();
			return;
		} else if (aCommand == fBackCommand) {
			// Don't save the changes, just navigate away.
			handleCancel();
			return;
		}
	}
	
	protected void handleCancel() {
		returnToPreviousDisplayable();
	}

	protected void returnToPreviousDisplayable() {
		fDisplay.setCurrent(fPreviousDisplayable);
	}
	
	protected void handleSave() {
		if(group != null) {
			group.saveUserChoices();
		}
		returnToPreviousDisplayable();
	}
	
	class PermissionsGroupChoice {
		private FastVector fPermissions;    //contains strings that indicate the names of permissions	

		private int fDefaultPermission;
		private int fHighestPermission;  
		private boolean fAllowedPermission = false;
		private boolean fDeniedPermission = false;
	
		private int fQuestionNumber;
		private Font boldFont = 
				Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);

		@SuppressWarnings("unused")
		private PermissionsGroupChoice(){
			
		}
		
		PermissionsGroupChoice(String permission) {
			init(permission);
			// init must run before the question is added, because addChoiceGroup reads the levels
			// and flags that init sets.
			String question= PermissionMsg.getString("pref_" + permission, new String[] {fMidletName});
			addChoiceGroup(question);
		}

		void init(String permission) {	
			fDefaultPermission = fDomain.getDefaultPermissionLevel(permission);
			fHighestPermission = fDomain.getHighestPermissionLevel(permission);
			// A highest level of 5 marks the permission as always allowed and 1 as always denied;
			// either way no choice group is shown.
			if (fHighestPermission == 5) {
				fAllowedPermission = true;
			}
			if (fHighestPermission == 1) {				
				fDeniedPermission = true;
			}

			fPermissions = new FastVector();	
			fPermissions.addElement(permission);
		}

		public boolean addPermission(String permission) {
			int defaultPermission = fDomain.getDefaultPermissionLevel(permission); 
			int highestPermission = fDomain.getHighestPermissionLevel(permission); 
			// A permission joins this group only when both its default and highest levels equal
			// those of the first permission.
			if (defaultPermission == fDefaultPermission && highestPermission == fHighestPermission) {
				fPermissions.addElement(permission);
				return true;
			}
			return false;
		}

		/**
			* Does the work of creating and displaying the entire permission group.
			* A permission group consists of:
			* The question string describing the permission to the user
			* And the choice group with the varying choices of interaction*/
		void addChoiceGroup(String question) {
			String[] choices;
			int defaultSelection = 0;

			if (fAllowedPermission || fDeniedPermission) {//don't give the user a choice if the permission is always allowed or always denied.
				return;
			}

			//regardless of default permission or highest permission, interaction of "deny and oneshot" 
			//should always be available
			choices = new String[2];
		
			// The highest level sets the number of choices: 4 gives four (deny, oneshot, session,
			// blanket), 3 gives three, and any other level gives only deny and oneshot.
			if (fHighestPermission == 4) {
				choices = new String[4];
				choices[3] = PermissionMsg.getString("interaction_blanket");
				choices[2] = PermissionMsg.getString("interaction_session");
			} else {
				if (fHighestPermission == 3) {
					choices = new String[3];
					choices[2] = PermissionMsg.getString("interaction_session");;
				}
			}

			choices[0] = PermissionMsg.getString("interaction_deny");
			choices[1] = PermissionMsg.getString("interaction_oneshot");;

			// Get user's setting
			String userInteraction = MidletLoader.getMetadataEntry(fMidletName, "com.ibm.ive.midp.IMIDletPermissions", fPermission);
			if(userInteraction != null && userInteraction.length() > 0){
				// A stored setting is the index saved by saveUserChoices, so it is used directly
				// as the selected choice index.
				defaultSelection = Integer.parseInt(userInteraction);
			} else {
				// no stored setting, derive the selection from the domain's default level
				if(fDefaultPermission == 4) {
					defaultSelection = 3;
				} else {
					if(fDefaultPermission == 3) {
						defaultSelection = 2;
					} else {
						if(fDefaultPermission == 2) {
							defaultSelection = 1;
						}
					}
				}
			}

			StringItem item= new StringItem(null, question);
			item.setFont(boldFont);
			append(item);
			ChoiceGroup choice= new ChoiceGroup(null, Choice.EXCLUSIVE, choices, null);
			choice.setSelectedIndex(defaultSelection, true);
			// The index returned by append is kept so saveUserChoices can fetch this same
			// ChoiceGroup again.
			fQuestionNumber= append(choice);
		}
	
		public void saveUserChoices()  {
			// No ChoiceGroup was appended for fixed permissions, so returning here avoids reading
			// fQuestionNumber when it was never set.
			if (fAllowedPermission || fDeniedPermission) {//don't give the user a choice if it is always allowed or denied.
				return;
			}
				ChoiceGroup choice= (ChoiceGroup)get(fQuestionNumber);
				int selectedIndex = choice.getSelectedIndex();
				// Only Deny and Blanket are mapped to a mode; the other choices use mode 0
				int selectedMode = 0;
				// Only deny (index 0 to mode 1) and blanket (index 3 to mode 5) get their own
				// modes; oneshot and session both store mode 0.
				if(selectedIndex == 0){	// index 0 == Deny
					selectedMode	= 1;
				} else if(selectedIndex == 3){	// index 3 == Blanket
					selectedMode	= 5;
				}
				
			// Store the user interaction setting if it changed
			String existing = MidletLoader.getMetadataEntry(fMidletName, "com.ibm.ive.midp.IMIDletPermissions", fPermission);
			// The chosen index is written only when nothing is stored yet or it differs from the
			// stored value.
			if(existing == null || existing.length() == 0 || selectedIndex != Integer.parseInt(existing)) {
				MidletLoader.setMetadataEntry(fMidletName, "com.ibm.ive.midp.IMIDletPermissions", fPermission, Integer.toString(selectedIndex));
			}
				
			// The mode is stored separately from the index and is written only when it changes.
			int previousMode = MidletLoader.getPermissionMode(fMidletName, fPermission);	
				if (selectedMode != previousMode) {
					MidletLoader.setPermissionMode(fMidletName, fPermission, selectedMode);
				}
		}
	}
}
