package uk.co.renvotor.audio;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;
import javazoom.jl.player.AudioDevice;

import org.apache.log4j.Logger;

import javazoom.jl.player.JavaSoundAudioDevice;

/**
 * PlayThread.
 * 
 * 
 */
public class PlayThread implements Runnable {

	/** Current audio device of the audio. */
	private JavaSoundAudioDevice audioDevice;

	/** Decoder of the playing audio. */
	private Decoder decoder;

	/** BitStream of the current playing audio. */
	private Bitstream bitstream;

	/** Is the current playing audio closed. */
	private boolean isClosed = false;

	/** Is the current playing audio complate. */
	private boolean isComplete = false;

	/** Last position of the MP3. */
	private int lastPosition = 0;

	/** CUrrent output buffer of the audio. */
	private SampleBuffer currentOutputBuffer;

	/** Parent of the PlayThread. */
	private MP3Player parent;

	/** Logger. */
	private Logger logger = Logger.getLogger(getClass());

	/** Frames of this thread. */
	int frames;

	/**
	 * Construct, setup audio etc.
	 * 
	 * @param audio JavaSoundAudioDevice
	 * @param bitstream BitStream
	 * @param decoder Decoder
	 * @param frames length of frames to be played
	 */
	public PlayThread(final JavaSoundAudioDevice audio, final Bitstream bitstream, final Decoder decoder, final int frames) {
		this.audioDevice = audio;
		this.bitstream = bitstream;
		this.decoder = decoder;
		this.frames = frames;
	}

	/**
	 * Run.
	 */
	@Override
	public void run() {

		logger.debug("PlayThread started");

		boolean ret = true;
		// frames drops on every test, so play(n) decodes at most n frames. The loop also stops at
		// end of stream or once close() runs. A decode exception is printed and the loop moves on
		// to the next frame, keeping the last ret.
		while (frames-- > 0 && ret && !isClosed) {

			try {
				ret = decodeFrame();
			} catch (JavaLayerException e) {
				e.printStackTrace();
				bitstream.closeFrame();
			}
		}

		// Only end of stream leads here. A frame limit or close() skips this flush.
		if (!ret) {
			final AudioDevice out = audioDevice;
			if (out != null) {
				out.flush();
				synchronized (this) {
					// Under the same lock as close(), isComplete is true only when the stream ran
					// out without an outside close().
					isComplete = !isClosed;
					close();
				}
			}
		} else if (!isClosed) {
			// A frame limit leaves the stream open, so it is closed before the parent opens a new
			// one.
			try {
				bitstream.close();
			} catch (BitstreamException ex) {
				ex.printStackTrace();
			}
		}

		// This is always reached, so the parent reopens its file and returns to READY after every
		// run. parent must be set before start, and MP3Player.play sets it. Every run hands its
		// completion on first, so the status turns READY with the flag of this run.
		parent.setComplete(isComplete);
		parent.reset();

		logger.debug("PlayThread ending.");

	}

	/**
	 * Close player.
	 */
	public synchronized void close() {
		if (audioDevice != null) {
			// Setting this ends the run loop and makes decodeFrame return without reading.
			isClosed = true;
			audioDevice.flush();
			lastPosition = audioDevice.getPosition();

			try {
				bitstream.close();
			} catch (BitstreamException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Shut down the player.
	 */
	public synchronized void shutDown() {
		close();
		if (audioDevice != null) {
			audioDevice.close();
		}
	}

	/**
	 * Method used to decode the frame.
	 * 
	 * @return true if the frame was decoded successfully else false
	 * @throws JavaLayerException JavaLayerException
	 */
	protected boolean decodeFrame() throws JavaLayerException {
		try {
			// This returns true, not false, so a closed thread is not taken for end of stream. The
			// loop exits through its own isClosed test.
			if (isClosed) {
				return true;
			}

			final Header h = bitstream.readFrame();
			if (h == null) {
				// A null header marks end of stream.
				return false;
			}

			// sample buffer set when decoder constructed
			currentOutputBuffer = (SampleBuffer) decoder.decodeFrame(h,
					bitstream);

			synchronized (this) {
				// This takes the same lock as close(), so close() cannot run in the middle of a
				// write.
				audioDevice.write(currentOutputBuffer.getBuffer(), 0,
						currentOutputBuffer.getBufferLength());
			}

			// closeFrame releases the current frame so the next readFrame can proceed.
			bitstream.closeFrame();
		} catch (RuntimeException ex) {
			// Runtime failures are wrapped so run() catches them along with other
			// JavaLayerExceptions.
			throw new JavaLayerException("Exception decoding audio frame", ex);
		}
		return true;
	}

	/**
	 * Get Parent.
	 * 
	 * @return MP3Player
	 */
	public MP3Player getParent() {
		return parent;
	}

	/**
	 * Set Parent.
	 * 
	 * @param parent MP3Player
	 */
	public void setParent(final MP3Player parent) {
		this.parent = parent;
	}

	/**
	 * Get Complete.
	 * 
	 * @return complete
	 */
	public boolean isComplete() {
		return isComplete;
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
	 * Get LastPosition.
	 * 
	 * @return lastPosition
	 */
	public int getLastPosition() {
		return lastPosition;
	}

	/**
	 * Set Last Position.
	 * 
	 * @param lastPosition lastPosition
	 */
	public void setLastPosition(final int lastPosition) {
		this.lastPosition = lastPosition;
	}

	/**
	 * Get CurrentOutputBuffer.
	 * 
	 * @return SampleBuffer
	 */
	public SampleBuffer getCurrentOutputBuffer() {
		return currentOutputBuffer;
	}

	/**
	 * Set CurrentOutputBuffer.
	 * 
	 * @param currentOutputBuffer SampleBuffer
	 */
	public void setCurrentOutputBuffer(final SampleBuffer currentOutputBuffer) {
		this.currentOutputBuffer = currentOutputBuffer;
	}

}
