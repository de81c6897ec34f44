/*
 * Records a path traced across a grid of cells and draws it as a dot in each cell joined by bars.
 * start opens a trace, tryPlace extends it by one cell or steps back when the move lands on the
 * previous cell, setEnd stops tracing and marks the path done, and reset clears it. map holds each
 * cell's row in pos, or -1 if empty, while flags, an array given from outside through setFlags,
 * marks cells in use; it must be set before tracing starts. filledCells and totalCells are static,
 * so all instances feed one percentage in Progress.fillPercent.
 */
import javax.microedition.lcdui.Graphics;

public final class PieceBoard {
	private int			 width;
	private int			 height;
	private int			 centerWidth, centerHeight;
	private int			 quarterWidth, quarterHeight;

	private int			 boardWidth, boardHeight;
	private int			 count	= 0;
	/**
	 * Each row holds the pixel x and y (cell index times cell size), the direction back to the
	 * previous cell, and the cell's grid x and y.
	 */
	private int[][]		 pos	= new int[100][5];
	private int[][]		 map;
	private int[][]		 flags;
	private boolean		 tracing;
	private int			 dir2;
	private boolean		 done;
	private int			 startingPointX, startingPointY;
	private int			 endingPointX, endingPointY;

	private int			 limit;

	private int			 r, g, b;

	private static int	 filledCells;
	private static int	 totalCells;

	/**
	 * nx and ny are the grid size in cells, and dx and dy are the cell size in pixels. Resetting
	 * the static count makes a new board start its percentage at zero.
	 */
	PieceBoard(int nx, int ny, int dx, int dy, int limit) {
		this.boardWidth = nx;
		this.boardHeight = ny;
		totalCells = this.boardWidth * this.boardHeight;
		this.width = dx;
		this.height = dy;
		this.centerWidth = dx >> 1;
		this.centerHeight = dy >> 1;
		this.quarterWidth = dx >> 2;
		this.quarterHeight = dy >> 2;
		map = new int[nx][ny];
		for (int x = 0; x < nx; x++)
			for (int y = 0; y < ny; y++)
				map[x][y] = -1;
		this.limit = limit;
		filledCells = 0;
	}

	final void setColor(int level) {
		r = Dimensions.levelColors[level][0];
		g = Dimensions.levelColors[level][1];
		b = Dimensions.levelColors[level][2];

	}

	/**
	 * Each cell gets a half-size circle centred in it, plus a bar back to the previous cell's
	 * centre. With 20-pixel cells the circle is 10 by 10 at offset 5, and direction 3 draws a 20
	 * by 10 bar starting at x-10. Direction 0, used by the start cell, draws nothing.
	 */
	final void draw(Graphics g, int offsetX, int offsetY) {
		g.setColor(r, this.g, b);
		for (int i = 0; i < count; i++) {
			if (pos[i][2] == 3) {
				int vx = pos[i][0] + offsetX;
				int vy = pos[i][1] + offsetY;
				g.fillArc(vx + quarterWidth, vy + quarterHeight, centerWidth, centerHeight, 0, 360);
				g.fillRect(vx - centerWidth, vy + quarterHeight, width, centerHeight);
			}
			if (pos[i][2] == 1) {
				int vx = pos[i][0] + offsetX;
				int vy = pos[i][1] + offsetY;
				g.fillArc(vx + quarterWidth, vy + quarterHeight, centerWidth, centerHeight, 0, 360);
				g.fillRect(vx + centerWidth, vy + quarterHeight, width, centerHeight);
			}
			if (pos[i][2] == 4) {
				int vx = pos[i][0] + offsetX;
				int vy = pos[i][1] + offsetY;
				g.fillArc(vx + quarterWidth, vy + quarterHeight, centerWidth, centerHeight, 0, 360);
				g.fillRect(vx + quarterWidth, vy - centerHeight, centerWidth, height);
			}
			if (pos[i][2] == 2) {
				int vx = pos[i][0] + offsetX;
				int vy = pos[i][1] + offsetY;
				g.fillArc(vx + quarterWidth, vy + quarterHeight, centerWidth, centerHeight, 0, 360);
				g.fillRect(vx + quarterWidth, vy + centerHeight, centerWidth, height);
			}
		}
	}

