/*
 * Shared codes and keys for the application manager: installer return codes, pre-install prompt
 * bits, acceptance flags, descriptor attribute names and the status codes sent to notification
 * URLs. MidletCatalog implements the interface so it can use the names unqualified, for example
 * RET_INTERNAL_ERROR for every record store failure and the status codes in reportStatus.
 * Interface fields are implicitly public, static and final.
 */
package com.ibm.ive.midp.ams;

/**
 * This interface describes all the common constants used in the MIDP
 * package.
 */

public interface MidpConstants {

    //JAMS return codes

    static final int RET_ILLEGAL_ARGUMENT = 1;
    static final int RET_MIDLET_NOT_FOUND = 2;
    static final int RET_OUT_OF_MEMORY = 3;
    static final int RET_FILE_OPEN_FAILURE = 4;
    static final int RET_HOST_NOT_FOUND = 5;
    static final int RET_INVALID_SCHEME = 6;
    static final int RET_MALFORMED_URL = 7;
    static final int RET_INVALID_DESCRIPTOR_FILE = 8;
    static final int RET_CONNECTION_FAILED = 9;
    static final int RET_COMM_FAILURE = 10;
    static final int RET_GATEWAY_BUSY = 11;
    static final int RET_IO_ERROR = 12;
    static final int RET_OPERATION_CANCELLED = 13;
    static final int RET_UNKNOWN_AUTHENTICATION_MODE = 14;
    static final int RET_SIGNATURE_PROBLEM = 15;
    static final int RET_JAR_SIZE_MISMATCH = 16;
    static final int RET_CONFIG_PROFILE_PROBLEM = 17;
    static final int RET_INVALID_JAR_FILE = 18;
    static final int RET_ATTRIBUTE_MISMATCH = 19;
    static final int RET_INVALID_PERMISSION = 20;    
    /**
     * MidletCatalog uses this code for every record store failure it converts into AmsException.
     */
    static final int RET_INTERNAL_ERROR = 255;

    //JAMS pre-installation prompt bitfields

    static final int PROMPT_SAME_VERSION_EXISTS = 0x001001;
    static final int PROMPT_EARLIER_VERSION_EXISTS = 0x001002;
    static final int PROMPT_LATER_VERSION_EXISTS = 0x001004;
    /**
     * The three version prompts share bit 0x001000 and differ in their low bits. This flag and the
     * untrusted flag each sit in a separate bit, so they can be ORed with a version prompt: same
     * version at another location gives 0x001001 | 0x010000 = 0x011001.
     */
    static final int PROMPT_DIFFERENT_LOCATION = 0x010000;
    static final int PROMPT_UNTRUSTED_MIDLET = 0x10000000;

    //JAMS acceptance flags

    static final int INSTALL_MIDLET = 17;
    static final int UPDATE_IF_LATER_VERSION = 18;
    static final int UPDATE_IF_SAME_OR_LATER = 20;
    static final int UPDATE_ANY = 24;
    /**
     * 17, 18, 20 and 24 all lie below 256, so this flag can be combined with any of them, for
     * example 18 | 256 = 274.
     */
    static final int DIFFERENT_LOCATION = 256;

    //JAD Keys

    static final String KEY_INSTALL_NOTIFY = "MIDlet-Install-Notify";
    static final String KEY_MIDLET_NAME = "MIDlet-Name";
    static final String KEY_MIDLET_VENDOR = "MIDlet-Vendor";
    static final String KEY_MIDLET_VERSION = "MIDlet-Version";
    static final String KEY_MIDLET_DESCRIPTION = "MIDlet-Description";
    static final String KEY_MIDLET_INFO_URL = "MIDlet-Info-URL";
    static final String KEY_MIDLET_PROFILE = "MicroEdition-Profile";
    static final String KEY_MIDLET_CONFIGURATION = "MicroEdition-Configuration";
    static final String KEY_MIDLET_PERMISSIONS = "MIDlet-Permissions";
    static final String KEY_MIDLET_PERMISSIONS_OPT = "MIDlet-Permissions-Opt";

    /**
     * reportStatus sends these codes as decimal text followed by a short message, for example "900
     * Success".
     */
    static final int STATUS_SUCCESS = 900;
    static final int STATUS_INSUFFICIENT_MEMORY = 901;
    static final int STATUS_USER_CANCELLED = 902;
    static final int STATUS_LOSS_OF_SERVICE = 903;
    static final int STATUS_JAR_SIZE_MISMATCH = 904;
    static final int STATUS_ATTRIBUTE_MISMATCH = 905;
    static final int STATUS_INVALID_DESCRIPTOR = 906;
    static final int STATUS_INVALID_JAR = 907;
    static final int STATUS_INCOMPATIBLE_PROFILE = 908;
    static final int STATUS_AUTHENTICATION_FAILURE = 909;
    static final int STATUS_AUTHORIZATION_FAILURE = 910;
    static final int STATUS_PUSH_FAILURE = 911;
    /**
     * uninstallMidlet sends this status to the suite's MIDlet-Delete-Notify URL when one is
     * declared.
     */
    static final int STATUS_DELETE_NOTIFICATION = 912;

}
