package uk.co.torvolia.autowhack.c;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.io.DirectoryWalker;
import org.apache.commons.io.filefilter.IOFileFilter;

import uk.co.torvolia.autowhack.b.ChangeListener;

/**
 * 
 * 
 * ChangeDetector extends Apache DirectoryWalker to detect changes in a directory.
 *  
 */


public final class ChangeDetector extends DirectoryWalker {
	
	/** Reference to the DirectoryWatcher */
	private DirectoryWatcher watcher;
	/** File representing the root of the directory we're checking */
	private File directory;

	/**
	 * Construct a new ChangeDetector.
	 * 
	 * @param dirFilter
	 *            Filter to manage which directories we recurse into.
	 * @param fileFilter
	 *            Filter to manage which files count as changed.
	 */
	public ChangeDetector(IOFileFilter dirFilter, IOFileFilter fileFilter) 
	{
		// -1 sets no depth limit, so every visible subdirectory is searched.
		super(dirFilter, fileFilter, -1);
	}

	/**
	 * Overridden method from DirectoryWalker - each file is passed to this
	 * method for processing.
	 * 
	 * If anything is found that has changed, notify the listeners and abort processing.
	 * 
	 * @param file
	 *            The file being processed.
	 * @param depth
	 *            Which subfolder the file is in.
	 * @param results
	 *            Collection of results.
	 */
	@Override
	protected final void handleFile(File file, int depth, Collection results) throws IOException 
	{
		// Only files that pass the age filter reach here, so the first one already means the tree
		// changed. Listeners run on this thread, one after another. The CancelException then ends
		// the walk, so there is one notification per scan, and handleCancelled swallows it.
		super.handleFile(file, depth, results);
		System.out.println("Directory has changed.  Compressing @ " + new Date());
		for (ChangeListener listener : watcher.listeners) {
			listener.onChange();
		}
		// stop processing
		throw new CancelException(file, depth);
	}

	/**
	 * There is no specific processing for handleCancelled in this implementation
	 * @param startDirectory Directory watched.
	 * @param results Collection of results.
	 * @param cancel Cancel run time exception thrown.
	 */
	@Override
	protected final void handleCancelled(File startDirectory, Collection results, CancelException cancel) {
		
	}

	/**
	 * Setter for watcher.
	 * @param watch Watcher.
	 */
	public final void setWatcher(DirectoryWatcher watch) {
		this.watcher = watch;

	}

	/**
	 * Setter for directoy.
	 * @param dir Directory.
	 */
	public final void setDirectory(File dir) {
		this.directory = dir;
	}

	/**
	 * Public method to call to initiate an directory scan.
	 */
	public final void scan() {
		try {
			// No results are collected, so null is passed. setDirectory must have been called
			// first.
			walk(directory, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	
}