	/**
	 * Off-board cells fail. When not tracing, any on-board cell is accepted without being
	 * recorded. An empty cell is appended unless flags marks it or the first-point rule rejects
	 * it. Moving onto the cell at index count-2 removes the cell passed as lastXpos, lastYpos, so
	 * callers pass the path's current end there.
	 */
	final boolean tryPlace(int lastXpos, int lastYpos, int xpos, int ypos,
			boolean checkFirstPoint) {
		if (xpos < 0)
			return false;
		if (xpos >= boardWidth)
			return false;
		if (ypos < 0)
			return false;
		if (ypos >= boardHeight)
			return false;
		if (!tracing)
			return true;

		if (map[xpos][ypos] == -1) {
			if (checkFirstPoint && !(lastXpos == startingPointX && lastYpos == startingPointY))
				return false;

			if (flags[xpos][ypos] != 0)
				return false;

			int direction = 0;

			// Records where the previous cell lies: 3 left, 1 right, 4 above, 2 below. draw uses
			// this code to pick the bar's direction.
			if(lastXpos < xpos)
				direction = 3;
			else if(lastXpos > xpos)
				direction = 1;
			else if(lastYpos < ypos)
				direction = 4;
			else if(lastYpos > ypos)
				direction = 2;
			
			addPos(xpos, ypos, direction);
			return true;
		} else if (map[xpos][ypos] == count - 2) {
			// stepping back onto the previous cell removes the last one
			map[lastXpos][lastYpos] = -1;
			flags[lastXpos][lastYpos] = 0;
			count--;
			countCell(false);
			return true;
		}
		return false;
	}

	/**
	 * map receives the index before count is incremented, so it always matches the cell's row in
	 * pos.
	 */
	private void addPos(int x, int y, int direction) {
		pos[count][0] = x * width;
		pos[count][1] = y * height;
		pos[count][2] = direction;
		pos[count][3] = x;
		pos[count][4] = y;
		map[x][y] = count;
		count++;
		flags[x][y] = 1;
		countCell(true);
	}

	/**
	 * Ignored while a trace is running; the start cell is stored with direction 0.
	 */
	final void start(int x, int y) {
		if (tracing)
			return;
		tracing = true;
		startingPointX = x;
		startingPointY = y;
		addPos(x, y, 0);
	}

	final void setEnd(int x, int y) {
		if (tracing) {
			tracing = false;
		}
		endingPointX = x;
		endingPointY = y;
		done = true;
	}

	/**
	 * Walks only the recorded path, clearing its cells and lowering the fill count once per cell.
	 */
	final void reset() {
		for (int i = 0; i < count; i++) {
			map[pos[i][3]][pos[i][4]] = -1;
			flags[pos[i][3]][pos[i][4]] = 0;
			countCell(false);
		}
		count = 0;
		tracing = false;
		done = false;
	}

	final int getValue() {
		return dir2;
	}

	final void setValue(int val) {
		dir2 = val;
	}

	final boolean isDone() {
		return done;
	}

	final int getStartX() {
		return startingPointX;
	}

	final int getStartY() {
		return startingPointY;
	}

	final int getEndX() {
		return endingPointX;
	}

	final int getEndY() {
		return endingPointY;
	}

	final int getLimit() {
		return limit;
	}

	final void setFlags(int[][] a) {
		this.flags = a;
	}

	// counts filled cells and publishes the filled percentage
	private static void countCell(boolean b) {
		// Keeps the count between 0 and totalCells. The percentage uses integer division, so 7 of
		// 30 cells gives 23.
		if (b) {
			if (++filledCells > totalCells)
				filledCells = totalCells;
		} else if (--filledCells < 0)
			filledCells = 0;
		Progress.fillPercent = filledCells * 100 / totalCells;
	}
}
