import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class Bushido extends MIDlet
{
	// the menu's screen state, shared by the canvases, the forms and the tick
	static int screenState;
	// ImageFont sheets: 32 glyphs a row, 3 rows
	static Image fontImage, selectedFontImage, titleFont, textFont;
	
	Display display;
	int screenWidth = 240;
	int screenHeight = 320;
	Font font;
	ImageFont imageFont;
	// 0 = music on
	int soundState;
	int animCounter;
	Player music;
	
	ScoreData scoreData;
	ScoreForm scoreForm;
	SubmitForm submitForm;
	MenuCanvas menuCanvas;
	PlayCanvas playCanvas;
	
	//NAME::EMAIL::ADDITIONAL_INFORMATION::lv, kept with the local table
	String playerData;
	
	private Timer timer;

	protected final void startApp()
	{
		if(display != null)
			return;
		
		display = Display.getDisplay(this);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		imageFont = new ImageFont();
		new BitmapFont();
		try
		{
			fontImage = Image.createImage("/font.png");
			selectedFontImage = Image.createImage("/fontsel.png");
			titleFont = Image.createImage("/fonttitle.png");
			textFont = Image.createImage("/fonttext.png");
		}
		catch(Exception e)
		{
			System.out.println("Exception while loading font images...");
		}
		try
		{
			music = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
			music.setLoopCount(-1);
		}
		catch(Exception e)
		{
			// no player on this device: the game runs silent
		}
		
		scoreData = new ScoreData();
		scoreData.parse(ScoreData.getRecord());
		menuCanvas = new MenuCanvas(this);
		menuCanvas.loadScores(SettingsStore.getValue());
		playCanvas = new PlayCanvas(this);
		// both canvases draw the whole 240x320 screen, their own soft key labels included
		menuCanvas.setFullScreenMode(true);
		playCanvas.setFullScreenMode(true);
		scoreForm = new ScoreForm(this);
		submitForm = new SubmitForm(this);
		
		display.setCurrent(menuCanvas);
		// the game counts ten frames a second
		timer = new Timer();
		timer.schedule(new GameTickTask(this), 0, 100);
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(boolean unconditional)
	{
		if(timer != null)
			timer.cancel();
		try
		{
			music.stop();
		}
		catch(Exception e)
		{
		}
	}
}
