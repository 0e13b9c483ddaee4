package com.ibm.oti.palmos;

/**
 * This class represents a pair of launch code and launch code PBP
 * that are passed to an application's launch method.
 */
public class Launch {
	public final static int 
		sysAppLaunchFlagNewThread = 1, 
		sysAppLaunchFlagNewStack = 2, 
		sysAppLaunchFlagNewGlobals = 4, 
		sysAppLaunchFlagUIApp = 8, 
		sysAppLaunchFlagSubCall = 16, 
		sysAppLaunchFlagGlobalsAvailable = 32
		, 
		sysAppLaunchFlagDataRelocated = 128;
		
		// launch codes:
		public final static int 
				sysAppLaunchCmdNormalLaunch = 0, 
				sysAppLaunchCmdFind = 1, 
				sysAppLaunchCmdGoTo = 2, 
				sysAppLaunchCmdSyncNotify = 3, 
				sysAppLaunchCmdTimeChange = 4, 
				sysAppLaunchCmdSystemReset = 5, 
				sysAppLaunchCmdAlarmTriggered = 6, 
				sysAppLaunchCmdDisplayAlarm = 7, 
				sysAppLaunchCmdCountryChange = 8, 
				sysAppLaunchCmdSyncRequestLocal = 9, 
				sysAppLaunchCmdSyncRequest = 9, // old name, same value as sysAppLaunchCmdSyncRequestLocal
				sysAppLaunchCmdSaveData = 10, 	//sent when the system wants us to save our
												// data.
				sysAppLaunchCmdInitDatabase = 11, 				//sent after a database has been created
				sysAppLaunchCmdSyncCallApplicationV10 = 12, 		// call an external SyncCallApplicationV10 entry point				
				sysAppLaunchCmdPanelCalledFromApp = 13, 			// used with launch flag: sysAppLaunchFlagSubCall				
				sysAppLaunchCmdReturnFromPanel = 14, 
				sysAppLaunchCmdLookup = 15, 
				sysAppLaunchCmdSystemLock = 16, 
				sysAppLaunchCmdSyncRequestRemote = 17, 
				sysAppLaunchCmdHandleSyncCallApp = 18, 
				sysAppLaunchCmdAddRecord = 19, 

				// SERVICE SPECIFIC LAUNCH CODES:
				sysSvcLaunchCmdSetServiceID = 20, 
				sysSvcLaunchCmdGetServiceID = 21, 
				sysSvcLaunchCmdGetServiceList = 22, 
				sysSvcLaunchCmdGetServiceInfo = 23, 
				sysAppLaunchCmdFailedAppNotify = 24, 

				// EVENT HANDLER:         
				sysAppLaunchCmdEventHook = 25, 	// WARNING:  This is a system internal launch code.
				// Exchange Manager API:         
				// This app is notified when it is launched by the Exchange Manager or		         
				// when it has already been launched and the system has more Exchange Manager		         
				// Data to give me         
				// RETURNS: Err         
				sysAppLaunchCmdExgReceiveData = 26, 
				sysAppLaunchCmdExgAskUser = 27, 	// RETURNS: result         
        // Dialing Launch Codes         
        sysDialLaunchCmdDial		= 30,	// Dial using the specified connection.         
        sysDialLaunchCmdHangUp  	= 31, 	// hang up dialing using the specified connection.         
        sysDialLaunchCmdLast    	= 39,         
                        
        // Quick Editor Launch Codes         
        sysSvcLaunchCmdGetQuickEditLabel = 40, 
        
        sysSvcLaunchCmdLast         = 49, 

        sysAppLaunchCmdURLParams = 50, // Code execution specified by a URL         
        sysAppLaunchCmdNotify 	= 51, 
        sysAppLaunchCmdOpenDB  		= 52, 	// Notification that an on-demand DB (aFS) will be opened         
        sysAppLaunchCmdAntennaUp 	= 53, 
        sysAppLaunchCmdGoToURL  	= 54, 	// goto a location on the web         

        // Notify App Panel Installation.         
        sysAppLaunchNppiNoUI    	= 55, 
        sysAppLaunchNppiUI      	= 56, 

        sysAppLaunchCmdExgPreview = 57, 
        
        sysAppLaunchCmdCardLaunch = 58, 

        sysAppLaunchCmdExgGetData = 59, 
        
        sysAppLaunchCmdAttention  = 60, 
        
        sysAppLaunchPnpsPreLaunch = 61, 

		sysAppLaunchCmdMultimediaEvent = 63, // Multimedia Manager Launch Codes         
		 sysAppLaunchCmdCustomBase   = 32768; // Base value which custom application defined command codes        
			                                                                                                                                // should be added to.
		                                                                                                                                // This insures there will be no conflict with system defined
		                                                                                                                                // command codes.

	private int cmd;
	private int cmdPBP;
	private int launchFlags;
	private int returnCode = 0; 

	private Launch(int cmd, int cmdPBP, int launchFlags) {
		this.cmd = cmd;
		this.cmdPBP = cmdPBP;
		this.launchFlags = launchFlags;
	}
	
	public int getCmd() {
		return cmd;
	}
	
	public int getLaunchFlags() {
		return launchFlags;
	}
	
	public void setReturnCode(int retCode) {
		returnCode = retCode;
	}
	
	public int getReturnCode() {
		return returnCode;
	}

}
