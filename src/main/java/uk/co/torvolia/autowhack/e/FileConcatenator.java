package uk.co.torvolia.autowhack.e;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.io.DirectoryWalker;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

import uk.co.torvolia.autowhack.d.ProgressListener;

/**
 * 
 * This uses apache commons DirectoryWalker to concatenate a group of CSS or JS
 * files recursively.
 */
public final class FileConcatenator extends DirectoryWalker {
	/** Target file to save results to. */
	File outputFile = null;
	/** Directory to recurse down. */
	File directory = null;
	/** Files that have been processed. */
	private int fileCount = 0;
	/** Listener for tracking status of AutoWhack. */
	ProgressListener progressListener = null;
	/** Main string buffer, holds the concatenated file contents. */
	private StringBuffer buffer = new StringBuffer(2097152);

	/**
	 * Construct a new FileConcatenator.
	 * 
	 * @param dirFilter Filter for acceptable directories to parse.
	 * @param fileFilter File filter, include only CSS or JS files.
	 */
	public FileConcatenator(IOFileFilter dirFilter, IOFileFilter fileFilter) {
		// -1 means no depth limit. The file filter decides which file types are joined.
		super(dirFilter, fileFilter, -1);
	}

	/**
	 * Initialise a new empty string buffer.
	 * 
	 * @param startDirectory Root directory to start scanning from
	 * @param results Collection of results.
	 */
	@Override
	protected final void handleStart(File startDirectory, Collection results) throws IOException {
		super.handleStart(startDirectory, results);
		// A fresh buffer and a zeroed count on every walk keep repeat calls from carrying over
		// earlier content. 2097152 (2 MiB) is only the starting capacity, not a limit.
		buffer = new StringBuffer(2097152);
		fileCount = 0;
	}

	/**
	 * Called for each file in the directory.
	 * 
	 * @param file File to process
	 * @param depth Depth into directory.
	 * @param results Collection of results.
	 */
	@Override
	protected final void handleFile(File file, int depth, Collection results) throws IOException {
		super.handleFile(file, depth, results);
		// Files are joined back to back in walk order with no separator, and read in the platform
		// default encoding.
		buffer.append(FileUtils.readFileToString(file));
		fileCount++;
	}

	/**
	 * Once all files are processed, save the string buffer to file.
	 * 
	 * @param results Collection of results.
	 */
	@Override
	protected final void handleEnd(Collection results) throws IOException {
		super.handleEnd(results);
		// A write failure is thrown out of the walk, so the listener below is not told.
		FileUtils.writeStringToFile(outputFile, buffer.toString());
		if (progressListener != null) {
			progressListener.onFileCount(fileCount);
			progressListener.onOutputSize(outputFile.length());
		}
	}

	/**
	 * Main method which concatenates the files into the output file.
	 *
	 * @throws IOException If a file can't be read or the output can't be written.
	 */
	public final void concatenate() throws IOException {
		// outputFile and directory must be set first, as both start null.
		walk(directory, null);
	}
}
