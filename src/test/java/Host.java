import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, on a 240x320 screen with the jar's manifest
 * as its properties, and plays it as a player would: keys, taps and frames. Each test class runs
 * in a JVM of its own.
 */
final class Host
{
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;

	static Engine engine;

	static synchronized Engine start()
	{
		if (engine == null)
		{
			Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system",
					"--propertiesjad", "target/classes/META-INF/MANIFEST.MF", "XX"});

			while (XX.midlet == null || Display.getDisplay(XX.midlet).getCurrent() == null)
				Thread.yield();

			engine = (Engine) Display.getDisplay(XX.midlet).getCurrent();
		}

		return engine;
	}

	/**
	 * One frame of ms milliseconds: the engine's tick and a paint.
	 */
	static void frame(long ms)
	{
		engine.tick(ms);
		engine.paint(Image.createImage(240, 320).getGraphics());
	}

	static void frame()
	{
		frame(40);
	}

	static void key(int code)
	{
		engine.keyPressed(code < 0 ? code : engine.getKeyCode(code));
		frame();
		engine.keyReleased(code < 0 ? code : engine.getKeyCode(code));
		frame();
	}

	static void tap(int x, int y)
	{
		engine.pointerPressed(x, y);
		engine.pointerReleased(x, y);
		frame();
	}

	/**
	 * Runs the start until the flag grid shows.
	 */
	static LanguageScreen flags() throws Exception
	{
		start();
		Engine.current = new LanguageScreen(engine);

		while (state(Engine.current) != 2)
			frame(500);

		return (LanguageScreen) Engine.current;
	}

	/**
	 * Takes English and music off, then gives the main menu.
	 */
	static MainMenuScreen menu() throws Exception
	{
		flags();
		key(FIRE);
		key(RIGHT_SOFT);
		frame();
		return (MainMenuScreen) Engine.current;
	}

	/**
	 * Plays from the main menu to the board of the first 5x5 level.
	 */
	static GameScreen level() throws Exception
	{
		menu();
		key(FIRE);
		frame();
		key(FIRE);
		key(FIRE);
		return (GameScreen) Engine.current;
	}

	/**
	 * Draws each path by keys: cursor to its first cell, FIRE, along the cells, FIRE.
	 */
	static void trace(LevelBoard board, int size, int[][] paths) throws Exception
	{
		for (int p = 0; p < paths.length; p++)
		{
			for (int i = 0; i < paths[p].length; i++)
			{
				int x = paths[p][i] % size;
				int y = paths[p][i] / size;

				for (int step = 0; step < 10 && ((Integer) get(board, "cursorX")).intValue() != x; step++)
					key(((Integer) get(board, "cursorX")).intValue() < x ? RIGHT : LEFT);

				for (int step = 0; step < 10 && ((Integer) get(board, "cursorY")).intValue() != y; step++)
					key(((Integer) get(board, "cursorY")).intValue() < y ? DOWN : UP);

				if (i == 0)
					key(FIRE);
			}

			key(FIRE);
		}
	}

	/**
	 * Drags a finger from the first cell of the path through the others (5x5 board).
	 */
	static void drag(LevelBoard board, int[] path) throws Exception
	{
		int x = 0, y = 0;

		for (int i = 0; i < path.length; i++)
		{
			x = ((Integer) get(board, "boardX")).intValue() + 44 * (path[i] % 5) + 22;
			y = ((Integer) get(board, "boardY")).intValue() + 44 * (path[i] / 5) + 22;

			if (i == 0)
				engine.pointerPressed(x, y);
			else
				engine.pointerDragged(x, y);
		}

		engine.pointerReleased(x, y);
		frame();
	}

	static int pixel(int x, int y)
	{
		Image image = Image.createImage(240, 320);
		int[] rgb = new int[1];

		engine.paint(image.getGraphics());
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	static Object get(Object owner, String name) throws Exception
	{
		Class type = owner instanceof Class ? (Class) owner : owner.getClass();
		Field field = type.getDeclaredField(name);

		field.setAccessible(true);
		return field.get(owner instanceof Class ? null : owner);
	}

	static int state(Object scene) throws Exception
	{
		return ((Integer) get(scene, "state")).intValue();
	}
}
