/**
 * The music switch, saved and restored first in Storage's record.
 */
public final class Settings
{
	public static boolean musicOn;
}
