package uk.co.torvolia.autowhack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.log4j.Logger;

import uk.co.torvolia.autowhack.e.AssetCompressor;
import uk.co.torvolia.autowhack.d.ProgressListener;
import uk.co.torvolia.autowhack.b.Stoppable;
import uk.co.torvolia.autowhack.c.DirectoryWatcher;
import uk.co.torvolia.autowhack.f.FileType;
import uk.co.torvolia.autowhack.ui.MainWindow;
import uk.co.torvolia.resources.ResourceLocator;

/**
 * The main entrypoint for AUTOWHACK.
 * 
 */
public class AutoWhack implements ProgressListener {

    /**
     * The constructor loops over this array, so main must set it before any instance is built.
     */
    private static String[] args;

    private Options options = new Options();
    private CommandLine commandLine;

    private static String version = "0.4";
    /**
     * These initializers run on construction and create ~/.autowhack if it is missing. A failure
     * there throws out of the constructor.
     */
    private File settingsDir = ResourceLocator.getHomeSubdirectory(".autowhack");
    private File settingsFile = new File(settingsDir.getPath() +
                                   System.getProperty("file.separator") +
                                   "settings.xml");

    // Gui stuff.
    private boolean showGui = true;
    private boolean monitoring = false;

    private File rootDirectory = new File(System.getProperty("user.dir"));
    /**
     * The default output is derived from the working directory, e.g. /work gives /work/packed.js.
     */
    private String outputFilename = rootDirectory + File.separator + "packed.js";
    /**
     * This value is saved to and read back from settings.xml.
     */
    private int interval = 10000;
    private FileType fileType = FileType.JS;

    private Properties settings = new Properties();
    private DirectoryWatcher scanner;
    private AssetCompressor compressor;
    private Thread monitorThread;
    private AutoWhackState state = AutoWhackState.READY;

    // Stats.
    private int fileCount = 0;
    private long outputSize = 0;
    private long compressedSize = 0;

    static {
        FileFilterUtils.suffixFileFilter(".js");
        FileFilterUtils.suffixFileFilter(".css");
    }

    // Listeners.
    private ArrayList<Stoppable> listeners = new ArrayList<Stoppable>();

    /**
     * Load the app from the command line.
     *
     * @param args The command line args.
     */
    public static void main(String[] args) {
        System.out.println("\nAUTOWHACK v" + version);
        System.out.println("--------------\n");
        System.out.println("By Jane Doe 2009-2010  " );
        System.out.println("labs.example  |  jane@labs.example \n\n");
        // This must come before the constructor call, which reads these args.
        AutoWhack.args = args;
        new AutoWhack();
    }

