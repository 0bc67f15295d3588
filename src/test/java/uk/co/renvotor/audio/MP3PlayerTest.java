package uk.co.renvotor.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.JavaSoundAudioDevice;

import org.junit.Before;
import org.junit.Test;

/**
 * Plays tone.mp3 through JLayer's Java Sound device, which reaches ALSA's null device through
 * stubs/asound.conf. The tone is 10 s of 440 Hz, made with:
 * <pre>
 * sox -n -r 22050 -c 1 tone.wav synth 10 sine 440 vol 0.5
 * lame -b 24 tone.wav tone.mp3
 * </pre>
 */
public class MP3PlayerTest {

	/** Length of tone.mp3 in milliseconds. */
	private static final int TONE_MS = 10080;

	/**
	 * Each test starts on a new device, so positions count from zero.
	 */
	@Before
	public void newDevice() {
		new MP3Player().setAudio(new JavaSoundAudioDevice());
	}

	@Test
	public void playsToTheEndAndIsReadyAgain() throws Exception {
		MP3Player player = new MP3Player("tone.mp3");
		assertEquals(MP3PlayerStatus.READY, player.getStatus());
		player.play();
		assertEquals(MP3PlayerStatus.PLAYING, player.getStatus());
		awaitReady(player);
		assertTrue(player.isComplete());
		assertEquals(TONE_MS, player.getPosition(), 200);
	}

	@Test
	public void playsOnlyTheGivenFrames() throws Exception {
		MP3Player player = new MP3Player("tone.mp3");
		player.play(40);
		awaitReady(player);
		assertFalse(player.isComplete());
		assertTrue(player.getPosition() < TONE_MS / 2);
	}

	@Test
	public void closeEndsPlaybackAndThePlayerPlaysAgain() throws Exception {
		MP3Player player = new MP3Player("tone.mp3");
		player.play();
		awaitReady(player);
		assertTrue(player.isComplete());

		int end = player.getPosition();
		player.play();
		awaitPosition(player);
		player.close();
		awaitReady(player);
		assertFalse(player.isComplete());
		assertTrue(player.getPosition() < end + TONE_MS);
	}

	@Test
	public void shutDownEndsPlaybackAndReleasesTheLine() throws Exception {
		int linesBefore = openLines();
		MP3Player player = new MP3Player("tone.mp3");
		player.play();
		awaitPosition(player);
		assertEquals(linesBefore + 1, openLines());
		player.shutDown();
		awaitReady(player);
		assertFalse(player.isComplete());
		assertEquals(linesBefore, openLines());
	}

	@Test
	public void framesThatFailArePassedOver() throws Exception {
		// A device that can't get a sound line, as when another program holds the sound card.
		new MP3Player().setAudio(new JavaSoundAudioDevice() {
			@Override
			protected void createSource() throws JavaLayerException {
				throw new JavaLayerException("cannot obtain source audio line");
			}
		});
		MP3Player player = new MP3Player("tone.mp3");
		player.play();
		awaitReady(player);
	}

	@Test
	public void shortFilenameDropsFolderAndExtension() {
		MP3Player player = new MP3Player();
		player.setFilename("/music/bump3.mp3");
		assertEquals("bump3", player.getShortFilename());
		player.setFilename("C:\\tunes\\song.mp3");
		assertEquals("song", player.getShortFilename());
	}

	/**
	 * @return The number of sound lines open on all mixers.
	 */
	private static int openLines() {
		int lines = 0;
		for (Mixer.Info info : AudioSystem.getMixerInfo()) {
			lines += AudioSystem.getMixer(info).getSourceLines().length;
		}
		return lines;
	}

	/**
	 * Waits until playback has gone on for a second. The shared device counts on across runs.
	 *
	 * @param player The playing player.
	 */
	private static void awaitPosition(MP3Player player) throws InterruptedException {
		int start = player.getPosition();
		long end = System.currentTimeMillis() + 20000;
		while (player.getPosition() < start + 1000 && System.currentTimeMillis() < end) {
			Thread.sleep(2);
		}
	}

	/**
	 * Waits until the play thread has ended and the player is ready again.
	 *
	 * @param player The playing player.
	 */
	private static void awaitReady(MP3Player player) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (player.getStatus() != MP3PlayerStatus.READY && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		assertEquals(MP3PlayerStatus.READY, player.getStatus());
	}
}
