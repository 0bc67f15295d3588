package uk.co.torvolia.autowhack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TrayItem;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.co.torvolia.autowhack.AutoWhack;

/**
 * Starts AutoWhack.main with no arguments, as the window is opened, and drives its widgets on the
 * display's thread. Needs a display (xvfb-run where there is none); one window serves all tests.
 */
public class MainWindowTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	private static File settingsFile;
	private static File sources;
	private static File output;
	private static Display display;
	private static Shell shell;
	/** The texts the window showed once open, before any test changed them. */
	private static List<String> shownAtStart;

	/**
	 * Writes the settings of an earlier run, then opens the window.
	 */
	@BeforeClass
	public static void openWindow() throws Exception {
		File home = temp.newFolder("home");
		System.setProperty("user.home", home.getPath());
		System.setProperty("user.dir", temp.newFolder("work").getPath());
		sources = temp.newFolder("sources");
		write("a.js", "function hello(name) {\n  return 'Hi ' + name;\n}\n");
		write("lib/b.js", "hello('you');\n");
		write("lib/c.css", "body {\n  color: #ffffff;\n}\n");
		// A name long enough that the window has to shorten the output path.
		output = new File(temp.getRoot(), "a-long-name-".repeat(9) + "packed.js");

		settingsFile = new File(home, ".autowhack/settings.xml");
		settingsFile.getParentFile().mkdirs();
		Properties saved = new Properties();
		saved.put("rootDirectory", sources.getPath());
		saved.put("outputFilename", output.getPath());
		saved.put("interval", "4000");
		saved.put("fileType", "js");
		try (OutputStream out = new FileOutputStream(settingsFile)) {
			saved.storeToXML(out, null);
		}

		Thread gui = new Thread(() -> AutoWhack.main(new String[0]));
		gui.setDaemon(true);
		gui.start();
		long end = System.currentTimeMillis() + 20000;
		while (shell == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			display = Display.findDisplay(gui);
			if (display != null) {
				display.syncExec(() -> {
					if (display.getShells().length > 0 && display.getShells()[0].isVisible()) {
						shell = display.getShells()[0];
					}
				});
			}
		}
		assertNotNull("the window opened", shell);
		shownAtStart = onDisplay(() -> texts(shell));
	}

	@Test
	public void savedSettingsAreShownAtStart() {
		String shown = shownAtStart.toString();
		assertTrue(shown, shownAtStart.contains(sources.getPath()));
		assertTrue(shown, shownAtStart.contains(output.getPath().substring(0, 97) + "..."));
		assertTrue(shown, shownAtStart.contains("4000"));
		assertTrue(shown, shownAtStart.contains("Javascript (selected)"));
		assertTrue(shown, shownAtStart.contains("CSS"));
	}

	@Test
	public void compressNowWritesTheOutputAndStats() throws Exception {
		select("Javascript");
		output.delete();
		onDisplay(() -> find(Button.class, "Compress Now").notifyListeners(SWT.Selection, null));
		String stats = await(() -> find(Label.class, "Files found").getText(), "Files found: 2");
		long raw = new File(sources, "a.js").length() + new File(sources, "lib/b.js").length();
		assertTrue(stats, stats.contains("Uncompressed size: " + raw + " bytes"));
		assertTrue(stats, stats.contains("Compressed Size: " + output.length() + " bytes"));
		assertTrue(Files.readString(output.toPath()).contains("function hello(a){return\"Hi \"+a;}"));
		await(() -> status(), "Ready.");
	}

	@Test
	public void typeRadiosSetTheTypeAndSaveIt() throws Exception {
		select("CSS");
		assertEquals("css", saved("fileType"));
		onDisplay(() -> find(Button.class, "Compress Now").notifyListeners(SWT.Selection, null));
		await(() -> find(Label.class, "Files found").getText(), "Files found: 1");
		assertEquals("body{color:#fff}", Files.readString(output.toPath()));

		select("Javascript");
		assertEquals("js", saved("fileType"));
	}

	@Test
	public void typedIntervalIsSavedAndReachesTheWatcher() throws Exception {
		onDisplay(() -> find(Text.class, null).setText("300000"));
		assertEquals("300000", saved("interval"));

		// Only a watcher looking back over the new interval counts a file changed a minute ago.
		for (String name : new String[] {"a.js", "lib/b.js", "lib/c.css"}) {
			new File(sources, name).setLastModified(System.currentTimeMillis() - 60000);
		}
		output.delete();
		onDisplay(() -> find(Button.class, "Start").notifyListeners(SWT.Selection, null));
		long end = System.currentTimeMillis() + 10000;
		while (output.length() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		onDisplay(() -> find(Button.class, "Stop").notifyListeners(SWT.Selection, null));
		assertTrue(output.length() > 0);
	}

	@Test
	public void startAndStopSwitchButtonsAndTooltip() throws Exception {
		onDisplay(() -> find(Button.class, "Start").notifyListeners(SWT.Selection, null));
		await(() -> status(), "Zzzzz...");
		assertFalse(onDisplay(() -> find(Button.class, "Start").getEnabled()));
		assertTrue(onDisplay(() -> find(Button.class, "Stop").getEnabled()));
		String interval = onDisplay(() -> find(Text.class, null).getText());
		assertEquals("Monitoring " + sources.getPath() + " every " + interval + "ms",
				onDisplay(() -> tray().getToolTipText()));

		onDisplay(() -> find(Button.class, "Stop").notifyListeners(SWT.Selection, null));
		await(() -> status(), "Ready.");
		assertTrue(onDisplay(() -> find(Button.class, "Start").getEnabled()));
		assertFalse(onDisplay(() -> find(Button.class, "Stop").getEnabled()));
		assertEquals("AutoWhack", onDisplay(() -> tray().getToolTipText()));
	}

	@Test
	public void closingHidesToTheTrayAndTheTrayShowsIt() {
		onDisplay(() -> shell.close());
		assertFalse(onDisplay(() -> shell.isDisposed() || shell.isVisible()));
		onDisplay(() -> tray().notifyListeners(SWT.Selection, null));
		assertTrue(onDisplay(() -> shell.isVisible()));
	}

	/**
	 * Selects a type radio as a click does.
	 *
	 * @param text The radio's text.
	 */
	private static void select(String text) {
		onDisplay(() -> {
			for (String other : new String[] {"Javascript", "CSS"}) {
				find(Button.class, other).setSelection(other.equals(text));
			}
			find(Button.class, text).notifyListeners(SWT.Selection, null);
		});
	}

	/**
	 * @param key The setting's name.
	 * @return Its value in settings.xml.
	 */
	private static String saved(String key) throws IOException {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(settingsFile)) {
			settings.loadFromXML(in);
		}
		return settings.getProperty(key);
	}

	/**
	 * @return The tray icon.
	 */
	private static TrayItem tray() {
		return display.getSystemTray().getItem(0);
	}

	/**
	 * @return The status line, the last label of the shell.
	 */
	private static String status() {
		Control[] children = shell.getChildren();
		return ((Label) children[children.length - 1]).getText();
	}

	/**
	 * Runs a step on the display's thread.
	 *
	 * @param step The step.
	 * @return What the step returns.
	 */
	private static <T> T onDisplay(Callable<T> step) {
		AtomicReference<T> result = new AtomicReference<>();
		display.syncExec(() -> {
			try {
				result.set(step.call());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return result.get();
	}

	/**
	 * Runs a step on the display's thread.
	 *
	 * @param step The step.
	 */
	private static void onDisplay(Runnable step) {
		display.syncExec(step);
	}

	/**
	 * Reads a text on the display's thread until it holds the expected part.
	 *
	 * @param read Reads the text.
	 * @param expected The part awaited.
	 * @return The last text read.
	 */
	private static String await(Callable<String> read, String expected) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		String text = onDisplay(read);
		while (!text.contains(expected) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			text = onDisplay(read);
		}
		assertTrue(text, text.contains(expected));
		return text;
	}

	/**
	 * Finds a widget of the window by type and the start of its text.
	 *
	 * @param type The widget class.
	 * @param text The start of its text, or null for the first of its type.
	 * @return The widget.
	 */
	private static <T extends Control> T find(Class<T> type, String text) {
		List<Control> all = new ArrayList<>();
		collect(shell, all);
		for (Control control : all) {
			if (type.isInstance(control) && (text == null || text(control).startsWith(text))) {
				return type.cast(control);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + text);
	}

	/**
	 * @param composite Where to start.
	 * @return The texts of all labels, buttons and fields below it, selected buttons marked.
	 */
	private static List<String> texts(Composite composite) {
		List<Control> all = new ArrayList<>();
		collect(composite, all);
		List<String> texts = new ArrayList<>();
		for (Control control : all) {
			boolean selected = control instanceof Button && ((Button) control).getSelection();
			texts.add(text(control) + (selected ? " (selected)" : ""));
		}
		return texts;
	}

	/**
	 * @param control A widget.
	 * @return Its text, or "" for one without.
	 */
	private static String text(Control control) {
		if (control instanceof Label) {
			return ((Label) control).getText();
		} else if (control instanceof Button) {
			return ((Button) control).getText();
		} else if (control instanceof Text) {
			return ((Text) control).getText();
		}
		return "";
	}

	/**
	 * Gathers every control below a composite, depth first.
	 *
	 * @param composite Where to start.
	 * @param all Where the controls go.
	 */
	private static void collect(Composite composite, List<Control> all) {
		for (Control child : composite.getChildren()) {
			all.add(child);
			if (child instanceof Composite) {
				collect((Composite) child, all);
			}
		}
	}

	/**
	 * Writes a source file.
	 *
	 * @param path The path below the sources.
	 * @param text The content.
	 */
	private static void write(String path, String text) throws IOException {
		File file = new File(sources, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}
}
