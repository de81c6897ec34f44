import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Main menu scene. State 0 computes the layout on the first update and moves to 1 (the list); 4
 * shows scrolling instructions, 5 the about text, 8 the quit confirmation.
 */
public final class MainMenuScreen implements Scene 
{
	private Canvas canvas;
	private int state;
	private StringBuffer text = new StringBuffer ();
	private String[] items;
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
		
		// Clears the key-repeat tracking so input carried over from the previous scene starts
		// fresh here.
		Keys.lastKeyCode = 9999;
		Keys.holdTime = 0;
		Keys.held = false;
		
		// Stops any playing track before applying the music setting and starting track 0 again.
		XX.sound.stop();
		XX.sound.setEnabled(Settings.musicOn);
		XX.sound.play(0, -1);
	}
	
	public final void update(long dt)
	{
		switch(state)
		{
		// Layout runs in update, not in the constructor; until it finishes, paint draws nothing
		// and keys are ignored.
		case 0:
			itemCount = 5;
		
			items = new String[itemCount];
			itemX = new int[itemCount];
			markerX = new int[itemCount][2];
		
			items[0] = XX.texts.get("PLAY").toUpperCase();
			items[1] = XX.texts.get("INSTRUCTIONS").toUpperCase();	
			items[2] = XX.texts.get("ABOUT").toUpperCase();
			items[3] = XX.texts.get("MUSIC").toUpperCase() + " " + (Settings.musicOn ? XX.texts.get("ON").toUpperCase() : XX.texts.get("OFF").toUpperCase());
			items[4] = XX.texts.get("QUIT").toUpperCase();
				
			for(int i = 0; i < itemCount; i++)
			{
				// Shift binds looser than minus, so this is (width - textWidth) / 2: width 240 and
				// text 100 give 70.
				itemX[i] = ScreenSize.width - Fonts.stringWidth(items[i], 0) >> 1;
			
				// Left marker sits two margins before the text, right marker one margin past its
				// end.
				markerX[i][0] = itemX[i] - (Gui.markerMargin << 1);
				markerX[i][1] = itemX[i] + Fonts.stringWidth(items[i], 0) + Gui.markerMargin;
			}
		
			// Free height is split into 4 gaps with a footer, 3 without: height 320, five 20px
			// rows, title 60, footer 40 give 120 / 4 = 30.
			if(Gui.footerImage != null)
				Gui.menuSpacing = (ScreenSize.height - Fonts.height(0) * itemCount - Gui.titleHeight - Gui.footerHeight) / 4;
			else
				Gui.menuSpacing = (ScreenSize.height - Fonts.height(0) * itemCount - Gui.titleHeight - Gui.footerHeight) / 3;
		
			// Clamped so on short screens items crowd together instead of the layout shifting
			// upward.
			if(Gui.menuSpacing < 0)
				Gui.menuSpacing = 0;
			
			itemHeight = Fonts.height(0);
			// Centres the marker vertically within an item row.
			markerOffsetY = Fonts.height(0) - Gui.markerHeight >> 1;
		
			listHeight = itemHeight * itemCount;
			
			// titleY and footerY are image centres, drawn with VCENTER; each position chains from
			// the one above.
			titleY = Gui.menuSpacing + (Gui.titleHeight >> 1) + (Gui.footerHeight >> 3);
			listY = titleY + Gui.menuSpacing + (Gui.titleHeight >> 1);
			footerY = listY + Gui.menuSpacing + listHeight + (Gui.footerHeight >> 1);
			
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
			// Selection clamps at both ends and does not wrap.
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
			// Repaints here because this case returns before the end of the method.
			if(Keys.up)
				Gui.scrollUp();
				
			if(Keys.down)
				Gui.scrollDown();
				
			if (Keys.softLeft)
				state = 1;
				
			canvas.repaint();
			return;
		
		case 8:
			if (Keys.softLeft)
			{
				// Settings are saved before quitting so the music choice persists.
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
			// Replaces the active scene and drops the menu reference; nothing after this runs on
			// the menu.
			Engine.current = Engine.game = new GameScreen(canvas);
			Engine.menu = null;
			return;
		}
		else if(selected == 1)
		{
			Gui.setSoftKeys(Gui.infoLeftKey, Gui.infoRightKey, 0);
			
			textY = Fonts.height(0) >> 1;
			textOffset = 0;
			
			text.setLength(0);
			text.append(XX.texts.get("INSTRUCTIONS_KEY").toUpperCase ());
			
			Gui.layoutText(text.toString(), Gui.textAreaWidth() - Gui.scrollBarWidth, Gui.textAreaHeight(), 1);
			
			// On 360- and 480-wide screens the instructions are centred vertically instead of
			// starting half a line down.
			if(ScreenSize.width == 360)
			{
				textOffset = Gui.textAreaHeight() - Gui.textHeight() >> 1;
				textY = 0;	
			}
			else if(ScreenSize.width == 480)
			{
				textOffset = Gui.textAreaHeight() - Gui.textHeight() >> 1;
				textY = 0;
			}
			
			state = 4;
		}
		else if(selected == 2)
		{
			Gui.setSoftKeys(Gui.infoLeftKey, Gui.infoRightKey, 0);

			text.setLength(0);
			text.append(((MIDlet)XX.midlet).getAppProperty("MIDlet-Name").toUpperCase ());
			text.append("\n SAMPLE GAMES LTD. \n");
			text.append("V ");
			text.append(((MIDlet)XX.midlet).getAppProperty("MIDlet-Version"));
			
			// About text gets the text area minus one and a half title heights.
			Gui.layoutText(text.toString(), Gui.textAreaWidth(), Gui.textAreaHeight() - 3 * Gui.titleHeight / 2, 1);

			textY = Gui.textAreaHeight() - Gui.textHeight() >> 1;
			
			state = 5;
		}
		else if(selected == 3)
		{
			// Toggling music keeps state 1; only item 3 is re-measured because only its label
			// length changes.
			Settings.musicOn = !Settings.musicOn;
						
			XX.sound.setEnabled(Settings.musicOn);
			XX.sound.play(0, -1);

			items[3] = XX.texts.get("MUSIC").toUpperCase() + " " + (Settings.musicOn ? XX.texts.get("ON").toUpperCase() : XX.texts.get("OFF").toUpperCase());
			itemX[3] = ScreenSize.width - Fonts.stringWidth(items[3], 0) >> 1;
			
			markerX[3][0] = itemX[3] - (Gui.markerMargin << 1);
			markerX[3][1] = itemX[3] + Fonts.stringWidth(items[3], 0) + Gui.markerMargin;
		}
		else if(selected == 4)
		{
			Gui.setSoftKeys(Gui.confirmLeftKey, Gui.confirmRightKey, 0);

			text.setLength(0);
			text.append(XX.texts.get("REALLY_QUIT").toUpperCase());

			// Quit prompt is centred horizontally using font 1.
			dialogTextX = ScreenSize.width - Fonts.stringWidth(text.toString(), 1) >> 1;
			dialogTextY = Gui.textAreaHeight() - Fonts.height(1) >> 1;
			
			state = 8;
		}
	}
	
	public final void paint(Graphics g)
	{
		int w;
		
		switch(state)
		{
		case 0:
			break;
		
		case 1:
			// Vertical offset of the arrow sprite relative to the marker sprite
			w = Gui.markerHeight - Gui.arrowHeight >> 1;

			Gui.drawBackground(g);
			
			for(int i = 0; i < items.length; i++)
			{
				Fonts.menuFont.drawString(g, itemX[i], listY + i * itemHeight, items[i]);
				
				if(selected == i)
				{
					// Side arrows are drawn on every width except 128 and 176.
					if(ScreenSize.width != 128 && ScreenSize.width != 176)
					{
						Gui.arrowSprite.setFrame(0);
						Gui.arrowSprite.setPosition(markerX[i][0] - Gui.arrowWidth, listY + markerOffsetY + i * itemHeight + w);
						Gui.arrowSprite.paint(g);
							
						Gui.arrowSprite.setFrame(0);
						Gui.arrowSprite.setPosition(markerX[i][1] + Gui.arrowWidth + 2, listY + markerOffsetY + i * itemHeight + w);
						Gui.arrowSprite.paint(g);
					}

					Gui.markerSprite.setFrame(0);
					Gui.markerSprite.setPosition(markerX[i][0], listY + markerOffsetY + i * itemHeight);
					Gui.markerSprite.paint(g);
						
					Gui.markerSprite.setFrame(0);
					Gui.markerSprite.setPosition(markerX[i][1], listY + markerOffsetY + i * itemHeight);
					Gui.markerSprite.paint(g);
				}
				
				g.drawImage(Gui.titleImage, ScreenSize.width >> 1, titleY, Graphics.HCENTER | Graphics.VCENTER);
				
				if(Gui.footerImage != null)
					g.drawImage(Gui.footerImage, ScreenSize.width >> 1, footerY, Graphics.HCENTER | Graphics.VCENTER);
			}

			break;
		
		case 2:
			break;
			
		case 5:
			Gui.drawBackground(g);
			
			Gui.drawPanel(g);

			Gui.drawText(g, Gui.textAreaY() + textY);
			Gui.drawSoftKeys(8, g);
			break;
			
		case 4:
			Gui.drawBackground(g);
			
			Gui.drawPanel(g);
			Gui.drawSoftKeys(8, g);
			
			Gui.drawText(g, textOffset + textY + Gui.textAreaY());
			Gui.drawScrollBar(g);
			break;
			
		// States 8, 10 and 11 share the same dialog drawing.
		case 10:
		case 8:
			paintDialog(g);
			break;
			
		case 11:
			paintDialog(g);
			break;
		}
	}
	
	private void paintDialog(Graphics g)
	{
		Gui.drawBackground(g);
		
		g.drawImage(Gui.titleImage, ScreenSize.width >> 1, Gui.dialogTitleY, Graphics.HCENTER | Graphics.VCENTER);
		
		Gui.drawPanel(g);

		Fonts.textFont.drawString(g, dialogTextX, Gui.textAreaY() + dialogTextY, text.toString());
		
		Gui.drawSoftKeys(2, g);
		
		Gui.drawSoftKeyIcons(1, 0, g);
	}
	
	public final void showMenu()
	{
	}
	
	public final void pointerPressed(int x, int y)
	{
		// Soft-key taps are turned into key presses so touch follows the same per-state rules as
		// keys.
		if(Gui.leftSoftKeyHit(x, y))
		{
			Keys.softLeft = true;
			Keys.softRight = false;
			keyPressed();
			return;
		}
		
		if(Gui.rightSoftKeyHit(x, y))
		{
			Keys.softLeft = false;
			Keys.softRight = true;
			keyPressed();
			return;
		}

		switch(state)
		{
			case 1:
				// Strict bounds keep the row index within 0..itemCount-1: listY 100, itemHeight
				// 20, y 145 selects row 2.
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
			Gui.dragText(y);
			break;
			
		}
	}
	
	public final void pointerReleased(int x, int y)
	{
	}
}
