/*
 * Runs the puzzle screen as a state machine on the state field. Update advances timers and watches
 * for a filled board, paint draws the current state, and the key and pointer handlers move between
 * states. A new instance starts in STATE_INIT, whose first update rebuilds per-chapter counts from
 * Progress.levelFlags, builds the pause-menu labels and opens the chapter chooser. Choosing one of
 * six chapters lays out a 5 by 5 level grid, and choosing a cell loads that level into the
 * LevelBoard. A filled board opens a result window that records the score in levelFlags, and the
 * pause menu can resume, restart, toggle music or leave for the main menu screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PuzzleCanvas implements Scene {
    /**
     * When true, an unplayed cell gets one centred small circle. When false, the offset leaves
     * room for three circles with spacing between them.
     */
    private boolean compactLayout = true;
    /**
     * State codes read by the switches in update, paint and every input handler.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_GAME = 1;
    private static final int STATE_PROMPT = 3;
    private static final int STATE_MENU = 5;
    private static final int STATE_LEVEL_SELECT = 6;
    private static final int STATE_CONTINUE_FILL = 8;
    private static final int STATE_LEVEL_COMPLETE = 4;
    private static final int STATE_CHAPTER_SELECT = 7;

    /**
     * Static so the static goToIntro can hand it to the main menu screen. Each new instance
     * replaces it.
     */
    private static Canvas canvas;
    private int state;

    /**
     * Pause-menu labels with their centred x positions and marker x pairs. These are static, built
     * in STATE_INIT and reused by drawMenu, the tap handler and activateMenuItem.
     */
    private static String[] menuItems;
    private static int[] menuItemX;
    private static int[][] menuMarkerX;
    /**
     * Index 0 to 3 into menuItems, set by the keys or by the tapped row. activateMenuItem acts on
     * it.
     */
    private static int menuSelection;
    private static int fillCount = 0;

    private int menuY;
    private int menuHeight;
    private int menuItemHeight;
    /**
     * Global level number from 0 to 149, equal to chapter * 25 + row * 5 + column, set by
     * goToGame.
     */
    private int levelIndex;

    private LevelBoard board = new LevelBoard();
    /**
     * Result-window layout, computed once in update when the board fills. resultY is the top of
     * the medal and resultTextY is the top of the result line.
     */
    private String resultText;
    private int resultX;
    private int resultY;
    private boolean isPerfect = false;

    private int resultTextY;
    /**
     * Board cell under the finger during a drag. It follows the finger only when a move succeeds.
     */
    private int cursorCol;
    private int cursorRow;
    private int targetCol;
    private int targetRow;
    /**
     * Read in STATE_PROMPT: 0 chooses goToGame, any other value chooses goToIntro.
     */
    private int boardSizeIndex = 1;
    private int messageOffsetY;
    /**
     * Milliseconds since the last blink toggle in the level grid, kept below BLINK_INTERVAL by
     * update.
     */
    private int animTime = 0;
    private boolean blinkOn = false;

    private static final int BLINK_INTERVAL = 250;

    /**
     * Level-grid layout from initBoardLayout. boardX and boardY are the grid's top-left corner and
     * cellGap is the pixel gap between cells.
     */
    private int boardX;
    private int boardY;
    private int cellGap;
    private int cellDrawX;
    private int cellDrawY;

    private int pieceOffsetX;
    private int pieceOffsetY;
    private int spacing;
    /**
     * Scratch level index written while the level grid is painted.
     */
    private int cellIndex;

    /**
     * Left offsets that centre a one-, two- or three-digit level number in a cell.
     */
    private int numberOffsetX1,
            numberOffsetX2,
            numberOffsetX3;
    private int boardWidth,
            boardHeight;
    /**
     * Tap pitch for the level grid: the board size divided by five.
     */
    private int cellWidth,
            cellHeight;
    /**
     * Cursor in the 5 by 5 level grid. The handlers keep each coordinate in 0..4, and goToGame
     * turns the pair into levelIndex.
     */
    private int selectedCol,
            selectedRow;
    /**
     * True only between a press that hit the board or the chooser and the matching release. It
     * gates pointerDragged.
     */
    private boolean dragging = false;
    private int markOffsetX;

    private static final int MAX_COLS = 5;
    private static final int MAX_ROWS = 5;
    /**
     * Columns and rows of the level grid. Paint numbers levels by row * boardCols + col, which
     * agrees with goToGame only while boardCols is 5.
     */
    private int boardCols = MAX_COLS;
    private int boardRows = MAX_ROWS;
    /**
     * Counts chapters, not levels: it bounds the chapterDone loops and the six cells of the
     * chapter chooser.
     */
    private static final int MAX_LEVELS = 6;
    /**
     * Reused to assemble the completion message without allocating a new buffer each time.
     */
    private StringBuffer buffer = new StringBuffer();
    /**
     * Chapter labels indexed by chapterIndex. initBoardLayout loads grids of the matching sizes, 5
     * through 10.
     */
    private String[] sizeNames = {"5X5", "6X6", "7X7", "8X8", "9X9", "10X10"};
    private int[] sizeLabelX;
    private int chapterIndex;
    /**
     * Copy of chapterIndex taken by initBoardLayout. Paint uses it to offset level numbers by 25
     * per chapter.
     */
    private int chapterOffset = 0;

    /**
     * Chapter-chooser layout from initSizeMenu: a block of two columns by three rows starting at
     * sizeMenuX, sizeMenuY.
     */
    private int sizeMenuX;
    private int sizeMenuY;
    private int sizeMenuHeight;
    private int sizeCellHeight;
    private int sizeCellWidth;
    private int sizeGap;
    private int selectedSizeCol;
    private int selectedSizeRow;
    private int labelOffsetX;
    private int labelOffsetY;
    private int pieceYShift;

    PuzzleCanvas(Canvas screenCanvas) {
        canvas = screenCanvas;
        // Starting in STATE_INIT means the first update builds the counts and menu labels before
        // any menu can open.
        state = STATE_INIT;
        XX.sound.stop();
        XX.sound.setEnabled(Settings.musicOn);
        XX.sound.play(XX.musicId, -1);
    }

    /**
     * Receives the elapsed milliseconds, narrowed to int. Only INIT, GAME and LEVEL_SELECT do
     * work, and every call ends with a repaint request whatever the state.
     */
    public final void update(long deltaMs) {
        int delta = (int) deltaMs;

        switch (state) {
            case STATE_LEVEL_COMPLETE:
                // No update logic for completion state
                break;

            case STATE_INIT:
                // Reset the completion count of all six chapters
                for (int i = 0; i < MAX_LEVELS; i++) {
                    Progress.chapterDone[i] = 0;
                }
                // Rebuilds chapterDone from levelFlags. There are 150 flags, 25 per chapter, so
                // level / 25 picks the chapter. Only flags from 1 to 100, the perfect results, are
                // counted.
                for (int level = 0; level < MAX_LEVELS * MAX_COLS * MAX_ROWS; level++) {
                    Progress.chapterDone[level / (MAX_COLS * MAX_ROWS)] += ((Progress.levelFlags[level] != 0)
                            && (Progress.levelFlags[level] <= 100) ? 1 : 0);
                }

                // The labels must exist before initMenu runs, because it sizes the menu from
                // menuItems.length. Index 2 holds the music label with its current ON or OFF word.
                menuItems = new String[4];
                menuItems[0] = XX.texts.get("CONTINUE").toUpperCase();
                menuItems[1] = XX.texts.get("RESTART").toUpperCase();
                menuItems[3] = XX.texts.get("MENU").toUpperCase();
                menuItems[2] = new StringBuffer(XX.texts.get("MUSIC").toUpperCase())
                        .append(" ")
                        .append(Settings.musicOn ? XX.texts.get("ON").toUpperCase() : XX.texts.get("OFF").toUpperCase()).toString();
                menuItemX = new int[menuItems.length];
                menuMarkerX = new int[menuItems.length][2];
                for (int i = 0; i < menuItemX.length; i++) {
                    // Centres each label. For example, a screen 240 wide and a label 60 wide give
                    // x = (240 - 60) / 2 = 90.
                    menuItemX[i] = ((Dimensions.width - TextRenderer.stringWidth(menuItems[i], 0)) >> 1);
                    // The markers sit two circle widths left of the text and one circle width
                    // right of it.
                    menuMarkerX[i][0] = menuItemX[i] - (UiAssets.mediumCircleWidth << 1);
                    menuMarkerX[i][1] = menuItemX[i] + TextRenderer.stringWidth(menuItems[i], 0) + UiAssets.mediumCircleWidth;
                }
                // initSizeMenu switches to STATE_CHAPTER_SELECT, so this block does not run again
                // on the next update.
                initSizeMenu();

                break;

            case STATE_GAME:
                // Nothing is checked until the board reports ready. After that, advance is called
                // on every update, whether or not the level finished.
                if (LevelBoard.isReady()) {

                    // If all tiles are filled correctly, complete the level
                    if (Progress.fillPercent >= 100) {
                        UiAssets.setupWindow(UiAssets.gapLarge, UiAssets.gapMedium, 2);
                        String msg = XX.texts.get("LEVEL_COMPLETED").toUpperCase();
                        // The completion text must contain the [X] placeholder. The part before it
                        // and the part after its three characters surround the move count, so a
                        // template A[X]B with 12 moves gives A12B. Without the placeholder,
                        // indexOf returns -1 and substring throws.
                        buffer.setLength(0);
                        buffer.append(msg.substring(0, msg.indexOf("[X]")));
                        buffer.append(Progress.moveCount);
                        buffer.append(msg.substring(msg.indexOf("[X]") + 3, msg.length()));
                        UiAssets.setText(buffer.toString(),
                                UiAssets.getWindowWidth() - UiAssets.windowsWidth,
                                UiAssets.getWindowHeight(),
                                1);
                        // Perfect means at most half of par, rounded down. Par 15 allows up to 7
                        // moves and par 9 allows up to 4.
                        resultText = Progress.moveCount <= (board.parMoves) / 2
                                ? XX.texts.get("PERFECT").toUpperCase()
                                : XX.texts.get("LEVEL_DONE").toUpperCase();
                        // Centres the result line horizontally on the screen.
                        resultX = ((Dimensions.width - TextRenderer.stringWidth(resultText, 0)) >> 1);
                        resultY = UiAssets.getWindowY()
                                + ((UiAssets.getWindowHeight() - (TextRenderer.getFontHeight(0) << 1) - UiAssets.getTextHeight()) >> 1);
                        isPerfect = Progress.moveCount <= (board.parMoves) / 2;
                        messageOffsetY = TextRenderer.getFontHeight(0) >> 1;
                        if (isPerfect) {
                            // With a medal, the block stacked in the grid is the medal, the result
                            // line, a quarter-line gap and the wrapped text, centred vertically.
                            // resultTextY is where the result line starts, below the medal.
                            resultY = UiAssets.getWindowY()
                                    + ((UiAssets.getWindowHeight() - UiAssets.perfectMedalHeight - TextRenderer.getFontHeight(0) - (TextRenderer.getFontHeight(0) >> 2) - UiAssets.getTextHeight()) >> 1);
                            resultTextY = resultY + UiAssets.perfectMedalHeight;
                        } else {
                            // Without a medal the block holds only the result line, the
                            // quarter-line gap and the wrapped text, so the result line starts at
                            // the block's top.
                            resultY = UiAssets.getWindowY()
                                    + ((UiAssets.getWindowHeight() - TextRenderer.getFontHeight(0) - (TextRenderer.getFontHeight(0) >> 2) - UiAssets.getTextHeight()) >> 1);
                            resultTextY = resultY;
                        }
                        this.state = STATE_LEVEL_COMPLETE;
                    } else {
                        // fillCount is static and only closeLevel resets it, so the CONTINUE_FILL
                        // prompt appears once until then. STATE_CONTINUE_FILL waits for the right soft
                        // key to return to play.
                        if (fillCount == 0) {
                            UiAssets.setupWindow(UiAssets.gapSmall, UiAssets.visibleItemCount, 1);
                            UiAssets.setText(XX.texts.get("CONTINUE_FILL").toUpperCase(),
                                    UiAssets.getWindowWidth() - UiAssets.windowsWidth,
                                    UiAssets.getWindowHeight(),
                                    1);
                            // Centres the wrapped prompt text vertically inside the window. paint
                            // adds this to the window's y.
                            messageOffsetY = (UiAssets.getWindowHeight() - UiAssets.getTextHeight()) >> 1;
                            fillCount++;
                            this.state = STATE_CONTINUE_FILL;
                        }
                    }
                    LevelBoard.advance();
                }
                break;

            case STATE_LEVEL_SELECT:
                // Subtracting instead of zeroing keeps the remainder: 300 ms accumulated toggles
                // once and leaves 50.
                animTime += delta;
                if (animTime > BLINK_INTERVAL) {
                    animTime -= BLINK_INTERVAL;
                    blinkOn = !blinkOn;
                }
                break;

            default:
                break;
        }

        canvas.repaint();
    }

    public final void paint(Graphics graphics) {
        switch (state) {
            case STATE_CHAPTER_SELECT:
                UiAssets.clearScreen(graphics);

                // VCENTER at sizeGap plus half the logo height puts the logo's top edge exactly
                // sizeGap below the screen top.
                graphics.drawImage(UiAssets.logoTitle,
                        Dimensions.width >> 1,
                        sizeGap + (UiAssets.logoTitleHeight >> 1),
                        Graphics.VCENTER | Graphics.HCENTER);
                //kresli čtverce
                for (int i = 0; i < MAX_LEVELS; i++) {
                    // Chapter i sits in column i % 2 and row i / 2, the same mapping the key and
                    // tap handlers invert as row * 2 + col. Rows start at sizeMenuY and step by
                    // the selector height plus sizeGap.
                    int cellX = sizeMenuX + (i % 2) * (sizeCellWidth + sizeGap);
                    int cellY = ((sizeGap << 1) + UiAssets.logoTitleHeight) + ((i / 2) * (UiAssets.selectorHeight + sizeGap));
                    // The selector is a left cap, deviceScale middle frames and a right cap pulled
                    // back half a frame. With 10-pixel frames and deviceScale 2, the right cap
                    // starts at 25 and the cell spans 35 pixels, the same sizeCellWidth that
                    // initSizeMenu computes.
                    int drawX = cellX;
                    UiAssets.selectorSprite.setFrame(0);//selector levý roh
                    UiAssets.selectorSprite.setPosition(drawX, cellY);
                    UiAssets.selectorSprite.paint(graphics);
                    drawX += UiAssets.selectorWidth;

                    for (int j = 1; j <= UiAssets.deviceScale; j++) {
                        UiAssets.selectorSprite.setFrame(1);//selector střed
                        UiAssets.selectorSprite.setPosition(drawX, cellY);
                        UiAssets.selectorSprite.paint(graphics);
                        drawX += UiAssets.selectorWidth;
                    }

                    //pravý roh
                    drawX = drawX - (UiAssets.selectorWidth >> 1);

                    UiAssets.selectorSprite.setFrame(2);//selector pravý roh
                    UiAssets.selectorSprite.setPosition(drawX, cellY);
                    UiAssets.selectorSprite.paint(graphics);
                    //kresení textu rozmery kapitoly
                    TextRenderer.labelRenderer.draw(graphics, cellX + sizeLabelX[i], cellY + labelOffsetY,
                            sizeNames[i]);
                    // Shift binds looser than minus, so this is (medalHeight - getFontHeight(1))
                    // / 2, which centres the count text on the medal.
                    int offsetY = UiAssets.medalHeight - TextRenderer.getFontHeight(1) >> 1;
                    // The medal sits labelOffsetX in from the cell and below the size label. The
                    // count n|25 follows a quarter medal width to its right.
                    UiAssets.medalSprite.setFrame(0);//normal medaila
                    UiAssets.medalSprite.setPosition(cellX + labelOffsetX,
                            cellY + TextRenderer.getFontHeight(0) + labelOffsetY);
                    UiAssets.medalSprite.paint(graphics);
                    TextRenderer.countRenderer.draw(graphics,
                            cellX + UiAssets.medalWidth + labelOffsetX + (UiAssets.medalWidth >> 2),
                            cellY + TextRenderer.getFontHeight(0) + offsetY + labelOffsetY,
                            new StringBuffer().append(Integer.toString(Progress.chapterDone[i])).append("|").append((MAX_COLS * MAX_ROWS)).toString());
                }

                UiAssets.paintLeftButton(8, graphics);
                break;

            case STATE_INIT:
                UiAssets.clearScreen(graphics);
                break;

            case STATE_CONTINUE_FILL:
                // Draw the board with a text message
                board.paint(graphics);
                UiAssets.paintWindow(graphics);
                UiAssets.paintText(graphics, UiAssets.getWindowY() + messageOffsetY);
                UiAssets.paintRightButton(2, 0, graphics);
                break;

            case STATE_MENU:
                drawMenu(graphics);
                break;

            case STATE_LEVEL_SELECT:
                UiAssets.clearScreen(graphics);
                // Screens 128 or 220 pixels wide drop the marker 4 pixels below the digits, and
                // all others drop it 8.
                pieceYShift = (Dimensions.width == 128 ? 4
                        : Dimensions.width == 220 ? 4
                        : 8);
                cellDrawX = boardX;
                cellDrawY = boardY;

                // Columns form the outer loop: cellDrawY walks down one column and is reset to
                // boardY before the next column starts.
                for (int col = 0; col < boardCols; col++) {
                    for (int row = 0; row < boardRows; row++) {
                        //render bunky
                        UiAssets.levelSelSprite.setFrame(0);
                        UiAssets.levelSelSprite.setPosition(cellDrawX, cellDrawY);
                        UiAssets.levelSelSprite.paint(graphics);
                        //číslo levelu
                        cellIndex = row * boardCols + col + (chapterOffset * MAX_COLS * MAX_ROWS);
                        int displayNumber = cellIndex + 1;
                        // The digit count picks the offset that centres the number. Numbers above
                        // 150 are not drawn.
                        if (displayNumber < 10) {
                            UiAssets.drawNumber(graphics,
                                    Integer.toString(displayNumber),
                                    cellDrawX + numberOffsetX1,
                                    cellDrawY + 4,
                                    0);
                        } else if (displayNumber < 100) {
                            UiAssets.drawNumber(graphics,
                                    Integer.toString(displayNumber),
                                    cellDrawX + numberOffsetX2,
                                    cellDrawY + 4,
                                    0);
                        } else if (displayNumber < 151) {
                            UiAssets.drawNumber(graphics,
                                    Integer.toString(displayNumber),
                                    cellDrawX + numberOffsetX3,
                                    cellDrawY + 4,
                                    0);
                        }
                        // A nonzero flag means the level was finished. Values over 100 (not
                        // perfect) use medal frame 4 and perfect values use frame 0, while
                        // unplayed cells show small-circle frame 1 instead.
                        if (Progress.levelFlags[cellIndex] != 0) {
                            //perfektní nebo norm ko
                            UiAssets.medalSprite.setFrame(Progress.levelFlags[cellIndex] > 100 ? 4 : 0);
                            UiAssets.medalSprite.setPosition(cellDrawX + markOffsetX,
                                    cellDrawY + UiAssets.digitSize[0][1] + pieceYShift);
                            UiAssets.medalSprite.paint(graphics);
                        } else {
                            UiAssets.smallCircle.setFrame(1);
                            UiAssets.smallCircle.setPosition(cellDrawX + pieceOffsetX,
                                    cellDrawY + UiAssets.digitSize[0][1]
                                    + pieceYShift + pieceOffsetY);
                            UiAssets.smallCircle.paint(graphics);
                        }
                        cellDrawY += UiAssets.levelSelHeight + cellGap;
                    }
                    cellDrawX += UiAssets.levelSelWidth + cellGap;
                    cellDrawY = boardY;
                }

                UiAssets.paintLeftButton(8, graphics);
                break;

            case STATE_LEVEL_COMPLETE:
                // The window sits over the finished board. The medal, the result line and the
                // wrapped text use offsets worked out in update, with the text placed one and a
                // quarter lines below the result line.
                board.paint(graphics);
                UiAssets.paintWindow(graphics);
                if (isPerfect) {
                    // Draw medal icon
                    graphics.drawImage(UiAssets.perfectMedalImage,
                            (Dimensions.width - UiAssets.perfectMedalWidth) >> 1,
                            resultY,
                            0);
                }
                TextRenderer.drawString(graphics, resultX, resultTextY, resultText, 3);
                UiAssets.paintText(graphics, resultTextY + TextRenderer.getFontHeight(0) + (TextRenderer.getFontHeight(0) >> 2));
                UiAssets.paintLeftButton(7, graphics);
                UiAssets.paintRightButton(14, 0, graphics);
                break;

            case STATE_GAME:
                // Draw board
                board.paint(graphics);
                // Right soft button during play opens the pause menu through keyPressed.
                UiAssets.paintRightButton(11, 1, graphics);
                break;

            default:
                break;
        }
    }

    /**
     * Draws over the board. Each label's y is menuY + i * menuItemHeight, the same pitch that
     * pointerPressed divides by.
     */
    private void drawMenu(Graphics graphics) {
        board.paint(graphics);
        UiAssets.paintWindow(graphics);
        for (int i = 0; i < menuItems.length; i++) {
            TextRenderer.menuFont.draw(graphics,
                    menuItemX[i],
                    menuY + i * menuItemHeight,
                    menuItems[i]);
        }
    }

    /**
     * Needs menuItems from STATE_INIT. Resets the selection to the first item and centres the
     * label block in the window: a window 100 high, four 12-pixel labels and spacing 0 give menuY
     * = windowY + 26.
     */
    private void initMenu() {
        menuSelection = 0;
        // Calculate menu item spacing and bounds
        UiAssets.setupWindow(UiAssets.gapLarge, UiAssets.gapMedium, 0);
        // Setting spacing to 0 makes menuItemHeight exactly one font height, so each tapped row
        // maps to one label.
        UiAssets.spacing = 0;
        menuY = UiAssets.getWindowY() + ((UiAssets.getWindowHeight()
                - (menuItems.length * TextRenderer.getFontHeight(0))
                - (UiAssets.spacing * (menuItems.length - 1))) >> 1);
        menuHeight = (menuItems.length * TextRenderer.getFontHeight(0)) + (UiAssets.spacing * (menuItems.length - 1));
        menuItemHeight = menuHeight / menuItems.length;
        this.state = STATE_MENU;
    }

    /**
     * Reads the static Keys flags rather than a key code. Outside STATE_PROMPT each flag is tested
     * in turn, so several of them can act in one call.
     */
    public final void keyPressed() {
        switch (this.state) {
            case STATE_LEVEL_COMPLETE:
                if (Keys.softLeft) {//close level
                    //count levels
                    if ((Progress.levelFlags[this.levelIndex] == 0 || Progress.levelFlags[this.levelIndex] > 100)
                            && Progress.moveCount <= (board.parMoves) / 2) {
                        Progress.chapterDone[this.chapterIndex]++;
                        System.out.println("zvonky vanocniho stesti");
                    }
                    // Encodes the result in levelFlags: 0 means unplayed, 1 to 100 is a perfect
                    // move count, and moveCount + 100 marks a finish above half of par. A first
                    // finish stores moveCount, adding 100 when not perfect. A stored perfect value
                    // is kept. A stored non-perfect value is replaced by moveCount, plus 100 when
                    // the new run is not perfect (a run of no fewer moves than the stored one never is).
                    Progress.levelFlags[this.levelIndex] = Progress.levelFlags[this.levelIndex] == 0
                            ? Progress.moveCount > (board.parMoves) / 2 ? Progress.moveCount + 100 : Progress.moveCount
                            : Progress.levelFlags[this.levelIndex] > 100 ? Progress.levelFlags[this.levelIndex] - 100 <= Progress.moveCount || Progress.moveCount > (board.parMoves) / 2 ? Progress.moveCount + 100 : Progress.moveCount : Progress.levelFlags[this.levelIndex];

                    // closeLevel clears the board and resets fillCount, so the same level can be
                    // played again.
                    this.closeLevel();
                }
                if (Keys.softRight) {//next level
                    // Same bookkeeping as the left soft key, and in the same order. The two copies
                    // must change together.
                    if ((Progress.levelFlags[this.levelIndex] == 0 || Progress.levelFlags[this.levelIndex] > 100)
                            && Progress.moveCount <= (board.parMoves) / 2) {
                        Progress.chapterDone[this.chapterIndex]++;
                        System.out.println("take dni");
                    }
                    Progress.levelFlags[this.levelIndex] = Progress.levelFlags[this.levelIndex] == 0
                            ? Progress.moveCount > (board.parMoves) / 2 ? Progress.moveCount + 100 : Progress.moveCount
                            : Progress.levelFlags[this.levelIndex] > 100 ? Progress.levelFlags[this.levelIndex] - 100 <= Progress.moveCount || Progress.moveCount > (board.parMoves) / 2 ? Progress.moveCount + 100 : Progress.moveCount : Progress.levelFlags[this.levelIndex];

                    // Moves the level-grid cursor to the next cell of the chapter. Level 31 in
                    // chapter 1 is local 6, so the next is local 7, which is column 2, row 1.
                    // After the chapter's last level (local 24) the row would be 5, so both
                    // coordinates clamp to column 4, row 4.
                    this.selectedCol = (this.levelIndex - (this.chapterIndex * (MAX_COLS * MAX_ROWS)) + 1) % 5;
                    this.selectedRow = (this.levelIndex - (this.chapterIndex * (MAX_COLS * MAX_ROWS)) + 1) / 5;
                    this.selectedCol = this.selectedRow > 4 ? 4 : this.selectedCol;
                    this.selectedRow = this.selectedRow > 4 ? 4 : this.selectedRow;
                    // Returns to the level grid instead of loading the next level. The player
                    // confirms with fire or a tap.
                    this.initBoardLayout();
                }
                break;

            case STATE_GAME:
                // Each direction is forwarded to the board, which decides whether the move is
                // allowed.
                if (Keys.left) {
                    board.moveLeft();
                }
                if (Keys.right) {
                    board.moveRight();
                }
                if (Keys.up) {
                    board.moveUp();
                }
                if (Keys.down) {
                    board.moveDown();
                }
                if (Keys.fire) {
                    board.toggleSelection();
                }
                if (Keys.softRight) {//open menu
                    initMenu();
                }
                break;

            case STATE_PROMPT:
                // Up and down return at once, so the same press cannot also trigger fire.
                if (Keys.up) {
                    UiAssets.selectPrevious();
                    return;
                }
                if (Keys.down) {
                    UiAssets.selectNext();
                    return;
                }
                if (Keys.fire) {
                    // Item 0 either starts a game or leaves for the main menu, depending on
                    // boardSizeIndex. Item 1 opens the pause menu.
                    if (UiAssets.getSelectedIndex() == 0) {
                        if (0 == boardSizeIndex) {
                            goToGame();
                            return;
                        }
                        goToIntro();
                        return;
                    }
                    if (UiAssets.getSelectedIndex() == 1) {
                        initMenu();
                    }
                }
                break;

            case STATE_LEVEL_SELECT:
                if (Keys.up) {
                    // Each direction clamps the cursor to the 0..4 range of the 5 by 5 grid.
                    if (--selectedRow < 0) {
                        selectedRow = 0;
                    }
                }
                if (Keys.down) {
                    if (++selectedRow > 4) {
                        selectedRow = 4;
                    }
                }
                if (Keys.left) {
                    if (--selectedCol < 0) {
                        selectedCol = 0;
                    }
                }
                if (Keys.right) {
                    if (++selectedCol > 4) {
                        selectedCol = 4;
                    }
                }
                if (Keys.fire) {
                    goToGame();
                }
                // Goes back to the chapter chooser. initSizeMenu recomputes its layout every time
                // it runs.
                if (Keys.softLeft) {
                    initSizeMenu();
                }
                break;

            case STATE_CONTINUE_FILL:
                if (Keys.softRight) {//RMK
                    this.state = STATE_GAME ;
                }
                break;

            case STATE_MENU:
                // Handle scrolling within menu bounds
                if (Keys.up && --menuSelection < 0) {
                    menuSelection = 0;
                }
                if (Keys.down && ++menuSelection > 3) {
                    menuSelection = 3;
                }
                if (Keys.fire) {
                    activateMenuItem();
                }
                break;

            case STATE_INIT:
            default:
                break;

            case PuzzleCanvas.STATE_CHAPTER_SELECT:
                if (Keys.up) {
                    if (--selectedSizeRow < 0) {
                        selectedSizeRow = 0;
                    }
                }
                if (Keys.down) {
                    if (++selectedSizeRow > 2) {
                        selectedSizeRow = 2;
                    }
                }
                if (Keys.left) {
                    if (--selectedSizeCol < 0) {
                        selectedSizeCol = 0;
                    }
                }
                if (Keys.right) {
                    if (++selectedSizeCol > 1) {
                        selectedSizeCol = 1;
                    }
                }
                if (Keys.fire) {
                    // select chapter
                    chapterIndex = (selectedSizeRow << 1) + selectedSizeCol;
                    selectedCol = 0;
                    selectedRow = 0;
                    // Resets the cursor to the first level and switches to STATE_LEVEL_SELECT.
                    initBoardLayout();
                }
                if (Keys.softLeft) {
                    goToIntro();
                }
                break;
        }
    }

    public final void keyReleased() {
    }

    private void closeLevel() {//close level, find out if fill or menu shows
        // fillCount is static, so clearing it here is what lets the fill prompt show again after a
        // restart.
        fillCount = 0;
        board.clear();
        this.state = STATE_GAME;
    }

    /**
     * Replaces the engine's current and menu scenes with a new main menu on the shared canvas and
     * drops the game reference.
     */
    private static void goToIntro() {
        Engine.current = Engine.menu = new MainMenuScreen(canvas);
        Engine.game = null;
    }

    public final void pointerPressed(int pointerX, int pointerY) {
        // Soft buttons take priority in every state: a tap on either one is replayed as a key
        // press.
        if (UiAssets.isLeftButtonPressed(pointerX, pointerY)) {
            // The other soft flag is cleared so keyPressed sees only the touched button. The
            // return stops the tap from also reaching the state switch below.
            Keys.softLeft = true;
            Keys.softRight = false;
            keyPressed();
            return;
        } else if (UiAssets.isRightButtonPressed(pointerX, pointerY)) {
            Keys.softLeft = false;
            Keys.softRight = true;
            keyPressed();
            return;
        }
        switch (state) {
            case PuzzleCanvas.STATE_GAME:
                // The pressed cell becomes the drag origin. The selection toggled here is toggled
                // again on release.
                if (board.contains(pointerX, pointerY)) {
                    this.cursorCol = board.columnOf(pointerX);
                    this.cursorRow = board.rowOf(pointerY);
                    board.toggleSelection();
                    dragging = true;
                }
                break;

            case PuzzleCanvas.STATE_MENU:
                // Select menu item on tap
                if (pointerY > menuY && pointerY < (menuY + menuHeight)) {
                    menuSelection = (pointerY - menuY) / menuItemHeight;
                    activateMenuItem();
                }
                break;

            case PuzzleCanvas.STATE_LEVEL_SELECT:
                // Cells are cellWidth by cellHeight from boardX, boardY. With 40-pixel cells and
                // 1-pixel gaps cellWidth is 204 / 5 = 40, so a tap at offset 203 gives 5 and the
                // clamp brings it back to 4.
                if (pointerX > boardX && pointerX < (boardX + boardWidth)
                        && pointerY > boardY && pointerY < (boardY + boardHeight)) {
                    this.selectedCol = (pointerX - boardX) / this.cellWidth;
                    this.selectedRow = (pointerY - boardY) / this.cellHeight;
                    this.selectedCol = this.selectedCol > 4 ? 4 : this.selectedCol;
                    this.selectedRow = this.selectedRow > 4 ? 4 : this.selectedRow;
                    goToGame();
                }
                break;

            case PuzzleCanvas.STATE_CHAPTER_SELECT:
                // A hit selects the chapter and switches to the level grid straight away.
                if (selectSizeCell(pointerX, pointerY)) {
                    dragging = true;
                }
                break;
        }
    }

    /**
     * Hit-tests the chapter block. On a hit it selects that chapter, resets the level cursor and
     * enters the level grid through initBoardLayout, then returns true.
     */
    private boolean selectSizeCell(int pointerX, int pointerY) {
        if (pointerX > sizeMenuX && pointerX < (sizeMenuX + (sizeCellWidth << 1) + sizeGap)
                && pointerY > sizeMenuY && pointerY < (sizeMenuY + sizeMenuHeight)) {

            // Dividing by the cell width plus half the gap puts the column boundary in the middle
            // of the gap between the two cells. With 35-pixel cells and a 28-pixel gap the divisor
            // is 49, so offset 50 is column 1. Rows use sizeCellHeight, a third of the block
            // height.
            selectedSizeCol = (pointerX - sizeMenuX) / (sizeCellWidth + (sizeGap >> 1));
            selectedSizeRow = (pointerY - sizeMenuY) / sizeCellHeight;
            // Rounding down lets points near the right or bottom edge give column 2 or row 3;
            // the clamps keep the cell in the block.
            selectedSizeCol = selectedSizeCol > 1 ? 1 : selectedSizeCol;
            selectedSizeRow = selectedSizeRow > 2 ? 2 : selectedSizeRow;
            chapterIndex = (selectedSizeRow << 1) + selectedSizeCol;
            selectedCol = 0;
            selectedRow = 0;
            initBoardLayout();
            return true;
        }
        return false;
    }

    /**
     * Turns a drag into board moves one cell at a time, but only after a press started a drag.
     */
    public final void pointerDragged(int pointerX, int pointerY) {
        switch (state) {
            default:
                break;

            case PuzzleCanvas.STATE_GAME:
                if (!dragging) {
                    return;
                }
                if (board.contains(pointerX, pointerY)) {
                    this.targetCol = board.dragColumnOf(pointerX);
                    this.targetRow = board.dragRowOf(pointerY);
                    // If the finger is still on the same cell there is nothing to do. A neighbour
                    // straight above, below, left or right triggers the matching move, while
                    // diagonal or longer jumps are ignored until the finger reaches a neighbour.
                    if (this.targetCol == this.cursorCol && this.targetRow == this.cursorRow) {
                        return;
                    }
                    if (this.targetRow - 1 == this.cursorRow && this.targetCol == this.cursorCol) {
                        // The cursor follows only when the move succeeds, so a refused move is
                        // tried again on the next drag event.
                        if (board.moveDown()) {
                            this.cursorCol = this.targetCol;
                            this.cursorRow = this.targetRow;
                        }
                    } else if (this.targetRow + 1 == this.cursorRow && this.targetCol == this.cursorCol) {
                        if (board.moveUp()) {
                            this.cursorCol = this.targetCol;
                            this.cursorRow = this.targetRow;
                        }
                    } else if (this.targetCol - 1 == this.cursorCol && this.targetRow == this.cursorRow) {
                        if (board.moveRight()) {
                            this.cursorCol = this.targetCol;
                            this.cursorRow = this.targetRow;
                        }
                    } else if (this.targetCol + 1 == this.cursorCol && this.targetRow == this.cursorRow) {
                        if (board.moveLeft()) {
                            this.cursorCol = this.targetCol;
                            this.cursorRow = this.targetRow;
                        }
                    }
                }
                break;

            case PuzzleCanvas.STATE_CHAPTER_SELECT:
                if (!dragging) {
                    return;
                }
                selectSizeCell(pointerX, pointerY);
                break;
        }
    }

    public final void pointerReleased(int pointerX, int pointerY) {
        switch (state) {
            case PuzzleCanvas.STATE_GAME:
                if (dragging) {
                    // This second toggle pairs with the one made on press.
                    board.toggleSelection();
                    dragging = false;
                }
                break;

            case PuzzleCanvas.STATE_CHAPTER_SELECT:
                if (dragging && selectSizeCell(pointerX, pointerY)) {
                    initBoardLayout();
                    selectedCol = 0;
                    selectedRow = 0;
                }
                dragging = false;
                break;
        }
    }

    /**
     * levelIndex = col + row * 5 + chapter * 25, so column 2, row 1 in chapter 1 is 32. The board
     * loads that level and any stale drag flag is cleared before play starts.
     */
    private void goToGame() {
        levelIndex = (selectedCol + (selectedRow * (MAX_COLS)) + (chapterIndex * MAX_COLS * MAX_ROWS)) ;
        board.loadLevel(levelIndex);
        this.dragging = false;
        this.state = STATE_GAME;
    }

    public final void showMenu() {
        // Opens the pause menu only during play. Every other state ignores the call.
        if (this.state == STATE_GAME) {
            initMenu();
        }
    }

    private void activateMenuItem() {
        // The order matches menuItems: 0 resumes, 1 restarts, 2 toggles music and 3 leaves for the
        // main menu.
        if (menuSelection == 0) {//countinue
            this.state = STATE_GAME;
        } else if (menuSelection == 1) {//restart
            // Restart keeps the current level. closeLevel clears the board and resets fillCount.
            this.closeLevel();
            this.state = STATE_GAME;
        } else if (menuSelection == 3) {//open menu
            goToIntro();
        } else if (menuSelection == 2) {//music
            // Flips the setting, then rebuilds and recentres label 2 so the menu shows the new ON
            // or OFF word.
            Settings.musicOn = !Settings.musicOn;
            XX.sound.setEnabled(Settings.musicOn);
            XX.sound.play(0, -1);
            menuItems[2] = new StringBuffer(XX.texts.get("MUSIC").toUpperCase())
                    .append(" ")
                    .append(Settings.musicOn ? XX.texts.get("ON").toUpperCase() : XX.texts.get("OFF").toUpperCase()).toString();
            menuItemX[2] = ((Dimensions.width - TextRenderer.stringWidth(menuItems[2], 0)) >> 1);
            menuMarkerX[2][0] = menuItemX[2] - (UiAssets.smallCircleWidth << 1);
            menuMarkerX[2][1] = menuItemX[2] + TextRenderer.stringWidth(menuItems[2], 0) + UiAssets.smallCircleWidth;
        }
    }

    /**
     * Lays out the chapter chooser and enters it. It runs at start-up and whenever the player
     * backs out of the level grid.
     */
    private void initSizeMenu() {
        sizeLabelX = new int[sizeNames.length];
        //výpočítam sirku a výšok ramčeku okolo veľkosti kapitoly
        sizeGap = (Dimensions.height - 3 * (UiAssets.selectorHeight) - UiAssets.logoTitleHeight) / 5;

        // Screens 176 pixels wide shrink the gap to four fifths, so 28 becomes 22.
        sizeGap = Dimensions.width == 176 ? (sizeGap * 4) / 5 : sizeGap;
        // Matches the width that paint builds from a left cap, deviceScale middles and a right cap
        // overlapping by half a frame.
        sizeCellWidth = UiAssets.selectorWidth * (2 + UiAssets.deviceScale) - (UiAssets.selectorWidth >> 1);
        sizeMenuHeight = (sizeGap << 1) + UiAssets.selectorHeight * 3;

        // Centres the two cells and the gap between them horizontally.
        sizeMenuX = (Dimensions.width - 2 * sizeCellWidth - sizeGap) >> 1;
        sizeMenuY = (sizeGap << 1) + UiAssets.logoTitleHeight;

        // Row pitch for tap hit-testing: the block height split into three.
        sizeCellHeight = sizeMenuHeight / 3;

        for (int i = 0; i < sizeNames.length; i++) {
            // Centres each size label within its cell width.
            sizeLabelX[i] = (sizeCellWidth - TextRenderer.stringWidth(sizeNames[i], 0)) >> 1;
        }

        //setup for levels
        boardY = UiAssets.finalLogoPosY + (UiAssets.logoTitleHeight >> 1) + TextRenderer.getFontHeight(0);
        //n|maxlevels
        labelOffsetX = (sizeCellWidth - UiAssets.medalWidth - TextRenderer.textFont.width(Integer.toString(MAX_COLS * MAX_ROWS) + "|" + (MAX_COLS * MAX_ROWS))
                + (UiAssets.medalWidth >> 2)) >> 1;
        // Centres the size-label line and the medal row together inside the selector height.
        labelOffsetY = (UiAssets.selectorHeight - TextRenderer.getFontHeight(0) - UiAssets.medalHeight) >> 1;
        this.state = STATE_CHAPTER_SELECT;
    }

    private void initBoardLayout() {

        cellGap = 1;
        spacing = 2;
        // Centres the grid. A width of 240 with five 40-pixel cells and four 1-pixel gaps gives
        // (240 - 200 - 4) / 2 = 18.
        boardX = (Dimensions.width - boardCols * UiAssets.levelSelWidth - (boardCols - 1) * cellGap) >> 1;
        boardY = (Dimensions.height - boardRows * UiAssets.levelSelHeight - (boardRows - 1) * cellGap) >> 1;
        // Tap bounds and pitch assume a fixed 5 by 5 grid.
        boardWidth = UiAssets.levelSelWidth * 5 + 4 * cellGap;
        boardHeight = UiAssets.levelSelHeight * 5 + 4 * cellGap;
        cellWidth = boardWidth / 5;
        cellHeight = boardHeight / 5;
        pieceOffsetX = compactLayout ? (UiAssets.levelSelWidth - UiAssets.smallCircleWidth) >> 1
                : (UiAssets.levelSelWidth - UiAssets.smallCircleWidth * 3 - 2 * spacing) >> 1;
        // Centres the small circle within the medal's height, so the unplayed marker lines up with
        // where a medal would sit.
        pieceOffsetY = (UiAssets.medalHeight - UiAssets.smallCircleHeight) >> 1;
        // Centre one, two or three digits with digitSpacing between them. paint picks one of these
        // by digit count.
        numberOffsetX1 = (UiAssets.levelSelWidth - UiAssets.digitSize[0][0]) >> 1;
        numberOffsetX2 = (UiAssets.levelSelWidth - (UiAssets.digitSize[0][0] << 1) - UiAssets.digitSpacing) >> 1;
        numberOffsetX3 = (UiAssets.levelSelWidth - UiAssets.digitSize[0][0] * 3 - (UiAssets.digitSpacing << 1)) >> 1;
        markOffsetX = (UiAssets.levelSelWidth - UiAssets.medalWidth) >> 1;
        this.chapterOffset = this.chapterIndex;

        this.dragging = false;
        
        
        // Chapters 0 to 5 load grids of size 5 to 10, in the same order as sizeNames.
        UiAssets.loadGrid(this.chapterIndex == 0 ? 5
                : this.chapterIndex == 1 ? 6
                        : this.chapterIndex == 2 ? 7
                                : this.chapterIndex == 3 ? 8
                                        : this.chapterIndex == 4 ? 9 : 10) ;
        
        
        this.state = STATE_LEVEL_SELECT;
    }
}
