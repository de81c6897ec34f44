/*
 * Writes the music switch and every entry of Progress.levelFlags into one record, and load reads
 * them back in the same order. The layout is a boolean followed by one int per level, so 150
 * levels take 1 + 600 = 601 bytes. Progress.chapterDone and moveCount are not stored.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the music setting and the level results in one record of a record store between runs.
 */
public final class Storage
{
	private static final String STORE = "progress";

	public static void load()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(STORE, true);

			// A first run finds the store empty and keeps the defaults.
			if (store.getNumRecords() > 0)
			{
				// Record id 1 is the record save wrote, since the first record added to a store
				// gets id 1 and later saves overwrite it.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));

				Settings.musicOn = in.readBoolean();

				for (int i = 0; i < Progress.levelFlags.length; i++)
					Progress.levelFlags[i] = in.readInt();
			}

			store.closeRecordStore();
		}
		catch (Exception e)
		{
			// A read that fails part way keeps the values read before the failure.
			System.out.println("load: " + e);
		}
	}

	public static void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);

			out.writeBoolean(Settings.musicOn);

			for (int i = 0; i < Progress.levelFlags.length; i++)
				out.writeInt(Progress.levelFlags[i]);

			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE, true);

			if (store.getNumRecords() > 0)
				store.setRecord(1, data, 0, data.length);
			else
				store.addRecord(data, 0, data.length);

			store.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("save: " + e);
		}
	}
}
