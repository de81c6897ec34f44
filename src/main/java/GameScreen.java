/*
 * Runs one play session as a state machine on the int field state: 0 is one-time setup, 7 picks a
 * world (grid size), 6 is a 5 by 5 level grid within that world, 1 is play on the LevelBoard, 4 is
 * the result window, 5 is the pause menu and 8 is a one-off message window. update does setup and
 * timed work and then asks for a repaint. paint draws the current state. keyPressed and the
 * pointer methods move between states through layoutWorldSelect, layoutLevelSelect, selectLevel,
 * initMenu and returnToGame, and each of these computes positions before it sets the state that
 * draws them. Touches on the soft buttons are routed into keyPressed by setting the Keys soft
 * flags first. Results are kept in Progress.levelFlags, with 150 slots in six worlds of 25, and
 * Progress.chapterDone holds a per-world count of perfect results that the world tiles show.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen implements Scene {

    /**
     * Static, so it outlives a GameScreen instance. It stays above 0 once the continue-fill
     * message has been shown, until returnToGame sets it back to 0.
     */
    private static int fillAdded = 0;
    private boolean isCompactScreen = true;
    /**
     * Screen mode read by every switch in this class. The constructor sets 0 so that the first
     * update runs the setup.
     */
    private int state;
    /**
     * Static so that showStartScreen, a static method, can pass it to the next screen.
     */
    private static Canvas canvas;
    private static String menuItems[];
    private static int menuItemX[];
    /**
     * For each menu item, the x of the left and right marker circles drawn beside the highlighted
     * text.
     */
    private static int menuMarkerX[][];
    private static int menuOffsetY;
    private static int menuIndex;
    private int itemsTopOffset;
    private int itemsTotalHeight;
    private int menuItemHeight;
    /**
     * Slot in Progress.levelFlags of the level being played, set by selectLevel and read when the
     * result is stored.
     */
    private int levelIndex;
    private LevelBoard game;
    private String resultText;
    private int resultOffsetX;
    private int resultOffsetY;
    private boolean isPerfect;
    private int resultTextOffset;
    /**
     * Board cell under the last press or the last accepted drag step. Drag moves are measured from
     * this cell.
     */
    private int cursorCol;
    private int cursorRow;
    private int newCursorCol;
    private int newCursorRow;
    private int levelSelectType;
    private int textOffsetY;
    private int blinkTime;
    private boolean showCursor;
    private int xStart;
    private int yStart;
    private int cellGap;
    private int cellDrawX;
    private int cellDrawY;
    private int pieceOffsetX;
    private int pieceOffsetY;
    private int circleGap;
    private int cellIndex;
    private int numberOffsetX1;
    private int numberOffsetX2;
    private int numberOffsetX3;
    private int gridWidth;
    private int gridHeight;
    private int cellWidth;
    private int cellHeight;
    /**
     * Level-grid cursor column, with yPointer as its row, each kept in 0 to 4.
     */
    private int xPointer;
    private int yPointer;
    private boolean isDragging;
    private int markOffsetX;
    private int nbLevelX;
    private int nbLevelY;
    private StringBuffer text;
    private String sizeNames[];
    private int sizeLabelX[];
    /**
     * World chosen in world selection, 0 to 5. It picks the block of 25 levels and the grid size.
     */
    private int selectedWorld;
    /**
     * World whose levels the grid draws. layoutLevelSelect copies selectedWorld into it.
     */
    private int shownWorld;
    private int worldsX;
    private int worldsY;
    private int worldTotalHeight;
    private int worldRowHeight;
    private int worldRectangleWidth;
    private int worldGap;
    private int selectedCol;
    private int selectedRow;
    private int countOffsetX;
    private int labelOffsetY;
    private int markOffsetY;

    /**
     * Only sets defaults and restarts the music looping. Layout waits for the first update in
     * state 0. game is created once here and reused for every level.
     */
    GameScreen(Canvas screenCanvas) {
        text = new StringBuffer();
        game = new LevelBoard();
        isPerfect = false;
        levelSelectType = 1;
        blinkTime = 0;
        showCursor = false;
        isDragging = false;
        nbLevelX = 5;
        nbLevelY = 5;
        sizeNames = new String[]{
                "5X5", "6X6", "7X7", "8X8", "9X9", "10X10"
        };
        shownWorld = 0;
        canvas = screenCanvas;
        state = 0;
        XX.sound.stop();
        XX.sound.setEnabled(Settings.musicOn);
        XX.sound.play(XX.musicId, -1);
    }

    /**
     * Per-frame tick. deltaMs is narrowed to int and only the state 6 cursor blink uses it.
     * Whatever the state, the method ends with a repaint request.
     */
    public final void update(long deltaMs) {
        int elapsed = (int) deltaMs;
        switch (state) {
            case 0:
            {
                // The counts are rebuilt from the stored results each time setup runs, so they are
                // zeroed first.
                for (int world = 0; world < 6; world++) {
                    Progress.chapterDone[world] = 0;
                }

                // Levels come in blocks of 25, so level 37 adds to Progress.chapterDone[1]. A value of 0 is
                // unplayed, and values above 100 are not counted.
                for (int level = 0; level < 150; level++) {
                    if (Progress.levelFlags[level] != 0 && Progress.levelFlags[level] <= 100) {
                        Progress.chapterDone[level / 25]++;
                    }
                }

                // Pause menu texts are built once here and reused by initMenu. Item 2 is rebuilt
                // whenever the music is toggled.
                menuItems = new String[4];
                menuItems[0] = XX.texts.get("CONTINUE").toUpperCase();
                menuItems[1] = XX.texts.get("RESTART").toUpperCase();
                menuItems[3] = XX.texts.get("MENU").toUpperCase();
                menuItems[2] = XX.texts.get("MUSIC").toUpperCase()
                        + " "
                        + (Settings.musicOn ? XX.texts.get("ON").toUpperCase() : XX.texts.get("OFF").toUpperCase());
                menuItemX = new int[4];
                menuMarkerX = new int[4][2];
                for (int item = 0; item < 4; item++) {
                    // Shift binds looser than minus, so this is (Dimensions.width - width) >> 1, which centres
                    // the text. For example, 240 and 80 give 80.
                    menuItemX[item] = Dimensions.width - TextRenderer.stringWidth(menuItems[item], 0) >> 1;
                    // The left marker sits two medium circle widths before the text and the right
                    // one a medium width after the text ends.
                    menuMarkerX[item][0] = menuItemX[item] - (UiAssets.mediumCircleWidth << 1);
                    menuMarkerX[item][1] = menuItemX[item] + TextRenderer.stringWidth(menuItems[item], 0) + UiAssets.mediumCircleWidth;
                }

                // Vertical shift that centres a small circle against a font-0 line, raised by one
                // pixel.
                menuOffsetY = -1 + (TextRenderer.getFontHeight(0) - UiAssets.smallCircleHeight >> 1);
                // Setup ends by switching to world selection.
                layoutWorldSelect();
                break;
            }
            case 1:
                // Nothing happens until the board reports it is ready. After that,
                // LevelBoard.advance runs on every ready tick, whichever window was opened.
                if (LevelBoard.isReady()) {
                    // A full fill ends the level and opens the result window in state 4.
                    if (Progress.fillPercent >= 100) {
                        UiAssets.setupWindow(UiAssets.gapLarge, UiAssets.gapMedium, 2);
                        String completedText = XX.texts.get("LEVEL_COMPLETED").toUpperCase();
                        text.setLength(0);
                        // The localized text must contain "[X]". Without it, indexOf gives -1 and
                        // substring throws. The placeholder is replaced by Progress.moveCount.
                        text.append(completedText.substring(0, completedText.indexOf("[X]")));
                        text.append(Progress.moveCount);
                        text.append(completedText.substring(completedText.indexOf("[X]") + 3, completedText.length()));
                        UiAssets.setText(text.toString(), UiAssets.getWindowWidth() - UiAssets.windowsWidth, UiAssets.getWindowHeight(), 1);
                        // Perfect means Progress.moveCount is at most half of game.parMoves, rounded down. For example,
                        // with game.parMoves of 15 that allows at most 7.
                        resultText = Progress.moveCount <= game.parMoves / 2 ? XX.texts.get("PERFECT").toUpperCase() : XX.texts.get("LEVEL_DONE").toUpperCase();
                        // Result title centred horizontally.
                        resultOffsetX = Dimensions.width - TextRenderer.stringWidth(resultText, 0) >> 1;
                        resultOffsetY = UiAssets.getWindowY() + (UiAssets.getWindowHeight() - (TextRenderer.getFontHeight(0) << 1) - UiAssets.getTextHeight() >> 1);
                        isPerfect = Progress.moveCount <= game.parMoves / 2;
                        textOffsetY = TextRenderer.getFontHeight(0) >> 1;
                        if (isPerfect) {
                            // A perfect result also reserves UiAssets.perfectMedalHeight pixels for the image drawn above
                            // the text, so the block stays vertically centred.
                            resultOffsetY = UiAssets.getWindowY() + (UiAssets.getWindowHeight() - UiAssets.perfectMedalHeight - TextRenderer.getFontHeight(0) - (TextRenderer.getFontHeight(0) >> 2) - UiAssets.getTextHeight() >> 1);
                            // The title goes below the medal. paint then draws the body text one
                            // font height plus a quarter below the title, which matches the gap
                            // reserved in these sums.
                            resultTextOffset = resultOffsetY + UiAssets.perfectMedalHeight;
                        } else {
                            resultOffsetY = UiAssets.getWindowY() + (UiAssets.getWindowHeight() - TextRenderer.getFontHeight(0) - (TextRenderer.getFontHeight(0) >> 2) - UiAssets.getTextHeight() >> 1);
                            resultTextOffset = resultOffsetY;
                        }
                        state = 4;
                    } else if (fillAdded == 0) {
                        UiAssets.setupWindow(UiAssets.gapSmall, UiAssets.visibleItemCount, 1);
                        UiAssets.setText(XX.texts.get("CONTINUE_FILL").toUpperCase(), UiAssets.getWindowWidth() - UiAssets.windowsWidth, UiAssets.getWindowHeight(), 1);
                        // Centres the message text vertically in the window. paint adds the window
                        // top to this offset.
                        textOffsetY = UiAssets.getWindowHeight() - UiAssets.getTextHeight() >> 1;
                        fillAdded++;
                        state = 8;
                    }
                    LevelBoard.advance();
                }
                break;

            // Flips the grid cursor every 250 ms and carries the remainder so the rhythm does not
            // drift. For example, ticks of 180 and 100 make 280, which flips the cursor and keeps
            // 30.
            case 6:
                blinkTime += elapsed;
                if (blinkTime > 250) {
                    blinkTime -= 250;
                    showCursor = !showCursor;
                }
                break;
        }
        canvas.repaint();
    }

    /**
     * Draws the current state from offsets computed by the layout methods and by update, and
     * changes no progress data. In the play, result, menu and message states the board is drawn
     * first and the windows go on top.
     */
    public final void paint(Graphics graphics) {
        switch (state) {
            case 0:
                UiAssets.clearScreen(graphics);
                break;

            case 1:
                game.paint(graphics);
                UiAssets.paintRightButton(11, 1, graphics);
                break;

            case 4:
                game.paint(graphics);
                UiAssets.paintWindow(graphics);
                if (isPerfect) {
                    // The medal is centred horizontally at the top of the block, and the title
                    // sits at resultTextOffset below it.
                    graphics.drawImage(UiAssets.perfectMedalImage, Dimensions.width - UiAssets.perfectMedalWidth >> 1, resultOffsetY, 0);
                }
                TextRenderer.drawString(graphics, resultOffsetX, resultTextOffset, resultText, 3);
                UiAssets.paintText(graphics, resultTextOffset + TextRenderer.getFontHeight(0) + (TextRenderer.getFontHeight(0) >> 2));
                UiAssets.paintLeftButton(7, graphics);
                UiAssets.paintRightButton(14, 0, graphics);
                break;

            case 5:
                drawMenu(graphics);
                break;

            case 6:
                UiAssets.clearScreen(graphics);
                // Gap between a cell's number and the mark below it: 4 pixels at widths 128 and
                // 220, 8 at any other width.
                if (Dimensions.width == 128) {
                    markOffsetY = 4;
                } else if (Dimensions.width == 220) {
                    markOffsetY = 4;
                } else {
                    markOffsetY = 8;
                }

                cellDrawX = xStart;
                cellDrawY = yStart;
                // Columns are the outer loop and rows the inner one. cellDrawY steps down each row
                // and goes back to yStart when the column advances.
                for (int col = 0; col < nbLevelX; col++) {
                    for (int row = 0; row < nbLevelY; row++) {
                        // Only the cell under the cursor changes frame, and only during the shown
                        // half of the blink.
                        if (showCursor && xPointer == col && yPointer == row) {
                            UiAssets.levelSelSprite.setFrame(1);
                        } else {
                            UiAssets.levelSelSprite.setFrame(0);
                        }
                        UiAssets.levelSelSprite.setPosition(cellDrawX, cellDrawY);
                        UiAssets.levelSelSprite.paint(graphics);
                        // Index into Progress.levelFlags for this cell in the shown world, so
                        // world 2, row 1, col 3 gives 8 + 50 = 58.
                        cellIndex = row * nbLevelX + col + shownWorld * 25;
                        int levelNumber = cellIndex + 1;
                        // level number, offset by its digit count
                        if (levelNumber < 10) {
                            UiAssets.drawNumber(graphics, Integer.toString(levelNumber), cellDrawX + numberOffsetX1,
                                    cellDrawY + 4, 0);
                        } else if (levelNumber < 100) {
                            UiAssets.drawNumber(graphics, Integer.toString(levelNumber), cellDrawX + numberOffsetX2, cellDrawY + 4, 0);
                        } else if (levelNumber < 151) {
                            // Three-digit numbers, up to level 150, use the widest offset.
                            UiAssets.drawNumber(graphics, Integer.toString(levelNumber), cellDrawX + numberOffsetX3, cellDrawY + 4, 0);
                        }
                        if (Progress.levelFlags[cellIndex] != 0) {
                            // Frame 4 marks a level stored above 100 (finished, not perfect), and
                            // frame 0 marks a perfect one. Unplayed cells draw UiAssets.smallCircle instead.
                            UiAssets.medalSprite.setFrame(Progress.levelFlags[cellIndex] > 100 ? 4 : 0);
                            UiAssets.medalSprite.setPosition(cellDrawX + markOffsetX, cellDrawY + UiAssets.digitSize[0][1] + markOffsetY);
                            UiAssets.medalSprite.paint(graphics);
                        } else {
                            // pieceOffsetY centres the circle within the medal height, so it lines
                            // up with the medals drawn in other cells.
                            UiAssets.smallCircle.setFrame(1);
                            UiAssets.smallCircle.setPosition(cellDrawX + pieceOffsetX, cellDrawY + UiAssets.digitSize[0][1] + markOffsetY + pieceOffsetY);
                            UiAssets.smallCircle.paint(graphics);
                        }
                        cellDrawY += UiAssets.levelSelHeight + cellGap;
                    }

                    cellDrawX += UiAssets.levelSelWidth + cellGap;
                    cellDrawY = yStart;
                }

                UiAssets.paintLeftButton(8, graphics);
                break;

            case 7: // world selection
                UiAssets.clearScreen(graphics);
                // The logo is centred in x, with its centre one gap plus half its height from the
                // top, which matches the gap layout in layoutWorldSelect.
                graphics.drawImage(UiAssets.logoTitle, Dimensions.width >> 1, worldGap + (UiAssets.logoTitleHeight >> 1), 3);
                for (int world = 0; world < 6; world++) {
                    // Two tiles per row. world % 2 is the column and world / 2 the row, so world 3
                    // sits in column 1 of row 1, at worldsX + worldRectangleWidth + worldGap.
                    int tileX = worldsX + world % 2 * (worldRectangleWidth + worldGap);
                    int tileY = (worldGap << 1) + UiAssets.logoTitleHeight + world / 2 * (UiAssets.selectorHeight + worldGap);
                    // The highlighted tile is drawn with diffSelectorSprite and the others with
                    // selectorSprite, each using frames 0, 1 and 2 for the left, middle and right
                    // parts.
                    if (world == selectedCol + (selectedRow << 1)) {
                        UiAssets.diffSelectorSprite.setFrame(0);
                        UiAssets.diffSelectorSprite.setPosition(tileX, tileY);
                        UiAssets.diffSelectorSprite.paint(graphics);
                        // A tile is a left cap, UiAssets.deviceScale middle pieces, and a right cap pulled back by
                        // half a piece. That gives the width UiAssets.selectorWidth * (2 + UiAssets.deviceScale) - UiAssets.selectorWidth / 2 used in
                        // layoutWorldSelect.
                        int partX = tileX + UiAssets.selectorWidth;
                        for (int part = 1; part <= UiAssets.deviceScale; part++) {
                            UiAssets.diffSelectorSprite.setFrame(1);
                            UiAssets.diffSelectorSprite.setPosition(partX, tileY);
                            UiAssets.diffSelectorSprite.paint(graphics);
                            partX += UiAssets.selectorWidth;
                        }

                        partX -= UiAssets.selectorWidth >> 1;
                        UiAssets.diffSelectorSprite.setFrame(2);
                        UiAssets.diffSelectorSprite.setPosition(partX, tileY);
                        UiAssets.diffSelectorSprite.paint(graphics);
                    } else {
                        UiAssets.selectorSprite.setFrame(0);
                        UiAssets.selectorSprite.setPosition(tileX, tileY);
                        UiAssets.selectorSprite.paint(graphics);
                        int partX = tileX + UiAssets.selectorWidth;
                        for (int part = 1; part <= UiAssets.deviceScale; part++) {
                            UiAssets.selectorSprite.setFrame(1);
                            UiAssets.selectorSprite.setPosition(partX, tileY);
                            UiAssets.selectorSprite.paint(graphics);
                            partX += UiAssets.selectorWidth;
                        }

                        partX -= UiAssets.selectorWidth >> 1;
                        UiAssets.selectorSprite.setFrame(2);
                        UiAssets.selectorSprite.setPosition(partX, tileY);
                        UiAssets.selectorSprite.paint(graphics);
                    }
                    // Size label from sizeNames, centred in the tile by sizeLabelX.
                    TextRenderer.labelRenderer.draw(graphics, tileX + sizeLabelX[world], tileY + labelOffsetY, sizeNames[world]);
                    // Centres the font-1 count text against the icon height UiAssets.medalHeight.
                    int countOffsetY = UiAssets.medalHeight - TextRenderer.getFontHeight(1) >> 1;
                    UiAssets.medalSprite.setFrame(0);
                    UiAssets.medalSprite.setPosition(tileX + countOffsetX, tileY + TextRenderer.getFontHeight(0) + labelOffsetY);
                    UiAssets.medalSprite.paint(graphics);
                    // The world's count of perfect levels, drawn beside a medal as the number
                    // followed by the literal text |25.
                    TextRenderer.countRenderer.draw(
                            graphics,
                            tileX + UiAssets.medalWidth + countOffsetX + (UiAssets.medalWidth >> 2),
                            tileY + TextRenderer.getFontHeight(0) + countOffsetY + labelOffsetY,
                            new StringBuffer().append(Integer.toString(Progress.chapterDone[world]))
                            .append("|25")
                            .toString());
                }

                UiAssets.paintLeftButton(8, graphics);
                break;

            case 8:
                game.paint(graphics);
                UiAssets.paintWindow(graphics);
                UiAssets.paintText(graphics, UiAssets.getWindowY() + textOffsetY);
                UiAssets.paintRightButton(2, 0, graphics);
                break;
        }
    }

    /**
     * Draws the pause menu over the board. Every item is drawn, and the one at menuIndex also gets
     * markers. Rows start at itemsTopOffset and are menuItemHeight apart, both set by initMenu.
     */
    private void drawMenu(Graphics graphics) {
        game.paint(graphics);
        UiAssets.paintWindow(graphics);
        for (int i = 0; i < menuItems.length; i++) {
            TextRenderer.menuFont.draw(graphics, menuItemX[i], itemsTopOffset + i * menuItemHeight,
                    menuItems[i]);
            if (i != menuIndex) {
                continue;
            }
            // Centres a small circle against the height of a medium circle.
            int arrowOffsetY = UiAssets.mediumCircleHeight - UiAssets.smallCircleHeight >> 1;
            // The outer small circles are skipped at widths 128 and 176.
            if (Dimensions.width != 128 && Dimensions.width != 176) {
                UiAssets.smallCircle.setFrame(2);
                UiAssets.smallCircle.setPosition(menuMarkerX[i][0] - UiAssets.mediumCircleWidth, itemsTopOffset + i * menuItemHeight + menuOffsetY + arrowOffsetY);
                UiAssets.smallCircle.paint(graphics);
                UiAssets.smallCircle.setFrame(2);
                UiAssets.smallCircle.setPosition(menuMarkerX[i][1] + UiAssets.mediumCircleWidth + 2, itemsTopOffset + i * menuItemHeight + menuOffsetY + arrowOffsetY);
                UiAssets.smallCircle.paint(graphics);
            }

            UiAssets.mediumCircle.setFrame(1);
            UiAssets.mediumCircle.setPosition(menuMarkerX[i][0], itemsTopOffset + i * menuItemHeight + menuOffsetY);
            UiAssets.mediumCircle.paint(graphics);
            UiAssets.mediumCircle.setFrame(1);
            UiAssets.mediumCircle.setPosition(menuMarkerX[i][1], itemsTopOffset + i * menuItemHeight + menuOffsetY);
            UiAssets.mediumCircle.paint(graphics);
        }
    }

    /**
     * Lays out the pause menu vertically in a fresh window and enters state 5 with the first item
     * highlighted. It relies on menuItems having been built by the setup in state 0.
     */
    private void initMenu() {
        menuIndex = 0;
        UiAssets.setupWindow(UiAssets.gapLarge, UiAssets.gapMedium, 0);
        UiAssets.spacing = 0;
        // UiAssets.spacing is zeroed first, so the items have no spacing. menuItemHeight then equals TextRenderer.getFontHeight(0)
        // exactly, which keeps the touch index in pointerPressed within 0 to 3.
        itemsTopOffset = UiAssets.getWindowY() + (UiAssets.getWindowHeight() - menuItems.length * TextRenderer.getFontHeight(0) - (menuItems.length - 1) * UiAssets.spacing >> 1);
        // Height of the item block. pointerPressed accepts touches only inside this band.
        itemsTotalHeight = menuItems.length * TextRenderer.getFontHeight(0) + (menuItems.length - 1) * UiAssets.spacing;
        menuItemHeight = itemsTotalHeight / menuItems.length;
        state = 5;
    }

    /**
     * Reads the static Keys flags for the current state. Each flag is tested in turn, so several
     * set flags act in the same call. Soft keys also arrive here from pointerPressed.
     */
    public final void keyPressed() {
        switch (state) {
            case 0:
                return;

            case 1:
                // Each direction moves on the board and fire toggles the selection. These are the
                // same board calls that the touch handlers make.
                if (Keys.left) {
                    game.moveLeft();
                }
                if (Keys.right) {
                    game.moveRight();
                }
                if (Keys.up) {
                    game.moveUp();
                }
                if (Keys.down) {
                    game.moveDown();
                }
                if (Keys.fire) {
                    game.toggleSelection();
                }
                // Soft right opens the pause menu over the game.
                if (Keys.softRight) {
                    initMenu();
                }
                break;

            case 2:
                return;

            case 3:
                if (Keys.up) {
                    UiAssets.selectPrevious();
                    return;
                }
                if (Keys.down) {
                    UiAssets.selectNext();
                    return;
                }
                if (Keys.fire) {
                    if (UiAssets.getSelectedIndex() == 0) {
                        if (0 == levelSelectType) {
                            selectLevel();
                            return;
                        }
                        showStartScreen();
                        return;
                    }
                    if (UiAssets.getSelectedIndex() == 1) {
                        initMenu();
                        return;
                    }
                }
                break;

            case 4:
                // a stored result above 100 marks a level finished without a perfect score
                if (Keys.softLeft) {
                    // chapterDone counts perfect results, so it only rises when the slot was empty
                    // or held a non-perfect result and this run is perfect. A slot that was
                    // already perfect has been counted before.
                    if ((Progress.levelFlags[levelIndex] == 0 || Progress.levelFlags[levelIndex] > 100)
                            && Progress.moveCount <= game.parMoves / 2) {
                        Progress.chapterDone[selectedWorld]++;
                        System.out.println("zvonky vanocniho stesti");
                    }
                    // Stores the result. An empty slot or a stored value above 100 takes Progress.moveCount if perfect,
                    // else Progress.moveCount + 100, and a stored value of 100 or less is kept. For example, with
                    // game.parMoves of 20, a Progress.moveCount of 9 stores 9 and a Progress.moveCount of 12 stores 112.
                    Progress.levelFlags[levelIndex] = Progress.levelFlags[levelIndex] != 0 ? Progress.levelFlags[levelIndex] <= 100 ? Progress.levelFlags[levelIndex] : Progress.levelFlags[levelIndex] - 100 > Progress.moveCount
                            ? Progress.moveCount > game.parMoves / 2 ? Progress.moveCount + 100 : Progress.moveCount
                            : Progress.moveCount > game.parMoves / 2 ? Progress.moveCount + 100 : Progress.moveCount
                    : Progress.moveCount > game.parMoves / 2 ? Progress.moveCount + 100 : Progress.moveCount;
                    // Soft left stores the result and replays the same level from a cleared board.
                    returnToGame();
                }
                if (Keys.softRight) {
                    if ((Progress.levelFlags[levelIndex] == 0 || Progress.levelFlags[levelIndex] > 100)
                            && Progress.moveCount <= game.parMoves / 2) {
                        Progress.chapterDone[selectedWorld]++;
                        System.out.println("take dni");
                    }
                    Progress.levelFlags[levelIndex] = Progress.levelFlags[levelIndex] != 0 ? Progress.levelFlags[levelIndex] <= 100 ? Progress.levelFlags[levelIndex] : Progress.levelFlags[levelIndex] - 100 > Progress.moveCount
                            ? Progress.moveCount > game.parMoves / 2 ? Progress.moveCount + 100 : Progress.moveCount
                            : Progress.moveCount > game.parMoves / 2 ? Progress.moveCount + 100 : Progress.moveCount
                    : Progress.moveCount > game.parMoves / 2 ? Progress.moveCount + 100 : Progress.moveCount;
                    // Soft right stores the result the same way and then puts the grid cursor on
                    // the next level of this world. For example, slot 37 in world 1 gives 13,
                    // which is column 3, row 2.
                    xPointer = (levelIndex - selectedWorld * 25 + 1) % 5;
                    yPointer = (levelIndex - selectedWorld * 25 + 1) / 5;
                    // After a world's last level the sum is 25, which gives row 5. x is clamped
                    // using the unclamped row before the row itself is clamped, so the cursor
                    // lands on column 4, row 4.
                    xPointer = yPointer > 4 ? 4 : xPointer;
                    yPointer = yPointer > 4 ? 4 : yPointer;
                    // Opens level selection for the same world in state 6.
                    layoutLevelSelect();
                    return;
                }
                break;

            case 5:
                // The menu highlight stays within items 0 to 3 and does not wrap.
                if (Keys.up) {
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = 0;
                    }
                }
                if (Keys.down) {
                    menuIndex++;
                    if (menuIndex > 3) {
                        menuIndex = 3;
                    }
                }
                if (Keys.fire) {
                    activateMenuItem();
                    return;
                }
                break;

            case 6:
                // Cursor moves are clamped to the 5 by 5 grid and do not wrap.
                if (Keys.left) {
                    xPointer--;
                    if (xPointer < 0) {
                        xPointer = 0;
                    }
                }
                if (Keys.right) {
                    xPointer++;
                    if (xPointer > 4) {
                        xPointer = 4;
                    }
                }
                if (Keys.up) {
                    yPointer--;
                    if (yPointer < 0) {
                        yPointer = 0;
                    }
                }
                if (Keys.down) {
                    yPointer++;
                    if (yPointer > 4) {
                        yPointer = 4;
                    }
                }
                // Fire loads the level under the cursor and starts play.
                if (Keys.fire) {
                    selectLevel();
                }
                // Soft left goes back to world selection, and layoutWorldSelect recomputes its
                // layout.
                if (Keys.softLeft) {
                    layoutWorldSelect();
                    return;
                }
                break;

            case 7: // world selection
                // The selection moves over three rows and two columns and is clamped at the edges.
                if (Keys.up) {
                    selectedRow--;
                    if (selectedRow < 0) {
                        selectedRow = 0;
                    }
                }
                if (Keys.down) {
                    selectedRow++;
                    if (selectedRow > 2) {
                        selectedRow = 2;
                    }
                }
                if (Keys.left) {
                    selectedCol--;
                    if (selectedCol < 0) {
                        selectedCol = 0;
                    }
                }
                if (Keys.right) {
                    selectedCol++;
                    if (selectedCol > 1) {
                        selectedCol = 1;
                    }
                }
                if (Keys.fire) {
                    // Tiles are numbered row by row, so row 2, column 1 gives world 5.
                    selectedWorld = (selectedRow << 1) + selectedCol;
                    // A newly chosen world always opens with its first level under the cursor.
                    xPointer = 0;
                    yPointer = 0;
                    layoutLevelSelect();
                }
                if (Keys.softLeft) {
                    showStartScreen();
                    return;
                }
                break;

            case 8:
                // Soft right closes the message and resumes play.
                if (Keys.softRight) {
                    state = 1;
                    return;
                }
                break;
        }
    }

    public final void keyReleased() {
    }

    /**
     * Clears the board for a replay and resumes play. Resetting fillAdded lets the continue-fill
     * message appear again.
     */
    private void returnToGame() {
        fillAdded = 0;
        game.clear();
        state = 1;
    }

    /**
     * Leaves the session for a new MainMenuScreen. It is static because the static canvas is all
     * it needs.
     */
    private static void showStartScreen() {
        Engine.current = Engine.menu = new MainMenuScreen(canvas);
        Engine.game = null;
    }

    /**
     * Touch press. Points accepted by UiAssets.isLeftButtonPressed act as the Keys.softLeft key and points accepted by UiAssets.isRightButtonPressed act as
     * Keys.softRight, both through keyPressed(). UiAssets.isLeftButtonPressed is tested first.
     */
    public final void pointerPressed(int x, int y) {
        if (!UiAssets.isLeftButtonPressed(x, y))
        {
            if (!UiAssets.isRightButtonPressed(x, y))
            {
                switch (state) {
                    case 1:
                        // The pressed cell becomes the drag origin, and the selection toggles on
                        // press. pointerReleased toggles it again when the drag ends.
                        if (game.contains(x, y)) {
                            cursorCol = game.columnOf(x);
                            cursorRow = game.rowOf(y);
                            game.toggleSelection();
                            isDragging = true;
                        }
                        break;

                    case 5:
                        // The strict bounds at both ends keep the index in 0 to 3. For example,
                        // with itemsTopOffset 100 and menuItemHeight 20, y 165 gives 65 / 20 = 3.
                        if (y > itemsTopOffset && y < itemsTotalHeight + itemsTopOffset) {
                            menuIndex = (y - itemsTopOffset) / menuItemHeight;
                            activateMenuItem();
                        }
                        break;

                    case 6:
                        if (x > xStart && x < gridWidth + xStart && y > yStart && y < yStart + gridHeight) {
                            // cellWidth and cellHeight are rounded down, so a point near the far
                            // edge can give 5. With levelSelWidth 30 and cellGap 1, gridWidth is
                            // 154 and cellWidth 30, so an offset of 153 gives 5, which is clamped
                            // to 4.
                            xPointer = (x - xStart) / cellWidth;
                            yPointer = (y - yStart) / cellHeight;
                            if (xPointer > 4) {
                                xPointer = 4;
                            }
                            if (yPointer > 4) {
                                yPointer = 4;
                            }
                            // A tap inside the grid starts that level at once.
                            selectLevel();
                        }
                        break;

                    case 7: // world selection
                        // A hit both selects the world and opens its level grid.
                        if (hitTestWorld(x, y)) {
                            isDragging = true;
                            return;
                        }
                        break;
                }
            } else
            {
                Keys.softLeft = false;
                Keys.softRight = true;
                keyPressed();
            }
        } else
        {
            Keys.softLeft = true;
            Keys.softRight = false;
            keyPressed();
        }
    }

    /**
     * Maps a point inside the tile block to a world. On a hit it sets selectedCol, selectedRow and
     * selectedWorld, resets the grid cursor, switches to level selection and returns true.
     * Otherwise it changes nothing and returns false.
     */
    private boolean hitTestWorld(int x, int y) {
        if (x > worldsX && x < worldsX + (worldRectangleWidth << 1) + worldGap && y > worldsY && y < worldsY + worldTotalHeight) {
            // Columns are found by dividing by a tile width plus half a gap. With
            // worldRectangleWidth 60 and worldGap 10 the step is 65, so an offset of 129 gives
            // column 1.
            selectedCol = (x - worldsX) / (worldRectangleWidth + (worldGap >> 1));
            selectedRow = (y - worldsY) / worldRowHeight;
            // worldRowHeight and the column width are rounded down, so points near the right or
            // bottom edge can give column 2 or row 3. The clamps keep the tile in the block.
            selectedCol = selectedCol > 1 ? 1 : selectedCol;
            selectedRow = selectedRow > 2 ? 2 : selectedRow;
            selectedWorld = (selectedRow << 1) + selectedCol;
            xPointer = 0;
            yPointer = 0;
            layoutLevelSelect();
            return true;
        }
        return false;
    }

    /**
     * In play, turns a drag across board cells into single moves. In world selection, a drag that
     * is flagged as active keeps hit-testing the tiles.
     */
    public final void pointerDragged(int x, int y) {
        switch (state) {
            case 1:
                if (!isDragging) {
                    return;
                }
                if (game.contains(x, y)) {
                    newCursorCol = game.dragColumnOf(x);
                    newCursorRow = game.dragRowOf(y);
                    // Nothing happens while the point stays inside the last accepted cell.
                    if (newCursorCol == cursorCol && newCursorRow == cursorRow) {
                        return;
                    }
                    // One row down maps to game.moveDown(), the same call as the Keys.down key.
                    if (newCursorRow - 1 == cursorRow && newCursorCol == cursorCol) {
                        // The origin moves only when the board accepts the move, so a rejected
                        // step is tried again from the same cell.
                        if (game.moveDown()) {
                            cursorCol = newCursorCol;
                            cursorRow = newCursorRow;
                        }
                        return;
                    }
                    // The four cases each cover one step in one direction. Diagonal steps and
                    // jumps of more than one cell match none of them and are ignored, so the
                    // origin stays put until a single step is made.
                    if (newCursorRow + 1 == cursorRow && newCursorCol == cursorCol) {
                        if (game.moveUp()) {
                            cursorCol = newCursorCol;
                            cursorRow = newCursorRow;
                        }
                        return;
                    }
                    if (newCursorCol - 1 == cursorCol && newCursorRow == cursorRow) {
                        if (game.moveRight()) {
                            cursorCol = newCursorCol;
                            cursorRow = newCursorRow;
                        }
                        return;
                    }
                    if (newCursorCol + 1 == cursorCol && newCursorRow == cursorRow) {
                        if (game.moveLeft()) {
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
     * Touch release. In play it ends the drag with game.toggleSelection(). In world selection the drag flag is
     * always cleared.
     */
    public final void pointerReleased(int x, int y) {
        switch (state) {
            case 1:
                if (isDragging) {
                    // Pairs with the toggle made by the press in pointerPressed.
                    game.toggleSelection();
                    isDragging = false;
                }
                break;
            case 7: // world list
                // A drag that ends on a tile opens the level grid for the tile under the finger,
                // starting at its first level.
                if (isDragging && hitTestWorld(x, y)) {
                    layoutLevelSelect();
                    xPointer = 0;
                    yPointer = 0;
                }
                isDragging = false;
                return;
        }
    }

    /**
     * The slot is column + row * 5 + world * 25, so world 1, column 2, row 3 gives 42. It loads
     * that level into game and starts play in state 1.
     */
    private void selectLevel() {
        levelIndex = xPointer + yPointer * 5 + selectedWorld * 25;
        game.loadLevel(levelIndex);
        isDragging = false;
        state = 1;
    }

	/**
	 * Opens the pause menu only from play. In any other state the call does nothing.
	 */
	public final void showMenu() {
		if (state == 1) {
    	  initMenu();
        }
	}

    /**
     * Item order matches menuItems: 0 continue, 1 restart, 2 music, 3 menu.
     */
    private void activateMenuItem() {
        // Continue goes back to state 1 with the board left as it was.
        if (menuIndex == 0) {
            state = 1;
            return;
        }
        // Restart clears the board through returnToGame.
        if (menuIndex == 1) {
            returnToGame();
            state = 1;
            return;
        }
        if (menuIndex == 3) {
            showStartScreen();
            return;
        }
        // Music flips Settings.musicOn, restarts playback and rebuilds item 2. Its label and width
        // change between ON and OFF, so its x and marker positions are recomputed.
        if (menuIndex == 2) {
            Settings.musicOn = !Settings.musicOn;
            XX.sound.setEnabled(Settings.musicOn);
            XX.sound.play(0, -1);
            menuItems[2] = XX.texts.get("MUSIC").toUpperCase()
                    + " "
                    + (Settings.musicOn ? XX.texts.get("ON").toUpperCase() : XX.texts.get("OFF").toUpperCase());
            menuItemX[2] = Dimensions.width - TextRenderer.stringWidth(menuItems[2], 0) >> 1;
            menuMarkerX[2][0] = menuItemX[2] - (UiAssets.smallCircleWidth << 1);
            menuMarkerX[2][1] = menuItemX[2] + TextRenderer.stringWidth(menuItems[2], 0) + UiAssets.smallCircleWidth;
        }
    }

    /**
     * Computes the world tile layout and enters state 7. It is called at the end of setup and when
     * leaving the level grid.
     */
    private void layoutWorldSelect() {
        sizeLabelX = new int[sizeNames.length];
        // Five equal gaps share the height left after the logo and three tile rows: one above the
        // logo, one below it, two between rows and one at the bottom. Height 320, selectorHeight
        // 50 and logoTitleHeight 70 give (320 - 150 - 70) / 5 = 20.
        worldGap = (Dimensions.height - 3 * UiAssets.selectorHeight - UiAssets.logoTitleHeight) / 5;
		if (Dimensions.width == 176){
            // At width 176 the gap shrinks to four fifths, so 20 becomes 16.
            worldGap = 4 * worldGap / 5;
        }
        worldRectangleWidth = (UiAssets.selectorWidth * (2 + UiAssets.deviceScale)) - (UiAssets.selectorWidth >> 1);
        // Height of the three rows and the two gaps between them. worldRowHeight is a third of
        // this, rounded down, and is used for hit testing.
        worldTotalHeight = (worldGap << 1) + UiAssets.selectorHeight * 3;
        // Centres two tiles and one gap across the screen width.
        worldsX = Dimensions.width - 2 * worldRectangleWidth - worldGap >> 1;
        worldsY = (worldGap << 1) + UiAssets.logoTitleHeight;
        worldRowHeight = worldTotalHeight / 3;
        for (int i = 0; i < sizeNames.length; i++) {
            // Centres each size label within a tile.
            sizeLabelX[i] = worldRectangleWidth - TextRenderer.stringWidth(sizeNames[i], 0) >> 1;
        }
        menuOffsetY = -1 + (TextRenderer.getFontHeight(0) - UiAssets.smallCircleHeight >> 1);
        yStart = UiAssets.finalLogoPosY + (UiAssets.logoTitleHeight >> 1) + TextRenderer.getFontHeight(0);
        // Horizontal offset of the medal and its count inside a tile, based on the width of the
        // text 25|25.
        countOffsetX = worldRectangleWidth - UiAssets.medalWidth - TextRenderer.textFont.width("25|25") + (UiAssets.medalWidth >> 2) >> 1;
        // Centres the label line plus the medal row vertically within a tile.
        labelOffsetY = UiAssets.selectorHeight - TextRenderer.getFontHeight(0) - UiAssets.medalHeight >> 1;
        state = 7;
    }

    /**
     * Computes the 5 by 5 level grid layout for selectedWorld, loads its grid and enters state 6.
     * It leaves xPointer and yPointer as the caller set them.
     */
    private void layoutLevelSelect() {
        cellGap = 1;
        circleGap = 2;
        // cellGap is the spacing in both directions. The 5 by 5 grid is centred on screen.
        xStart = Dimensions.width - nbLevelX * UiAssets.levelSelWidth - (nbLevelX - 1) * cellGap >> 1;
        yStart = Dimensions.height - nbLevelY * UiAssets.levelSelHeight - (nbLevelY - 1) * cellGap >> 1;
        gridWidth = UiAssets.levelSelWidth * 5 + 4 * cellGap;
        gridHeight = UiAssets.levelSelHeight * 5 + 4 * cellGap;
        // Touch cells are each a fifth of the grid, rounded down.
        cellWidth = gridWidth / 5;
        cellHeight = gridHeight / 5;
        // With isCompactScreen the single circle is centred in the cell. Otherwise the offset
        // centres three circles with circleGap between them.
        pieceOffsetX = isCompactScreen ? UiAssets.levelSelWidth - UiAssets.smallCircleWidth >> 1 : UiAssets.levelSelWidth - UiAssets.smallCircleWidth * 3 - 2 * circleGap >> 1;
        pieceOffsetY = UiAssets.medalHeight - UiAssets.smallCircleHeight >> 1;
        // Centres numbers of one, two and three digits, with digitSpacing between digits.
        // levelSelWidth 30, digit width 6 and spacing 1 give offsets of 12, 8 and 5.
        numberOffsetX1 = UiAssets.levelSelWidth - UiAssets.digitSize[0][0] >> 1;
        numberOffsetX2 = UiAssets.levelSelWidth - (UiAssets.digitSize[0][0] << 1) - UiAssets.digitSpacing >> 1;
        numberOffsetX3 = UiAssets.levelSelWidth - UiAssets.digitSize[0][0] * 3 - (UiAssets.digitSpacing << 1) >> 1;
        // Centres the medal within a cell.
        markOffsetX = UiAssets.levelSelWidth - UiAssets.medalWidth >> 1;
        // The grid drawing offsets level numbers by the world it shows.
        shownWorld = selectedWorld;
        isDragging = false;
        // Worlds 0 to 5 pick grid sizes 5 to 10, which matches sizeNames.
        UiAssets.loadGrid(selectedWorld == 0 ? 5 : selectedWorld == 1 ? 6 : selectedWorld == 2 ? 7 : selectedWorld == 3 ? 8 : selectedWorld == 4 ? 9 : 10);
        state = 6;
    }
}
