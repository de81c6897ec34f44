/*
 * Drives LevelBoard on the first two 5x5 levels through the calls a touch or key makes, then reads
 * the private pieces, count and ends fields to check paths, joins, move counts and fill. Cells are
 * numbered row by row from 0 at the top left. One helper puts the cursor on a cell by pixel, and
 * another draws a whole path from a list of cells. The last test loads all 150 levels and checks
 * every pair's end points against the level text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The path rules, on the first 5x5 level: .A.BC / .D.D. / A.B.. / E...C / .EF.F
 */
public class BoardTest
{
	private LevelBoard board;

	@Before
	public void loadFirstLevel() throws Exception
	{
		Host.flags();
		UiAssets.loadGrid(5);
		board = new LevelBoard();
		board.loadLevel(0);
	}

	/** Puts the cursor on a cell as a touch does. */
	private void at(int cell)
	{
		// Assumes the board's top-left corner at 10, 50 and cells of 44 pixels, and the extra 5
		// lands inside the cell. For example, cell 7 gives x 103, and (103 - 10) / 44 is column 2.
		board.columnOf(10 + 44 * (cell % 5) + 5);
		board.rowOf(50 + 44 * (cell / 5) + 5);
	}

	/** Picks up the path's first cell, steps along it and puts it down. */
	private void draw(int[] path)
	{
		at(path[0]);
		board.toggleSelection();

		for (int i = 1; i < path.length; i++)
		{
			int step = path[i] - path[i - 1];
			// A step of 1 or -1 is a column move, 5 is one row down, and any other step is one row
			// up.
			assertTrue(step == 1 ? board.moveRight() : step == -1 ? board.moveLeft() : step == 5 ? board.moveDown() : board.moveUp());
		}

		board.toggleSelection();
	}

	private PieceBoard piece(int pair) throws Exception
	{
		return ((PieceBoard[]) Host.get(board, "pieces"))[pair];
	}

	private int count(int pair) throws Exception
	{
		return ((Integer) Host.get(piece(pair), "count")).intValue();
	}

	@Test
	public void pathsStayOnBoardCrossNothingAndStepBack() throws Exception
	{
		at(1);
		board.toggleSelection();
		assertEquals(1, Progress.moveCount);
		// Cell 1 lies on the top row, so a step up would leave the board.
		assertFalse(board.moveUp());
		assertTrue(board.moveLeft());
		assertTrue(board.moveDown());
		// Another pair's end point
		assertFalse(board.moveRight());
		// A step back takes the last cell back.
		assertTrue(board.moveUp());
		// After the step back from cell 5, pair A holds cells 1 and 0.
		assertEquals(2, count(0));
		assertTrue(board.moveDown());
		assertTrue(board.moveDown());
		assertTrue(piece(0).isDone());
		board.toggleSelection();

		at(6);
		board.toggleSelection();
		// Pair A's path
		assertFalse(board.moveLeft());
		assertTrue(board.moveDown());
		// D now holds cells 6 and 11, and the move count shows only the two pick-ups.
		assertEquals(2, count(3));
		assertEquals(2, Progress.moveCount);
	}

	@Test
	public void readyOnceAllPairsJoinFullOnlyWhenEveryCellIsCovered() throws Exception
	{
		draw(new int[] {1, 0, 5, 10});
		draw(new int[] {3, 2, 7, 12});
		draw(new int[] {4, 9, 14, 19});
		draw(new int[] {6, 11, 16, 17, 18, 13, 8});
		draw(new int[] {15, 20, 21});
		assertFalse(LevelBoard.isReady());
		// Pair F is still unjoined and its three cells are empty.
		assertNotEquals(100, Progress.fillPercent);

		draw(new int[] {22, 23, 24});
		assertTrue(LevelBoard.isReady());
		assertEquals(100, Progress.fillPercent);
		// Six pairs give 2 * 6 = 12 par moves.
		assertEquals(12, board.parMoves);
		LevelBoard.advance();
		assertFalse(LevelBoard.isReady());

		board.loadLevel(1);
		draw(new int[] {0, 5, 10});
		draw(new int[] {1, 6, 11});
		draw(new int[] {2, 3, 8, 13});
		draw(new int[] {7, 12, 17});
		draw(new int[] {14, 19, 18});
		draw(new int[] {16, 21, 22});
		assertTrue(LevelBoard.isReady());
		// 19 of the 25 cells lie on a path, and 19 * 100 / 25 = 76.
		assertEquals(76, Progress.fillPercent);
	}

	@Test
	public void pickingUpRestartsAPathAndClearRestartsTheLevel() throws Exception
	{
		at(0);
		board.toggleSelection();
		// Cell 0 is no end point, so nothing is picked up and no move is counted.
		assertEquals(0, Progress.moveCount);

		draw(new int[] {1, 0, 5, 10});
		at(10);
		board.toggleSelection();
		// Picking A up again from its other end drops the old path and starts a new one with the
		// single cell 10.
		assertEquals(1, count(0));
		assertFalse(piece(0).isDone());
		assertEquals(2, Progress.moveCount);
		board.toggleSelection();

		board.clear();
		assertEquals(0, Progress.moveCount);
		assertEquals(0, Progress.fillPercent);
		assertEquals(0, count(0));
		at(6);
		board.toggleSelection();
		assertTrue(board.moveLeft());
		// The end points stay blocked.
		assertFalse(board.moveDown());
	}

	@Test
	public void everyLevelFileHoldsTwentyFiveLevelsWithEachPairTwice() throws Exception
	{
		for (int index = 0; index < 150; index++)
		{
			int size = 5 + index / 25;
			// Each line holds size * size cells plus a newline. For example, 5x5 level 3 starts at
			// 3 * 26 = 78.
			String line = Language.readText("/levels/" + size + "x" + size + ".txt").substring((index % 25) * (size * size + 1)).substring(0, size * size);

			UiAssets.loadGrid(size);
			board.loadLevel(index);

			int[][] ends = (int[][]) Host.get(board, "ends");
			int marks = 0;

			for (int i = 0; i < line.length(); i++)
				marks += line.charAt(i) == '.' ? 0 : 1;

			// At most 16 pairs, the number of entries in Dimensions.levelColors.
			assertTrue(ends.length <= 16);
			assertEquals(2 * ends.length, marks);
			// The first end of a pair is its letter's first occurrence, and the second end is the
			// next occurrence.
			assertEquals(line.indexOf('A'), ends[0][0] + size * ends[0][1]);

			for (int pair = 0; pair < ends.length; pair++)
				assertEquals(line.indexOf('A' + pair, line.indexOf('A' + pair) + 1), ends[pair][2] + size * ends[pair][3]);
		}
	}
}
