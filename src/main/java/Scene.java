import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. Engine hands the current scene the loop's ticks, the painting and the
 * input.
 */
public interface Scene
{
	void update(long elapsed);

	void paint(Graphics g);

	void keyPressed();

	void keyReleased();

	/**
	 * Called when the canvas is hidden.
	 */
	void showMenu();

	void pointerPressed(int x, int y);

	void pointerDragged(int x, int y);

	void pointerReleased(int x, int y);
}
