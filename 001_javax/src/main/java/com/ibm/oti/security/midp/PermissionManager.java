package com.ibm.oti.security.midp;

import com.ibm.oti.midlet.help.MidletLoader;
import com.ibm.oti.util.Msg;
import com.ibm.oti.vm.VM;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The <code>PermissionManager</code> is the central authorization point for all MIDP permission 
 * checks. It implements all the decision logic for checking MIDP permissions. The 
 * <code>PermissionManager</code> uses a <code>ProtectionDomain</code> and a 
 * <code>UserPermissionAgent</code> to control permission authorization.
 * 
 * @see com.ibm.oti.security.midp.UserPermissionAgent
 * @see com.ibm.oti.security.midp.ProtectionDomain
 */
public class PermissionManager {

	private static PermissionManager manager = null;
    /**
     * Set the permission manager that will be returned by all subsequent calls to 
     * <code>getManager</code>.
     * 
     * @param newManager
     * 			The new permission manager.
     */
    static public void setManager(PermissionManager newManager) {
    	if (!VM.callerIsBootstrap()) 
           	throw new SecurityException();
        manager = newManager;
    }
   /**
     * Get the permission manager that should be used for any permission checks that does
     * not originate from the <code>Permissions</code> class. This method should never be
     * called from untrusted code.
     * 
	* @return The permission manager.
	*/
    static public PermissionManager getManager() {
    	return manager;
    }
    
    /** The name of the suite in which we count user permissions. */
    private String suiteName;
    
    /** The list of permissions allowed in this suite. */
    private String[] jadPermissions;
    
    /** The protection domain associated with the authorization manager. */
    private ProtectionDomain protectionDomain;

    /** The user interaction agent used in the authorization checks. */
    private UserPermissionAgent userAgent;
    
    /**
     * The cached user modes, keyed by permission name. Session modes are kept here
     * until <code>removeSessionPermissions</code> is called and are not persisted.
     * 
     * @see com.ibm.oti.security.midp.UserPermissionAgent
     */
    private Hashtable cachedModes = new Hashtable();
    
	/**
     * Creates a new permission manager with default security policy.
     * 
     * @param suiteName
     * 			The name of the suite.
     * @param jadPermissions
     * 			The set of permissions allowed by the suite.
     * @param protectionDomainId
     * 			The id of the protection domain associated with the suite.
     * @param userAgent
     * 			The user interaction agent used in the authorization checks.
     * 
     * @throws IllegalArgumentException
     * 			if the protectionDomainId is illegal. This exception is usually thrown if a 
     * 			suite has no recognized protection domain.
     *
     * @see com.ibm.oti.security.midp.ProtectionDomain
     * @see com.ibm.oti.security.midp.SecurityPolicy
     * @see com.ibm.oti.security.midp.UserPermissionAgent
     */
    public PermissionManager(String suiteName, String[] jadPermissions, String protectionDomainId, UserPermissionAgent userAgent) {
    	this(suiteName, jadPermissions, protectionDomainId, userAgent, SecurityPolicy.getInstance());
    }
    
	/**
     * Creates a new permission manager.
     * 
     * @param suiteName
     * 			The name of the suite.
     * @param jadPermissions
     * 			The set of permissions allowed by the suite.
     * @param protectionDomainId
     * 			The id of the protection domain associated with the suite.
     * @param userAgent
     * 			The user interaction agent used in the authorization checks.
     * @param policy
     * 			The security policy used to look up the protection domain.
     * 
     * @throws IllegalArgumentException
     * 			if the protectionDomainId is illegal. This exception is usually thrown if a 
     * 			suite has no recognized protection domain.
     *
     * @see com.ibm.oti.security.midp.ProtectionDomain
     * @see com.ibm.oti.security.midp.SecurityPolicy
     * @see com.ibm.oti.security.midp.UserPermissionAgent
     */
    public PermissionManager(String suiteName, String[] jadPermissions, String protectionDomainId, UserPermissionAgent userAgent, SecurityPolicy policy) {
    	this.suiteName = suiteName;
    	this.jadPermissions = jadPermissions != null ? jadPermissions : new String[0];
    	protectionDomain = policy.getProtectionDomain(protectionDomainId);
		if (protectionDomain == null && protectionDomainId.equals("untrusted")) {
			protectionDomain = SecurityPolicy.getDefaultPolicy().getProtectionDomain("untrusted");
		}
    	if (protectionDomain == null)
    		throw new IllegalArgumentException();
    	this.userAgent = userAgent != null ? userAgent : UserPermissionAgent.DEFAULT_AGENT; 
    }
    
