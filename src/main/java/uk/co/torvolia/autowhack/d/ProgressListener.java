package uk.co.torvolia.autowhack.d;

import uk.co.torvolia.autowhack.AutoWhackState;

/**
 * 
 * ProgressListener is a simple interface that can be used to track status of
 * AutoWhack.
 * 
 * 
 */
public interface ProgressListener {

	/**
	 * Receives state changes such as SCANNING, SLEEPING, CONCATENATING and COMPRESSING.
	 */
	void onStatus(AutoWhackState state);

	void onFileCount(int count);

	/**
	 * Lengths here and below are in bytes, taken from File.length().
	 */
	void onOutputSize(long length);

	void onCompressedSize(long length);

}
