import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen state machine. state 0 does the first-tick setup, 1 is play, 4 is the level result, 5 is
 * the pause menu, 6 is the level grid, 7 is world selection, and 8 is the continue-fill notice.
 */
public final class GameScreen implements u {

    private static int fillAdded = 0;
    private boolean isCompactScreen = true;
    private int state;
    /**
     * Static so that the static showStartScreen can build the next screen on the same canvas.
     */
    private static Canvas canvas;
    private static String sItems[];
    private static int menuItemOffsetX[];
    private static int menuItemOffsetX2[][];
    private static int menuOffsetY;
    private static int menuIndex;
    private int itemsTopOffset;
    private int itemsTotalHeight;
    private int iconItemHeight;
    private int levelIndex;
    private d game;
    private String resultText;
    private int resultOffsetX;
    private int resultOffsetY;
    private boolean isPerfect;
    private int resultTextOffset;
    private int cursorCol;
    private int cursorRow;
    private int newCursorCol;
    private int newCursorRow;
    private int levelSelectType;
    private int textOffsetY;
    private int cursorDeplacementTimer;
    private boolean showCursor;
    private int xStart;
    private int yStart;
    private int xGap;
    private int xDeplacement;
    private int yDeplacement;
    private int nbNoRandX;
    private int nbNoRandY;
    private int noRandGap;
    private int rand;
    private int levelRandX1;
    private int levelRandX2;
    private int levelRandX3;
    private int gridWidth;
    private int gridHeight;
    private int cellWidth;
    private int cellHeight;
    private int xPointer;
    private int yPointer;
    private boolean isDragging;
    private int earRandX;
    private int nbLevelX;
    private int nbLevelY;
    private StringBuffer text;
    private String levels[];
    private int levelHeaderOffsetX[];
    private int selectedWorld;
    private int disabledLevel;
    private int headerOffsetX;
    private int headerOffsetY;
    private int worldTotalHeight;
    private int worldRowHeight;
    private int worldRectangleWidth;
    private int worldGap;
    private int selectedCol;
    private int selectedRow;
    private int headerCenterOffsetX;
    private int headerCenterOffsetY;
    private int numberRandX;

    GameScreen(Canvas canvas1) {
        text = new StringBuffer();
        game = new d();
        isPerfect = false;
        levelSelectType = 1;
        cursorDeplacementTimer = 0;
        showCursor = false;
        isDragging = false;
        nbLevelX = 5;
        nbLevelY = 5;
        text = new StringBuffer();
        levels = new String[]{
                "5X5", "6X6", "7X7", "8X8", "9X9", "10X10"
        };
        disabledLevel = 0;
        canvas = canvas1;
        state = 0;
        XX.d.a();
        XX.d.a(e.a);
        XX.d.a(XX.c, -1);
    }

