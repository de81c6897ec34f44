/*
 * Shows the main menu and the screens opened from it, driven by an int state. State 0 lays out the
 * list on the first update, 1 is the list, 4 scrolls the instructions, 5 shows the about text and
 * 8 asks to confirm quitting. Keys are handled in keyPressed, and soft-button taps set the soft
 * key flags and go through the same method, so touch and keys share one path. select acts on the
 * chosen row. It either replaces Engine.current with a game screen, toggles music in place, or
 * prepares text and a window in UiAssets before switching state for paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen implements Scene 
{
	private Canvas canvas;
	private int state;
	/**
	 * Reused for the instructions, about or quit text; each use clears it first.
	 */
	private StringBuffer text = new StringBuffer ();
	private String[] items;
	/**
	 * Per item, the x of the left and right marker circles, kept in step with itemX.
	 */
	private int[][] markerX;
	private int[] itemX;
	private int markerOffsetY;
	private int itemHeight;
	private int listHeight;
	private int selected;
	private int itemCount = 5;
	private int titleY;
	private int footerY;
	private int listY;
	private int textOffset;
	private int textY;
	private int dialogTextX;
	private int dialogTextY;
	
	MainMenuScreen(Canvas c)
	{
		canvas = c;
		state = 0;
		
		// Clears the shared key state carried over from the previous screen.
		Keys.lastKeyCode = 9999;
		Keys.holdTime = 0;
		Keys.held = false;
		
		// Restarts the music with the saved on or off setting.
		XX.sound.stop();
		XX.sound.setEnabled(Settings.musicOn);
		XX.sound.play(0, -1);
	}
	
	public final void update(long dt)
	{
		switch(state)
		{
		case 0:
			itemCount = 5;
		
			items = new String[itemCount];
			itemX = new int[itemCount];
			markerX = new int[itemCount][2];
		
			items[0] = XX.texts.get("PLAY").toUpperCase();
			items[1] = XX.texts.get("INSTRUCTIONS").toUpperCase();	
			items[2] = XX.texts.get("ABOUT").toUpperCase();
			// The label carries the current ON or OFF word, so it has to be rebuilt whenever the
			// setting flips.
			items[3] = XX.texts.get("MUSIC").toUpperCase() + " " + (Settings.musicOn ? XX.texts.get("ON").toUpperCase() : XX.texts.get("OFF").toUpperCase());
			items[4] = XX.texts.get("QUIT").toUpperCase();
				
			for(int i = 0; i < itemCount; i++)
			{
				// Subtraction binds before the shift, so this centers the label on the screen.
				itemX[i] = Dimensions.width - TextRenderer.stringWidth(items[i], 0) >> 1;
			
				// The left marker begins two circle widths before the text and the right one a
				// circle width after it, leaving a gap of one circle width on each side; e.g. text
				// at 80, 80 wide, circles of 10 gives 60 and 170.
				markerX[i][0] = itemX[i] - (UiAssets.mediumCircleWidth << 1);
				markerX[i][1] = itemX[i] + TextRenderer.stringWidth(items[i], 0) + UiAssets.mediumCircleWidth;
			}
		
			// Splits the spare height into four gaps when the bottom logo exists and three
			// otherwise; e.g. height 320, font 20, title 80, logo 40 gives (320 - 100 - 80 - 40) /
			// 4 = 25.
			if(UiAssets.menuLogo != null)
				UiAssets.spacing = (Dimensions.height - TextRenderer.getFontHeight(0) * itemCount - UiAssets.logoTitleHeight - UiAssets.menuLogoHeight) / 4;
			else
				UiAssets.spacing = (Dimensions.height - TextRenderer.getFontHeight(0) * itemCount - UiAssets.logoTitleHeight - UiAssets.menuLogoHeight) / 3;
		
			// A crowded screen gets no gaps rather than negative ones.
			if(UiAssets.spacing < 0)
				UiAssets.spacing = 0;
			
			itemHeight = TextRenderer.getFontHeight(0);
			markerOffsetY = TextRenderer.getFontHeight(0) - UiAssets.mediumCircleHeight >> 1;
		
			listHeight = itemHeight * itemCount;
			
			// These are centers, because the logos are drawn with HCENTER | VCENTER; with the
			// numbers above, titleY = 25 + 40 + 5 = 70, listY = 70 + 25 + 40 = 135 and footerY =
			// 135 + 25 + 100 + 20 = 280.
			titleY = UiAssets.spacing + (UiAssets.logoTitleHeight >> 1) + (UiAssets.menuLogoHeight >> 3);
			listY = titleY + UiAssets.spacing + (UiAssets.logoTitleHeight >> 1);
			footerY = listY + UiAssets.spacing + listHeight + (UiAssets.menuLogoHeight >> 1);
			
			state = 1;
			canvas.repaint();
			break;
		}
		
		canvas.repaint();
	}
	
	public final void keyPressed()
	{
		switch (state)
		{
		case 0:
			return;
		
		case 1:
			// Clamped at both ends, with no wrap-around.
			if(Keys.up && --selected < 0)
				selected = 0;
				
			if(Keys.down && ++selected >= itemCount)
				selected = itemCount - 1;
				
			if(Keys.fire)
			{
				select();
				return;
			}		
			
			break;
			
		case 5:
			if (Keys.softLeft)
			{
				state = 1;
				return;
			}
			break;
			
		case 4:
			if(Keys.up)
				UiAssets.scrollUp();
				
			if(Keys.down)
				UiAssets.scrollDown();
				
			if (Keys.softLeft)
				state = 1;
				
			canvas.repaint();
			return;
		
		case 8:
			if (Keys.softLeft)
			{
				// Saves before quitting so the stored data is written on the way out.
				Storage.save();
				XX.quit();
			}
			
			if(Keys.softRight)
				state = 1;
			break;

		case 7:
			return;
		}
	}

	public final void keyReleased()
	{
		
	}
	
	private void select()
	{
		if(selected == 0)
		{
			// Engine.menu is cleared once the game screen takes over.
			Engine.current = Engine.game = new GameScreen(canvas);
			Engine.menu = null;
			return;
		}
		else if(selected == 1)
		{
			UiAssets.setupWindow(UiAssets.gapLarge, UiAssets.gapMedium, 0);
			
			textY = TextRenderer.getFontHeight(0) >> 1;
			textOffset = 0;
			
			text.setLength(0);
			text.append(XX.texts.get("INSTRUCTIONS_KEY").toUpperCase ());
			
			// The text is laid out narrower than the window by windowsWidth.
			UiAssets.setText(text.toString(), UiAssets.getWindowWidth() - UiAssets.windowsWidth, UiAssets.getWindowHeight(), 1);
			
			// On 360 and 480 pixel wide screens the text block is centered vertically in the
			// window; on other widths it starts half a line below the window top.
			if(Dimensions.width == 360)
			{
				textOffset = UiAssets.getWindowHeight() - UiAssets.getTextHeight() >> 1;
				textY = 0;	
			}
			else if(Dimensions.width == 480)
			{
				textOffset = UiAssets.getWindowHeight() - UiAssets.getTextHeight() >> 1;
				textY = 0;
			}
			
			state = 4;
		}
		else if(selected == 2)
		{
			UiAssets.setupWindow(UiAssets.gapLarge, UiAssets.gapMedium, 0);

			text.setLength(0);
			text.append(XX.midlet.getAppProperty("MIDlet-Name").toUpperCase ());
			text.append("\n SAMPLE GAMES LTD. \n");
			text.append("V ");
			text.append(XX.midlet.getAppProperty("MIDlet-Version"));
			
			// The height given to the text leaves out one and a half title heights of the window.
			UiAssets.setText(text.toString(), UiAssets.getWindowWidth(), UiAssets.getWindowHeight() - 3 * UiAssets.logoTitleHeight / 2, 1);

			// Centers the text block vertically in the window.
			textY = UiAssets.getWindowHeight() - UiAssets.getTextHeight() >> 1;
			
			state = 5;
		}
		else if(selected == 3)
		{
			// Toggling restarts playback with the new setting, then rebuilds only item 3's label
			// and positions, because ON and OFF differ in width.
			Settings.musicOn = !Settings.musicOn;
						
			XX.sound.setEnabled(Settings.musicOn);
			XX.sound.play(0, -1);

			items[3] = XX.texts.get("MUSIC").toUpperCase() + " " + (Settings.musicOn ? XX.texts.get("ON").toUpperCase() : XX.texts.get("OFF").toUpperCase());
			itemX[3] = Dimensions.width - TextRenderer.stringWidth(items[3], 0) >> 1;
			
			markerX[3][0] = itemX[3] - (UiAssets.mediumCircleWidth << 1);
			markerX[3][1] = itemX[3] + TextRenderer.stringWidth(items[3], 0) + UiAssets.mediumCircleWidth;
		}
		else if(selected == 4)
		{
			UiAssets.setupWindow(UiAssets.gapSmall, UiAssets.visibleItemCount, 0);

			text.setLength(0);
			text.append(XX.texts.get("REALLY_QUIT").toUpperCase());

			// Centers the question across the full screen width in font 1, and vertically inside
			// the window.
			dialogTextX = Dimensions.width - TextRenderer.stringWidth(text.toString(), 1) >> 1;
			dialogTextY = UiAssets.getWindowHeight() - TextRenderer.getFontHeight(1) >> 1;
			
			state = 8;
		}
	}
	
	public final void paint(Graphics g)
	{
		int arrowOffsetY;
		
		switch(state)
		{
		case 0:
			break;
		
		case 1:
			// Vertical offset of the arrow sprite relative to the marker sprite
			arrowOffsetY = UiAssets.mediumCircleHeight - UiAssets.smallCircleHeight >> 1;

			UiAssets.paintBackground(g);
			
			for(int i = 0; i < items.length; i++)
			{
				TextRenderer.menuFont.draw(g, itemX[i], listY + i * itemHeight, items[i]);
				
				if(selected == i)
				{
					// The outer small circles are skipped on 128 and 176 pixel wide screens.
					if(Dimensions.width != 128 && Dimensions.width != 176)
					{
						UiAssets.smallCircle.setFrame(0);
						// Small circles sit just outside the medium ones, shifted down by
						// arrowOffsetY so both are centered on the same line.
						UiAssets.smallCircle.setPosition(markerX[i][0] - UiAssets.smallCircleWidth, listY + markerOffsetY + i * itemHeight + arrowOffsetY);
						UiAssets.smallCircle.paint(g);
							
						UiAssets.smallCircle.setFrame(0);
						UiAssets.smallCircle.setPosition(markerX[i][1] + UiAssets.smallCircleWidth + 2, listY + markerOffsetY + i * itemHeight + arrowOffsetY);
						UiAssets.smallCircle.paint(g);
					}

					UiAssets.mediumCircle.setFrame(0);
					UiAssets.mediumCircle.setPosition(markerX[i][0], listY + markerOffsetY + i * itemHeight);
					UiAssets.mediumCircle.paint(g);
						
					UiAssets.mediumCircle.setFrame(0);
					UiAssets.mediumCircle.setPosition(markerX[i][1], listY + markerOffsetY + i * itemHeight);
					UiAssets.mediumCircle.paint(g);
				}
				
				// Anchored at its center, matching the center values worked out in update.
				g.drawImage(UiAssets.logoTitle, Dimensions.width >> 1, titleY, Graphics.HCENTER | Graphics.VCENTER);
				
				if(UiAssets.menuLogo != null)
					g.drawImage(UiAssets.menuLogo, Dimensions.width >> 1, footerY, Graphics.HCENTER | Graphics.VCENTER);
			}

			break;
		
		case 2:
			break;
			
		case 5:
			UiAssets.paintBackground(g);
			
			UiAssets.paintWindow(g);

			// textY already centers the text, so it is simply added to the window top.
			UiAssets.paintText(g, UiAssets.getWindowY() + textY);
			UiAssets.paintLeftButton(8, g);
			break;
			
		case 4:
			UiAssets.paintBackground(g);
			
			UiAssets.paintWindow(g);
			UiAssets.paintLeftButton(8, g);
			
			// textOffset and textY come from select, and on any screen width at most one of them
			// is nonzero.
			UiAssets.paintText(g, textOffset + textY + UiAssets.getWindowY());
			UiAssets.paintScrollArrows(g);
			break;
			
		case 10:
		case 8:
			paintDialog(g);
			break;
			
		case 11:
			paintDialog(g);
			break;
		}
	}
	
	/**
	 * Draws the confirmation dialog over the background and title logo, with the question text and
	 * its position prepared in select.
	 */
	private void paintDialog(Graphics g)
	{
		UiAssets.paintBackground(g);
		
		g.drawImage(UiAssets.logoTitle, Dimensions.width >> 1, UiAssets.finalLogoPosY, Graphics.HCENTER | Graphics.VCENTER);
		
		UiAssets.paintWindow(g);

		TextRenderer.textFont.draw(g, dialogTextX, UiAssets.getWindowY() + dialogTextY, text.toString());
		
		UiAssets.paintLeftButton(2, g);
		
		UiAssets.paintRightButton(1, 0, g);
	}
	
	public final void showMenu()
	{
	}
	
	public final void pointerPressed(int x, int y)
	{
		// Soft-button taps set one soft flag, clear the other and reuse keyPressed.
		if(UiAssets.isLeftButtonPressed(x, y))
		{
			Keys.softLeft = true;
			Keys.softRight = false;
			keyPressed();
			return;
		}
		
		if(UiAssets.isRightButtonPressed(x, y))
		{
			Keys.softLeft = false;
			Keys.softRight = true;
			keyPressed();
			return;
		}

		switch(state)
		{
			case 1:
				// Strict bounds keep the row index from 0 to itemCount - 1; e.g. listY 135 and
				// items 20 high map y = 180 to (180 - 135) / 20 = 2.
				if((y > listY) && (y < listY + listHeight))
				{
					selected = (y - listY) / itemHeight;
					select();
				}
				break;
		}
	}
	
	public final void pointerDragged(int x, int y)
	{
		switch(state)
		{
		case 4:
			// Only the instructions text can be dragged, and the y position goes straight to
			// UiAssets.
			UiAssets.dragText(y);
			break;
			
		}
	}
	
	public final void pointerReleased(int x, int y)
	{
	}
}
