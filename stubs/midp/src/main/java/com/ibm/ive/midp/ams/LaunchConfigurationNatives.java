/*
 * Stand-in for the device's native of LaunchConfiguration (not part of the product): the location of the
 * class library's JXE image that the device's VM ran from. Here the class path carries the runtime, so
 * there is none, and a launch names no -jxe:.
 */
package com.ibm.ive.midp.ams;

class LaunchConfigurationNatives {

	static String NativeGetJxeLocation() {
		return null;
	}
}
