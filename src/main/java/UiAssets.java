/*
 * Holds the shared images, sprites and layout metrics for the game's screens as static state. The
 * load methods fill this state and the paint and hit-test methods read it. initForScreen picks
 * per-width metrics and font sets. loadGameResources must run before setupWindow, paintWindow, the
 * button methods, drawNumber and paintScrollArrows, because they read the sprite sizes it stores.
 * setupWindow centres a tiled window and records the grid that paintWindow and the window getters
 * use. setText wraps a string into lines once, and paintText, the scroll methods and dragText then
 * page through those lines by moving one top-line index.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class UiAssets {
	public static Image rotImage;
	public static int rotWidth, rotHeight;

	public static Sprite smallCircle;
	public static int smallCircleWidth, smallCircleHeight;

	public static Sprite mediumCircle;
	public static int mediumCircleWidth, mediumCircleHeight;
	static Image selImage;
	public static int selWidth, selHeight;
	public static Image gridImage;
	public static Sprite nodesSprite;
	public static int nodesWidth, nodesHeight;

	public static Image logoTitle;
	/**
	 * finalLogoPosY is the y of the logo's centre once it has settled, as set by
	 * computeLogoPosition.
	 */
	public static int logoTitleWidth, logoTitleHeight, finalLogoPosY;
	/**
	 * Pixels the logo moves per step toward finalLogoPosY. It is never below 1.
	 */
	private static int finalLogoStep;

	private static Sprite windowsSprite;
	public static int windowsWidth;
	private static int windowsHeight;

	public static Sprite levelSelSprite;
	public static int levelSelWidth, levelSelHeight;

    public static Sprite flagsSprite;
	public static int flagWidth, flagHeight, flagGap;

    public static Sprite flags2Sprite;
	public static int flags2Width, flags2Height;

    private static Sprite[] buttonSprites;
	private static int buttonWidth, buttonHeight;
	public static int spacing;

    public static Sprite selectorSprite;
	public static int selectorWidth, selectorHeight;
	public static Sprite diffSelectorSprite;

	public static Sprite medalSprite;
	public static int medalWidth, medalHeight;

	public static Image perfectMedalImage;
	public static int perfectMedalWidth, perfectMedalHeight;

	public static Image minionLogo;
	public static int minionLogoWidth, minionLogoHeight;
	public static Image menuLogo;
	public static int menuLogoHeight;

	private static int gridCols, gridRows;
	private static int gridOriginX, gridOriginY;
	/**
	 * Set to colorSet * 3 by setupWindow and added to every windows frame, so each colour set is a
	 * 3x3 tile group three frames to the right of the previous one.
	 */
	private static int frameOffset;

	public static Image backgroundImage;
	public static Image splashImage;
	/**
	 * Top edge shared by both soft buttons and their hit tests.
	 */
	private static int buttonY;

	private static Image[] numberImages;
	/**
	 * Row 0 holds the width of one digit cell and the strip height. Only row 0 is filled by
	 * loadGameResources.
	 */
	public static int[][] digitSize;

	private static int holdCounter;
	private static int selectedIndex;

	private static Vector textLines;
	/**
	 * Centred x of each wrapped line. With 175 slots, setText's text must wrap to at most 175
	 * lines.
	 */
	private static int[] lineOffsetsX;
	private static int lineCount;
	private static int textFont;
	private static int textStartY;
	private static int lineHeight;
	private static int visibleLines;
	/**
	 * Index of the first shown line, kept within 0..lineCount - visibleLines by the scroll
	 * methods.
	 */
	private static int scrollTop;
	/**
	 * Touch y at the last step dragText took. setText resets it to 0.
	 */
	private static int lastDragY;
	private static boolean textScrollable;

	/**
	 * The metrics below are filled per screen width by initForScreen and stay 0 for widths it does
	 * not list.
	 */
	static int digitSpacing;
	static int gapLarge;
	static int gapMedium;
	static int gapSmall;
	static int visibleItemCount;
	 static int bottomMargin;


	static int deviceScale;


	static
	{


		// Slot 0 takes the orange button sheet and slot 1 the grey one in loadGameResources.
		buttonSprites = new Sprite[2];
		numberImages = new Image[5];
		digitSize = new int[5][2];

		holdCounter = 0;

		textLines = new Vector();
		lineOffsetsX = new int[175];

		textScrollable = false;
	}


	/**
	 * Uses logoTitleHeight, so loadLogoTitle runs it once the title is loaded; without a logo the
	 * height counts as 0.
	 */
	public static void computeLogoPosition()
	{
		// A third of font 0's height, so a 15-pixel font gives 5. The width checks below then zero
		// it on 176, 220, 320 and 360 wide screens.
		UiAssets.spacing = TextRenderer.getFontHeight(0) / 3;

		if(Dimensions.width == 176)
		{
			UiAssets.spacing=0;
		}
		if(Dimensions.width == 220)
		{
			UiAssets.spacing=0;
		}
		else if(Dimensions.width == 320)
		{
		UiAssets.spacing=0;
		}
		else if(Dimensions.width==360)
		{
			UiAssets.spacing=0;
		}
		// Leaves room for six font-0 lines and four gaps under the logo, centres that whole block,
		// then adds half the logo height to get the logo's centre. For example, height 320, font
		// 20, spacing 0 and logo 60 gives (320 - 120 - 60 >> 1) + 30 = 100.
		UiAssets.finalLogoPosY = ((Dimensions.height) - 6 * TextRenderer.getFontHeight(0) - 4 * UiAssets.spacing - UiAssets.logoTitleHeight >> 1) + (UiAssets.logoTitleHeight >> 1);

		// An eighth of the distance from screen centre to the final position, so with the numbers
		// above (160 - 100) / 8 = 7.
		finalLogoStep = ((Dimensions.height >> 1) - finalLogoPosY) / 8;

		// When the logo ends at or below the centre the step would be zero or negative, so it is
		// forced to 1.
		if(finalLogoStep <= 0)
			finalLogoStep = 1;

		System.out.println("Resources.iFinalLogoPosY: " + finalLogoStep);
	}

	public static void loadLogoTitle()
	{
		logoTitle = ImageLoader.loadImage("/LOGO-nazov.png");

		if (logoTitle != null) {
			logoTitleWidth = logoTitle.getWidth();
			logoTitleHeight = logoTitle.getHeight();
		}

		computeLogoPosition();
	}

	// Flags 80 wide get a gap of 10 in the language grid.
	public static void loadFlags()
	{
		// flagWidth is set by loadGameResources, so the gap is 0 if this runs before it.
		flagGap = flagWidth >> 3;
	}

	public static void drawSplash(Graphics g)
	{
		clearScreen(g);

		// The anchors centre the splash on the screen, whatever its size.
		if (splashImage != null)
			g.drawImage(splashImage, Dimensions.width >> 1, Dimensions.height >> 1, Graphics.HCENTER|Graphics.VCENTER);
	}

	public static void loadGrid(int level)
	{
		// All three resources are named after the level, so level 5 loads "/grid_5x5.png",
		// "/SEL_5x5.png" and "/nodes_5x5.png".
		gridImage = ImageLoader.loadImage("/grid_" + level + "x" + level + ".png");
		int gridWidth = gridImage.getWidth();
		int gridHeight = gridImage.getHeight();

		selImage = ImageLoader.loadImage("/SEL_" + level + "x" + level + ".png");
		selWidth = selImage.getWidth();
		selHeight = selImage.getHeight();

		// The nodes strip is cut into 16 frames in a single row.
		nodesSprite = ImageLoader.loadSprite("/nodes_" + level + "x" + level + ".png",16,1);
		nodesWidth = nodesSprite.getWidth();
		nodesHeight = nodesSprite.getHeight();
	}

	public static void loadMenuLogos()
	 {
		minionLogo = ImageLoader.loadImage("/LOGO-minion.png");
		minionLogoWidth = minionLogo.getWidth();
		minionLogoHeight = minionLogo.getHeight();

		// The menu logo is only loaded on 240, 360 and 480 wide screens. On any other width
		// menuLogo and menuLogoHeight keep their earlier values.
		if(Dimensions.width == 240)
		{
			menuLogo= ImageLoader.loadImage("/LOGO-menu.png");
			menuLogoHeight = menuLogo.getHeight();

		}
		if(Dimensions.width == 360)
		{
			menuLogo= ImageLoader.loadImage("/LOGO-menu.png");
			menuLogoHeight = menuLogo.getHeight();

		}
		if(Dimensions.width == 480)
		{
			menuLogo= ImageLoader.loadImage("/LOGO-menu.png");
			menuLogoHeight = menuLogo.getHeight();

		}


	}

	public static void loadGameResources()
	{
		System.out.println("load game - in()");

		smallCircle = ImageLoader.loadSprite("/Maly-kruzok.png", 3, 1);
		smallCircleWidth = smallCircle.getWidth();
		smallCircleHeight = smallCircle.getHeight();

		System.out.println("load game 1");

		mediumCircle = ImageLoader.loadSprite("/Stredny-kruzok.png", 2, 1);
		mediumCircleWidth = mediumCircle.getWidth();
		mediumCircleHeight = mediumCircle.getHeight();

		System.out.println("load game 2");

		windowsSprite = ImageLoader.loadSprite("/windows.png", 9, 3);
		windowsWidth = windowsSprite.getWidth();
		windowsHeight = windowsSprite.getHeight();

		System.out.println("load game 3");

		levelSelSprite = ImageLoader.loadSprite("/lvl_sel.png", 2, 1);
		levelSelWidth = levelSelSprite.getWidth();
		levelSelHeight = levelSelSprite.getHeight();

		System.out.println("load game 4");

		flagsSprite = ImageLoader.loadSprite("/Vlajky.png", 6, 1);
		flagWidth = flagsSprite.getWidth();
		flagHeight = flagsSprite.getHeight();

		System.out.println("load game 5");

		flags2Sprite = ImageLoader.loadSprite("/Vlajky-2.png", 6, 1);
		flags2Width = flags2Sprite.getWidth();
		flags2Height = flags2Sprite.getHeight();

		System.out.println("load game 6");

		// Both sheets have 15 frames. Frames 13 and 14 also serve as the scroll arrows in
		// paintScrollArrows.
		buttonSprites[0] = ImageLoader.loadSprite("/tlacitka-orange.png", 15, 1);
		buttonSprites[1] = ImageLoader.loadSprite("/tlacitka-grey.png", 15, 1);

		selectorSprite = ImageLoader.loadSprite("/Stvorec-vyber-kola.png", 3, 1);
		selectorWidth = selectorSprite.getWidth();
		selectorHeight = selectorSprite.getHeight();

		System.out.println("load game 7");

		diffSelectorSprite = ImageLoader.loadSprite("/selector_diff.png", 3, 1);

		System.out.println("load game 8");

		// The button size is read from the orange sheet only, and the grey sheet is placed and
		// hit-tested with the same size.
		buttonWidth = buttonSprites[0].getWidth();
		buttonHeight = buttonSprites[0].getHeight();
		// Puts the button's bottom a quarter button above the screen's bottom, so height 320 with
		// 40-pixel buttons gives y 270 and a bottom at 310.
		buttonY = Dimensions.height - buttonHeight * 5 / 4;

		System.out.println("load game 9");

		medalSprite = ImageLoader.loadSprite("/medaily-5x.png", 5, 1);
		medalWidth = medalSprite.getWidth();
		medalHeight = medalSprite.getHeight();

		System.out.println("load game 10");

		perfectMedalImage = ImageLoader.loadImage("/PERFECT-medaila.png");
		perfectMedalWidth = perfectMedalImage.getWidth();
		perfectMedalHeight = perfectMedalImage.getHeight();

		System.out.println("load game 11");

		numberImages[0] = ImageLoader.loadImage("/num_b.png");
		// The strip holds the ten digits side by side, so a 100-pixel strip gives 10-pixel cells.
		digitSize[0][0] = numberImages[0].getWidth() / 10;
		digitSize[0][1] = numberImages[0].getHeight();

		System.out.println("load game 12");

		// Runs last, after all images are loaded.
		TextRenderer.init();

		System.out.println("load game - out()");
	}

	public static void setupWindow(int cols, int rows, int colorSet)
	{
		gridCols = cols;
		gridRows = rows;

		// Centres the grid. The shift binds after the subtraction, so width 240 with 5 tiles of 40
		// gives (240 - 200) >> 1 = 20.
		gridOriginX = Dimensions.width - gridCols * windowsWidth >> 1;
		gridOriginY = Dimensions.height - gridRows * windowsHeight >> 1;

		frameOffset = colorSet * 3;
	}

	// Paints the window as a grid of tiles: corners, edges and fill each use their own frame.
	public static void paintWindow(Graphics g)
	{
		int posX = gridOriginX;
		int posY = gridOriginY;

		// Corners are tested before edges, so a corner tile never gets an edge frame. Frames 0–2,
		// 9–11 and 18–20 are the top, middle and bottom rows of the tile set.
		for (int row = 0; row < gridRows; row++) {
			for (int col = 0; col < gridCols; col++) {
				if (row == 0 && col == 0)
					windowsSprite.setFrame(0 + frameOffset);
				else if (row == 0 && col == gridCols - 1)
					windowsSprite.setFrame(2 + frameOffset);
				else if (row == gridRows - 1 && col == 0)
					windowsSprite.setFrame(18 + frameOffset);
				else if (row == gridRows - 1 && col == gridCols - 1)
					windowsSprite.setFrame(20 + frameOffset);
				else if (col == 0)
					windowsSprite.setFrame(9 + frameOffset);
				else if (col == gridCols - 1)
					windowsSprite.setFrame(11 + frameOffset);
				else if (row == 0)
					windowsSprite.setFrame(1 + frameOffset);
				else if (row == gridRows - 1)
					windowsSprite.setFrame(19 + frameOffset);
				else
					windowsSprite.setFrame(10 + frameOffset);

				windowsSprite.setPosition(posX, posY);
				windowsSprite.paint(g);

				posX += windowsWidth;
			}

			// Each row starts again at the left edge, one tile height lower.
			posX = gridOriginX;

			posY += windowsHeight;
		}
	}

	/**
	 * These read the values stored by setupWindow, so they are only meaningful after it has run.
	 */
	public static final int getWindowY()
	{
		return gridOriginY;
	}

	public static final int getWindowWidth()
	{
		return gridCols * windowsWidth;
	}

	public static final int getWindowHeight()
	{
		return gridRows * windowsHeight;
	}

	public static void paintLeftButton(int frame, Graphics g)
	{
		buttonSprites[0].setFrame(frame);
		// The left button sits a quarter of its width in from the screen's left edge.
		buttonSprites[0].setPosition(buttonWidth >> 2, buttonY);
		buttonSprites[0].paint(g);
	}

	public static void paintRightButton(int frame, int sheet, Graphics g)
	{
		// sheet picks the orange (0) or grey (1) button sheet.
		buttonSprites[sheet].setFrame(frame);
		// Mirrors the left button, so its right edge is a quarter button in from the screen's
		// right edge.
		buttonSprites[sheet].setPosition(Dimensions.width - buttonWidth - (buttonWidth >> 2), buttonY);
		buttonSprites[sheet].paint(g);
	}

	public static void loadRotImage()
	{
		// If the image is missing, rotWidth and rotHeight keep their previous values.
		rotImage = ImageLoader.loadImage("/rot.png");

		if (rotImage == null)
		{
			return;
		}
			else
		{
			rotWidth = rotImage.getWidth();
			rotHeight = rotImage.getHeight();
		}

	}

	public static int getSelectedIndex()
	{
		return selectedIndex;
	}

	// The prompt holds two items, 0 and 1.
	public static void selectPrevious()
	{
		if (--selectedIndex < 0)
			selectedIndex = 0;
	}

	public static void selectNext()
	{
		if (++selectedIndex > 1)
			selectedIndex = 1;
	}

	public static int getHoldCounter()
	{
		return holdCounter;
	}

	/**
	 * Counts down and stays at 0 once it gets there.
	 */
	public static void decreaseHoldCounter()
	{
		--holdCounter;
		if (holdCounter <= 0)
			holdCounter = 0;
	}

	/**
	 * Steps up but is held at -1 or lower, so after this call the counter is always negative.
	 */
	public static void increaseHoldCounter()
	{
		++holdCounter;
		if (holdCounter > -1)
			holdCounter = -1;
	}

	// Draws the digits by clipping the matching cell out of the digit strip image.
	static final void drawNumber(Graphics g, String text, int x, int y, int i)
	{
		for (int c = 0; c < text.length(); ++c)
		{
			// The index in the digit string is the digit's value. The text must hold only the
			// characters 0–9.
			int digit = "0123456789".indexOf(text.charAt(c));

			// Clips to one cell so only a single digit of the strip shows.
			g.setClip(x, y, digitSize[0][0], digitSize[0][1]);

			int left = digit * digitSize[0][0];
			// Shifting the strip left by digit * cell width puts that digit under the clip. For
			// example, digit 3 with 10-pixel cells draws the strip at x - 30.
			g.drawImage(numberImages[0], x - left, y, Graphics.LEFT|Graphics.TOP);
			x += digitSize[0][0] + digitSpacing;
		}

		// Restores the full-screen clip so later drawing is not cut to the last digit cell.
		g.setClip(0, 0, Dimensions.width, Dimensions.height);
	}

	public static boolean isRightButtonPressed(int screenX, int screenY) {
		// Only the left and top bounds are tested, so any touch right of the button's left edge
		// and below buttonY counts, down to the screen's corner.
		return screenX >= Dimensions.width - buttonWidth - (buttonWidth >> 2) && screenY >= buttonY;
	}

	public static boolean isLeftButtonPressed(int screenX, int screenY) {
		// buttonWidth + buttonWidth / 4 is the right edge of the left button, which starts a
		// quarter button in from the left.
		return screenX <= buttonWidth + (buttonWidth >> 2) && screenY >= buttonY;
	}

	private static int charsWidth(char[] charArray, int start, int length, int font) {
		return TextRenderer.getFont(font).charsWidth(charArray, start, length);
	}

	// Word-wraps the text into lines narrower than the given width and prepares it for scrolling.
	public static final void setText(String text, int width, int height, int font)
	{
		// One line height is held back from the height when working out how many lines fit.
		int visibleHeight = height - TextRenderer.getFontHeight(font);
		char[] charArray = text.toCharArray();
		Vector lines = new Vector();
		int charCount = charArray.length;
		int lineStart = 0;
		int len = 0;

		// lineStart marks where the current line begins and len marks the last break that still
		// fits. Each space or newline measures the text from lineStart. If it fits, a newline
		// closes the line and a space moves len forward. If it does not fit, the line is cut at
		// len. With no earlier break, the overlong word becomes a line of its own.
		for (int i = 0; i < charCount; ++i) {
			if (charArray[i] == ' ' || charArray[i] == '\n') {
				if (charsWidth(charArray, lineStart, i - lineStart, font) < width) {
					if (charArray[i] == '\n') {
						lines.addElement(new String(charArray, lineStart, i - lineStart));
						len = lineStart = i + 1;
					} else {
						len = i;
					}
				} else if (len != 0) {
					lines.addElement(new String(charArray, lineStart, len - lineStart));

					if (charArray[i] == '\n') {
						// Stepping back makes the next pass see the same newline again, now
						// measured against the new line.
						--i;
					}

					lineStart = len;
					len = i + 1;
				} else {
					lines.addElement(new String(charArray, lineStart, i - lineStart));
					len = lineStart = i + 1;
				}
			}
		}

		// Text after the last space or newline becomes one line if it fits. Otherwise it is split
		// at len into two lines, and the character at len is dropped.
		if (lineStart < charCount) {
			if (charsWidth(charArray, lineStart, charArray.length - lineStart, font) < width) {
				lines.addElement(new String(charArray, lineStart, charCount - lineStart));
			} else {
				lines.addElement(new String(charArray, lineStart, len - lineStart));
				lines.addElement(new String(charArray, len + 1, charArray.length - len - 1));
			}
		}

		System.gc();

		textLines = lines;
		lineCount = lines.size();
		textFont = font;
		lineHeight = TextRenderer.getFontHeight(font);
		// For example, height 200 with a 20-pixel font gives (200 - 20) / 20 = 9 lines. The count
		// is then capped at the number of lines there are.
		visibleLines = visibleHeight / lineHeight;
		visibleLines = (visibleLines > lineCount) ? lineCount : visibleLines;

		scrollTop = 0;
		lastDragY = 0;

		for (int i = 0; i < lineCount; ++i) {
			// The shift binds after the subtraction, so each line is centred on the screen.
			lineOffsetsX[i] = Dimensions.width - TextRenderer.stringWidth(textLines.elementAt(i).toString(), textFont) >> 1;
			System.out.println("vecText.elementAt(i).toString(): " + textLines.elementAt(i).toString());
		}

		// The scroll arrows are only shown when there are more lines than fit.
		textScrollable = lineCount > visibleLines;
	}

	public static int getTextHeight()
	{
		// Counts every wrapped line, not just the visible ones.
		return lineCount * TextRenderer.getFontHeight(textFont);
	}

	public static final void paintText(Graphics g, int y)
	{
		// Returns before indexing any line when there is no text.
		if ( lineCount == 0)
			return;

		textStartY = y;
		g.setFont(Font.getDefaultFont());
		g.setColor(0xffffff);

		for (int i = 0; i < visibleLines; ++i) {
			// The drawn lines run from scrollTop to scrollTop + visibleLines - 1, which stays in
			// range because of the clamp in scrollDown.
			TextRenderer.drawString(g, lineOffsetsX[scrollTop + i], textStartY, textLines.elementAt(scrollTop+ i).toString(), textFont);
			textStartY += lineHeight;
		}
	}

	public static void scrollDown()
	{
		++scrollTop;

		// For example, 12 lines with 9 visible cap scrollTop at 3.
		if (scrollTop > lineCount - visibleLines)
			scrollTop = lineCount - visibleLines;
	}

	public static void scrollUp()
	{
		--scrollTop;

		if (scrollTop < 0)
			scrollTop = 0;
	}

	// Scrolls by one line once the drag distance reaches a line height.
	public static boolean dragText(int y)
	{
		// dy is positive when the touch moves up the screen, which scrolls down.
		int dy = lastDragY - y;

		if (Math.abs(dy) >= TextRenderer.getFontHeight(textFont)) {
			if (dy < 0)
				scrollUp();

			if (dy > 0)
				scrollDown();

			// The anchor only moves when a step is taken, so small movements add up until they
			// reach a full line.
			lastDragY = y;
			return true;
		}

		return false;
	}

	public static void paintScrollArrows(Graphics g)
	{
		if (!textScrollable)
			return;

		int y;

		// On 220 and 176 wide screens the arrows are centred in the space between the window's
		// bottom and the screen's bottom. On other widths they sit half a button below the window.
		if(Dimensions.width==220)
		{
			y = UiAssets.gridOriginY + UiAssets.gridRows * windowsHeight + (Dimensions.height - UiAssets.gridOriginY - UiAssets.gridRows * windowsHeight - buttonHeight >> 1);
		}
		else if(Dimensions.width==176)
		{
			if (Dimensions.width <= 210)
			{
				y = UiAssets.gridOriginY + UiAssets.gridRows * windowsHeight + (Dimensions.height - UiAssets.gridOriginY - UiAssets.gridRows * windowsHeight - buttonHeight >> 1);
			}
			else
			{
				y = UiAssets.gridOriginY + UiAssets.gridRows * windowsHeight + (buttonHeight >> 1);
			}
		}
		else
		{
			y = UiAssets.gridOriginY + UiAssets.gridRows * windowsHeight + (buttonHeight >> 1);
		}

		// Pulls the arrows up so they never run past the screen's bottom.
		if (y + buttonHeight > Dimensions.height) {
			y = Dimensions.height - buttonHeight;
		}

		// The quarter turn makes the button sheet into up and down arrows.
		buttonSprites[0].setTransform(Sprite.TRANS_ROT90);

		// At the top only frame 14 is drawn and at the last position only frame 13, each centred.
		// In between both are drawn, centred as a pair with 4 pixels between them.
		if (scrollTop == 0) {
			buttonSprites[0].setFrame(14);
			buttonSprites[0].setPosition(Dimensions.width - buttonWidth >> 1, y);
			buttonSprites[0].paint(g);
		} else if (scrollTop == lineCount - visibleLines) {
			buttonSprites[0].setFrame(13);
			buttonSprites[0].setPosition(Dimensions.width - buttonWidth >> 1, y);
			buttonSprites[0].paint(g);
		} else {
			buttonSprites[0].setFrame(14);
			buttonSprites[0].setPosition(Dimensions.width - (buttonWidth << 1) - 4 >> 1, y);
			buttonSprites[0].paint(g);

			buttonSprites[0].setFrame(13);
			buttonSprites[0].setPosition((Dimensions.width - (buttonWidth << 1) - 4 >> 1) + buttonWidth + 4, y);
			buttonSprites[0].paint(g);
		}

		// The same sprite is painted as the left soft button, so its rotation must be cleared
		// afterwards.
		buttonSprites[0].setTransform(Sprite.TRANS_NONE);
	}

	public static void clearScreen(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, Dimensions.width, Dimensions.height);
	}

	public static void paintBackground(Graphics g)
	{
		// Resets the clip first so the clear and the image cover the whole screen.
		g.setClip(0, 0, Dimensions.width, Dimensions.height);
		clearScreen(g);

		if (backgroundImage == null)
			return;

		// Centres the image, which may be larger or smaller than the screen.
		int x = Dimensions.width - backgroundImage.getWidth() >> 1;
		int y = Dimensions.height - backgroundImage.getHeight() >> 1;

		g.drawImage(backgroundImage, x, y, Graphics.LEFT|Graphics.TOP);
	}

	// Chooses layout metrics and the font set for the given screen size.
	public static void initForScreen(int width, int height) {

		// Widths other than those listed below keep this scale of 2, leave the other metrics at
		// their earlier values and leave the font sets unchanged.
		deviceScale = 2;


		if(width==128)
		{
			deviceScale=2;
			digitSpacing = 1;
			gapLarge = 12;
			gapMedium = 12;
			gapSmall = 12;
			visibleItemCount = 5;
			bottomMargin = 20;
			FontData.activeFirst = FontData.set128First;
			FontData.activeSecond = FontData.set128Second;
			FontData.activeThird = FontData.set128Third;
			FontData.activeFourth = FontData.set128Fourth;
		}

		if(width==176)
		{
			deviceScale=3;
			digitSpacing = 1;
			gapLarge = 14;
			gapMedium = 13;
			gapSmall = 14;
			visibleItemCount = 7;
			UiAssets.spacing=0;
			bottomMargin = 20;
			FontData.activeFirst = FontData.set176First;
			FontData.activeSecond = FontData.set176Second;
			FontData.activeThird = FontData.set176Third;
			FontData.activeFourth = FontData.set176Fourth;
		}

		// Screens 220 wide reuse the 128-pixel font sets, and 320 wide ones further down reuse the
		// 176-pixel sets.
		if(width==220)
		{
			digitSpacing = 1;
			gapLarge = 16;
			gapMedium = 16;
			gapSmall = 16;
			visibleItemCount = 4;
			UiAssets.spacing=0;
			bottomMargin = 10;
			FontData.activeFirst = FontData.set128First;
			FontData.activeSecond = FontData.set128Second;
			FontData.activeThird = FontData.set128Third;
			FontData.activeFourth = FontData.set128Fourth;
		}
		if(width==240)
		{
			digitSpacing = 0;
			gapLarge = 12;
			gapMedium = 12;
			gapSmall = 12;
			visibleItemCount = 4;
			bottomMargin = 20;
			FontData.activeFirst = FontData.set240First;
			FontData.activeSecond = FontData.set240Second;
			FontData.activeThird = FontData.set240Third;
			FontData.activeFourth = FontData.set240Fourth;
		}
		if(width==320)
		{
			digitSpacing = 1;
			gapLarge = 18;
			gapMedium = 15;
			gapSmall = 18;
			visibleItemCount = 6;
			// Screens 320 wide and under 230 pixels tall get the smaller bottom margin of 10.
			bottomMargin = (height <230?10:20);
			FontData.activeFirst = FontData.set176First;
			FontData.activeSecond = FontData.set176Second;
			FontData.activeThird = FontData.set176Third;
			FontData.activeFourth = FontData.set176Fourth;
		}
		if(width==360)
		{
			digitSpacing = 0;
			gapLarge = 13;
			gapMedium = 13;
			gapSmall = 12;
			visibleItemCount = 4;
			bottomMargin = 20;
			FontData.activeFirst = FontData.set360First;
			FontData.activeSecond = FontData.set360Second;
			FontData.activeThird = FontData.set360Third;
			FontData.activeFourth = FontData.set360Fourth;
		}
		if(width==480)
		{
			digitSpacing = 0;
			gapLarge = 12;
			gapMedium = 12;
			gapSmall = 12;
			visibleItemCount = 4;
			bottomMargin = 20;
			FontData.activeFirst = FontData.set480First;
			FontData.activeSecond = FontData.set480Second;
			FontData.activeThird = FontData.set480Third;
			FontData.activeFourth = FontData.set480Fourth;
		}

	}

}
