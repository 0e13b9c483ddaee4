/*
 * Stand-in for the device's program launcher, the native of ProgramLauncher (not part of the product).
 * The program it is given names the device's VM, which is not here: the runtime starts instead in a
 * child process of the same java, with this program's natives agent, headless and security-policy
 * settings, and the arguments read as that VM read them: -D... are kept, the suite's -classpath goes
 * after the runtime's own class path, the device-only -jcl:, -jxe:, -Xbootclasspath/a: and -Xrdbginfo:
 * are left out, -debug:address=[host:]port[,server=y][,suspend=y] becomes the JDK's debugging agent, and
 * the JAD and -jar: go to javax.microedition.midlet.AppManager. The child's output is this program's
 * output; while the launcher waits for the child, the lines typed on standard input go to it.
 */
package com.ibm.ive.midp.ext;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ProcessBuilder.Redirect;
import java.lang.management.ManagementFactory;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProgramLauncherNatives {

	/** A word of a command line: in quotes, as the launch configuration quotes one with a space, or bare. */
	static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|[^\\s\"]+");

	/** The standard input of the child that the launcher waits for, or null. */
	static volatile OutputStream gChildInput;

	/** Non-zero when the child started (and, with wait, has ended), 0 when it could not start. */
	static int NativeLaunch(String progName, String args, int wait) {
		List<String> command = new ArrayList<String>(), suite = new ArrayList<String>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments())
			if (arg.startsWith("-javaagent:"))
				command.add(arg);
		for (String name : new String[] {"java.awt.headless", "com.ibm.securitypolicy.resourcename"})
			if (System.getProperty(name) != null)
				command.add("-D" + name + "=" + System.getProperty(name));
		String classPath = System.getProperty("java.class.path");
		List<String> words = new ArrayList<String>();
		for (Matcher m = WORD.matcher(args); m.find();)
			words.add(m.group(1) != null ? m.group(1) : m.group());
		for (int i = 0; i < words.size(); i++) {
			String word = words.get(i);
			if (word.equals("-classpath") && i + 1 < words.size())
				classPath += File.pathSeparator + words.get(++i);
			else if (word.startsWith("-debug:")) {
				String options = word.substring("-debug:".length());
				command.add("-agentlib:jdwp=transport=dt_socket," + options + (options.contains("suspend=") ? "" : ",suspend=n"));
			} else if (word.startsWith("-D"))
				command.add(word);
			else if (word.startsWith("-jar:") || !word.startsWith("-"))
				suite.add(word);
		}
		command.addAll(List.of("-cp", classPath, "javax.microedition.midlet.AppManager"));
		command.addAll(suite);
		Process child;
		try {
			child = new ProcessBuilder(command).redirectOutput(Redirect.INHERIT).redirectError(Redirect.INHERIT).start();
		} catch (IOException e) {
			return 0;
		}
		if (wait != 0) {
			gChildInput = child.getOutputStream();
			try {
				child.waitFor();
			} catch (InterruptedException e) {
			} finally {
				gChildInput = null;
			}
		}
		return 1;
	}

	/** Gives a line typed on standard input to the child that the launcher waits for: false when none takes it. */
	public static boolean toChild(String line) {
		OutputStream in = gChildInput;
		if (in == null)
			return false;
		try {
			in.write((line + "\n").getBytes());
			in.flush();
			return true;
		} catch (IOException e) {
			return false; // the child has ended
		}
	}
}
