import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen state machine. state 0 does the first-tick setup, 1 is play, 4 is the level result, 5 is
 * the pause menu, 6 is the level grid, 7 is world selection, and 8 is the continue-fill notice.
 */
public final class GameScreen implements Scene {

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
    private LevelBoard game;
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
        game = new LevelBoard();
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
        XX.sound.stop();
        XX.sound.setEnabled(Settings.musicOn);
        XX.sound.play(XX.musicId, -1);
    }

    /**
     * Per-tick update. The long is cut to int, and the canvas is repainted on every tick whatever
     * the state.
     */
    public final void update(long l) {
        int elapsed = (int) l;
        switch (state) {
            case 0:
            {
                // Rebuilds the per-world count of results from 1 to 100 before the world list
                // shows them as "n|25".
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

                sItems = new String[4];
                sItems[0] = (XX.texts.get("CONTINUE")).toUpperCase();
                sItems[1] = (XX.texts.get("RESTART")).toUpperCase();
                sItems[3] = (XX.texts.get("MENU")).toUpperCase();
                sItems[2] = (XX.texts.get("MUSIC")).toUpperCase()
                        + " "
                        + (Settings.musicOn ? (XX.texts.get("ON")).toUpperCase() : (XX.texts.get("OFF")).toUpperCase());
                menuItemOffsetX = new int[4];
                menuItemOffsetX2 = new int[4][2];
                for (int item = 0; item < 4; item++) {
                    // Shift binds looser than minus, so this is (Dimensions.width - width) >> 1, which centres
                    // the text. For example, 240 and 80 give 80.
                    menuItemOffsetX[item] = Dimensions.width - TextRenderer.stringWidth(sItems[item], 0) >> 1;
                    menuItemOffsetX2[item][0] = menuItemOffsetX[item] - (UiAssets.mediumCircleWidth << 1);
                    menuItemOffsetX2[item][1] = menuItemOffsetX[item] + TextRenderer.stringWidth(sItems[item], 0) + UiAssets.mediumCircleWidth;
                }

                // Built before layoutWorldSelect, which switches to state 7, so state 0 runs only
                // once per setup.
                menuOffsetY = -1 + (TextRenderer.getFontHeight(0) - UiAssets.smallCircleHeight >> 1);
                layoutWorldSelect();
                break;
            }
            case 1:
                if (LevelBoard.isReady()) {
                    // At 100 or more the result screen (state 4) is prepared. Otherwise the
                    // continue-fill notice (state 8) is shown only while fillAdded is 0, which
                    // returnToGame clears.
                    if (Progress.fillPercent >= 100) {
                        UiAssets.setupWindow(UiAssets.gapLarge, UiAssets.gapMedium, 2);
                        String completedText = (XX.texts.get("LEVEL_COMPLETED")).toUpperCase();
                        text.setLength(0);
                        // The localized text must contain "[X]". Without it, indexOf gives -1 and
                        // substring throws. The placeholder is replaced by Progress.moveCount.
                        text.append(completedText.substring(0, completedText.indexOf("[X]")));
                        text.append(Progress.moveCount);
                        text.append(completedText.substring(completedText.indexOf("[X]") + 3, completedText.length()));
                        UiAssets.setText(text.toString(), UiAssets.getWindowWidth() - UiAssets.windowsWidth, UiAssets.getWindowHeight(), 1);
                        // Perfect means Progress.moveCount is at most half of game.parMoves, rounded down. For example,
                        // with game.parMoves of 15 that allows at most 7.
                        resultText = Progress.moveCount <= game.parMoves / 2 ? (XX.texts.get("PERFECT")).toUpperCase() : (XX.texts.get("LEVEL_DONE")).toUpperCase();
                        resultOffsetX = Dimensions.width - TextRenderer.stringWidth(resultText, 0) >> 1;
                        resultOffsetY = UiAssets.getWindowY() + (UiAssets.getWindowHeight() - (TextRenderer.getFontHeight(0) << 1) - UiAssets.getTextHeight() >> 1);
                        isPerfect = Progress.moveCount <= game.parMoves / 2;
                        textOffsetY = TextRenderer.getFontHeight(0) >> 1;
                        if (isPerfect) {
                            // A perfect result also reserves UiAssets.perfectMedalHeight pixels for the image drawn above
                            // the text, so the block stays vertically centred.
                            resultOffsetY = UiAssets.getWindowY() + (UiAssets.getWindowHeight() - UiAssets.perfectMedalHeight - TextRenderer.getFontHeight(0) - (TextRenderer.getFontHeight(0) >> 2) - UiAssets.getTextHeight() >> 1);
                            resultTextOffset = resultOffsetY + UiAssets.perfectMedalHeight;
                        } else {
                            resultOffsetY = UiAssets.getWindowY() + (UiAssets.getWindowHeight() - TextRenderer.getFontHeight(0) - (TextRenderer.getFontHeight(0) >> 2) - UiAssets.getTextHeight() >> 1);
                            resultTextOffset = resultOffsetY;
                        }
                        state = 4;
                    } else if (fillAdded == 0) {
                        UiAssets.setupWindow(UiAssets.gapSmall, UiAssets.visibleItemCount, 1);
                        UiAssets.setText((XX.texts.get("CONTINUE_FILL")).toUpperCase(), UiAssets.getWindowWidth() - UiAssets.windowsWidth, UiAssets.getWindowHeight(), 1);
                        textOffsetY = UiAssets.getWindowHeight() - UiAssets.getTextHeight() >> 1;
                        fillAdded++;
                        state = 8;
                    }
                    LevelBoard.advance();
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
                    graphics.drawImage(UiAssets.perfectMedalImage, Dimensions.width - UiAssets.perfectMedalWidth >> 1, resultOffsetY, 0);
                }
                TextRenderer.drawString(graphics, resultOffsetX, resultTextOffset, resultText, 3);
                UiAssets.paintText(graphics, resultTextOffset + TextRenderer.getFontHeight(0) + (TextRenderer.getFontHeight(0) >> 2));
                UiAssets.paintLeftButton(7, graphics);
                UiAssets.paintRightButton(14, 0, graphics);
                break;

            case 5:
                b(graphics);
                break;

            case 6:
                UiAssets.clearScreen(graphics);
                if (Dimensions.width == 128) {
                    numberRandX = 4;
                } else if (Dimensions.width == 220) {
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
                            UiAssets.levelSelSprite.setFrame(1);
                        } else {
                            UiAssets.levelSelSprite.setFrame(0);
                        }
                        UiAssets.levelSelSprite.setPosition(xDeplacement, yDeplacement);
                        UiAssets.levelSelSprite.paint(graphics);
                        // Index into Progress.levelFlags for this cell. disabledLevel holds the selected world, so
                        // world 2, row 1, col 3 gives 8 + 50 = 58.
                        rand = row * nbLevelX + col + disabledLevel * 25;
                        int levelNumber = rand + 1;
                        // level number, offset by its digit count
                        if (levelNumber < 10) {
                            UiAssets.drawNumber(graphics, Integer.toString(levelNumber), xDeplacement + levelRandX1,
                                    yDeplacement + 4, 0);
                        } else if (levelNumber < 100) {
                            UiAssets.drawNumber(graphics, Integer.toString(levelNumber), xDeplacement + levelRandX2, yDeplacement + 4, 0);
                        } else if (levelNumber < 151) {
                            UiAssets.drawNumber(graphics, Integer.toString(levelNumber), xDeplacement + levelRandX3, yDeplacement + 4, 0);
                        }
                        if (Progress.levelFlags[rand] != 0) {
                            // Frame 4 marks a level stored above 100 (finished, not perfect), and
                            // frame 0 marks a perfect one. Unplayed cells draw UiAssets.smallCircle instead.
                            UiAssets.medalSprite.setFrame(Progress.levelFlags[rand] > 100 ? 4 : 0);
                            UiAssets.medalSprite.setPosition(xDeplacement + earRandX, yDeplacement + UiAssets.digitSize[0][1] + numberRandX);
                            UiAssets.medalSprite.paint(graphics);
                        } else {
                            UiAssets.smallCircle.setFrame(1);
                            UiAssets.smallCircle.setPosition(xDeplacement + nbNoRandX, yDeplacement + UiAssets.digitSize[0][1] + numberRandX + nbNoRandY);
                            UiAssets.smallCircle.paint(graphics);
                        }
                        yDeplacement += UiAssets.levelSelHeight + xGap;
                    }

                    xDeplacement += UiAssets.levelSelWidth + xGap;
                    yDeplacement = yStart;
                }

                UiAssets.paintLeftButton(8, graphics);
                break;

            case 7: // world selection
                UiAssets.clearScreen(graphics);
                graphics.drawImage(UiAssets.logoTitle, Dimensions.width >> 1, worldGap + (UiAssets.logoTitleHeight >> 1), 3);
                // Six worlds in two columns and three rows. world % 2 is the column and world / 2
                // is the row.
                for (int world = 0; world < 6; world++) {
                    int tileX = headerOffsetX + world % 2 * (worldRectangleWidth + worldGap);
                    int tileY = (worldGap << 1) + UiAssets.logoTitleHeight + world / 2 * (UiAssets.selectorHeight + worldGap);
                    boolean flag = world == selectedCol + (selectedRow << 1);
                    if (flag) {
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
                    TextRenderer.labelRenderer.draw(graphics, tileX + levelHeaderOffsetX[world], tileY + headerCenterOffsetY, levels[world]);
                    // Centres the font-1 count text against the icon height UiAssets.medalHeight.
                    int countOffsetY = UiAssets.medalHeight - TextRenderer.getFontHeight(1) >> 1;
                    UiAssets.medalSprite.setFrame(0);
                    UiAssets.medalSprite.setPosition(tileX + headerCenterOffsetX, tileY + TextRenderer.getFontHeight(0) + headerCenterOffsetY);
                    UiAssets.medalSprite.paint(graphics);
                    TextRenderer.countRenderer.draw(
                            graphics,
                            tileX + UiAssets.medalWidth + headerCenterOffsetX + (UiAssets.medalWidth >> 2),
                            tileY + TextRenderer.getFontHeight(0) + countOffsetY + headerCenterOffsetY,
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

    private void b(Graphics graphics) {
        game.paint(graphics);
        UiAssets.paintWindow(graphics);
        for (int i = 0; i < sItems.length; i++) {
            TextRenderer.menuFont.draw(graphics, menuItemOffsetX[i], itemsTopOffset + i * iconItemHeight,
                    sItems[i]);
            if (i != menuIndex) {
                continue;
            }
            // Arrows are skipped on screens 128 or 176 wide.
            int arrowOffsetY = UiAssets.mediumCircleHeight - UiAssets.smallCircleHeight >> 1;
            if (Dimensions.width != 128 && Dimensions.width != 176) {
                UiAssets.smallCircle.setFrame(2);
                UiAssets.smallCircle.setPosition(menuItemOffsetX2[i][0] - UiAssets.mediumCircleWidth, itemsTopOffset + i * iconItemHeight + menuOffsetY + arrowOffsetY);
                UiAssets.smallCircle.paint(graphics);
                UiAssets.smallCircle.setFrame(2);
                UiAssets.smallCircle.setPosition(menuItemOffsetX2[i][1] + UiAssets.mediumCircleWidth + 2, itemsTopOffset + i * iconItemHeight + menuOffsetY + arrowOffsetY);
                UiAssets.smallCircle.paint(graphics);
            }

            UiAssets.mediumCircle.setFrame(1);
            UiAssets.mediumCircle.setPosition(menuItemOffsetX2[i][0], itemsTopOffset + i * iconItemHeight + menuOffsetY);
            UiAssets.mediumCircle.paint(graphics);
            UiAssets.mediumCircle.setFrame(1);
            UiAssets.mediumCircle.setPosition(menuItemOffsetX2[i][1], itemsTopOffset + i * iconItemHeight + menuOffsetY);
            UiAssets.mediumCircle.paint(graphics);
        }
    }

    private void initMenu() {
        menuIndex = 0;
        UiAssets.setupWindow(UiAssets.gapLarge, UiAssets.gapMedium, 0);
        UiAssets.spacing = 0;
        // UiAssets.spacing is zeroed first, so the items have no spacing. iconItemHeight then equals TextRenderer.getFontHeight(0)
        // exactly, which keeps the touch index at line 573 within 0 to 3.
        itemsTopOffset = UiAssets.getWindowY() + (UiAssets.getWindowHeight() - sItems.length * TextRenderer.getFontHeight(0) - (sItems.length - 1) * UiAssets.spacing >> 1);
        itemsTotalHeight = sItems.length * TextRenderer.getFontHeight(0) + (sItems.length - 1) * UiAssets.spacing;
        iconItemHeight = itemsTotalHeight / sItems.length;
        state = 5;
    }

    public final void keyPressed() {
        switch (state) {
            case 0:
                return;

            case 1:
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
                    // Reads the old stored value before it is overwritten below. A world gains one
                    // count only when a level first becomes perfect.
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
                if (Keys.fire) {
                    selectLevel();
                }
                if (Keys.softLeft) {
                    layoutWorldSelect();
                    return;
                }
                break;

            case 7: // world selection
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
                    // Two worlds per row, so row 2, col 1 is world 5.
                    selectedWorld = (selectedRow << 1) + selectedCol;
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
                if (Keys.softRight) {
                    state = 1;
                    return;
                }
                break;
        }
    }

    public final void keyReleased() {
    }

    private void returnToGame() {
        fillAdded = 0;
        game.clear();
        state = 1;
    }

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
                        if (game.contains(x, y)) {
                            cursorCol = game.columnOf(x);
                            cursorRow = game.rowOf(y);
                            game.toggleSelection();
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
     * Touch drag. During play only single orthogonal steps move the cursor, and only when the move
     * call reports success. Diagonal or longer jumps are ignored.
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
                    if (newCursorCol == cursorCol && newCursorRow == cursorRow) {
                        return;
                    }
                    // One row down maps to game.moveDown(), the same call as the Keys.down key.
                    if (newCursorRow - 1 == cursorRow && newCursorCol == cursorCol) {
                        if (game.moveDown()) {
                            cursorCol = newCursorCol;
                            cursorRow = newCursorRow;
                        }
                        return;
                    }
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
                    game.toggleSelection();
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
        game.loadLevel(levelIndex);
        isDragging = false;
        state = 1;
    }

	/**
	 * Opens the pause menu only while playing.
	 */
	public final void showMenu() {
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
            Settings.musicOn = !Settings.musicOn;
            XX.sound.setEnabled(Settings.musicOn);
            XX.sound.play(0, -1);
            sItems[2] = (XX.texts.get("MUSIC")).toUpperCase()
                    + " "
                    + (Settings.musicOn ? (XX.texts.get("ON")).toUpperCase() : (XX.texts.get("OFF")).toUpperCase());
            menuItemOffsetX[2] = Dimensions.width - TextRenderer.stringWidth(sItems[2], 0) >> 1;
            menuItemOffsetX2[2][0] = menuItemOffsetX[2] - (UiAssets.smallCircleWidth << 1);
            menuItemOffsetX2[2][1] = menuItemOffsetX[2] + TextRenderer.stringWidth(sItems[2], 0) + UiAssets.smallCircleWidth;
        }
    }

    private void layoutWorldSelect() {
        levelHeaderOffsetX = new int[levels.length];
        // The vertical space holds the header, three tile rows and five gaps: above the header,
        // below it, two between rows, and one at the bottom.
        worldGap = (Dimensions.height - 3 * UiAssets.selectorHeight - UiAssets.logoTitleHeight) / 5;
		if (Dimensions.width == 176){
            worldGap = 4 * worldGap / 5;
        }
        worldRectangleWidth = (UiAssets.selectorWidth * (2 + UiAssets.deviceScale)) - (UiAssets.selectorWidth >> 1);
        worldTotalHeight = (worldGap << 1) + UiAssets.selectorHeight * 3;
        // Centres two tiles plus one gap horizontally.
        headerOffsetX = Dimensions.width - 2 * worldRectangleWidth - worldGap >> 1;
        headerOffsetY = (worldGap << 1) + UiAssets.logoTitleHeight;
        worldRowHeight = worldTotalHeight / 3;
        for (int i = 0; i < levels.length; i++) {
            levelHeaderOffsetX[i] = Dimensions.width - TextRenderer.stringWidth(levels[i], 0) >> 1;
            levelHeaderOffsetX[i] = worldRectangleWidth - TextRenderer.stringWidth(levels[i], 0) >> 1;
        }
        menuOffsetY = -1 + (TextRenderer.getFontHeight(0) - UiAssets.smallCircleHeight >> 1);
        yStart = UiAssets.finalLogoPosY + (UiAssets.logoTitleHeight >> 1) + TextRenderer.getFontHeight(0);
        // Measured against "25|25" so every count is centred for the widest text it can have.
        headerCenterOffsetX = worldRectangleWidth - UiAssets.medalWidth - TextRenderer.textFont.width("25|25") + (UiAssets.medalWidth >> 2) >> 1;
        headerCenterOffsetY = UiAssets.selectorHeight - TextRenderer.getFontHeight(0) - UiAssets.medalHeight >> 1;
        state = 7;
    }

    private void layoutLevelSelect() {
        xGap = 1;
        noRandGap = 2;
        // xGap is the spacing in both directions. The 5 by 5 grid is centred on screen.
        xStart = Dimensions.width - nbLevelX * UiAssets.levelSelWidth - (nbLevelX - 1) * xGap >> 1;
        yStart = Dimensions.height - nbLevelY * UiAssets.levelSelHeight - (nbLevelY - 1) * xGap >> 1;
        gridWidth = UiAssets.levelSelWidth * 5 + 4 * xGap;
        gridHeight = UiAssets.levelSelHeight * 5 + 4 * xGap;
        cellWidth = gridWidth / 5;
        cellHeight = gridHeight / 5;
        nbNoRandX = isCompactScreen ? UiAssets.levelSelWidth - UiAssets.smallCircleWidth >> 1 : UiAssets.levelSelWidth - UiAssets.smallCircleWidth * 3 - 2 * noRandGap >> 1;
        nbNoRandY = UiAssets.medalHeight - UiAssets.smallCircleHeight >> 1;
        levelRandX1 = UiAssets.levelSelWidth - UiAssets.digitSize[0][0] >> 1;
        levelRandX2 = UiAssets.levelSelWidth - (UiAssets.digitSize[0][0] << 1) - UiAssets.digitSpacing >> 1;
        levelRandX3 = UiAssets.levelSelWidth - UiAssets.digitSize[0][0] * 3 - (UiAssets.digitSpacing << 1) >> 1;
        earRandX = UiAssets.levelSelWidth - UiAssets.medalWidth >> 1;
        // disabledLevel stores the selected world, and the grid drawing offsets level numbers by
        // it.
        disabledLevel = selectedWorld;
        isDragging = false;
        // World n passes n + 5, and worlds 5 and above pass 10.
        UiAssets.loadGrid(selectedWorld == 0 ? 5 : selectedWorld == 1 ? 6 : selectedWorld == 2 ? 7 : selectedWorld == 3 ? 8 : selectedWorld == 4 ? 9 : 10);
        state = 6;
    }
}
