/*
 * Runs the startup sequence before the main menu as a state machine. In state 0, paint measures
 * the canvas. Then update loads assets and shows a splash (3) and a title screen (5), each for
 * 1500 ms or until a key or tap. Next a two-by-three flag grid (2) picks a language, and a prompt
 * (4) asks whether music should play. Keys and taps both move the shared column and row fields and
 * end in selectLanguage. The prompt's soft buttons set Settings.musicOn, and openMenu hands
 * control to a new MainMenuScreen through Engine.current.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class LanguageScreen implements Scene
{
	private Canvas canvas;
	private int state;
		
	/**
	 * Static, so the last chosen code outlives this screen; it starts as the code for grid cell 0.
	 */
	private static String language = "en";

	/**
	 * Milliseconds left on the splash or title screen; update subtracts each frame's elapsed time,
	 * and a key or tap sets it to zero to skip the wait.
	 */
	private long timer;
	
	private int gridX;
	private int gridY;
	private int gap;
	private int gridWidth;
	/**
	 * Selected flag cell: column stays in 0..1 and row in 0..2, held there by both the key clamps
	 * and the tap clamps.
	 */
	private int column;
	private int row;
	private int itemCount = 5;
	
	private int titleY;
	private int selected;
	private int gridHeight;
	
	private String prompt;
	
	LanguageScreen(Canvas canvas)
	{
		this.canvas = canvas;
		state = 0;
	}
	
	public final void showMenu()
	{
		
	}
	
	public final void update(long elapsed)
	{
		switch(state)
		{
		case 1:
			UiAssets.loadMenuLogos();
			UiAssets.loadGameResources();
			
			Storage.load();
			
			UiAssets.splashImage = ImageLoader.loadImage("/inl.png");

			timer = 1500L;
			
			state = 3;
			canvas.repaint();
			break;
		
		case 3:
			// While time remains the method returns early, so no repaint is requested; the first
			// call after it reaches zero or below advances the state.
			if(timer > 0L)
			{
				timer -= elapsed;
				return;
			}

			UiAssets.loadLogoTitle();
			// Subtraction binds tighter than the shift, so this halves the height left after the
			// title, an eighth of the title height and two thirds of the second logo; e.g. height
			// 320, title 80, logo 60 gives (320 - 80 - 40 - 10) >> 1 = 95.
			titleY = Dimensions.height - UiAssets.logoTitleHeight - 2 * UiAssets.minionLogoHeight / 3 - (UiAssets.logoTitleHeight >> 3) >> 1;
			
			timer = 1500L;

			state = 5;
			UiAssets.loadFlags();

			canvas.repaint();
			break;
			
		case 5:
			if(timer > 0L)
			{
				timer -= elapsed;
				return;
			}
				
			gap = UiAssets.flagGap;
			// Centers the two-column grid; e.g. width 240, flags 100 wide, gap 10 gives (240 -
			// 210) >> 1 = 15.
			gridX = Dimensions.width - 2 * UiAssets.flagWidth - gap >> 1;
			gridY = Dimensions.height - 3 * UiAssets.flagHeight - 2 * gap >> 1;
			gridWidth = 2 * UiAssets.flagWidth + gap;
			gridHeight = 3 * UiAssets.flagHeight + 2 * gap;
			
			state = 2;
			break;
		}
		
		canvas.repaint();
	}
	
	public final void paint(Graphics g)
	{
		switch(state)
		{
		case 0:
			Engine.width = canvas.getWidth();
			Engine.height = canvas.getHeight();

			Dimensions.width = Engine.width;
			Dimensions.height = Engine.height;

			UiAssets.initForScreen(Dimensions.width, Dimensions.height);
			UiAssets.paintBackground(g);
			
			// Stays in state 0, repainting every frame, until the canvas reports a real size, so
			// the layout in later states never works from zero dimensions.
			if(Engine.width != 0 && Engine.height != 0)
				state = 1;
				
			return;
		
		case 2:		
			UiAssets.paintBackground(g);

			// Six flags laid out in two columns and three rows
			for(int i = 0; i < 6; i++)
					{
					UiAssets.flagsSprite.setFrame(i);
					UiAssets.flagsSprite.setPosition(gridX + (i % 2) * (UiAssets.flagWidth + gap), gridY + (i / 2) * (UiAssets.flagHeight + gap));

					UiAssets.flagsSprite.paint(g);
					
					// The highlighted frame is drawn over the normal one only in the cell matching
					// column and row.
					if(((i % 2) == column && (i / 2) == row))
					{   
						UiAssets.flags2Sprite.setFrame(i);
						UiAssets.flags2Sprite.setPosition(gridX + (i % 2) * (UiAssets.flagWidth + gap), gridY + (i / 2) * (UiAssets.flagHeight + gap));
						UiAssets.flags2Sprite.paint(g);
					}
				}
				break;
				
		case 3:
			UiAssets.drawSplash(g);
			break;
			
		case 4:
			UiAssets.paintBackground(g);
			
			UiAssets.paintText(g, Dimensions.height - UiAssets.getTextHeight() >> 1);
			
			UiAssets.paintLeftButton(4, g);
			UiAssets.paintRightButton(5, 0, g);
			break;
			
		case 5:
			UiAssets.paintBackground(g);
			
			if(UiAssets.logoTitle != null)
				g.drawImage(UiAssets.logoTitle, Dimensions.width - UiAssets.logoTitleWidth >> 1, titleY, 0);
				
			if(UiAssets.minionLogo != null)
				g.drawImage(UiAssets.minionLogo, Dimensions.width - UiAssets.minionLogoWidth >> 1, titleY + UiAssets.logoTitleHeight + (UiAssets.logoTitleHeight >> 3), 0);
				
			break;
		}
	}
	
	public final void keyPressed()
	{
	}
	
	public final void keyReleased()
	{
		switch(state)
		{
		case 2:
			// Each move is undone at the edge, so the cursor stops on the last cell instead of
			// wrapping.
			if(Keys.left && --column < 0)
				column = 0;
		
			if(Keys.right && ++column > 1)
				column = 1;
				
			if(Keys.up && --row < 0)
				row = 0;
				
			if(Keys.down && ++row > 2)
				row = 2;
				
			if(Keys.fire)
			{
				selectLanguage();
				return;
			}
				
			break;
			
		case 3:
			// Ends the splash wait; update moves on at its next call.
			timer = 0;
			return;
			
		case 4:
			if (Keys.softLeft)
			{
				// Soft left turns music on and soft right turns it off; either one leaves for the
				// menu.
				Settings.musicOn = true;
				openMenu();
			}
			if (Keys.softRight)
			{
				Settings.musicOn = false;
				openMenu();
			}
			
			
			break;
			
		case 5:
			timer = 0;
			return;
			
		case 6:
			if(Keys.up && --selected < 0)
				selected = 0;
			
			if(Keys.down && ++selected >= itemCount)
				selected = itemCount - 1;
				
			if(Keys.fire)
				openMenu();

			break;
		}
	}

	public final void pointerReleased(int x, int y)
	{
		// Taps on the soft buttons set one key flag, clear the other and go through keyReleased,
		// so the music prompt also works by touch.
		if(UiAssets.isLeftButtonPressed(x, y))
		{
			Keys.softLeft = true;
			Keys.softRight = false;
			keyReleased();
			return;
		}
		
		if(UiAssets.isRightButtonPressed(x, y))
		{		
			Keys.softLeft = false;
			Keys.softRight = true;
			keyReleased();
			return;
		}

		switch(state)
		{
		case 2:
			if(x > gridX && x < gridX + gridWidth)
				if(y > gridY && y < gridY + gridHeight)
				{
					// Each cell is half the grid width and a third of its height; e.g. a grid 210
					// wide gives cells of 105, so x - gridX = 150 lands in column 1.
					column = (x - gridX) / (gridWidth / 2);
					row = (y - gridY) / (gridHeight / 3);
					// Rounding down lets the last pixels give column 2 or row 3; the clamps keep
					// them in the last cell.
					column = column > 1 ? 1 : column;
					row = row > 2 ? 2 : row;
					
					selectLanguage();
				}
			break;
		
		case 3:
		case 5:
			timer = 0L;
			return;
			
		default:
			break;
		}
	}
	
	public final void pointerDragged(int x, int y)
	{
	}
	
	public final void pointerPressed(int x, int y)
	{
	}		
	
	private void selectLanguage()
	{
		// Grid cell index: two flags per row
		int index = (row << 1) + column;

		// Row-major: e.g. row 2, column 1 gives 5, the bottom-right flag.
		if(index == 0)
			language = "en";
		else if(index == 1)
			language = "de";
		else if(index == 2)
			language = "fr";
		else if(index == 3)
			language = "es";
		else if(index == 4)
			language = "pt";
		else if(index == 5)
			language = "it";
			
		// E.g. cell 1 gives /lang/de/text.txt.
		Language.textPath = "/lang/" + language + "/text.txt";	

		prompt = XX.texts.get("ENABLE_MUSIC").toUpperCase();

		// Lays the prompt out in four fifths of the screen width.
		UiAssets.setText(prompt, 4 * Dimensions.width / 5, Dimensions.height, 0);
			
		state = 4;
		canvas.repaint();
	}
	
	private void openMenu()
	{
		// Drops the references to images only this screen uses before asking for garbage
		// collection, so their memory can be reclaimed before the menu builds its own.
		UiAssets.minionLogo = null;
	
		UiAssets.flags2Sprite = null;
		UiAssets.flagsSprite = null;

		System.gc();

		// From here Engine.current routes further calls to the new menu, and this screen is no
		// longer driven.
		Engine.current = Engine.menu = new MainMenuScreen(canvas);
	}
}
