import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas. Its loop updates and repaints the current scene, and it hands the keys
 * and touches to that scene. menu and game keep the main menu and the game screen.
 */
public final class Engine extends Canvas implements Runnable
{
	public static int width, height;

	public static Scene current;
	public static Scene menu;
	public static Scene game;

	private static final int FRAME_TIME = 40;
	/**
	 * A held direction key repeats after REPEAT_DELAY ms, then every REPEAT_TIME ms.
	 */
	private static final int REPEAT_DELAY = 400;
	private static final int REPEAT_TIME = 100;
	private static final int SOFT_LEFT = -6;
	private static final int SOFT_RIGHT = -7;

	/**
	 * When the held key went down or last repeated.
	 */
	private long pressTime;

	Engine()
	{
		setFullScreenMode(true);
	}

	public void run()
	{
		long last = System.currentTimeMillis();

		while (true)
		{
			long now = System.currentTimeMillis();

			tick(now - last);
			last = now;
			repaint();

			try
			{
				Thread.sleep(FRAME_TIME);
			}
			catch (InterruptedException e)
			{
				// The MIDlet was destroyed.
				return;
			}
		}
	}

	synchronized void tick(long elapsed)
	{
		if (Keys.lastKeyCode != 9999 && (Keys.up || Keys.down || Keys.left || Keys.right))
		{
			long now = System.currentTimeMillis();

			Keys.holdTime = (int) (now - pressTime);

			if (Keys.holdTime >= (Keys.held ? REPEAT_TIME : REPEAT_DELAY))
			{
				pressTime = now;
				Keys.held = true;
				current.keyPressed();
			}
		}

		current.update(elapsed);
	}

	protected synchronized void paint(Graphics g)
	{
		current.paint(g);
	}

	protected synchronized void keyPressed(int keyCode)
	{
		int action = 0;

		if (keyCode != SOFT_LEFT && keyCode != SOFT_RIGHT)
			action = getGameAction(keyCode);

		Keys.up = action == UP;
		Keys.down = action == DOWN;
		Keys.left = action == LEFT;
		Keys.right = action == RIGHT;
		Keys.fire = action == FIRE;
		Keys.softLeft = keyCode == SOFT_LEFT;
		Keys.softRight = keyCode == SOFT_RIGHT;

		Keys.lastKeyCode = keyCode;
		Keys.holdTime = 0;
		Keys.held = false;
		pressTime = System.currentTimeMillis();

		current.keyPressed();
	}

	protected synchronized void keyReleased(int keyCode)
	{
		current.keyReleased();

		Keys.up = Keys.down = Keys.left = Keys.right = Keys.fire = false;
		Keys.softLeft = Keys.softRight = false;
		Keys.lastKeyCode = 9999;
		Keys.holdTime = 0;
		Keys.held = false;
	}

	protected synchronized void pointerPressed(int x, int y)
	{
		current.pointerPressed(x, y);
	}

	protected synchronized void pointerDragged(int x, int y)
	{
		current.pointerDragged(x, y);
	}

	protected synchronized void pointerReleased(int x, int y)
	{
		current.pointerReleased(x, y);
	}

	protected synchronized void hideNotify()
	{
		current.showMenu();
	}
}
