/*
 * Stand-in for the device's native of the runtime's AppManager (not part of the product): there is no
 * splash screen to close.
 */
package javax.microedition.lcdui;

class AppManagerNatives {

	static void disposeSplashScreenImpl(AppManager manager) {
	}
}
