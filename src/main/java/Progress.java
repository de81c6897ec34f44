/**
 * The player's results. levelFlags holds one value per level: 0 unplayed, 1 to 100 the move count
 * of a perfect finish, above 100 the move count plus 100.
 */
public final class Progress
{
	public static int[] levelFlags = new int[150];
	/**
	 * Perfect levels of each of the six board sizes.
	 */
	public static int[] chapterDone = new int[6];
	/**
	 * Share of the board's cells that lie on a path, kept by PieceBoard.
	 */
	public static int fillPercent;
	public static int moveCount;
}
