import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Its first start builds the canvas with the language scene and starts the loop.
 */
public final class XX extends MIDlet
{
	public static XX midlet;
	public static Language texts;
	public static Sound sound;
	/**
	 * Track the game screen plays; the menus play track 0.
	 */
	public static int musicId = 1;

	protected void startApp()
	{
		if (midlet != null)
			return;

		midlet = this;
		texts = new Language();
		sound = new Sound();

		Engine engine = new Engine();
		Engine.current = new LanguageScreen(engine);

		Display.getDisplay(this).setCurrent(engine);
		new Thread(engine).start();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		sound.stop();
	}

	public static void quit()
	{
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}
}
