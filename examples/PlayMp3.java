import uk.co.renvotor.audio.MP3Player;
import uk.co.renvotor.audio.MP3PlayerStatus;

/**
 * Plays the MP3 named on the command line with MP3Player, printing its short name, status and
 * position while it plays, and at the end whether it completed.
 */
public class PlayMp3 {

	/**
	 * @param args The MP3 file path (or class path resource).
	 * @throws Exception If the player can't play the file.
	 */
	public static void main(String[] args) throws Exception {
		MP3Player player = new MP3Player(args[0]);
		System.out.println("Playing " + player.getShortFilename());
		player.play();
		while (player.getStatus() == MP3PlayerStatus.PLAYING) {
			System.out.println(player.getStatus() + " " + player.getPosition() + " ms");
			Thread.sleep(100);
		}
		System.out.println(player.getStatus() + ", complete: " + player.isComplete());
		player.shutDown();
	}
}
