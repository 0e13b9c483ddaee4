/*
 * Defines the mode codes a user decision can produce and the abstract callback that asks for that
 * decision. A package-level default agent answers every request with deny-once, so the same
 * request can be asked again later.
 */
package com.ibm.oti.security.midp;

public abstract class UserPermissionAgent {
    
    /**
     * Do not allow access (mode value 1).
     */
    public static final int MODE_DENY_ALWAYS = 1;
    /**
     * Do not allow access this time. However subsequent attempts will prompt the
     * user again (mode value 2).
     */
    public static final int MODE_DENY_ONCE = 2;
    /**
     * Allow access this time, however subsequent attempts will prompt the user
     * again (mode value 3).
     */
    public static final int MODE_GRANT_ONCE = 3;
    /**
     * Allow access during this session without prompting the user again
     * (mode value 4).
     */
    public static final int MODE_GRANT_SESSION = 4;
    /**
     * Do not allow access during this session without prompting the user again
     * (mode value 6).
     */
    public static final int MODE_DENY_SESSION = 6;
    /**
     * Allow access without prompting the user again (mode value 5).
     */
    public static final int MODE_GRANT_ALWAYS = 5;
    
    /**
     * Shared fallback instance; it ignores all of its arguments.
     */
    static final UserPermissionAgent DEFAULT_AGENT = new UserPermissionAgent() {
        /* Simple implementation which always denies access but allows the user
         * to change this behaviour in subsequent requests
         */
        public int checkPermission(String suiteName, String permissionName, int[] allowedModes, int defaultMode) {
            return MODE_DENY_ONCE; 
        }
    };
    
    /**
     * Given the suite and permission names, the modes the caller will accept and the mode to
     * preselect, an implementation returns one of the MODE_ constants above.
     */
    public abstract int checkPermission(String suiteName, String permissionName, int[] allowedModes, int defaultMode);
    
}