    /**
     * Per-tick update. The long is cut to int, and the canvas is repainted on every tick whatever
     * the state.
     */
    public final void a(long l) {
        int elapsed = (int) l;
        switch (state) {
            case 0:
            {
                // Rebuilds the per-world count of results from 1 to 100 before the world list
                // shows them as "n|25".
                for (int world = 0; world < 5; world++) {
                    j.b[world] = 0;
                }

                // Levels come in blocks of 25, so level 37 adds to j.b[1]. A value of 0 is
                // unplayed, and values above 100 are not counted.
                for (int level = 0; level < 150; level++) {
                    if (j.a[level] != 0 && j.a[level] <= 100) {
                        j.b[level / 25]++;
                    }
                }

                sItems = new String[4];
                sItems[0] = (XX.b.a("CONTINUE")).toUpperCase();
                sItems[1] = (XX.b.a("RESTART")).toUpperCase();
                sItems[3] = (XX.b.a("MENU")).toUpperCase();
                sItems[2] = (XX.b.a("MUSIC")).toUpperCase()
                        + " "
                        + (e.a ? (XX.b.a("ON")).toUpperCase() : (XX.b.a("OFF")).toUpperCase());
                menuItemOffsetX = new int[4];
                menuItemOffsetX2 = new int[4][2];
                for (int item = 0; item < 4; item++) {
                    // Shift binds looser than minus, so this is (b.a - width) >> 1, which centres
                    // the text. For example, 240 and 80 give 80.
                    menuItemOffsetX[item] = b.a - g.a(sItems[item], 0) >> 1;
                    menuItemOffsetX2[item][0] = menuItemOffsetX[item] - (p.e << 1);
                    menuItemOffsetX2[item][1] = menuItemOffsetX[item] + g.a(sItems[item], 0) + p.e;
                }

                // Built before layoutWorldSelect, which switches to state 7, so state 0 runs only
                // once per setup.
                menuOffsetY = -1 + (g.b(0) - p.c >> 1);
                layoutWorldSelect();
                break;
            }
            case 1:
                if (d.h()) {
                    // At 100 or more the result screen (state 4) is prepared. Otherwise the
                    // continue-fill notice (state 8) is shown only while fillAdded is 0, which
                    // returnToGame clears.
                    if (j.c >= 100) {
                        p.a(p.S, p.T, 2);
                        String completedText = (XX.b.a("LEVEL_COMPLETED")).toUpperCase();
                        text.setLength(0);
                        // The localized text must contain "[X]". Without it, indexOf gives -1 and
                        // substring throws. The placeholder is replaced by j.d.
                        text.append(completedText.substring(0, completedText.indexOf("[X]")));
                        text.append(j.d);
                        text.append(completedText.substring(completedText.indexOf("[X]") + 3, completedText.length()));
                        p.a(text.toString(), p.f() - p.q_2, p.g(), 1);
                        // Perfect means j.d is at most half of game.a, rounded down. For example,
                        // with game.a of 15 that allows at most 7.
                        resultText = j.d <= game.a / 2 ? (XX.b.a("PERFECT")).toUpperCase() : (XX.b.a("LEVEL_DONE")).toUpperCase();
                        resultOffsetX = b.a - g.a(resultText, 0) >> 1;
                        resultOffsetY = p.e() + (p.g() - (g.b(0) << 1) - p.k() >> 1);
                        isPerfect = j.d <= game.a / 2;
                        textOffsetY = g.b(0) >> 1;
                        if (isPerfect) {
                            // A perfect result also reserves p.J pixels for the image drawn above
                            // the text, so the block stays vertically centred.
                            resultOffsetY = p.e() + (p.g() - p.J - g.b(0) - (g.b(0) >> 2) - p.k() >> 1);
                            resultTextOffset = resultOffsetY + p.J;
                        } else {
                            resultOffsetY = p.e() + (p.g() - g.b(0) - (g.b(0) >> 2) - p.k() >> 1);
                            resultTextOffset = resultOffsetY;
                        }
                        state = 4;
                    } else if (fillAdded == 0) {
                        p.a(p.U, p.V, 1);
                        p.a((XX.b.a("CONTINUE_FILL")).toUpperCase(), p.f() - p.q_2, p.g(), 1);
                        textOffsetY = p.g() - p.k() >> 1;
                        fillAdded++;
                        state = 8;
                    }
                    d.g();
                }
                break;

            case 6:
                cursorDeplacementTimer += elapsed;
                // Toggles the cursor blink each time the accumulated time passes 250. Subtracting
                // keeps the remainder, so the rate does not drift.
                if (cursorDeplacementTimer > 250) {
                    cursorDeplacementTimer -= 250;
                    showCursor = !showCursor;
                }
                break;
        }
        canvas.repaint();
    }

