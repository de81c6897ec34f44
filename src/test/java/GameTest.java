/*
 * Plays through the game screens with simulated keys, taps, drags and frames, then reads private
 * fields and the screen's state number to check navigation, scoring and the pause menu. The
 * constants hold cell-by-cell solutions of the first two 5x5 levels, with cells numbered row by
 * row from 0. Each of these levels has six pairs, so par is 12 and six moves are perfect. A run of
 * seven moves is stored as 107, the move count plus 100.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest
{
	/** A solution of the first 5x5 level: its six paths, cell by cell. */
	static final int[][] LEVEL_1 = {{1, 0, 5, 10}, {3, 2, 7, 12}, {4, 9, 14, 19}, {6, 11, 16, 17, 18, 13, 8}, {15, 20, 21}, {22, 23, 24}};
	/** The second 5x5 level: all pairs joined with six cells left empty, then the rest of a solution. */
	static final int[][] LEVEL_2_SHORT = {{0, 5, 10}, {1, 6, 11}, {2, 3, 8, 13}, {7, 12, 17}, {14, 19, 18}, {16, 21, 22}};
	/**
	 * These paths redraw pairs from LEVEL_2_SHORT at greater length. Together with its first,
	 * second and fourth paths they cover all 25 cells.
	 */
	static final int[][] LEVEL_2_REST = {{2, 3, 4, 9, 8, 13}, {14, 19, 24, 23, 18}, {16, 15, 20, 21, 22}};

	private static int field(Object owner, String name) throws Exception
	{
		return ((Integer) Host.get(owner, name)).intValue();
	}

	@Test
	public void sizeAndLevelGridsOpenByKeysAndTapsAndGoBack() throws Exception
	{
		Host.menu();
		Host.key(Host.FIRE);
		Host.frame();
		GameScreen game = (GameScreen) Engine.current;
		assertEquals(7, Host.state(game));

		Host.key(Host.RIGHT);
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		assertEquals(6, Host.state(game));
		// One step right and one step down reach size index 3, the 8x8 board, so the grid image is
		// 8 cells of 27 pixels.
		assertEquals(3, field(game, "selectedWorld"));
		assertEquals(8 * 27, UiAssets.gridImage.getWidth());

		Host.key(Host.LEFT_SOFT);
		assertEquals(7, Host.state(game));
		// A tap one box width plus the gap right of the first size box selects size 1.
		Host.tap(field(game, "worldsX") + field(game, "worldRectangleWidth") + field(game, "worldGap") + 10, field(game, "worldsY") + 10);
		assertEquals(6, Host.state(game));
		assertEquals(1, field(game, "selectedWorld"));

		Host.tap(field(game, "xStart") + 2 * field(game, "cellWidth") + 5, field(game, "yStart") + field(game, "cellHeight") + 5);
		assertEquals(1, Host.state(game));
		// Column 2, row 1 of the level grid is level 7 of size 1: 25 + 7 = 32, and 5 + 32 / 25
		// gives a 6x6 board.
		assertEquals(32, field(game, "levelIndex"));
		assertEquals(6, field(Host.get(game, "game"), "size"));

		Host.key(Host.RIGHT_SOFT);
		for (int i = 0; i < 3; i++)
			Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		Host.key(Host.FIRE);
		Host.frame();
		Host.key(Host.LEFT_SOFT);
		assertTrue(Engine.current instanceof MainMenuScreen);
	}

	@Test
	public void perfectLevelByKeysShowsResultThenRightSoftKeyGoesToNextLevel() throws Exception
	{
		GameScreen game = Host.level();

		Host.trace((LevelBoard) Host.get(game, "game"), 5, LEVEL_1);
		Host.frame();
		assertEquals(4, Host.state(game));
		assertTrue(((Boolean) Host.get(game, "isPerfect")).booleanValue());

		Host.key(Host.RIGHT_SOFT);
		assertEquals(6, Host.state(game));
		// Six moves, half of par 12, store 6 as a perfect finish and count one perfect level of
		// the 5x5 size.
		assertEquals(6, Progress.levelFlags[0]);
		assertEquals(1, Progress.chapterDone[0]);
		assertEquals(1, field(game, "xPointer"));
	}

	@Test
	public void slowerLevelIsDoneAndLeftSoftKeyReplaysIt() throws Exception
	{
		GameScreen game = Host.level();
		LevelBoard board = (LevelBoard) Host.get(game, "game");

		// First on an unplayed level, then replayed better than a stored 20 moves but still not perfect.
		for (int stored = 0; stored <= 120; stored += 120)
		{
			Progress.levelFlags[0] = stored;
			// A lone cell picks pair A up and puts it down, an extra move, so the solution takes 7
			// moves and is not perfect.
			Host.trace(board, 5, new int[][] {{1}});
			Host.trace(board, 5, LEVEL_1);
			Host.frame();
			assertEquals(4, Host.state(game));
			assertFalse(((Boolean) Host.get(game, "isPerfect")).booleanValue());

			Host.key(Host.LEFT_SOFT);
			assertEquals(1, Host.state(game));
			// Both times the 7-move run is stored as 107, first on an unplayed level, then
			// replacing the worse stored 120.
			assertEquals(107, Progress.levelFlags[0]);
			assertEquals(0, Progress.chapterDone[0]);
			assertEquals(0, Progress.moveCount);
			assertEquals(0, Progress.fillPercent);
		}
	}

	@Test
	public void tappingASizeThenALevelPicksUpNoPath() throws Exception
	{
		Host.menu();
		Host.key(Host.FIRE);
		Host.frame();
		GameScreen game = (GameScreen) Engine.current;

		Host.tap(field(game, "worldsX") + 10, field(game, "worldsY") + 10);
		Host.tap(field(game, "xStart") + field(game, "cellWidth") + 5, field(game, "yStart") + 5);
		// The tap chooses the second level, and that same touch picks up no path on the new board.
		assertEquals(1, field(game, "levelIndex"));
		assertEquals(0, Progress.moveCount);
	}

	@Test
	public void secondGameScreenTapsALevelAndMarksABetterSlowerRun() throws Exception
	{
		Host.menu();
		PuzzleCanvas puzzle = new PuzzleCanvas(Host.engine);
		Engine.current = puzzle;
		Host.frame();

		Host.tap(field(puzzle, "sizeMenuX") + 10, field(puzzle, "sizeMenuY") + 10);
		Host.tap(field(puzzle, "boardX") + field(puzzle, "cellWidth") + 5, field(puzzle, "boardY") + 5);
		assertEquals(1, Host.state(puzzle));
		assertEquals(0, Progress.moveCount);

		Progress.levelFlags[1] = 120;
		// The pick-up at cell 0 plus six paths again make 7 moves, so 107 replaces the stored 120.
		Host.trace((LevelBoard) Host.get(puzzle, "board"), 5, new int[][] {{0}, LEVEL_2_SHORT[0], LEVEL_2_SHORT[1], LEVEL_2_SHORT[3]});
		Host.trace((LevelBoard) Host.get(puzzle, "board"), 5, LEVEL_2_REST);
		Host.frame();
		assertEquals(4, Host.state(puzzle));
		Host.key(Host.LEFT_SOFT);
		assertEquals(107, Progress.levelFlags[1]);
	}

	@Test
	public void joinedButNotFullBoardGivesContinueFillNoticeOnce() throws Exception
	{
		Host.menu();
		Host.key(Host.FIRE);
		Host.frame();
		Host.key(Host.FIRE);
		Host.key(Host.RIGHT);
		Host.key(Host.FIRE);
		GameScreen game = (GameScreen) Engine.current;
		LevelBoard board = (LevelBoard) Host.get(game, "game");

		Host.trace(board, 5, LEVEL_2_SHORT);
		Host.frame();
		// All six pairs are joined but only 19 cells are covered, so the notice state comes
		// instead of the result.
		assertEquals(8, Host.state(game));
		Host.key(Host.RIGHT_SOFT);
		assertEquals(1, Host.state(game));

		Host.trace(board, 5, new int[][] {LEVEL_2_SHORT[4]});
		Host.frame();
		// Joining all pairs again on a board still not full does not bring the notice back.
		assertEquals(1, Host.state(game));

		Host.trace(board, 5, LEVEL_2_REST);
		Host.frame();
		// With every cell covered, the result state follows.
		assertEquals(4, Host.state(game));
	}

	@Test
	public void pauseMenuContinuesRestartsSwitchesMusicAndGoesToMenu() throws Exception
	{
		GameScreen game = Host.level();

		Host.key(Host.RIGHT_SOFT);
		assertEquals(5, Host.state(game));
		Host.key(Host.FIRE);
		assertEquals(1, Host.state(game));

		Host.trace((LevelBoard) Host.get(game, "game"), 5, new int[][] {LEVEL_1[0]});
		Host.key(Host.RIGHT_SOFT);
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		assertEquals(1, Host.state(game));
		// The second pause item restarts the level and drops the drawn path.
		assertEquals(0, Progress.moveCount);
		assertEquals(0, Progress.fillPercent);

		// The canvas hidden while playing opens the pause menu too.
		Host.engine.hideNotify();
		assertEquals(5, Host.state(game));
		Host.key(Host.DOWN);
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		assertTrue(Settings.musicOn);
		// The third item switches the music, and its label follows the switch.
		assertEquals("MUSIC ON", ((String[]) Host.get(GameScreen.class, "menuItems"))[2]);

		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		// The fourth item leaves for the main menu.
		assertTrue(Engine.current instanceof MainMenuScreen);
	}

	@Test
	public void dragJoinsPairsAndDraggingBackTakesAStepBack() throws Exception
	{
		GameScreen game = Host.level();
		LevelBoard board = (LevelBoard) Host.get(game, "game");
		PieceBoard[] pieces = (PieceBoard[]) Host.get(board, "pieces");

		// B goes from its end at 3 to 2, to 7 and back to 2. The step back leaves cells 3 and 2,
		// and B stays unjoined.
		Host.drag(board, new int[] {3, 2, 7, 2});
		assertEquals(2, field(pieces[1], "count"));
		assertFalse(pieces[1].isDone());

		for (int i = 0; i < LEVEL_1.length; i++)
			Host.drag(board, LEVEL_1[i]);

		Host.frame();
		assertEquals(4, Host.state(game));
		// The partial drag counts as a move, so the count is one plus six.
		assertEquals(7, Progress.moveCount);
	}

	@Test
	public void openingGameScreenAgainKeepsTheTenByTenCount() throws Exception
	{
		Host.menu();
		// Level 125 is the first 10x10 level, since 5 + 125 / 25 = 10. Its 12 moves fall in 1 to
		// 100, a perfect finish.
		Progress.levelFlags[125] = 12;

		for (int i = 0; i < 2; i++)
		{
			Host.key(Host.FIRE);
			Host.frame();
			// Opening the screen a second time must not count the same level again.
			assertEquals(1, Progress.chapterDone[5]);
			Host.key(Host.LEFT_SOFT);
		}

		PuzzleCanvas puzzle = new PuzzleCanvas(Host.engine);
		puzzle.update(40);
		puzzle.update(40);
		// Repeated updates of the second screen must not count it again either.
		assertEquals(1, Progress.chapterDone[5]);
	}
}
