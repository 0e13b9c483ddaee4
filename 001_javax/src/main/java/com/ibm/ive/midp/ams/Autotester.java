/*
 * Runs an unattended install, launch and uninstall loop over MIDlet suites served from a URL, for
 * testing. Each pass installs through InstallProcess with a DummyStatus that records the result,
 * launches the installed suite as a separate program with arguments built by the
 * LaunchConfiguration, then removes it from the catalog. The constructor and runTests both refuse
 * callers that are not bootstrap code.
 */
package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.ext.ProgramLauncher;
import com.ibm.oti.vm.VM;

/**
 * This class attempts to automate testing and benchmarking of MIDlets.
 * 
 * 
 */
public class Autotester {
		
	/**
	 * The catalog into which MIDlet suites are installed.
	 */
	protected MidletCatalog fCatalog;
	
	/**
	 * Configuration for launching midlets.
	 */
	protected LaunchConfiguration fConfiguration;
	
	/**
	 * Debug arguments to pass to the MIDlet suite.
	 */
	protected String fDebugArgs;
	
	public Autotester(
			MidletCatalog pCatalog, 
			LaunchConfiguration pConfiguration, 
			String pDebugArgs)
	{
        if (!VM.callerIsBootstrap()) throw new SecurityException();
		fCatalog = pCatalog;
		fConfiguration = pConfiguration;
		fDebugArgs = pDebugArgs;
	}
	
	/**
	 * Removes all suites from the catalog
	 */
	private void removeAllSuites() {
        // Uninstall errors are printed and the loop moves on, so one failing suite does not stop
        // the rest from being removed.
        if (fCatalog == null) {
            return;
        }
		// The count is read once before the loop, so entries are fetched by their index at that
		// moment.
		int max = fCatalog.getMidletCount();
		for (int i = 0; i < max;i++) {
		    MidletEntry installedMidlet = fCatalog.getMidlet(i);
			if (installedMidlet != null)
			    try {
                    fCatalog.uninstallMidlet(installedMidlet);
                } catch (AmsException e) {
                    System.err.println(MidpMsg.getString("Autotester.runTests.error.error_removing_midlet"));
                    e.printStackTrace();
                }
		}
	}
	
	/**
	 * Loop downloading jars from the given URL, launching and then
	 * uninstalling each installed suite.
	 * Loop until a MIDlet fails to launch or a download error occurs.
	 * @param pURL the URL to install MIDlet suites from
	 */
	public void runTests(String pURL) {
        if (!VM.callerIsBootstrap()) throw new SecurityException();
		boolean done = false;
		boolean firstTime = true;
		
		// Each pass uses a fresh DummyStatus so a result from the previous pass cannot be read
		// again.
		while (!done) {
		    DummyStatus eventHandler = new DummyStatus();
			InstallProcess installProcess = new InstallProcess(pURL, MidpConstants.UPDATE_ANY, eventHandler, fCatalog);
			installProcess.run();
			MidletEntry installedMidlet = eventHandler.getInstallMidlet();
			if (installedMidlet != null) {
				firstTime = false;
				ProgramLauncher launcher = new ProgramLauncher();
				int result = launcher.launchProgram(
				        fConfiguration.getProgramName(), 
				        fConfiguration.getProgramArguments(installedMidlet, fDebugArgs), true);
				// A result of 0 from launchProgram is treated as a failed launch; the loop stops,
				// but the suite is still uninstalled below.
				if (result == 0) {
				    System.out.println(MidpMsg.getString("Autotester.runTests.error.midlet_failed_to_launch"));
				    done = true;
				}
				try {
                    fCatalog.uninstallMidlet(installedMidlet);
                } catch (AmsException e) {
                    System.err.println(MidpMsg.getString("Autotester.runTests.error.error_removing_midlet"));
                    e.printStackTrace();
                }
			} else {
				// With no installed MIDlet the failure status picks the action: status 11 waits
				// 100 ms and retries the same URL, and any other status ends the loop.
				AmsException exception = eventHandler.getFailureReason();
				switch (exception.getStatus()) {
					// server busy: wait and try again
					case MidpConstants.RET_GATEWAY_BUSY:
                        System.out.println(MidpMsg.getString("Autotester.runTests.error.server_busy"));
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
						break;
					default:
					    System.out.println(MidpMsg.getString("Autotester.runTests.error.error_downloading_midlet"));
					    exception.printStackTrace();
					    done = true;
					    break;
					
				}
			}
		}
	}

}
