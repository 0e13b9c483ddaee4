/*
 * Shared constants for permission prompts: string keys and key prefixes for the messages shown
 * when the user is asked about a permission, and integer codes for the user's answers and for
 * interaction modes. It holds no behavior; implementers and callers only read these fields.
 */
package com.ibm.ive.midp;

public interface IMIDletPermissions {
	
	/**
	 * Equals this interface's own fully qualified name, so it must change if the interface is
	 * renamed or moved.
	 */
	public static final String METADATA_CLASSNAME = "com.ibm.ive.midp.IMIDletPermissions"; //$NON-NLS-1$
	
	public static final String INVALID_GROUP = "permission.grouping.error"; //$NON-NLS-1$
	public static final String INVALID_QUESTION = "permission.interaction.error.txt"; //$NON-NLS-1$
	public static final String NO_INTERACTION_REQUIRED = "permission.interaction.empty"; //$NON-NLS-1$
		
	/** The <code>String</code> key for an interaction message */
	public static final String INTERACTION_MSG = "pref_"; //$NON-NLS-1$
	public static final String INTERACTION_DENY_MSG = "interaction_deny"; //$NON-NLS-1$
	public static final String INTERACTION_ONESHOT_MSG = "interaction_oneshot"; //$NON-NLS-1$
	public static final String INTERACTION_SESSION_MSG = "interaction_session";	 //$NON-NLS-1$
	public static final String INTERACTION_BLANKET_MSG = "interaction_blanket"; //$NON-NLS-1$

	/** The <code>String</code> key for an interaction mode question */
	public static final String USER_PERMISSION_INTERACTION = "query_allow_interaction_mode"; //$NON-NLS-1$
	
	/** The <code>String</code> key prefixes for permission questions */
	public static final String USER_PERMISSION_MSG = "query_"; //$NON-NLS-1$
	/**
	 * Both keys start with the query_ prefix, so matching on USER_PERMISSION_MSG alone also
	 * matches them.
	 */
	public static final String USER_ONESHOT_MSG = "query_oneshot_"; //$NON-NLS-1$
	public static final String USER_SESSION_MSG = "query_session_"; //$NON-NLS-1$

	// These are other user messages on the dialog box.
	public static final String USER_DENY_MSG = "user_deny"; //$NON-NLS-1$
	public static final String USER_DENY_ONCE_MSG = "user_deny_once"; //$NON-NLS-1$
	public static final String USER_GRANT_ONCE_MSG = "user_grant_once"; //$NON-NLS-1$
	public static final String USER_GRANT_SESSION_MSG = "user_grant_session"; //$NON-NLS-1$
	public static final String USER_DENY_SESSION_MSG = "user_deny_session"; //$NON-NLS-1$
	public static final String USER_BLANKET_MSG = "user_blanket"; //$NON-NLS-1$
	
	public static final String USER_YES_MSG = "yes"; //$NON-NLS-1$
	public static final String USER_NO_MSG = "no"; //$NON-NLS-1$
	
	/**
	 * Answer codes are not in declaration order: DENY_SESSION is 6 and GRANT_SESSION is 4, so
	 * compare against the named constants rather than by range.
	 */
	public static final int USER_DENY_ALWAYS = 1; 
	public static final int USER_DENY_ONCE = 2; 
	public static final int USER_GRANT_ONCE = 3; 
	public static final int USER_DENY_SESSION = 6;
	public static final int USER_GRANT_SESSION = 4; 
	public static final int USER_GRANT_ALWAYS = 5; 
	
	public static final int ONESHOT_RESPONSES = 2;
	public static final int SESSION_RESPONSES = 3;
	public static final int BLANKET_RESPONSES = 4;

	/**
	 * Consecutive codes 0 to 4 that share values with the answer codes above, ONESHOT and
	 * USER_DENY_ALWAYS both being 1, so a code's meaning depends on which set the variable holds.
	 */
	public static final int DENY = 0; 
	public static final int ONESHOT = 1; 
	public static final int SESSION = 2; 
	public static final int BLANKET = 3; 
	public static final int ALLOWED = 4; 
	
}
