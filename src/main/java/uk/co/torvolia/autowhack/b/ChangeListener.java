package uk.co.torvolia.autowhack.b;

/**
 *
 * Interface to allow observers to listen to when the directory fileset changes.
 *
 */
public interface ChangeListener 
{	
	/**
	 * Called on the watcher's thread, at most once for each scan that finds a recently modified
	 * file.
	 */
	public abstract void onChange();
}
