/*
 * Follows a fresh start from splash through title to the flag grid, checking the screen size
 * Dimensions took from the 240x320 host.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
	@Test
	public void midletRunsFromSplashAndTitleToFlagGrid() throws Exception
	{
		Host.start();
		Scene scene = Engine.current;

		assertTrue(scene instanceof LanguageScreen);
		Host.frame();
		Host.frame();
		assertEquals(240, Dimensions.width);
		assertEquals(320, Dimensions.height);
		// State 3 is the splash.
		assertEquals(3, Host.state(scene));

		// A key skips the splash, a tap the title.
		Host.key(Host.FIRE);
		Host.frame();
		assertEquals(5, Host.state(scene));
		Host.tap(120, 160);
		Host.frame();
		assertEquals(2, Host.state(scene));
	}
}
