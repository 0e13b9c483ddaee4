/*
 * Stand-in for the device's launcher native (not part of the product): the program's start calls the
 * main method of the runtime's AppManager in javax.microedition.lcdui, a class of another package.
 */
package javax.microedition.midlet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class AppManagerNatives {

	static void callLcduiAppManagerMain(String[] args) {
		try {
			Method main = Class.forName("javax.microedition.lcdui.AppManager").getDeclaredMethod("main", String[].class);
			main.setAccessible(true);
			main.invoke(null, (Object) args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new IllegalStateException(cause);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
