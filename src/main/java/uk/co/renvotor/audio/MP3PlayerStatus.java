package uk.co.renvotor.audio;

/**
 * MP3PlayerStatus.
 * 
 * 
 */
public enum MP3PlayerStatus {

	/** UNINITIALIZED. */
	UNINITIALIZED,
	
	/** READY. */
	READY,
	
	/** PLAYING. */
	PLAYING;
	
}
