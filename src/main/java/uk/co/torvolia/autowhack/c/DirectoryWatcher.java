package uk.co.torvolia.autowhack.c;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.HiddenFileFilter;

import uk.co.torvolia.autowhack.AutoWhackState;
import uk.co.torvolia.autowhack.b.ChangeListener;
import uk.co.torvolia.autowhack.d.ProgressListener;

/**
 * DirectoryWatcher runs as a thread and polls a directory for files modified
 * within the polling interval.
 * 
 * 
 */
public final class DirectoryWatcher implements Runnable {
	/** The directory to watch */
	private File directory;
	/** The polling interval in milliseconds */
	private long interval = 10000;
	/** Controls whether the DirectoryWatcher is running or not */
	private volatile boolean running = true;

	/** ArrayList of listeners that should be notified when changes occur */
	ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();

	/** Listener for tracking status of AutoWhack */
	private ProgressListener progressListener;
	/**
	 * Directory Watcher constructor.
	 * 
	 * @param dir
	 *            the directory to watch for changes.
	 */
	public DirectoryWatcher(File dir) {
		this.directory = dir;
	}

	/**
	 * Start the directory polling.
	 */
	public final void start() {
		// This only sets the flag. Polling happens when run() is given a thread.
		running = true;
	}

	/**
	 * Method contains main thread logic of scanning a directory for changes.
	 */
	@Override
	public final void run() {
		// Keep running whilst boolean is true
		while (running) {
			// A new detector is built on every pass because the age filter's cutoff is fixed when
			// it is made. Files modified within the last interval count. With the 10000 ms
			// default, a file touched at now-3000 passes and one at now-20000 does not, since
			// acceptOlder is false.
			ChangeDetector walker = new ChangeDetector(HiddenFileFilter.VISIBLE, FileFilterUtils.ageFileFilter(
					new Date().getTime() - interval, false));
			notifyStatus(AutoWhackState.SCANNING);
			walker.setDirectory(this.directory);
			walker.setWatcher(this);
			walker.scan();
			try {
				// Scan over, switch status to sleeping, then wait for polling
				// interval to pass.
				notifyStatus(AutoWhackState.SLEEPING);
				// The sleep matches the age window, so each pass looks back over roughly the time
				// since the last one.
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				// An interrupt is only printed. The loop carries on until stop() clears running.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Add a ChangeListener object to be notified when a change occurs.
	 * 
	 * @param listener The object to add.
	 */
	public final void addListener(ChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Stop scanning the directory.
	 */
	public final void stop() {
		// The loop tests this flag only between passes, so a scan or sleep already under way
		// finishes first.
		running = false;
	}

	/**
	 * Getter for the directory polling interval in milliseconds.
	 * 
	 * @return The polling interval (in milliseconds).
	 */
	public final long getInterval() {
		return interval;
	}

	/**
	 * Setter for the directory polling interval.
	 * 
	 * @param interval Interval in milliseconds.
	 */
	public final void setInterval(int interval) {
		// This takes effect from the next pass, both for the sleep and for the age cutoff.
		this.interval = interval;
	}

	/**
	 * If no progress notification, skip progress status event.
	 * 
	 * @param state Status of watcher.
	 */
	private void notifyStatus(AutoWhackState state) {
		if (progressListener != null) {
			progressListener.onStatus(state);
		}
	}

	/**
	 * Setter for reference to directory that should be watched.
	 * 
	 * @param dir The path to watch.
	 */
	public final void setDirectory(File dir) {
		this.directory = dir;
	}

	/**
	 * Setter for progress listener, allows for process to be tracked in the interface.
	 * 
	 * @param listener Tracking interface.
	 */
	public final void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}
}
