/*
 * Saves progress and the music setting, then loads them back, and checks that disabled sound keeps
 * no player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StorageTest
{
	@Test
	public void firstRunIsEmptyAndSavedResultsLoadAgain() throws Exception
	{
		Host.flags();

		for (int i = 0; i < 150; i++)
			assertEquals(0, Progress.levelFlags[i]);

		// Runs twice, with 112 and then 5, on the last of the 150 flags.
		for (int value = 112; value > 0; value -= 107)
		{
			Progress.levelFlags[149] = value;
			Settings.musicOn = true;
			Storage.save();
			Progress.levelFlags[149] = 0;
			Settings.musicOn = false;
			Storage.load();
			assertEquals(value, Progress.levelFlags[149]);
			assertTrue(Settings.musicOn);
		}
	}

	@Test
	public void nothingPlaysWhileDisabledAndNoSoundDeviceStopsNothing() throws Exception
	{
		Host.start();

		XX.sound.setEnabled(false);
		XX.sound.play(0, -1);
		assertNull(Host.get(XX.sound, "player"));

		XX.sound.setEnabled(true);
		XX.sound.play(XX.musicId, -1);
		// Disabling after a play leaves player null, whether or not the play created one.
		XX.sound.setEnabled(false);
		assertNull(Host.get(XX.sound, "player"));
	}
}
