package uk.co.torvolia.autowhack.b;

/**
 * A stoppable Object.
 *  
 *
 */
public interface Stoppable 
{
	/**
	 * Asks the object to stop. The interface sets no rule on timing or on repeat calls.
	 */
	public abstract void stop();
}
