/*
 * Runs the main menu scene as a small state machine: the first update builds the option labels and
 * the layout, then key, pointer and paint calls are routed by state among the option list, the
 * instructions window, the about window and the quit confirmation. Taps on the soft buttons set
 * the Keys soft flags and call keyPressed, so touch and keys share one path for leaving
 * sub-screens. Window text is handed to UiAssets, which lays it out, scrolls it and paints it. The
 * buffer sb is shared: activateSelected fills it and paintConfirm draws it again on every frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Scene {

	/**
	 * The state field holds one of these values, and update, keyPressed, paint and pointerPressed
	 * all switch on it.
	 */
	private static final int MENU_START = 0;
	private static final int MENU_MAIN = 1;
	private static final int MENU_INSTRUCTIONS = 4;
	private static final int MENU_ABOUT = 5;
	private static final int MENU_EXIT = 8;

	private int									 state;

	private String[]							 options;
	private int[]								 optionsX;
	/**
	 * Holds the left and right marker x positions for each option, computed together with
	 * optionsX.
	 */
	private int[][]								 markerX;
	private int									 lineSpacing;
	private int									 optionHeight;
	private int									 optionsTotalHeight;
	private int									 selectedOption;
	private int									 textY;
	private int									 infoOffset;
	private int									 footerY;
	private int									 logoY;
	private int									 menuY;
	private int									 confirmX;
	private int									 confirmY;
	private Canvas								 canvas;
	/**
	 * Bounds selectedOption; update sets it back to 5 each time it rebuilds the list.
	 */
	private int									 numOptions = 5;
	/**
	 * Reused for the instructions, about and quit texts, so it must keep the quit question for as
	 * long as state is MENU_EXIT, because paintConfirm reads it on every frame.
	 */
	private StringBuffer						 sb			= new StringBuffer();

	/**
	 * Starts in MENU_START so that the first update builds the layout, and clears the shared Keys
	 * hold tracking.
	 */
	MenuScreen(Canvas canvas) {
		this.canvas = canvas;
		this.state = MENU_START;

		Keys.lastKeyCode = 9999;
		Keys.holdTime = 0;
		Keys.held = false;

		XX.sound.stop();
		XX.sound.setEnabled(Settings.musicOn);
		XX.sound.play(0, -1);
	}

	/**
	 * Does real work only in MENU_START, which it runs once before moving to MENU_MAIN; in every
	 * other state it only asks for a repaint.
	 */
	public final void update(long delta) {
		switch (state) {
		case MENU_START:
			numOptions = 5;
			options = new String[numOptions];
			optionsX = new int[numOptions];
			markerX = new int[numOptions][2];

			options[0] = XX.texts.get("PLAY").toUpperCase();
			options[1] = XX.texts.get("INSTRUCTIONS").toUpperCase();
			options[2] = XX.texts.get("ABOUT").toUpperCase();
			options[3] = XX.texts.get("MUSIC").toUpperCase() + " "
					+ (Settings.musicOn ? XX.texts.get("ON").toUpperCase()
							: XX.texts.get("OFF").toUpperCase());
			options[4] = XX.texts.get("QUIT").toUpperCase();

			for (int i = 0; i < numOptions; i++) {
				// Subtraction binds tighter than the shift, so the whole gap is halved to centre
				// the label: screen 240 and text 100 give x 70.
				optionsX[i] = (Dimensions.width - (TextRenderer.stringWidth(options[i],
						0)) >> 1);
				// The markers sit two margins left and one margin right. With x 70, text 100 and
				// margin 4 they are at 62 and 174.
				markerX[i][0] = optionsX[i] - (UiAssets.mediumCircleWidth << 1);
				markerX[i][1] = optionsX[i]
						+ TextRenderer.stringWidth(options[i], 0)
						+ UiAssets.mediumCircleWidth;
			}

			// vertical gap between logo, menu and footer
			if (UiAssets.menuLogo!=null)
				UiAssets.spacing = (Dimensions.height - TextRenderer.getFontHeight(0)
						* numOptions - UiAssets.logoTitleHeight - UiAssets.menuLogoHeight) / 4;
			else
				UiAssets.spacing = (Dimensions.height - TextRenderer.getFontHeight(0)
						* numOptions - UiAssets.logoTitleHeight - UiAssets.menuLogoHeight) / 3;
			// When the content is taller than the screen, the spacing is clamped to zero rather
			// than going negative.
			if(UiAssets.spacing < 0)
				UiAssets.spacing = 0;
			optionHeight = TextRenderer.getFontHeight(0);
			optionsTotalHeight = numOptions * optionHeight;

			// logoY is the logo's vertical centre, menuY is the top of the first option and footerY
			// is the footer's vertical centre.
			logoY = UiAssets.spacing + (UiAssets.logoTitleHeight >> 1) + (UiAssets.menuLogoHeight >> 3);
			menuY = logoY + UiAssets.spacing + (UiAssets.logoTitleHeight >> 1);
			footerY = menuY + UiAssets.spacing + optionsTotalHeight + (UiAssets.menuLogoHeight >> 1);

			state = MENU_MAIN;

			canvas.repaint();
			break;
		default:
			break;
		}

		canvas.repaint();
	}

	/**
	 * Reads the Keys flags, which pointerPressed also sets. In the list, up and down clamp rather
	 * than wrap, so up on row 0 stays on 0.
	 */
	public final void keyPressed() {
		switch (state) {
		case MENU_START:
			return;
		case MENU_MAIN:
			if (Keys.up) {
				selectedOption--;
				if (selectedOption < 0)
					selectedOption = 0;
			}

			if (Keys.down) {
				selectedOption++;
				if (selectedOption >= numOptions)
					selectedOption = numOptions - 1;
			}

			if (Keys.fire) {
				activateSelected();
			}
			break;
		// Scrolling is handled by UiAssets; the repaint shows the new scroll position.
		case MENU_INSTRUCTIONS:
			if (Keys.up) {
				UiAssets.scrollUp();
			}
			if (Keys.down) {
				UiAssets.scrollDown();
			}
			if (Keys.softLeft) {
				state = MENU_MAIN;
				
			}
			canvas.repaint();

			break;
		case MENU_ABOUT:
			if (Keys.softLeft) {
				state = MENU_MAIN;

			}
			break;
		case 7:
			return;
		// Left confirms quitting and right returns to the list.
		case MENU_EXIT:
			if (Keys.softLeft) {
				// Storage save runs before the MIDlet exits.
				Storage.save();
				XX.quit();
			}

			if (Keys.softRight) {
				state = MENU_MAIN;
			}
			break;
		default:
			break;
		}
	}

	public final void keyReleased() {

	}

	/**
	 * Acts on selectedOption, whose indices 0 to 4 follow the order in which update builds the
	 * options. Play replaces Engine.current with a new GameScreen and clears Engine.menu.
	 */
	private void activateSelected() {
		if (selectedOption == 0) {

			Engine.current = Engine.game = new GameScreen(
					canvas);
			Engine.menu = null;
		} else if (selectedOption == 1) {

			UiAssets.setupWindow(UiAssets.gapLarge,
					UiAssets.gapMedium, 0);
			// By default the text starts half a font height down. At widths 360 and 480 it is
			// centred instead: a 200-pixel window with 120 pixels of text gives an infoOffset of
			// 40.
			textY = TextRenderer.getFontHeight(0) >> 1;
			infoOffset = 0;

			sb.setLength(0);
			sb.append(XX.texts.get("INSTRUCTIONS_TOUCH").toUpperCase());
			UiAssets.setText(sb.toString(), UiAssets.getWindowWidth()
					- UiAssets.windowsWidth, UiAssets.getWindowHeight(),
					1);

			if(Dimensions.width == 360){
				infoOffset = (UiAssets.getWindowHeight() - UiAssets.getTextHeight()) >> 1;
				textY = 0;
				
			}else if(Dimensions.width == 480){
				infoOffset = (UiAssets.getWindowHeight() - UiAssets.getTextHeight()) >> 1;
				textY = 0;
				
			}

			state = MENU_INSTRUCTIONS;
		} else if (selectedOption == 2) {
			UiAssets.setupWindow(UiAssets.gapLarge,
					UiAssets.gapMedium, 0);

			sb.setLength(0);
			sb.append(XX.midlet.getAppProperty("MIDlet-Name").toUpperCase());
			sb.append("\n EXAMPLE GAMES LTD. \n");
			sb.append("V ");
			sb.append(XX.midlet.getAppProperty("MIDlet-Version"));
			
			// The text may use the window height less one and a half title heights. getTextHeight
			// is only valid after this setText, which is why textY is computed afterwards.
			UiAssets.setText(sb.toString() , UiAssets.getWindowWidth(), UiAssets.getWindowHeight()
					- 3 * UiAssets.logoTitleHeight / 2, 1);
			
			
			// paintAbout adds textY to the text top.
			textY = (UiAssets.getWindowHeight() - UiAssets.getTextHeight()) >> 1;
			
			state = MENU_ABOUT;
			
		} else if (selectedOption == 3) {
			// The flag is kept in Settings.musicOn, and update reads it again the next time it
			// builds the label.
			Settings.musicOn = !Settings.musicOn;
			XX.sound.setEnabled(Settings.musicOn);
			XX.sound.play(0, -1);

			// The label width changes between ON and OFF, so its position and markers are
			// recomputed.
			options[3] = XX.texts.get("MUSIC").toUpperCase()
					+ " "
					+ (Settings.musicOn ? XX.texts.get("ON").toUpperCase()
							: XX.texts.get("OFF").toUpperCase());
			optionsX[3] = (Dimensions.width - (TextRenderer.stringWidth(options[3],
					0)) >> 1);
			markerX[3][0] = optionsX[3] - (UiAssets.mediumCircleWidth << 1);
			markerX[3][1] = optionsX[3]
					+ TextRenderer.stringWidth(options[3], 0)
					+ UiAssets.mediumCircleWidth;
		} else if (selectedOption == 4) {
			UiAssets.setupWindow(UiAssets.gapSmall,
					UiAssets.visibleItemCount, 0);
			sb.setLength(0);
			sb.append(XX.texts.get("REALLY_QUIT").toUpperCase());

			// Centres the question across the screen in font 1.
			confirmX = (Dimensions.width
					- TextRenderer.stringWidth(sb.toString(), 1)) >> 1;
			// confirmY is relative to the text area; paintConfirm adds getWindowY().
			confirmY = (UiAssets.getWindowHeight() - TextRenderer
					.getFontHeight(1)) >> 1;

			state = MENU_EXIT;
		}
	}

	/**
	 * MENU_START draws nothing, because the layout does not exist until update has run.
	 */
	public final void paint(Graphics g) {

		switch (state) {
		case MENU_START:
			return;
		case MENU_MAIN:
			paintMain(g);
			break;
		case 2:
			return;
		case MENU_INSTRUCTIONS:
			paintInstructions(g);
			break;
		case MENU_ABOUT:
			paintAbout(g);
			break;
		case MENU_EXIT:
		case 11:
		case 10:
			paintConfirm(g);
			break;

		default:
			break;
		}
	}

	private void paintMain(Graphics g) {

		UiAssets.paintBackground(g);

		// Row i is drawn at menuY + i*optionHeight, the same rows that pointerPressed hit-tests.
		for (int i = 0; i < options.length; i++) {
			TextRenderer.menuFont.draw(g, optionsX[i],
					menuY + i * optionHeight, options[i]);

			g.drawImage(UiAssets.logoTitle, Dimensions.width >> 1, logoY,
					Graphics.VCENTER | Graphics.HCENTER);

			if(UiAssets.menuLogo != null)
				g.drawImage(UiAssets.menuLogo, Dimensions.width >> 1,
						footerY, Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	/**
	 * The text top is the window top plus textY plus infoOffset, so the offsets set in
	 * activateSelected take effect here.
	 */
	private void paintInstructions(Graphics g) {
		UiAssets.paintBackground(g);

		UiAssets.paintWindow(g);

		UiAssets.paintLeftButton(8, g);

		UiAssets.paintText(g, textY + infoOffset + UiAssets.getWindowY());

		UiAssets.paintScrollArrows(g);
	}

	private void paintAbout(Graphics g) {

		UiAssets.paintBackground(g);

		UiAssets.paintWindow(g);

		
		UiAssets.paintText(g, textY + UiAssets.getWindowY());
		
		UiAssets.paintLeftButton(8, g);
		

	}

	/**
	 * Draws the logo at finalLogoPosY, then the window with the buffered question and both soft
	 * buttons.
	 */
	private void paintConfirm(Graphics g) {
		UiAssets.paintBackground(g);

		g.drawImage(UiAssets.logoTitle, Dimensions.width >> 1, UiAssets.finalLogoPosY,
				Graphics.VCENTER | Graphics.HCENTER);

	
		UiAssets.paintWindow(g);
		TextRenderer.textFont.draw(g, confirmX,
				confirmY + UiAssets.getWindowY(), sb.toString());
		UiAssets.paintLeftButton(2, g);
		UiAssets.paintRightButton(1, 0, g);
	}

	public final void showMenu() {

	}

	/**
	 * The soft buttons are checked first, in every state. Each sets one soft flag, clears the
	 * other, then runs keyPressed.
	 */
	public final void pointerPressed(int x, int y) {
		
		if(UiAssets.isLeftButtonPressed(x, y)){
			Keys.softLeft = true;
			Keys.softRight = false;
			keyPressed();
			return;
		}
		if(UiAssets.isRightButtonPressed(x, y)){
			Keys.softLeft = false;
			Keys.softRight = true;
			keyPressed();
			return;
		}
		switch (state) {
		case MENU_MAIN:
			// Both bounds are exclusive. With menuY 125 and rows of 20, a tap at y 170 gives
			// (170-125)/20 = 2, the about option; a tap at exactly 125 is ignored.
			if (y > menuY && y < menuY + optionsTotalHeight) {
				selectedOption = (y - menuY) / optionHeight;

				activateSelected();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Only the instructions text reacts to dragging, which passes the y position to UiAssets.
	 */
	public final void pointerDragged(int x, int y) {
		switch (state) {
		case MENU_INSTRUCTIONS:
			UiAssets.dragText(y);
			break;
		default:
			break;
		}
	}

	public final void pointerReleased(int x, int y) {

	}
}
