package com.ibm.ive.midp.ext;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.MidpMsg;
import com.ibm.oti.midlet.help.MidletLoader;
import com.ibm.oti.security.midp.ProtectionDomain;
import com.ibm.oti.security.midp.SecurityPolicy;
import com.ibm.oti.vm.VM;

/**
 *
 * Class allowing for the launching (execution) of a program from within a MIDlet
 * 
 */
public class ProgramLauncher {

    /** 
     * no-arg constructor
     * @throws SecurityException If called by untrusted code. 
     */
    public ProgramLauncher() {
        if (!VM.callerIsBootstrap()) {
            throw new SecurityException();
        }
    }
    
    /**
     * Try to launch the specified program with the supplied arguments.
     * @param programName Name of program to launch
     * @param programArgs Arguments for program to launch
     * @param wait boolean to wait for program termination         
     * @return the result code of the native launch
     * @throws SecurityException If called by untrusted code. 
     */
    public int launchProgram(String programName, String programArgs, boolean wait) {
        if (!VM.callerIsBootstrap()) {
            throw new SecurityException();
        }
        int result = 0;
        int iwait = 0;
        if (wait)
            iwait = 1;
        /*
         * Check if the protection domain for MIDlet allows the command
         */
        int methodPermissionLevel = 1;
        String protectionDomain = "manufacturer";
        
        if (protectionDomain.equals("manufacturer")) {
            ProtectionDomain opdomain;
            opdomain = SecurityPolicy.getInstance().getProtectionDomain(protectionDomain);
            methodPermissionLevel = opdomain.getHighestPermissionLevel("com.ibm.ive.mdip.PlatformRequest.userrequest");
        }

        /* Method call must be trusted, or MIDlet must have approval */
		if (!VM.callerIsBootstrap() && methodPermissionLevel != 5) {
			throw new SecurityException();
		}

		/* Set MIDP closing */
		Device.midpClosing(Device.gMidpMutex);
		result = NativeLaunch(programName, programArgs, iwait);
		
		/* Set the running indication */
		int[] arr = new int[1];
		Device.isMidpAlreadyRunning(arr, MidpMsg.getString("AppManager.midpRunningTitle"), MidpMsg.getString("AppManager.midpRunningMessage"));
		Device.gMidpMutex = arr[0];
		
		/* Refresh */
		MidletLoader.refresh();
		
        return result;
    }
    
    private static native synchronized int NativeLaunch(String progName, String args, int wait);
}
