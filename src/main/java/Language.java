import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The texts of the chosen language, read from the file at textPath: one KEY=text a line, in
 * UTF-8. The file is read again when textPath changes.
 */
public final class Language
{
	public static String textPath = "/lang/en/text.txt";

	private String loadedPath;
	private Hashtable texts = new Hashtable();

	public String get(String key)
	{
		if (!textPath.equals(loadedPath))
		{
			loadedPath = textPath;
			texts.clear();

			String file = readText(textPath);
			int start = 0;

			while (start < file.length())
			{
				int end = file.indexOf('\n', start);

				if (end < 0)
					end = file.length();

				String line = file.substring(start, end).trim();
				int split = line.indexOf('=');

				if (split > 0)
					texts.put(line.substring(0, split), line.substring(split + 1));

				start = end + 1;
			}
		}

		return (String) texts.get(key);
	}

	/**
	 * Reads a UTF-8 text file from the jar; a file that can't be read gives an empty text.
	 */
	public static String readText(String path)
	{
		try
		{
			InputStream in = Language.class.getResourceAsStream(path);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;

			while ((count = in.read(buffer)) > 0)
				bytes.write(buffer, 0, count);

			in.close();

			return new String(bytes.toByteArray(), "UTF-8");
		}
		catch (IOException e)
		{
			System.out.println("no text " + path);
			return "";
		}
	}
}
