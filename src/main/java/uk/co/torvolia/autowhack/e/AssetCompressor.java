package uk.co.torvolia.autowhack.e;

import com.yahoo.platform.yui.compressor.CssCompressor;
import com.yahoo.platform.yui.compressor.JavaScriptCompressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.HiddenFileFilter;
import org.mozilla.javascript.EvaluatorException;

import uk.co.torvolia.autowhack.AutoWhackState;
import uk.co.torvolia.autowhack.b.ChangeListener;
import uk.co.torvolia.autowhack.d.ProgressListener;
import uk.co.torvolia.autowhack.f.FileType;

/**
 * 
 * 
 * AssetCompressor controlls the process of reading a directory and compressing
 * all the CSS or JavaScript output to a file.
 * 
 */
public final class AssetCompressor implements ChangeListener {
	/** YUI JavaScriptCompressor object. */
	private JavaScriptCompressor jsCompressor = null;
	/** YUI CSSCompressor object. */
	private CssCompressor cssCompressor = null;
	/** Object for concatenating the input files ready for compression. */
	private FileConcatenator concatenator = null;
	/** Files will either be FileType.JS or FileType.CSS */
	private FileType type = null;
	/** Output file where compressed file will be placed. */
	private String outputPath = "";
	/** Temporary name for concatenated file. */
	private String tempName = "autowhack__temp.concat";
	/** Input directory - base directory that will be scanned. */
	private File inputDirectory;
	/**
	 * If the YUI has a compile error, then report it to the console (through
	 * System.out)
	 */
	private ConsoleErrorReporter errorReporter = new ConsoleErrorReporter();
	/** Listener for tracking status of AutoWhack. */
	private ProgressListener progressListener;

	/**
	 * Construct a new AssetCompressor.
	 * 
	 * @param inputDirectory
	 *            Directory to compress
	 * @param outputPath
	 *            Location to save output to
	 */
	public AssetCompressor(File inputDirectory, String outputPath) {
		this.inputDirectory = inputDirectory;
		this.outputPath = outputPath;
	}

	/**
	 * Setup the concatenator with key settings (inDirectory, type etc) once
	 * all setters (requiring the key settings) are called.
	 */
	private void configureConcatenator() {
		// This reads type.getFilter(), so type must already be set. Each call builds a new
		// concatenator, so the current directory and listener are copied in again.
		concatenator = new FileConcatenator(
				HiddenFileFilter.VISIBLE, type.getFilter());
		concatenator.directory = inputDirectory;
		concatenator.progressListener = progressListener;
	}

	/**
	 * onChange - listener for a change, cause function to re-compress the path.
	 */
	@Override
	public final void onChange() {
		// This runs on the watcher's thread, so the next scan waits until compression finishes.
		compress();
	}

	/**
	 * Compresses a fragment of css or js.
	 */
	public final void compress() {
		try {
			// Setup temp object and output object
			File tempFile = File.createTempFile(tempName, "whack");
			File outputFile = new File(outputPath);
			final StringWriter outputString = new StringWriter();
			// Remove old output file and tempfile
			if (outputFile.exists()) {
				// The old output is removed before concatenation, so a run that throws before the
				// write leaves no output file.
				outputFile.delete();
			}
			if (tempFile.exists()) {
				tempFile.delete();
			}
			try {
				concatenator.outputFile = tempFile;
				notifyStatus(AutoWhackState.CONCATENATING);
				// The concatenator is null until setType or setInputDirectory has run.
				concatenator.concatenate();
				notifyStatus(AutoWhackState.COMPRESSING);
				// The temp file is closed whether or not the compressor throws.
				try (FileInputStream fis = new FileInputStream(tempFile)) {
		
					if (type == FileType.JS) {
						// Anything other than JS goes to the CSS branch.
						jsCompressor = new JavaScriptCompressor(new InputStreamReader(fis), errorReporter);
						// 80 is the line-break column. The flags are, in order: munge, verbose,
						// preserveAllSemiColons, disableOptimizations.
						jsCompressor.compress(outputString, 80, true, true,
								true, false);
					} else {
						cssCompressor = new CssCompressor(new InputStreamReader(fis));
						cssCompressor.compress(outputString, 80);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// write string to file.
				outputString.flush();
				// Written in the platform default encoding. A missing temp file leaves
				// outputString empty, so an empty output is written.
				FileUtils.writeStringToFile(outputFile, outputString.toString());
				if(progressListener!=null){progressListener.onCompressedSize(outputFile.length());}
				// delete temp file
				tempFile.delete();
			} catch (EvaluatorException | IndexOutOfBoundsException e) {
				// JavaScript the compressor cannot parse, or a join with no JavaScript in it, ends
				// up here. Nothing is written and the temp file stays.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If no progress notification, skip progress status event.
	 * @param state AutoWhack status
	 */
	private void notifyStatus(AutoWhackState state) {
		if (progressListener != null) {
			progressListener.onStatus(state);
		}
	}

	/**
	 * Setter for output path.
	 * @param path New output path
	 */
	public final void setOutputPath(String path) {
		this.outputPath = path;
	}

	/**
	 * Setter for file type (JS or CSS modes).
	 * @param fileType JS or CSS
	 */
	public final void setType(FileType fileType) {
		// The concatenator is rebuilt from the current fields on every call to this setter.
		this.type = fileType;
		// When all the settings are in, configure the concatenator, rather
		// than forcing an order.
		configureConcatenator();
	}

	/**
	 * Setter for new inDirectory for input.
	 * @param dir Directory that needs scanning
	 */
	public final void setInputDirectory(File dir) {
		// type must already be set, because the concatenator is rebuilt from it.
		this.inputDirectory = dir;
		// When all the settings are in, configure the concatenator, rather
		// than forcing an order.
		configureConcatenator();
	}

	/**
	 * Setter for progress listener.
	 * @param listener ProgressListener, new progress listener
	 */
	public final void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
		// Before the concatenator exists there is nothing to update. It picks up this listener
		// when it is built.
		if (concatenator != null) {
			concatenator.progressListener = listener;
		}
	}
}
