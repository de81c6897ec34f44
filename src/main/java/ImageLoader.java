import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageLoader
{
	/**
	 * Gives null when the image can't be read.
	 */
	public static Image loadImage(String path)
	{
		try
		{
			return Image.createImage(path);
		}
		catch (IOException e)
		{
			System.out.println("no image " + path);
			return null;
		}
	}

	/**
	 * Cuts the image into cols x rows frames, numbered row by row.
	 */
	public static Sprite loadSprite(String path, int cols, int rows)
	{
		Image image = loadImage(path);

		return new Sprite(image, image.getWidth() / cols, image.getHeight() / rows);
	}
}
