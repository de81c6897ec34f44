public final class Dimensions
{
	public static int width, height;

	/**
	 * Red, green and blue of each of the 16 pair colours.
	 */
	public static final int[][] levelColors = {
		{230, 25, 25}, {30, 90, 230}, {20, 160, 40}, {240, 200, 0},
		{250, 130, 0}, {0, 190, 200}, {200, 0, 200}, {130, 70, 20},
		{120, 40, 180}, {255, 120, 170}, {140, 220, 0}, {0, 120, 120},
		{0, 0, 120}, {120, 0, 30}, {120, 120, 0}, {110, 110, 110}
	};
}
