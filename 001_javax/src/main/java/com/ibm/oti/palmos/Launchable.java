package com.ibm.oti.palmos;

/**
 * Interface for executing an entry point associated with a coded resource
 */
public interface Launchable {
	public void launch(Launch launch);
}
