package javax.microedition.midlet;

class AppManager {
    public static void main( String[] args ) {
	callLcduiAppManagerMain( args );
    }

    static native void callLcduiAppManagerMain( String[] args );
}