    public final void a(Graphics graphics) {
        switch (state) {
            case 0:
                p.c(graphics);
                break;

            case 1:
                game.a(graphics);
                p.a(11, 1, graphics);
                break;

            case 4:
                game.a(graphics);
                p.a(graphics);
                if (isPerfect) {
                    graphics.drawImage(p.H, b.a - p.I >> 1, resultOffsetY, 0);
                }
                g.a(graphics, resultOffsetX, resultTextOffset, resultText, 3);
                p.a(graphics, resultTextOffset + g.b(0) + (g.b(0) >> 2));
                p.a(7, graphics);
                p.a(14, 0, graphics);
                break;

            case 5:
                b(graphics);
                break;

            case 6:
                p.c(graphics);
                if (b.a == 128) {
                    numberRandX = 4;
                } else if (b.a == 220) {
                    numberRandX = 4;
                } else {
                    numberRandX = 8;
                }

                xDeplacement = xStart;
                yDeplacement = yStart;
                // Columns form the outer loop, so y restarts at yStart for each column and x
                // advances once per column.
                for (int col = 0; col < nbLevelX; col++) {
                    for (int row = 0; row < nbLevelY; row++) {
                        if (showCursor && xPointer == col && yPointer == row) {
                            p.r.setFrame(1);
                        } else {
                            p.r.setFrame(0);
                        }
                        p.r.setPosition(xDeplacement, yDeplacement);
                        p.r.paint(graphics);
                        // Index into j.a for this cell. disabledLevel holds the selected world, so
                        // world 2, row 1, col 3 gives 8 + 50 = 58.
                        rand = row * nbLevelX + col + disabledLevel * 25;
                        int levelNumber = rand + 1;
                        // level number, offset by its digit count
                        if (levelNumber < 10) {
                            p.a(graphics, Integer.toString(levelNumber), xDeplacement + levelRandX1,
                                    yDeplacement + 4, 0);
                        } else if (levelNumber < 100) {
                            p.a(graphics, Integer.toString(levelNumber), xDeplacement + levelRandX2, yDeplacement + 4, 0);
                        } else if (levelNumber < 151) {
                            p.a(graphics, Integer.toString(levelNumber), xDeplacement + levelRandX3, yDeplacement + 4, 0);
                        }
                        if (j.a[rand] != 0) {
                            // Frame 4 marks a level stored above 100 (finished, not perfect), and
                            // frame 0 marks a perfect one. Unplayed cells draw p.a instead.
                            p.E.setFrame(j.a[rand] > 100 ? 4 : 0);
                            p.E.setPosition(xDeplacement + earRandX, yDeplacement + p.Q[0][1] + numberRandX);
                            p.E.paint(graphics);
                        } else {
                            p.a.setFrame(1);
                            p.a.setPosition(xDeplacement + nbNoRandX, yDeplacement + p.Q[0][1] + numberRandX + nbNoRandY);
                            p.a.paint(graphics);
                        }
                        yDeplacement += p.t + xGap;
                    }

                    xDeplacement += p.s + xGap;
                    yDeplacement = yStart;
                }

                p.a(8, graphics);
                break;

            case 7: // world selection
                p.c(graphics);
                graphics.drawImage(p.n, b.a >> 1, worldGap + (p.p >> 1), 3);
                // Six worlds in two columns and three rows. world % 2 is the column and world / 2
                // is the row.
                for (int world = 0; world < 6; world++) {
                    int tileX = headerOffsetX + world % 2 * (worldRectangleWidth + worldGap);
                    int tileY = (worldGap << 1) + p.p + world / 2 * (p.C + worldGap);
                    boolean flag = world == selectedCol + (selectedRow << 1);
                    if (flag) {
                        p.D.setFrame(0);
                        p.D.setPosition(tileX, tileY);
                        p.D.paint(graphics);
                        // A tile is a left cap, p.X middle pieces, and a right cap pulled back by
                        // half a piece. That gives the width p.B * (2 + p.X) - p.B / 2 used in
                        // layoutWorldSelect.
                        int partX = tileX + p.B;
                        for (int part = 1; part <= p.X; part++) {
                            p.D.setFrame(1);
                            p.D.setPosition(partX, tileY);
                            p.D.paint(graphics);
                            partX += p.B;
                        }

                        partX -= p.B >> 1;
                        p.D.setFrame(2);
                        p.D.setPosition(partX, tileY);
                        p.D.paint(graphics);
                    } else {
                        p.A.setFrame(0);
                        p.A.setPosition(tileX, tileY);
                        p.A.paint(graphics);
                        int partX = tileX + p.B;
                        for (int part = 1; part <= p.X; part++) {
                            p.A.setFrame(1);
                            p.A.setPosition(partX, tileY);
                            p.A.paint(graphics);
                            partX += p.B;
                        }

                        partX -= p.B >> 1;
                        p.A.setFrame(2);
                        p.A.setPosition(partX, tileY);
                        p.A.paint(graphics);
                    }
                    g.a.a(graphics, tileX + levelHeaderOffsetX[world], tileY + headerCenterOffsetY, levels[world]);
                    // Centres the font-1 count text against the icon height p.G.
                    int countOffsetY = p.G - g.b(1) >> 1;
                    p.E.setFrame(0);
                    p.E.setPosition(tileX + headerCenterOffsetX, tileY + g.b(0) + headerCenterOffsetY);
                    p.E.paint(graphics);
                    g.c.a(
                            graphics,
                            tileX + p.F + headerCenterOffsetX + (p.F >> 2),
                            tileY + g.b(0) + countOffsetY + headerCenterOffsetY,
                            new StringBuffer().append(Integer.toString(j.b[world]))
                            .append("|25")
                            .toString());
                }

                p.a(8, graphics);
                break;

            case 8:
                game.a(graphics);
                p.a(graphics);
                p.a(graphics, p.e() + textOffsetY);
                p.a(2, 0, graphics);
                break;
        }
    }

