import javax.microedition.lcdui.Graphics;

/**
 * One level on the board: the pairs' end points, a PieceBoard path for each pair and the cursor.
 * Level i is line i % 25 of /levels/NxN.txt with N = 5 + i / 25: a character a cell, '.' empty and
 * each pair a letter from 'A' that stands on its two end points. End points are 2 in the shared
 * flags, path cells 1.
 */
public final class LevelBoard
{
	/**
	 * Two moves a pair; a level is perfect in half of them.
	 */
	int parMoves;

	/**
	 * Set once every pair is joined, until advance().
	 */
	private static boolean ready;
	/**
	 * Pair whose path is held, or -1; advance() puts it down.
	 */
	private static int held = -1;
	/**
	 * Set when advance() put the held path down: the next toggle, the press or release that was
	 * to put it down, does nothing more. A move of the cursor ends it too.
	 */
	private static boolean putDown;

	private int size;
	private int cellWidth, cellHeight;
	private int boardX, boardY;

	private PieceBoard[] pieces;
	/**
	 * Per pair: column and row of its first end point, then of its second.
	 */
	private int[][] ends;
	private int[][] flags;

	private int cursorX, cursorY;

	public static boolean isReady()
	{
		return ready;
	}

	public static void advance()
	{
		ready = false;
		putDown = held >= 0;
		held = -1;
	}

	public void loadLevel(int index)
	{
		size = 5 + index / 25;

		String file = Language.readText("/levels/" + size + "x" + size + ".txt");
		int start = (index % 25) * (size * size + 1);
		String level = file.substring(start, start + size * size);

		// The grid image holds size x size cells and is centred on screen.
		cellWidth = UiAssets.gridImage.getWidth() / size;
		cellHeight = UiAssets.gridImage.getHeight() / size;
		boardX = Dimensions.width - size * cellWidth >> 1;
		boardY = Dimensions.height - size * cellHeight >> 1;

		int pairs = 0;

		for (int i = 0; i < level.length(); i++)
			if (level.charAt(i) != '.' && level.charAt(i) - 'A' + 1 > pairs)
				pairs = level.charAt(i) - 'A' + 1;

		ends = new int[pairs][4];
		boolean[] found = new boolean[pairs];

		for (int i = 0; i < level.length(); i++)
		{
			if (level.charAt(i) == '.')
				continue;

			int pair = level.charAt(i) - 'A';
			int k = found[pair] ? 2 : 0;

			ends[pair][k] = i % size;
			ends[pair][k + 1] = i / size;
			found[pair] = true;
		}

		flags = new int[size][size];
		pieces = new PieceBoard[pairs];

		for (int pair = 0; pair < pairs; pair++)
		{
			pieces[pair] = new PieceBoard(size, size, cellWidth, cellHeight, size * size);
			pieces[pair].setFlags(flags);
			pieces[pair].setColor(pair);
		}

		parMoves = 2 * pairs;
		cursorX = 0;
		cursorY = 0;

		clear();
	}

	/**
	 * Restarts the level: no paths, no moves.
	 */
	public void clear()
	{
		for (int pair = 0; pair < pieces.length; pair++)
		{
			pieces[pair].reset();
			markEnds(pair);
		}

		held = -1;
		putDown = false;
		ready = false;
		Progress.moveCount = 0;
		Progress.fillPercent = 0;
	}

	private void markEnds(int pair)
	{
		flags[ends[pair][0]][ends[pair][1]] = 2;
		flags[ends[pair][2]][ends[pair][3]] = 2;
	}

	private int pairAt(int x, int y)
	{
		for (int pair = 0; pair < ends.length; pair++)
			if ((ends[pair][0] == x && ends[pair][1] == y) || (ends[pair][2] == x && ends[pair][3] == y))
				return pair;

		return -1;
	}

	public void paint(Graphics g)
	{
		UiAssets.clearScreen(g);
		g.drawImage(UiAssets.gridImage, boardX, boardY, Graphics.LEFT | Graphics.TOP);

		for (int pair = 0; pair < pieces.length; pair++)
			pieces[pair].draw(g, boardX, boardY);

		for (int pair = 0; pair < ends.length; pair++)
		{
			UiAssets.nodesSprite.setFrame(pair);

			for (int k = 0; k < 4; k += 2)
			{
				UiAssets.nodesSprite.setPosition(boardX + ends[pair][k] * cellWidth, boardY + ends[pair][k + 1] * cellHeight);
				UiAssets.nodesSprite.paint(g);
			}
		}

		g.drawImage(UiAssets.selImage, boardX + cursorX * cellWidth, boardY + cursorY * cellHeight, Graphics.LEFT | Graphics.TOP);
	}

	public boolean contains(int x, int y)
	{
		return x >= boardX && x < boardX + size * cellWidth && y >= boardY && y < boardY + size * cellHeight;
	}

	/**
	 * Puts the cursor on the touched column.
	 */
	public int columnOf(int x)
	{
		putDown = false;
		cursorX = dragColumnOf(x);
		return cursorX;
	}

	public int rowOf(int y)
	{
		cursorY = dragRowOf(y);
		return cursorY;
	}

	public int dragColumnOf(int x)
	{
		return (x - boardX) / cellWidth;
	}

	public int dragRowOf(int y)
	{
		return (y - boardY) / cellHeight;
	}

	public boolean moveUp()
	{
		return move(0, -1);
	}

	public boolean moveDown()
	{
		return move(0, 1);
	}

	public boolean moveLeft()
	{
		return move(-1, 0);
	}

	public boolean moveRight()
	{
		return move(1, 0);
	}

	/**
	 * Moves the cursor. While a path is held, the step extends the path or takes back its last
	 * cell, and a step onto the pair's other end point joins the pair.
	 */
	private boolean move(int dx, int dy)
	{
		int x = cursorX + dx;
		int y = cursorY + dy;

		if (x < 0 || x >= size || y < 0 || y >= size)
			return false;

		if (held >= 0)
		{
			PieceBoard piece = pieces[held];
			boolean join = !piece.isDone() && pairAt(x, y) == held && (x != piece.getStartX() || y != piece.getStartY());

			// The other end point is flagged like any end point; it is freed so the path can step
			// onto it.
			if (join)
				flags[x][y] = 0;

			if (!piece.tryPlace(cursorX, cursorY, x, y, false))
				return false;

			if (join)
			{
				piece.setEnd(x, y);
				ready = true;

				for (int pair = 0; pair < pieces.length; pair++)
					ready &= pieces[pair].isDone();
			}
		}

		cursorX = x;
		cursorY = y;
		putDown = false;
		return true;
	}

	/**
	 * On an end point, restarts that pair's path from it and counts a move; while a path is held,
	 * puts it down.
	 */
	public void toggleSelection()
	{
		if (putDown)
		{
			putDown = false;
			return;
		}

		if (held >= 0)
		{
			held = -1;
			return;
		}

		int pair = pairAt(cursorX, cursorY);

		if (pair < 0)
			return;

		pieces[pair].reset();
		markEnds(pair);
		pieces[pair].start(cursorX, cursorY);
		Progress.moveCount++;
		held = pair;
	}
}
