package javax.microedition.lcdui;

import com.ibm.ive.midp.IMIDletPermissions;
import com.ibm.ive.midp.PermissionMsg;
import com.ibm.oti.midlet.help.MidletLoader;
import com.ibm.oti.security.midp.UserPermissionAgent;
import com.ibm.oti.vm.VM;

/**
 * Shows a permission prompt; the constructor allows creation only when the caller is bootstrap
 * code.
 */
class UserPermission extends UserPermissionAgent implements IMIDletPermissions {
	private String fMidletVendor;

	UserPermission(String midletVendor) {
		fMidletVendor = midletVendor;

		if (!VM.callerIsBootstrap())
			throw new SecurityException();
	}

	/**
	* This method displays a dialog that prompts the user for
	* permission to access a system resource.
	*
	* @param suiteName The name of the suite of MIDlet that is requesting permission
	* @param permissionName The name of the permission to be obtained from the user for the
	* use of one or more API method.
	* @param allowedModes An int array with allowed user interaction modes.
	* @param defaultMode The default user interaction mode initially shown for the user's
	* convenience.
	*
	* @return The user interaction mode that applies
	*/

	public int checkPermission(String suiteName, String permissionName, int[] allowedModes, int defaultMode) {
		
		// look up a provisioned default mode in the suite metadata
		
		String permLevel = MidletLoader.getMetadataEntry(suiteName, "com.ibm.ive.midp.IMIDletPermissions", permissionName);
		if (permLevel != null) {
			// A provisioned level from suite metadata replaces the caller's default: 0->1, 1->3,
			// 2->4, 3->5; other values keep it, and a non-numeric entry throws
			// NumberFormatException.
			switch (Integer.parseInt(permLevel)) {
			case 0: defaultMode = 1; break;
			case 1: defaultMode = 3; break;
			case 2: defaultMode = 4; break;
			case 3: defaultMode = 5; break;
			}		
		}
		
		// modes 1 and 5 need no user interaction
		if (defaultMode == 5 ||
		    defaultMode == 1)
			return defaultMode;

		int defaultSelection = 0;
		String dialogMessage = "";
		String[] options;
		int[] modes = allowedModes;
		// With the full mode list the dialog shows one option per allowed mode, and the choice
		// index maps straight back into allowedModes.
		if (PermissionMsg.getString("query_allow_interaction_mode").equals("y")) {
			dialogMessage = PermissionMsg.getIndirectString("query_" + permissionName, new String[] {suiteName});
			options = new String[allowedModes.length];
			for (int i = 0; i < allowedModes.length; i++) {
				switch (allowedModes[i]) {
					case 1:
						options[i] = PermissionMsg.getString("user_deny");
						break;
					case 2:
						options[i] = PermissionMsg.getString("user_deny_once");
						break;
					case 3:
						options[i] = PermissionMsg.getString("user_grant_once");
						break;
					case 4:
						options[i] = PermissionMsg.getString("user_grant_session");
						break;
					case 5:
						options[i] = PermissionMsg.getString("user_blanket");
						break;
					case 6:
						options[i] = PermissionMsg.getString("user_deny_session");
						break;
				}
				if (allowedModes[i] == defaultMode) defaultSelection = i;
			}

		} else {
			// Otherwise the dialog is yes/no, and modes is rebuilt so index 0 grants and index 1
			// denies, for session or one-shot.
			options = new String[] {
					PermissionMsg.getString("yes"), 
					PermissionMsg.getString("no")
			};			
			if (defaultMode == 4 || defaultMode == 6) {
				dialogMessage = PermissionMsg.getIndirectString("query_session_" + permissionName, new String[] {suiteName} );
				modes = new int[] { 4, 6 };
			}
			if (defaultMode == 2 || defaultMode == 3) {
				dialogMessage = PermissionMsg.getIndirectString("query_oneshot_" + permissionName, new String[] {suiteName});
				modes = new int[] { 3, 2 };
			}
		}
		// If neither yes/no branch matched, modes is still allowedModes and the choice indexes
		// that array.
		int dialogChoice = PermissionDialog.open(dialogMessage, options, defaultSelection);
		return modes[dialogChoice];
	}
}
