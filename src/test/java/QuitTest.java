/*
 * Opens the quit question from the fifth menu item, answers no and checks the MIDlet still runs,
 * then answers yes and checks that it ended and that its progress and music setting were saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest
{
	@Test
	public void quitAsksThenNoReturnsAndYesSavesAndEnds() throws Exception
	{
		MainMenuScreen menu = Host.menu();

		for (int i = 0; i < 4; i++)
			Host.key(Host.DOWN);

		Host.key(Host.FIRE);
		assertEquals(8, Host.state(menu));
		Host.key(Host.RIGHT_SOFT);
		assertEquals(1, Host.state(menu));
		assertSame(XX.midlet, MIDletBridge.getCurrentMIDlet());

		Host.key(Host.FIRE);
		Progress.levelFlags[7] = 3;
		Settings.musicOn = true;
		Host.key(Host.LEFT_SOFT);
		assertNotSame(XX.midlet, MIDletBridge.getCurrentMIDlet());

		// Clearing both values first makes load the only way they come back.
		Progress.levelFlags[7] = 0;
		Settings.musicOn = false;
		Storage.load();
		assertEquals(3, Progress.levelFlags[7]);
		assertTrue(Settings.musicOn);
	}
}
