package uk.co.renvotor.audio;

import java.io.File;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.AudioDevice;

import org.apache.log4j.Logger;

import javazoom.jl.player.JavaSoundAudioDevice;
import javazoom.jl.player.JavaSoundAudioDeviceFactory;
import uk.co.torvolia.resources.ResourceLocator;

/**
 * MP3Player.
 * 
 * 
 */
public class MP3Player {

	/** Position of the MP3. */
	private int frame = 0;

	/** BitStream of the current playing audio. */
	private Bitstream bitstream;

	/** Decoder of the playing audio. */
	private Decoder decoder;

	/** Current audio device of the audio. */
	private static JavaSoundAudioDevice audioDevice;

	/** Is the current playing audio closed. */
	private boolean isClosed = false;

	/** Is the current playing audio complate. */
	private boolean isComplete = false;

	/** Last position of the MP3. */
	private int lastPosition = 0;

	/** The PLaythread of the audio. */
	private PlayThread playThread;

	/** Player Status. */
	private MP3PlayerStatus status = MP3PlayerStatus.UNINITIALIZED;

	/** Filename of the current playing audio. */
	private String filename;

	/** Logger. */
	private static Logger logger = Logger.getLogger(MP3Player.class);

	/**
	 * Get AudioDevice.
	 */
	static {

		try {

			// The field is static, so one device is shared by every player. If creation throws, it
			// stays null.
			audioDevice = (JavaSoundAudioDevice) new JavaSoundAudioDeviceFactory().createAudioDevice();

		} catch (JavaLayerException e) {

			e.printStackTrace();

		}

	}

	/**
	 * Default Construct MP3Player.
	 */
	public MP3Player() {
	}

