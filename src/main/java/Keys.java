/**
 * State of the keys, set by Engine before it calls the current scene.
 */
public final class Keys
{
	public static boolean up, down, left, right, fire;
	public static boolean softLeft, softRight;

	/**
	 * Code of the key held down, 9999 when none; how long it has been held, in ms; and whether it
	 * already repeats.
	 */
	public static int lastKeyCode = 9999;
	public static int holdTime;
	public static boolean held;
}