    private void b(Graphics graphics) {
        game.a(graphics);
        p.a(graphics);
        for (int i = 0; i < sItems.length; i++) {
            g.d.a(graphics, menuItemOffsetX[i], itemsTopOffset + i * iconItemHeight,
                    sItems[i]);
            if (i != menuIndex) {
                continue;
            }
            // Arrows are skipped on screens 128 or 176 wide.
            int arrowOffsetY = p.f - p.c >> 1;
            if (b.a != 128 && b.a != 176) {
                p.a.setFrame(2);
                p.a.setPosition(menuItemOffsetX2[i][0] - p.e, itemsTopOffset + i * iconItemHeight + menuOffsetY + arrowOffsetY);
                p.a.paint(graphics);
                p.a.setFrame(2);
                p.a.setPosition(menuItemOffsetX2[i][1] + p.e + 2, itemsTopOffset + i * iconItemHeight + menuOffsetY + arrowOffsetY);
                p.a.paint(graphics);
            }

            p.d.setFrame(1);
            p.d.setPosition(menuItemOffsetX2[i][0], itemsTopOffset + i * iconItemHeight + menuOffsetY);
            p.d.paint(graphics);
            p.d.setFrame(1);
            p.d.setPosition(menuItemOffsetX2[i][1], itemsTopOffset + i * iconItemHeight + menuOffsetY);
            p.d.paint(graphics);
        }
    }

    private void initMenu() {
        menuIndex = 0;
        p.a(p.S, p.T, 0);
        p.z = 0;
        // p.z is zeroed first, so the items have no spacing. iconItemHeight then equals g.b(0)
        // exactly, which keeps the touch index at line 573 within 0 to 3.
        itemsTopOffset = p.e() + (p.g() - sItems.length * g.b(0) - (sItems.length - 1) * p.z >> 1);
        itemsTotalHeight = sItems.length * g.b(0) + (sItems.length - 1) * p.z;
        iconItemHeight = itemsTotalHeight / sItems.length;
        state = 5;
    }

