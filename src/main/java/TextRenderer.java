/*
 * Four system fonts, each tied to one colour and built from FontData's active sets. The static
 * helpers pick a font by index in the order label, text, count, menu, numbered 0 to 3. init must
 * run before any helper, because fonts stays null until then.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The four fonts of the game, 0 to 3, built by init from FontData's active sets. Each draws in
 * its own font and colour.
 */
public final class TextRenderer
{
	public static TextRenderer labelRenderer;
	public static TextRenderer textFont;
	public static TextRenderer countRenderer;
	public static TextRenderer menuFont;

	private static TextRenderer[] fonts;

	private final Font font;
	private final int color;

	/**
	 * set holds the face, style and size for Font.getFont, then the colour.
	 */
	private TextRenderer(int[] set)
	{
		font = Font.getFont(set[0], set[1], set[2]);
		color = set[3];
	}

	public static void init()
	{
		labelRenderer = new TextRenderer(FontData.activeFirst);
		textFont = new TextRenderer(FontData.activeSecond);
		countRenderer = new TextRenderer(FontData.activeThird);
		menuFont = new TextRenderer(FontData.activeFourth);

		fonts = new TextRenderer[] {labelRenderer, textFont, countRenderer, menuFont};
	}

	public void draw(Graphics g, int x, int y, String text)
	{
		g.setFont(font);
		g.setColor(color);
		// The LEFT|TOP anchor makes x and y the top-left corner of the text.
		g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
	}

	public int width(String text)
	{
		return font.stringWidth(text);
	}

	/**
	 * index must be 0 to 3, matching the order in which init fills fonts.
	 */
	public static int stringWidth(String text, int index)
	{
		return fonts[index].width(text);
	}

	public static int getFontHeight(int index)
	{
		return fonts[index].font.getHeight();
	}

	public static void drawString(Graphics g, int x, int y, String text, int index)
	{
		fonts[index].draw(g, x, y, text);
	}

	public static Font getFont(int index)
	{
		return fonts[index].font;
	}
}
