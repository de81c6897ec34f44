/*
 * Plays the main menu through Host: selection by keys, key repeat when held, the instructions and
 * about pages, and the music item. scrollTop reads a static field of UiAssets, since Host.get
 * given a Class reads it without an instance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class MenuTest
{
	private static int scrollTop() throws Exception
	{
		return ((Integer) Host.get(UiAssets.class, "scrollTop")).intValue();
	}

	@Test
	public void keysMoveTheSelectionAndItsMarkersShow() throws Exception
	{
		MainMenuScreen menu = Host.menu();
		// Samples the middle of the second row (list top plus one and a half font heights) in the
		// marker column, where the marker colour shows only once item 1 is selected.
		int x = ((int[][]) Host.get(menu, "markerX"))[1][0] + 8;
		int y = ((Integer) Host.get(menu, "listY")).intValue() + TextRenderer.getFontHeight(0) * 3 / 2;

		assertNotEquals(0xf08020, Host.pixel(x, y));
		Host.key(Host.DOWN);
		assertEquals(1, Host.get(menu, "selected"));
		assertEquals(0xf08020, Host.pixel(x, y));

		Host.key(Host.UP);
		// Two UPs from item 1 still leave 0, so the selection stops at the top instead of
		// wrapping.
		Host.key(Host.UP);
		assertEquals(0, Host.get(menu, "selected"));
	}

	@Test
	public void heldDirectionKeyRepeatsAndFireDoesNot() throws Exception
	{
		MainMenuScreen menu = Host.menu();
		int down = Host.engine.getKeyCode(Host.DOWN);
		int fire = Host.engine.getKeyCode(Host.FIRE);

		// The press alone moves to item 1; then 700 ms of real time and one frame repeat it at
		// least twice.
		Host.engine.keyPressed(down);
		assertEquals(1, Host.get(menu, "selected"));
		Thread.sleep(700);
		Host.frame();
		assertTrue(((Integer) Host.get(menu, "selected")).intValue() >= 3);
		Host.engine.keyReleased(down);
		Host.key(Host.DOWN);
		Host.key(Host.UP);

		// On the music item, a held FIRE switches it once.
		Host.engine.keyPressed(fire);
		Thread.sleep(700);
		Host.frame();
		Host.engine.keyReleased(fire);
		assertTrue(Settings.musicOn);
	}

	@Test
	public void instructionsScrollByKeysAndDragAndGoBack() throws Exception
	{
		MainMenuScreen menu = Host.menu();

		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		assertEquals(4, Host.state(menu));
		assertEquals(0, scrollTop());

		Host.key(Host.DOWN);
		assertEquals(1, scrollTop());
		Host.engine.pointerDragged(120, 300);
		assertEquals(0, scrollTop());
		// Dragging up by one line height of font 1 scrolls the text down one line.
		Host.engine.pointerDragged(120, 300 - TextRenderer.getFontHeight(1));
		assertEquals(1, scrollTop());

		Host.key(Host.LEFT_SOFT);
		assertEquals(1, Host.state(menu));
	}

	@Test
	public void aboutShowsManifestNameAndVersion() throws Exception
	{
		MainMenuScreen menu = Host.menu();

		Host.key(Host.DOWN);
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		assertEquals(5, Host.state(menu));

		Vector lines = (Vector) Host.get(UiAssets.class, "textLines");
		assertEquals("PAIRS PUZZLE", lines.elementAt(0));
		assertTrue(lines.contains("V 1.0.0"));

		Host.key(Host.LEFT_SOFT);
		assertEquals(1, Host.state(menu));
	}

	@Test
	public void musicItemSwitchesOnAndOff() throws Exception
	{
		MainMenuScreen menu = Host.menu();
		String[] items = (String[]) Host.get(menu, "items");

		for (int i = 0; i < 3; i++)
			Host.key(Host.DOWN);

		Host.key(Host.FIRE);
		assertTrue(Settings.musicOn);
		// items was read once before the presses, so its entries are relabelled in place.
		assertEquals("MUSIC ON", items[3]);

		Host.key(Host.FIRE);
		assertEquals("MUSIC OFF", items[3]);
	}
}
