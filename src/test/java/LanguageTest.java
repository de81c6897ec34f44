/*
 * Picks a flag on the grid by keys and then by a tap, checking that the music question comes in
 * that language and that each soft key sets music before the menu opens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LanguageTest
{
	@Test
	public void keysMoveOnFlagGridAndFireAsksAboutMusicInThatLanguage() throws Exception
	{
		LanguageScreen scene = Host.flags();

		Host.key(Host.RIGHT);
		Host.key(Host.RIGHT);
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		assertEquals(4, Host.state(scene));
		assertEquals("¿ACTIVAR LA MÚSICA?", Host.get(scene, "prompt"));

		Host.key(Host.LEFT_SOFT);
		assertTrue(Settings.musicOn);
		assertTrue(Engine.current instanceof MainMenuScreen);
	}

	@Test
	public void tapTakesFlagAndRightSoftKeyOpensMenuWithoutMusic() throws Exception
	{
		LanguageScreen scene = Host.flags();

		Host.tap(160, 70);
		assertEquals("MUSIK EINSCHALTEN?", Host.get(scene, "prompt"));

		Host.key(Host.RIGHT_SOFT);
		assertFalse(Settings.musicOn);
		// One more frame before reading the menu, whose music item is then labelled in German.
		Host.frame();
		assertEquals("MUSIK AUS", ((String[]) Host.get(Engine.current, "items"))[3]);
	}
}
