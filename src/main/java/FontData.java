/*
 * Five fixed font sets for screen widths 128, 176, 240, 360 and 480, each made of four int arrays,
 * plus four active references that start on the 240 sets. TextRenderer.init reads the active
 * arrays from first to fourth to build its four renderers. A set must therefore be made active
 * before init runs. In every width the fourth array takes the blue colour and the other three take
 * the dark one.
 */
import javax.microedition.lcdui.Font;

/**
 * The font sets, by screen width. Each names a system font (face, style, size) and a colour that
 * reads on the white background. UiAssets.initForScreen makes one set active; a width it does not
 * list keeps the 240 set.
 */
public final class FontData
{
	/**
	 * Packed as 0xRRGGBB, the form Graphics.setColor takes.
	 */
	private static final int DARK = 0x202020;
	private static final int BLUE = 0x1C3F94;

	/**
	 * Indexes 0 to 2 go to Font.getFont as face, style and size, and index 3 is the colour. At
	 * this width the first and third arrays are equal, and all four use the small size.
	 */
	public static final int[] set128First = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL, DARK};
	public static final int[] set128Second = {Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL, DARK};
	public static final int[] set128Third = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL, DARK};
	public static final int[] set128Fourth = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL, BLUE};

	public static final int[] set176First = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM, DARK};
	public static final int[] set176Second = {Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL, DARK};
	public static final int[] set176Third = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL, DARK};
	public static final int[] set176Fourth = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM, BLUE};

	/**
	 * These are the defaults, and the sizes grow with the width from here on.
	 */
	public static final int[] set240First = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM, DARK};
	public static final int[] set240Second = {Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM, DARK};
	public static final int[] set240Third = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL, DARK};
	public static final int[] set240Fourth = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM, BLUE};

	public static final int[] set360First = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE, DARK};
	public static final int[] set360Second = {Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM, DARK};
	public static final int[] set360Third = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM, DARK};
	public static final int[] set360Fourth = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE, BLUE};

	public static final int[] set480First = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE, DARK};
	public static final int[] set480Second = {Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE, DARK};
	public static final int[] set480Third = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM, DARK};
	public static final int[] set480Fourth = {Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE, BLUE};

	/**
	 * These are the same arrays as the named sets, not copies. Changing them after
	 * TextRenderer.init changes nothing on screen until init runs again, because each renderer
	 * keeps its own Font.
	 */
	public static int[] activeFirst = set240First;
	public static int[] activeSecond = set240Second;
	public static int[] activeThird = set240Third;
	public static int[] activeFourth = set240Fourth;
}