    public final void a() {
        switch (state) {
            case 0:
                return;

            case 1:
                if (h.g) {
                    game.c();
                }
                if (h.h) {
                    game.d();
                }
                if (h.i) {
                    game.a();
                }
                if (h.j) {
                    game.b();
                }
                if (h.f) {
                    game.e();
                }
                if (h.e) {
                    initMenu();
                }
                break;

            case 2:
                return;

            case 3:
                if (h.i) {
                    p.i();
                    return;
                }
                if (h.j) {
                    p.j();
                    return;
                }
                if (h.f) {
                    if (p.h() == 0) {
                        if (0 == levelSelectType) {
                            selectLevel();
                            return;
                        }
                        showStartScreen();
                        return;
                    }
                    if (p.h() == 1) {
                        initMenu();
                        return;
                    }
                }
                break;

            case 4:
                // a stored result above 100 marks a level finished without a perfect score
                if (h.d) {
                    // Reads the old stored value before it is overwritten below. A world gains one
                    // count only when a level first becomes perfect.
                    if ((j.a[levelIndex] == 0 || j.a[levelIndex] > 100)
                            && j.d <= game.a / 2) {
                        j.b[selectedWorld]++;
                        System.out.println("zvonky vanocniho stesti");
                    }
                    // Stores the result. An empty slot takes j.d if perfect, else j.d + 100, and a
                    // stored value of 100 or less is kept. For example, with game.a of 20, a j.d
                    // of 9 stores 9 and a j.d of 12 stores 112.
                    j.a[levelIndex] = j.a[levelIndex] != 0 ? j.a[levelIndex] <= 100 ? j.a[levelIndex] : j.a[levelIndex] - 100 > j.d
                            ? j.d
                            : j.d > game.a / 2 ? j.d + 100 : j.d
                    : j.d > game.a / 2 ? j.d + 100 : j.d;
                    returnToGame();
                }
                if (h.e) {
                    if ((j.a[levelIndex] == 0 || j.a[levelIndex] > 100)
                            && j.d <= game.a / 2) {
                        j.b[selectedWorld]++;
                        System.out.println("take dni");
                    }
                    j.a[levelIndex] = j.a[levelIndex] != 0 ? j.a[levelIndex] <= 100 ? j.a[levelIndex] : j.a[levelIndex] - 100 > j.d
                            ? j.d
                            : j.d > game.a / 2 ? j.d + 100 : j.d
                    : j.d > game.a / 2 ? j.d + 100 : j.d;
                    // Moves the grid cursor to the level after the one just played. For example,
                    // level 32 in world 1 gives 8, so col 3 and row 1.
                    xPointer = (levelIndex - selectedWorld * 25 + 1) % 5;
                    yPointer = (levelIndex - selectedWorld * 25 + 1) / 5;
                    // Must run before yPointer is clamped. After the 25th level the index 25 gives
                    // row 5, and the cursor is pinned to col 4, row 4.
                    xPointer = yPointer > 4 ? 4 : xPointer;
                    yPointer = yPointer > 4 ? 4 : yPointer;
                    layoutLevelSelect();
                    return;
                }
                break;

            case 5:
                if (h.i) {
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = 0;
                    }
                }
                if (h.j) {
                    menuIndex++;
                    if (menuIndex > 3) {
                        menuIndex = 3;
                    }
                }
                if (h.f) {
                    activateMenuItem();
                    return;
                }
                break;

            case 6:
                if (h.g) {
                    xPointer--;
                    if (xPointer < 0) {
                        xPointer = 0;
                    }
                }
                if (h.h) {
                    xPointer++;
                    if (xPointer > 4) {
                        xPointer = 4;
                    }
                }
                if (h.i) {
                    yPointer--;
                    if (yPointer < 0) {
                        yPointer = 0;
                    }
                }
                if (h.j) {
                    yPointer++;
                    if (yPointer > 4) {
                        yPointer = 4;
                    }
                }
                if (h.f) {
                    selectLevel();
                }
                if (h.d) {
                    layoutWorldSelect();
                    return;
                }
                break;

            case 7: // world selection
                if (h.i) {
                    selectedRow--;
                    if (selectedRow < 0) {
                        selectedRow = 0;
                    }
                }
                if (h.j) {
                    selectedRow++;
                    if (selectedRow > 2) {
                        selectedRow = 2;
                    }
                }
                if (h.g) {
                    selectedCol--;
                    if (selectedCol < 0) {
                        selectedCol = 0;
                    }
                }
                if (h.h) {
                    selectedCol++;
                    if (selectedCol > 1) {
                        selectedCol = 1;
                    }
                }
                if (h.f) {
                    // Two worlds per row, so row 2, col 1 is world 5.
                    selectedWorld = (selectedRow << 1) + selectedCol;
                    xPointer = 0;
                    yPointer = 0;
                    layoutLevelSelect();
                }
                if (h.d) {
                    showStartScreen();
                    return;
                }
                break;

            case 8:
                if (h.e) {
                    state = 1;
                    return;
                }
                break;
        }
    }

    public final void b() {
    }

    private void returnToGame() {
        fillAdded = 0;
        game.f();
        state = 1;
    }

    private static void showStartScreen() {
        s.a_2 = s.b_2 = new v(canvas);
        s.c = null;
    }

    /**
     * Touch press. Points accepted by p.b act as the h.d key and points accepted by p.a act as
     * h.e, both through a(). p.b is tested first.
     */
    public final void a(int x, int y) {
        if (!p.b(x, y))
        {
            if (!p.a(x, y))
            {
                switch (state) {
                    case 1:
                        if (game.a(x, y)) {
                            cursorCol = game.b(x);
                            cursorRow = game.c(y);
                            game.e();
                            isDragging = true;
                        }
                        break;

                    case 5:
                        if (y > itemsTopOffset && y < itemsTotalHeight + itemsTopOffset) {
                            // Hits are strictly inside the item block, so the result stays within
                            // 0 to 3.
                            menuIndex = (y - itemsTopOffset) / iconItemHeight;
                            activateMenuItem();
                        }
                        break;

                    case 6:
                        if (x > xStart && x < gridWidth + xStart && y > yStart && y < yStart + gridHeight) {
                            xPointer = (x - xStart) / cellWidth;
                            yPointer = (y - yStart) / cellHeight;
                            // cellWidth and cellHeight are rounded down, so points near the right
                            // or bottom edge can give 5. The clamps keep the index in 0 to 4.
                            if (xPointer > 4) {
                                xPointer = 4;
                            }
                            if (yPointer > 4) {
                                yPointer = 4;
                            }
                            selectLevel();
                        }
                        break;

                    case 7: // world selection
                        if (hitTestWorld(x, y)) {
                            isDragging = true;
                            return;
                        }
                        break;
                }
            } else
            {
                h.d = false;
                h.e = true;
                a();
            }
        } else
        {
            h.d = true;
            h.e = false;
            a();
        }
    }

    /**
     * Returns true and opens the level grid when the point is inside the two-by-three block of
     * tiles.
     */
    private boolean hitTestWorld(int x, int y) {
        if (x > headerOffsetX && x < headerOffsetX + (worldRectangleWidth << 1) + worldGap && y > headerOffsetY && y < headerOffsetY + worldTotalHeight) {
            // Dividing by the width plus half the gap splits the gap between the two columns. For
            // example, a width of 100 and a gap of 10 make offset 104 column 0 and offset 106
            // column 1.
            selectedCol = (x - headerOffsetX) / (worldRectangleWidth + (worldGap >> 1));
            selectedRow = (y - headerOffsetY) / worldRowHeight;
            selectedWorld = (selectedRow << 1) + selectedCol;
            xPointer = 0;
            yPointer = 0;
            layoutLevelSelect();
            return true;
        }
        return false;
    }

    /**
     * Touch drag. During play only single orthogonal steps move the cursor, and only when the move
     * call reports success. Diagonal or longer jumps are ignored.
     */
    public final void b(int x, int y) {
        switch (state) {
            case 1:
                if (!isDragging) {
                    return;
                }
                if (game.a(x, y)) {
                    newCursorCol = game.d(x);
                    newCursorRow = game.e(y);
                    if (newCursorCol == cursorCol && newCursorRow == cursorRow) {
                        return;
                    }
                    // One row down maps to game.b(), the same call as the h.j key.
                    if (newCursorRow - 1 == cursorRow && newCursorCol == cursorCol) {
                        if (game.b()) {
                            cursorCol = newCursorCol;
                            cursorRow = newCursorRow;
                        }
                        return;
                    }
                    if (newCursorRow + 1 == cursorRow && newCursorCol == cursorCol) {
                        if (game.a()) {
                            cursorCol = newCursorCol;
                            cursorRow = newCursorRow;
                        }
                        return;
                    }
                    if (newCursorCol - 1 == cursorCol && newCursorRow == cursorRow) {
                        if (game.d()) {
                            cursorCol = newCursorCol;
                            cursorRow = newCursorRow;
                        }
                        return;
                    }
                    if (newCursorCol + 1 == cursorCol && newCursorRow == cursorRow) {
                        if (game.c()) {
                            cursorCol = newCursorCol;
                            cursorRow = newCursorRow;
                        }
                        return;
                    }
                }
                break;

            case 7: // world list
                if (isDragging) {
                    hitTestWorld(x, y);
                    return;
                }
                break;
        }
    }

    /**
     * Touch release. In play it ends the drag with game.e(). In world selection the drag flag is
     * always cleared.
     */
    public final void c(int x, int y) {
        switch (state) {
            case 1:
                if (isDragging) {
                    game.e();
                    isDragging = false;
                }
                break;
            case 7: // world list
                if (isDragging && hitTestWorld(x, y)) {
                    layoutLevelSelect();
                    xPointer = 0;
                    yPointer = 0;
                }
                isDragging = false;
                return;
        }
    }

    private void selectLevel() {
        // For example, col 2, row 3 in world 1 gives 2 + 15 + 25 = 42.
        levelIndex = xPointer + yPointer * 5 + selectedWorld * 25;
        game.a(levelIndex);
        state = 1;
    }

	/**
	 * Opens the pause menu only while playing.
	 */
	public final void c() {
		if (state == 1) {
    	  initMenu();
        }
	}

    /**
     * Item order matches sItems: 0 continue, 1 restart, 2 music, 3 menu.
     */
    private void activateMenuItem() {
        if (menuIndex == 0) {
            state = 1;
            return;
        }
        if (menuIndex == 1) {
            returnToGame();
            state = 1;
            return;
        }
        if (menuIndex == 3) {
            showStartScreen();
            return;
        }
        // Rebuilds only the music label and its centring, since its width changes with ON/OFF.
        if (menuIndex == 2) {
            e.a = !e.a;
            XX.d.a(e.a);
            XX.d.a(0, -1);
            sItems[2] = (XX.b.a("MUSIC")).toUpperCase()
                    + " "
                    + (e.a ? (XX.b.a("ON")).toUpperCase() : (XX.b.a("OFF")).toUpperCase());
            menuItemOffsetX[2] = b.a - g.a(sItems[2], 0) >> 1;
            menuItemOffsetX2[2][0] = menuItemOffsetX[2] - (p.b_2 << 1);
            menuItemOffsetX2[2][1] = menuItemOffsetX[2] + g.a(sItems[2], 0) + p.b_2;
        }
    }

    private void layoutWorldSelect() {
        levelHeaderOffsetX = new int[levels.length];
        // The vertical space holds the header, three tile rows and five gaps: above the header,
        // below it, two between rows, and one at the bottom.
        worldGap = (b.b - 3 * p.C - p.p) / 5;
		if (b.a == 176){
            worldGap = 4 * worldGap / 5;
        }
        worldRectangleWidth = (p.B * (2 + p.X)) - (p.B >> 1);
        worldTotalHeight = (worldGap << 1) + p.C * 3;
        // Centres two tiles plus one gap horizontally.
        headerOffsetX = b.a - 2 * worldRectangleWidth - worldGap >> 1;
        headerOffsetY = (worldGap << 1) + p.p;
        worldRowHeight = worldTotalHeight / 3;
        for (int i = 0; i < levels.length; i++) {
            levelHeaderOffsetX[i] = b.a - g.a(levels[i], 0) >> 1;
            levelHeaderOffsetX[i] = worldRectangleWidth - g.a(levels[i], 0) >> 1;
        }
        menuOffsetY = -1 + (g.b(0) - p.c >> 1);
        yStart = p.y + (p.p >> 1) + g.b(0);
        // Measured against "25|25" so every count is centred for the widest text it can have.
        headerCenterOffsetX = worldRectangleWidth - p.F - g.b.a("25|25") + (p.F >> 2) >> 1;
        headerCenterOffsetY = p.C - g.b(0) - p.G >> 1;
        state = 7;
    }

    private void layoutLevelSelect() {
        xGap = 1;
        noRandGap = 2;
        // xGap is the spacing in both directions. The 5 by 5 grid is centred on screen.
        xStart = b.a - nbLevelX * p.s - (nbLevelX - 1) * xGap >> 1;
        yStart = b.b - nbLevelY * p.t - (nbLevelY - 1) * xGap >> 1;
        gridWidth = p.s * 5 + 4 * xGap;
        gridHeight = p.t * 5 + 4 * xGap;
        cellWidth = gridWidth / 5;
        cellHeight = gridHeight / 5;
        nbNoRandX = isCompactScreen ? p.s - p.b_2 >> 1 : p.s - p.b_2 * 3 - 2 * noRandGap >> 1;
        nbNoRandY = p.G - p.c >> 1;
        levelRandX1 = p.s - p.Q[0][0] >> 1;
        levelRandX2 = p.s - (p.Q[0][0] << 1) - p.R >> 1;
        levelRandX3 = p.s - p.Q[0][0] * 3 - (p.R << 1) >> 1;
        earRandX = p.s - p.F >> 1;
        // disabledLevel stores the selected world, and the grid drawing offsets level numbers by
        // it.
        disabledLevel = selectedWorld;
        isDragging = false;
        // World n passes n + 5, and worlds 5 and above pass 10.
        p.a(selectedWorld == 0 ? 5 : selectedWorld == 1 ? 6 : selectedWorld == 2 ? 7 : selectedWorld == 3 ? 8 : selectedWorld == 4 ? 9 : 10);
        state = 6;
    }
}
