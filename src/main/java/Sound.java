import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The music: one MIDI track at a time, read from /music/{track}.mid. Nothing plays while it is
 * disabled, and a machine with no sound device stays silent.
 */
public final class Sound
{
	private Player player;
	private boolean enabled;

	public void stop()
	{
		if (player == null)
			return;

		try
		{
			player.stop();
		}
		catch (Exception e)
		{
		}

		player.close();
		player = null;
	}

	public void setEnabled(boolean on)
	{
		enabled = on;

		if (!on)
			stop();
	}

	/**
	 * loops is the count of plays, -1 for endless.
	 */
	public void play(int track, int loops)
	{
		stop();

		if (!enabled)
			return;

		try
		{
			InputStream in = getClass().getResourceAsStream("/music/" + track + ".mid");
			Player next = Manager.createPlayer(in, "audio/midi");

			next.setLoopCount(loops);
			next.start();
			player = next;
		}
		catch (Throwable e)
		{
			System.out.println("no music: " + e);
		}
	}
}