	/**
	 * Construct a MP3Player from a given filename.
	 * 
	 * @param filename name of file
	 */
	public MP3Player(final String filename) {

		this.filename = filename;

		try {

			// Errors are only printed. Status then stays UNINITIALIZED, so play() does nothing.
			initialize(ResourceLocator.openResource(filename));

		} catch (JavaLayerException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Initialize MP3 from a file.
	 * 
	 * @param file file
	 * @throws JavaLayerException JavaLayerException
	 */
	public void initialize(File file) throws JavaLayerException {

		// The path is looked up the same way as the filename constructor's argument.
		initialize(ResourceLocator.openResource(file.getPath()));

	}

	/**
	 * Initialize audio stream.
	 * 
	 * @param is inputstream to be set
	 * @throws JavaLayerException
	 */
	public void initialize(final InputStream is) throws JavaLayerException {
		logger.debug("Initializing player with stream: " + is);

		bitstream = new Bitstream(is);
		decoder = new Decoder();
		// This opens the shared static device, so it affects every player.
		audioDevice.open(decoder);
		// READY is set only after open succeeds, and play() requires it.
		this.status = MP3PlayerStatus.READY;

	}

	/**
	 * Play MP3.
	 * 
	 * @throws JavaLayerException JavaLayerException
	 */
	public void play() throws JavaLayerException {

		// Integer.MAX_VALUE frames stands for the whole stream. End of stream stops playback
		// first.
		play(Integer.MAX_VALUE);
	}

	/**
	 * Play MP3.
	 * 
	 * @param frames length of frames to be played
	 * @throws JavaLayerException JavaLayerException
	 */
	public void play(final int frames) throws JavaLayerException {
		// A call while playing is ignored because status is no longer READY.
		if (bitstream != null && status == MP3PlayerStatus.READY) {
			playThread = new PlayThread(audioDevice, bitstream, decoder, frames);
			playThread.setParent(this);
			this.status = MP3PlayerStatus.PLAYING;
			// Status is set before the thread starts, so an immediate repeat call on this thread
			// cannot start a second one.
			new Thread(playThread).start();
		}

	}

	/**
	 * Stop playing the MP3.
	 */
	public void close() {
		if (playThread != null) {
			playThread.close();
		}

	}

	/**
	 * Shut down.
	 */
	public void shutDown() {
		if (playThread != null) {
			playThread.shutDown();
		}
	}

	/**
	 * Reset.
	 */
	public void reset() {

		try {
			// PlayThread calls this when it ends. It reopens the stream from filename so play()
			// starts from the beginning again, which needs filename set.
			initialize(ResourceLocator.openResource(filename));
			setStatus(MP3PlayerStatus.READY);
		} catch (JavaLayerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Get Complete.
	 * 
	 * @return complete
	 */
	public synchronized boolean isComplete() {

		return isComplete;

	}

	/**
	 * Get Position.
	 * 
	 * @return int of position
	 */
	public int getPosition() {

		int position = lastPosition;

		final AudioDevice out = audioDevice;

		if (out != null) {
			// The position comes from the shared device, so it reflects whatever that device last
			// played.
			position = out.getPosition();
		}

		return position;
	}

	/**
	 * Get Audio.
	 * 
	 * @return JavaSoundAudioDevice
	 */
	public JavaSoundAudioDevice getAudio() {
		return audioDevice;
	}

	/**
	 * Set Audio.
	 * 
	 * @param audio JavaSoundAudioDevice
	 */
	public void setAudio(final JavaSoundAudioDevice audio) {
		// This is a static field, so it replaces the device for every player.
		audioDevice = audio;
	}

	/**
	 * Get Is Closed.
	 * 
	 * @return closed
	 */
	public boolean isClosed() {
		return isClosed;
	}

	/**
	 * Set Closed.
	 * 
	 * @param isClosed FALSE or TRUE
	 */
	public void setClosed(final boolean isClosed) {
		this.isClosed = isClosed;
	}

	/**
	 * Set Complete.
	 * 
	 * @param isComplete FALSE or TRUE
	 */
	public void setComplete(final boolean isComplete) {
		this.isComplete = isComplete;
	}

	/**
	 * Get PlayThread.
	 * 
	 * @return PlayThread
	 */
	public PlayThread getPlayThread() {
		return playThread;
	}

	/**
	 * Set PlayThread.
	 * 
	 * @param playThread PlayThread
	 */
	public void setPlayThread(final PlayThread playThread) {
		this.playThread = playThread;
	}

	/**
	 * Get Frame.
	 * 
	 * @return frame
	 */
	public int getFrame() {
		return frame;
	}

	/**
	 * Set Frame.
	 * 
	 * @param frame int of frame
	 */
	public void setFrame(final int frame) {
		this.frame = frame;
	}

	/**
	 * Get Status.
	 * 
	 * @return status
	 */
	public MP3PlayerStatus getStatus() {
		return status;
	}

	/**
	 * Set Status.
	 * 
	 * @param status MP3PlayerStatus
	 */
	public void setStatus(final MP3PlayerStatus status) {
		this.status = status;
	}

	/**
	 * Get Filename.
	 * 
	 * @return filename
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * Set Filename.
	 * 
	 * @param filename filename
	 */
	public void setFilename(final String filename) {
		this.filename = filename;
	}

	/**
	 * Get ShortFilename.
	 * 
	 * @return filename
	 */
	public String getShortFilename() {
		// filename must be non-null. This strips the directory part and the text ".mp3".
		String shortFilename = filename;
		logger.debug(filename);

		// A backslash is tried first, and a forward slash only when there is none. Examples:
		// "C:\tunes\song.mp3" gives "song", and "music/a\b.mp3" gives "b".
		int slashIndex = filename.lastIndexOf("\\");
		if (slashIndex == -1) {
			slashIndex = filename.lastIndexOf("/");
		}
		if (slashIndex > -1) {
			logger.debug(filename.substring(slashIndex + 1));
			shortFilename = filename.substring(slashIndex + 1);
		}
		// take off the .mp3 extension
		shortFilename = shortFilename.replace(".mp3", "");
		return shortFilename;
	}
}