    /**
     * A method to check all permissions. Outside the untrusted domain, the first check is
	 * against the set of MIDP permissions allowed by the JAD file. If the permission is false
	 * from the <code>ProtectionDomain</code> point of view (JAD level permission check and domain
	 * level permission check), it is decided no matter which mode a user might set. Thus,
	 * regardless of all other arguments, an unallowed permission will cause a
	 * <code>SecurityException</code> to be thrown.
	 * 
	 * If neither of these checks fail, a <code>SecurityException</code> will be thrown if the
	 * permission is denied by the user.
	 * 
	 * @param permissionName
	 * 			The name of the permission to be checked.
	 *
	 * @throws SecurityException
	 * 			If checking the permission fails.
     */
    public void checkPermission(String permissionName) throws SecurityException {
    	if (!protectionDomain.getId().equals("untrusted") && !isJadPermission(permissionName))
    		throw new SecurityException(Msg.getString("K01e1", permissionName));
    	int domainPermission = protectionDomain.getHighestPermissionLevel(permissionName);
    	if (domainPermission == 5) {
    		// All is good, return
    		return;
    	} else if (domainPermission == 1) {
    		throw new SecurityException(Msg.getString("K01e2", permissionName));
    	} else {
    		int[] allowedUserModes = protectionDomain.getAllowedUserPermissionModes(permissionName);
    		int requestedMode = 0;
    		int blanketMode = 0;
    		// Get a cached, blanket mode if available;
    		Integer cachedMode = (Integer) cachedModes.get(permissionName);
    		if (cachedMode == null) {
    			blanketMode = this == manager ? MidletLoader.getPermissionMode(permissionName) : 0;
    		} else {
    			blanketMode = cachedMode.intValue();
    		}
    		// Make sure we have a permitted mode
    		if (blanketMode != 0) {
    			for (int i = 0; i < allowedUserModes.length; i++) {
    				if (allowedUserModes[i] == blanketMode) {
    					requestedMode = blanketMode;
    					break;
    				}
    			}
    		}
    		
			if (requestedMode == 1 || requestedMode == 6) {
				throw new SecurityException(Msg.getString("K01e3", permissionName));
			} else if (requestedMode == 5 || requestedMode == 4) {
				return;
			} else if (requestedMode == 0) {
    			// We did not have a blanket mode, ask user
				int domainDefaultPermission = protectionDomain.getDefaultPermissionLevel(permissionName);
				// Map the domain's default permission level to a default user mode
				int defaultMode;
				if (domainDefaultPermission == 2) {
					defaultMode = 3;
				} else if (domainDefaultPermission == 3) {
					defaultMode = 4;
				} else {
					defaultMode = 5;
				}
				synchronized (userAgent) {
					requestedMode = userAgent.checkPermission(suiteName, permissionName, allowedUserModes, defaultMode);
				}
    		}
	
	    	if (requestedMode != blanketMode && requestedMode != 3 && requestedMode != 2) {
	    		// We have a new mode, put it in the cache 
				cachedModes.put(permissionName, new Integer(requestedMode));
	
				// Store the mode. Session modes should not be persisted
				if (this == manager && requestedMode != 4 &&
					    requestedMode != 6) {
					MidletLoader.setPermissionMode(permissionName, requestedMode);
			    }
			}
			// Deny if the resulting mode does not grant the permission
			if (requestedMode == 1 || 
				requestedMode == 2  ||
				requestedMode == 6) {
				throw new SecurityException(Msg.getString("K01e3", permissionName));
			}
		}
    }
	
	/**
	 * Removes all session permissions from the internal cache.
	 *
	 */
	public void removeSessionPermissions() {
		synchronized (cachedModes) {
			Enumeration ke = cachedModes.keys();
			Enumeration ve = cachedModes.elements();
			while(ve.hasMoreElements()) {
		 		String key = (String) ke.nextElement();
				int mode = ((Integer)ve.nextElement()).intValue();
				if (mode == 4 || mode == 6)
					cachedModes.remove(key);
			} 
		}
    }
		
    private boolean isJadPermission(String permissionName) {
    	for(int i = 0; i < jadPermissions.length; i++) {
    		if (jadPermissions[i].equals(permissionName)) {
    			return true;
    		}
    	}
    	return false;
    }
}
