/*
 * Runs AutoWhack's command-line mode with -n, either inside this JVM or in a child JVM, with
 * user.home set to a fresh temporary folder and user.dir set to a working folder where each test
 * writes its sources. The in-process tests start the watcher, change or add files, then poll until
 * the output file is non-empty before checking the compressed text. Two tests start a child JVM
 * and check its exit code and printed text instead. folders() runs before every test and sets work
 * and output, which write, awaitOutput and child all rely on.
 */
package uk.co.torvolia.autowhack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs AutoWhack.main with -n, as the command line does, with user.home and user.dir in a
 * temporary folder.
 */
public class AutoWhackCommandLineTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File work;
	private File output;

	@Before
	public void folders() throws IOException {
		// The home folder is new for each test, and child passes the same value on to the child
		// JVM.
		System.setProperty("user.home", temp.newFolder("home").getPath());
		work = temp.newFolder("work");
		// user.dir is the working folder, so the relative -d values used here, such as "src", name
		// folders under work. No test creates output beforehand, so output.exists() and
		// output.length() show whether the watcher wrote it.
		System.setProperty("user.dir", work.getPath());
		output = new File(work, "out");
	}

	@Test
	public void changedJavaScriptIsJoinedAndCompressed() throws Exception {
		File a = write("src/a.js", "function hello(name) {\n  var greeting = 'Hi ' + name;\n  return greeting;\n}\n");
		File b = write("src/lib/b.js", "// greet\nhello('you');\n");
		// Both files are back-dated a minute, so the first scan finds no change and the assertion
		// below holds. Only the rewrite of a.js can start a compression.
		a.setLastModified(System.currentTimeMillis() - 60000);
		b.setLastModified(System.currentTimeMillis() - 60000);
		AutoWhack.main(new String[] {"-n", "-e", "js", "-o", output.getPath(), "-d", "src", "-i", "1000"});
		// Half way through the watcher's first sleep, after its first scan.
		Thread.sleep(500);
		assertFalse("nothing has changed yet", output.exists());

		// Rewriting a.js gives it a fresh modification time. The output still holds b.js, so the
		// whole set is joined, not only the changed file.
		Files.writeString(a.toPath(), "function hello(name) {\n  return 'Hi ' + name;\n}\n");
		awaitOutput();
		String packed = Files.readString(output.toPath());
		assertTrue(packed, packed.contains("function hello(a){return\"Hi \"+a;}"));
		assertTrue(packed, packed.contains("hello(\"you\");"));
	}

	@Test
	public void cssIsCompressedWhenTheExtensionIsCss() throws Exception {
		write("styles/a.css", "body {\n  color: #ffffff;\n  margin: 0px 0px 0px 0px;\n}\n");
		write("styles/skip.js", "var skipped = 1;\n");
		write("styles/sub/b.css", "/* more */\n.x { padding : 0px; }\n");
		AutoWhack.main(new String[] {"-n", "-e", "css", "-o", output.getPath(), "-d", "styles"});
		awaitOutput();
		assertEquals("body{color:#fff;margin:0}.x{padding:0}", Files.readString(output.toPath()));
	}

	@Test
	public void absoluteDirectoryIsTakenAsGiven() throws Exception {
		File a = write("elsewhere/a.js", "var answer = 42;\n");
		// user.dir moves to another folder after the file is written, so the absolute -d path
		// given with -a is the only way to reach it.
		System.setProperty("user.dir", temp.newFolder("cwd").getPath());
		AutoWhack.main(new String[] {"-n", "-a", "-e", "js", "-o", output.getPath(),
				"-d", a.getParentFile().getAbsolutePath()});
		awaitOutput();
		assertEquals("var answer=42;", Files.readString(output.toPath()));
	}

	@Test
	public void javaScriptThatDoesNotParseWritesNoOutput() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Autoflush lets the polling loop see a message as soon as it is printed. The finally
		// block restores stdout even if the wait fails.
		System.setOut(new PrintStream(printed, true));
		try {
			write("broken/x.js", "function ( { var = ;\n");
			AutoWhack.main(new String[] {"-n", "-e", "js", "-o", output.getPath(), "-d", "broken"});
			long end = System.currentTimeMillis() + 10000;
			// The output file never appears in this case, so the printed message is what the test
			// waits on, for up to 10 s.
			while (!printed.toString().contains("syntax error") && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString(), printed.toString().contains("Compilation produced 1 syntax errors."));
		assertFalse(output.exists());
	}

	@Test
	public void folderWithNoJavaScriptKeepsTheWatcherRunning() throws Exception {
		write("site/a.css", "body { color: #ffffff; }\n");
		AutoWhack.main(new String[] {"-n", "-e", "js", "-o", output.getPath(), "-d", "site", "-i", "1000"});
		// The first scan finds a.css and compresses a join with no JavaScript in it.
		Thread.sleep(500);
		// b.js is written after the first scan, so a later scan must find it, which shows the
		// watcher kept running.
		write("site/b.js", "function add(first, second) {\n  return first + second;\n}\n");
		awaitOutput();
		assertEquals("function add(b,a){return b+a;}", Files.readString(output.toPath()));
	}

	@Test
	public void missingOptionsPrintUsageAndExit69() throws Exception {
		Process process = child("-n", "-e", "js");
		assertEquals(69, process.waitFor());
		assertTrue(new String(process.getInputStream().readAllBytes()).contains("usage: autowhack"));
	}

	@Test
	public void missingDirectoryExits255() throws Exception {
		Process process = child("-n", "-e", "js", "-o", output.getPath(), "-d", "missing");
		assertEquals(255, process.waitFor());
		assertTrue(new String(process.getInputStream().readAllBytes()).contains("doesn't exist"));
	}

	/**
	 * Starts AutoWhack in a JVM of its own, with this one's class path.
	 *
	 * @param args The command line.
	 * @return The ended process, its error output merged into its output.
	 */
	private Process child(String... args) throws IOException, InterruptedException {
		// Six fixed entries come before the arguments: java, -cp, the class path, two -D
		// properties and the main class.
		String[] command = new String[args.length + 6];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = "-Duser.home=" + System.getProperty("user.home");
		command[4] = "-Duser.dir=" + work.getPath();
		command[5] = AutoWhack.class.getName();
		System.arraycopy(args, 0, command, 6, args.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		process.waitFor();
		return process;
	}

	/**
	 * Writes a file under the working folder, with its folders.
	 *
	 * @param path The path below the working folder.
	 * @param text The content.
	 * @return The file, written.
	 */
	private File write(String path, String text) throws IOException {
		File file = new File(work, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	/**
	 * Waits until the watcher has written a non-empty output file.
	 */
	private void awaitOutput() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// A length of 0 covers both a missing file and an empty one. After 10 s the loop gives up
		// and leaves the failure to the assertions.
		while (output.length() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		// The extra 200 ms lets a write still in progress finish before the file is read.
		Thread.sleep(200);
	}
}
