package com.ibm.oti.security.midp;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A protection domain of the security policy: for each API name it lists, the highest
 * permission level the domain allows and the level it starts with (5 allow, 4 blanket,
 * 3 session, 2 oneshot). A name the domain does not list is level 1, never allowed.
 *
 * @see SecurityPolicy
 */
public class ProtectionDomain {
    private final String id;
    /** Maps an API name to its int pair {highest, default}. */
    private final Hashtable permissions;

    public ProtectionDomain(String id, Hashtable permissions) {
        this.id = id;
        this.permissions = permissions;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the API names the domain lists, as Strings
     */
    public Enumeration getPermissionNames() {
        return permissions.keys();
    }

    public int getHighestPermissionLevel(String permissionName) {
        int[] levels = (int[]) permissions.get(permissionName);
        return levels == null ? 1 : levels[0];
    }

    public int getDefaultPermissionLevel(String permissionName) {
        int[] levels = (int[]) permissions.get(permissionName);
        return levels == null ? 1 : levels[1];
    }

    /**
     * Returns the user interaction modes (UserPermissionAgent.MODE_*) the highest level of
     * the permission allows the user to choose, in the order they are offered.
     */
    public int[] getAllowedUserPermissionModes(String permissionName) {
        switch (getHighestPermissionLevel(permissionName)) {
            case 5:
                return new int[] {5};
            case 4: // blanket
                return new int[] {5, 4, 3, 6, 2, 1};
            case 3: // session
                return new int[] {4, 3, 6, 2, 1};
            case 2: // oneshot
                return new int[] {3, 2, 1};
            default:
                return new int[] {1};
        }
    }
}
