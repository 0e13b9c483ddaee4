package javax.microedition.lcdui;

import com.ibm.ive.midp.MidpMsg;

class Util {

	/** Returns null; marks method bodies that are not fully implemented */
	public static Object bodyUnimplemented() {
		return null;
	}
	
	/**
	 * Prints the message and a stack trace of this call site, then ends the application.
	 */
	public static void fatalError(String errorMsg){
		System.err.println(MidpMsg.getString("Util.fatalError.FatalError",  errorMsg));
		
		try {
			throw new Exception();
		} catch (Exception e) {
			e.printStackTrace();
			AppManager.gAppManager.killApplication();
		}
	}
}