    /**
     * Constructor.
     */
    public AutoWhack() {

        Logger.getLogger(AutoWhack.class);

        // Do we want a GUI?
        for (String arg : args) {
            // The flag is checked by hand, ahead of option parsing, because it decides whether the
            // options get built at all.
            if (arg.equals("-n") || arg.equals("--no-ui")) {
                showGui = false;
            }
        }

        // If we can get any settings off the disk, let's do that..
        if (settingsFile.exists()) {
            try {
                // Saved values are applied before the scanner and compressor are built, so both
                // start with them. An unreadable or malformed file leaves the defaults in place.
                settings.loadFromXML(new FileInputStream(settingsFile));
                rootDirectory = new File(settings.getProperty("rootDirectory"));
                outputFilename = settings.getProperty("outputFilename");
                interval = Integer.valueOf(settings.getProperty("interval"));
                fileType = FileType.fromExtension(settings.getProperty("fileType"));
            } catch (InvalidPropertiesFormatException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Init scanner.
        scanner = new DirectoryWatcher(rootDirectory);
        scanner.setInterval(interval);
        scanner.setProgressListener(this);

        // Init compressor
        compressor = new AssetCompressor(rootDirectory, outputFilename);
        compressor.setProgressListener(this);
        compressor.setType(fileType);

        // Add the compressor this as a directory listener.
        scanner.addListener(compressor);

        if (!showGui) {
            // Build command line options.
            Option noUiOption = new Option("n", "no-ui", false, "Don't show a GUI");
            Option directoryOption = new Option("d", "directory", true, "Root directory");
            Option extensionOption = new Option("e", "extension", true, "File extension to filter upon");
            // Leaving out -e or -o fails parsing, which prints the help and exits.
            extensionOption.setRequired(true);
            Option outputOption = new Option("o", "output", true, "Output file");
            outputOption.setRequired(true);
            Option intervalOption = new Option("i", "interval", true, "Check interval (in milliseconds)");
            Option absoluteOption = new Option("a", "absolute", false, "Use absolute path to root directory");
            options.addOption(extensionOption).addOption(outputOption).addOption(directoryOption)
                    .addOption(intervalOption).addOption(absoluteOption).addOption(noUiOption);

            // Parse the options, and do what's appropriate.
            CommandLineParser parser = new GnuParser();

            try {
                commandLine = parser.parse(options, args);
            } catch (ParseException exp) {
                HelpFormatter formatter = new HelpFormatter();
                formatter.printHelp("autowhack", options);
                // Any parse error ends the process with status 69.
                System.exit(69);
            }

            // Options.
            if (commandLine.hasOption("directory")) {
                // If we use the absolute path, set the root directory from
                // a full path.
                if (commandLine.hasOption("absolute")) {
                    // The value is taken as given, so it may be absolute.
                    rootDirectory = new File(commandLine.getOptionValue("directory"));
                } else {
                    // Otherwise use relative  path
                    rootDirectory = new File(rootDirectory.getPath() + File.separator +
                      commandLine.getOptionValue("directory"));
                }
            }

            if (commandLine.hasOption("output")) {
                outputFilename = commandLine.getOptionValue("output");
            }

            if (commandLine.hasOption("interval")) {
                // This interval only reaches the scanner and is never written to settings.xml.
                scanner.setInterval(Integer.parseInt(commandLine.getOptionValue("interval")));
            }

            // Do we have a directory to load??
            if (!rootDirectory.exists()) {
                System.out.println(rootDirectory + " doesn't exist - I can't continue.");
                // Most shells report this exit status as 255.
                System.exit(-1);
            }

            // Hand the command line directory, extension and output on to the scanner and
            // compressor.
            scanner.setDirectory(rootDirectory);
            compressor.setType(FileType.fromExtension(commandLine.getOptionValue("extension")));
            compressor.setInputDirectory(rootDirectory);
            compressor.setOutputPath(outputFilename);

            // Scan.
            System.out.println("Scanning '" + rootDirectory + "' every " + scanner.getInterval() +
                " milliseconds...");
            monitorThread = new Thread(scanner);
            monitorThread.start();

        } else {
            MainWindow mainWindow = new MainWindow(this);
            listeners.add(mainWindow);
            mainWindow.runEventLoop();
        }
    }

    /**
     * Start up the scanner.
     */
    public final void startMonitoring() {
        monitoring = true;
        // A Thread can only be started once, so each start needs a new one.
        monitorThread = new Thread(scanner);
        scanner.start();
        monitorThread.start();
    }

    /**
     * Kill the scanner.
     */
    public final void stopMonitoring() {
        monitoring = false;
        // This does not wait for the monitor thread to finish.
        scanner.stop();
        onStatus(AutoWhackState.READY);
    }

    /**
     * Force a compression now.
     */
    public final void compressNow() {
        onStatus(AutoWhackState.COMPRESSING);
        // Compression runs on the calling thread. The state reads COMPRESSING until it returns.
        compressor.compress();
        onStatus(AutoWhackState.READY);
    }

    /**
     * @return the rootDirectory
     */
    public final File getRootDirectory() {
        return rootDirectory;
    }

    /**
     * @param rootDir the rootDirectory to set
     */
    public final void setRootDirectory(File rootDir) {
        rootDirectory = rootDir;
        scanner.setDirectory(rootDirectory);
        compressor.setInputDirectory(rootDirectory);
        // Each setter writes every setting to disk straight away.
        saveSettings();
    }

    /**
     * @param type The compressed file type to set.
     */
    public final void setFileType(FileType type) {
        this.fileType = type;
        compressor.setType(type);
        saveSettings();
    }

    /**
     * @return The output filename.
     */
    public final String getOutputFilename() {
        return outputFilename;
    }

    /**
     * Set the output filename.
     *
     * @param filename The filename.
     */
    public final void setOutputFilename(String filename) {
        outputFilename = filename;
        compressor.setOutputPath(filename);
        saveSettings();
    }

    /**
     * @return The current state.
     */
    public final AutoWhackState getState() {
        return state;
    }

    /**
     * Set the current state and notify listeners.
     * 
     * @param state The new state.
     */
    @Override
    public final void onStatus(AutoWhackState state) {
        // Listeners are notified after the field is set, so they read the new state.
        this.state = state;

        // Notify the GUI.
        notifyListeners();
    }

    /**
     * Tell any listening objects to update.
     */
    private void notifyListeners() {
        for (Stoppable listener : listeners) {
            listener.stop();
        }
    }

    /**
     * Update the compressed size parameter.
     *
     * @param compressedSize The new size in bytes.
     */
    @Override
    public final void onCompressedSize(long compressedSize) {
        this.compressedSize = compressedSize;
        notifyListeners();
    }

    /**
     * Update the filecount paramter.
     *
     * @param fileCount The new count.
     */
    @Override
    public final void onFileCount(int fileCount) {
        this.fileCount = fileCount;
        notifyListeners();
    }

    /**
     * Update the uncompressed output size parameter.
     * 
     * @param outputSize The new size in bytes.
     */
    @Override
    public final void onOutputSize(long outputSize) {
        this.outputSize = outputSize;
        notifyListeners();
    }

    /**
     * Retrieve the actual filecount value.
     *
     * @return The file count.
     */
    public final int getFileCount() {
        return fileCount;
    }

    /**
     * @return The size in bytes of the last concatenated, uncompressed output.
     */
    public final long getOutputSize() {
        return outputSize;
    }

    /**
     * @return The size in bytes of the last compressed output.
     */
    public final long getCompressedSize() {
        return compressedSize;
    }

    /**
     * @return the interval
     */
    public final int getInterval() {
        return interval;
    }

    /**
     * @param interval The interval to set.
     */
    public final void setInterval(int interval) {
        this.interval = interval;
        scanner.setInterval(interval);
        saveSettings();
    }

    /**
     * @return Whether or not we are monitoring right now.
     */
    public final boolean isMonitoring() {
        return this.monitoring;
    }

    /**
     * Save the current settings to disk.
     */
    private void saveSettings() {
        settings.put("rootDirectory", rootDirectory.getPath());
        settings.put("outputFilename", outputFilename);
        settings.put("interval", String.valueOf(interval));
        settings.put("isMonitoring", String.valueOf(monitoring));
        // The extension is written here so that FileType.fromExtension can rebuild the type on the
        // next start.
        settings.put("fileType", fileType.getExtension());

        try {
            if (!settingsFile.exists()) {
                settingsFile.createNewFile();
            }
            // The whole file is rewritten each time, not merged with what is already on disk.
            try (FileOutputStream out = new FileOutputStream(settingsFile)) {
                settings.storeToXML(out, "Autowhack Settings File");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return The currently set file type for compression.
     */
    public final FileType getFileType() {
        return fileType;
    }
}
