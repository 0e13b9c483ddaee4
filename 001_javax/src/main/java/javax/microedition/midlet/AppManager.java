/*
 * Stores the launch arguments with AmsMidlet first, then hands them to a native main.
 */
package javax.microedition.midlet;

class AppManager {
    public static void main( String[] args ) {
	com.ibm.ive.midp.ams.ui.AmsMidlet.setArguments( args );
	callLcduiAppManagerMain( args );
    }

    static native void callLcduiAppManagerMain( String[] args );
}
