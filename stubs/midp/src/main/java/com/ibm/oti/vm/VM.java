/*
 * Stand-in for the VM class of the device's virtual machine (not part of the product): the members the
 * runtime calls, done with the JDK. The runtime's own classes are those loaded from the code source
 * this class comes from; a MIDlet suite's classes come from another.
 */
package com.ibm.oti.vm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSource;
import java.security.Permission;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class VM {

	private static final StackWalker gWalker = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

	/** True while a MIDlet runs: System.exit is then refused. */
	static volatile boolean gExitStopped;

	private VM() {
	}

	/** The runtime's natives are supplied by the stand-ins, so no library is loaded. */
	public static void loadLibrary(String name) throws IOException {
	}

	/** The bytes of META-INF/MANIFEST.MF in the zip or jar at path, or null when there is none. */
	public static byte[] manifestFromZip(String path) {
		try (ZipFile zip = new ZipFile(path)) {
			ZipEntry entry = zip.getEntry("META-INF/MANIFEST.MF");
			if (entry == null)
				return null;
			try (InputStream in = zip.getInputStream(entry)) {
				return in.readAllBytes();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** From now on System.exit throws SecurityException, until allowMidpExit. */
	public static synchronized void stopExit() {
		gExitStopped = true;
		if (!(System.getSecurityManager() instanceof ExitGate))
			System.setSecurityManager(new ExitGate());
	}

	public static void allowMidpExit() {
		gExitStopped = false;
	}

	/** Runs r when the VM exits. */
	public static void addShutdownClass(Runnable r) {
		Runtime.getRuntime().addShutdownHook(new Thread(r));
	}

	/** The resource of that name on the runtime's class path, or null. */
	public static InputStream getResourceAsStream(String name, boolean bootOnly) {
		ClassLoader loader = VM.class.getClassLoader();
		if (name.startsWith("/"))
			name = name.substring(1);
		return loader == null ? ClassLoader.getSystemResourceAsStream(name) : loader.getResourceAsStream(name);
	}

	/**
	 * True when the class whose method called the method that asks comes from the runtime's own code
	 * source or from the Java class library beneath it, false for a MIDlet's classes (and when there is
	 * no such caller).
	 */
	public static boolean callerIsBootstrap() {
		Class<?> caller = gWalker.walk(frames -> frames.skip(2).findFirst())
				.map(StackWalker.StackFrame::getDeclaringClass).orElse(null);
		return caller != null && isRuntimeClass(caller);
	}

	static boolean isRuntimeClass(Class<?> c) {
		CodeSource own = VM.class.getProtectionDomain().getCodeSource();
		CodeSource other = c.getProtectionDomain().getCodeSource();
		ClassLoader loader = c.getClassLoader();
		if (loader == null || loader == ClassLoader.getPlatformClassLoader())
			return true; // the class library the runtime stands on, such as Thread running a runtime task
		return own != null && other != null && own.getLocation().equals(other.getLocation());
	}

	/** Refuses System.exit while the gate is shut; allows everything else. */
	static final class ExitGate extends SecurityManager {
		public void checkExit(int status) {
			if (gExitStopped)
				throw new SecurityException();
		}

		public void checkPermission(Permission perm) {
		}

		public void checkPermission(Permission perm, Object context) {
		}
	}
}
