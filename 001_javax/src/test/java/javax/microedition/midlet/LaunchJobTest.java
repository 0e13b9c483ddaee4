package javax.microedition.midlet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Launch and run=: the application manager runs an installed suite in a new VM, which the
 * lines typed on the manager's input then work; once it ends the manager takes them again.
 */
@Timeout(180)
class LaunchJobTest {

	/** Installs the form test suite from its JAD by the UEI command line, with the home in dir. */
	static void install(Path dir) throws Exception {
		Path jad = SuiteJobTest.suite(dir, "form.jad");
		Files.writeString(jad, "MIDlet-Jar-Size: " + Files.size(dir.resolve("form.jar")) + "\n", StandardOpenOption.APPEND);
		String out = SuiteJobTest.run(SuiteJobTest.start(dir, "", "-Xjam:install=file:" + jad));
		assertTrue(out.contains("The install succeeded"), out);
	}

	@Test
	void theListLaunchesASuiteAndIsBackWhenItEnds(@TempDir Path dir) throws Exception {
		install(dir);
		Process manager = SuiteJobTest.start(dir, "");
		Writer in = new OutputStreamWriter(manager.getOutputStream());
		in.write("menu Launch\n");
		in.flush();
		SuiteJobTest.await(manager, "started FormMIDlet: from the descriptor");
		in.write("menu Done\n");
		in.flush();
		SuiteJobTest.await(manager, "destroyed FormMIDlet");
		while (manager.children().findAny().isPresent())
			Thread.sleep(50);
		SuiteJobTest.run(manager, "menu Exit");
	}

	@Test
	void runOfAnInstalledSuiteRunsItAndEnds(@TempDir Path dir) throws Exception {
		install(dir);
		Process p = SuiteJobTest.start(dir, "", "-Xjam:run=1");
		SuiteJobTest.await(p, "started FormMIDlet: from the descriptor");
		SuiteJobTest.run(p, "menu Done");
	}

	@Test
	void anErrorOnTheCommandLineEndsTheProgram(@TempDir Path dir) throws Exception {
		String out = SuiteJobTest.run(SuiteJobTest.start(dir, "", "-Xdebug", "-Xrunjdwp", "-Xjam:autotest=file:none.jad"));
		assertTrue(out.contains("-Xdebug needs -Xrunjdwp") && out.contains("Error downloading the MIDlet suite"), out);
	}
}
