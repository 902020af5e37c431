/*
 * Collects a player name and email for score submission and builds the saved leaderboard record.
 * The constructor prefills both fields from game.playerData. OK requires both fields and moves to
 * the country-picking state, while Cancel returns to the main menu; each switches the display to
 * menuCanvas. submitScore takes the name and email from the fields or from the saved values, sorts
 * the menu canvas's high-score arrays in place, and then writes the leaderboard and player data as
 * one string through SettingsStore.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class ScoreForm extends Form implements CommandListener
{
	private Bushido game;
	
	private Command okCommand;
	private Command cancelCommand;
	
	private int swapCount;
	private int tmpScore;
	private String tmpName;
	
	private String savedData;
	
	//leaderboard and player data
	String payload;
	
	//player name
	String playerName;
	//fields parsed from the saved player data
	String[] savedFields;
	//player email
	String email;
	//additional_info
	String extraInfo;
	
	//player name input textfield
	private TextField nameField;
	//player email input textfield
	private TextField emailField;

	ScoreForm(Bushido game)
	{
		super("Submit Your Score");			//Call the constructor of the parent class with the form title
		
		savedFields = new String[4];
		this.game = game;
		
		okCommand = new Command("OK", Command.SCREEN, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		
		nameField = new TextField("*Your name:", "", 15, TextField.ANY);
		emailField = new TextField("*Email:", "", 30, TextField.ANY);
		
		if(game.playerData != null && game.playerData != "")
		{
			savedData = game.playerData;
			int m = 0;
			// Splits on "::" and keeps only the text before each separator: "Ann::mail::x::lv0"
			// gives "Ann", "mail" and "x", and leaves "lv0" unsaved. A record with more than four
			// separators overruns the four-slot array.
			while(savedData.indexOf("::") != -1)
			{
				savedFields[m] = savedData.substring(0, savedData.indexOf("::"));
				savedData = savedData.substring(savedData.indexOf("::") + 2);
				m++;
			}
			nameField.setString(savedFields[0]);
			emailField.setString(savedFields[1]);
		}
		
		addCommand(okCommand);
		addCommand(cancelCommand);
		append(nameField);
		append(emailField);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d)
	{
		if(c == okCommand)
		{
			// If either field is empty, an alert with no timeout is shown and the screen state is
			// left unchanged.
			if(nameField.getString().length() == 0 || emailField.getString().length() == 0)
			{
				final Alert alert = new Alert("");
				alert.setString("Please fill the fields marked with '*'");
				alert.setType(AlertType.INFO);
				alert.setTimeout(Alert.FOREVER);
				game.display.setCurrent(alert);
				return;
			}
			else
			{
				playerName = nameField.getString();
				email = emailField.getString();
				
				Bushido.screenState = MenuCanvas.PICK_COUNTRY;
				game.display.setCurrent(game.menuCanvas);
			}
		}
		else if(c == cancelCommand)
		{
			Bushido.screenState = MenuCanvas.MAIN_MENU;
			game.display.setCurrent(game.menuCanvas);
		}
	}
	
	public final void submitScore()
	{
		// With nameEntry set, the field values are used and also replace the first two saved
		// fields; otherwise the values parsed at construction are used.
		if(game.menuCanvas.nameEntry)
		{
			playerName = nameField.getString();
			email = emailField.getString();
			
			savedFields[0] = nameField.getString();
			savedFields[1] = emailField.getString();
		}
		else
		{
			playerName = savedFields[0];
			email = savedFields[1];
		}

		// Bubble sort puts the highest score first and moves each name with its score; ties keep
		// their order, and a pass without swaps ends early. For [5, 9, 7], the first pass gives
		// [9, 7, 5] and the second finds nothing to swap. The payload then reads entries 0 to 5,
		// so both arrays need at least six items.
		for(int m = 0; m < game.menuCanvas.topScores.length; m++) 
		{
			swapCount = 0;
			    for(int k = 0; k < game.menuCanvas.topScores.length - m - 1; k++) 
			    {
			        if(game.menuCanvas.topScores[k] < game.menuCanvas.topScores[k+1]) 
			        {
			        	tmpScore = game.menuCanvas.topScores[k];
			        	tmpName = game.menuCanvas.topScoreNames[k];
			        	
			        	game.menuCanvas.topScores[k] = game.menuCanvas.topScores[k+1];
			        	game.menuCanvas.topScoreNames[k] = game.menuCanvas.topScoreNames[k+1];
			        	game.menuCanvas.topScores[k+1] = tmpScore;
			        	game.menuCanvas.topScoreNames[k+1] = tmpName;
			        	swapCount++;
			        }
			    }
			    if(swapCount == 0)
			        break;
		}
		
		//NAME0@SCORE0/NAME1*SCORE1~NAME2^SCORE2(NAME3)SCORE3!NAME4#SCORE4%NAME5&SCORE5 
		payload = new StringBuffer().append(game.menuCanvas.topScoreNames[0]).append("@").append(game.menuCanvas.topScores[0]).append("/").append(game.menuCanvas.topScoreNames[1]).append("*").append(game.menuCanvas.topScores[1])
		.append("~").append(game.menuCanvas.topScoreNames[2]).append("^").append(game.menuCanvas.topScores[2]).append("(").append(game.menuCanvas.topScoreNames[3]).append(")").append(game.menuCanvas.topScores[3])
		.append("!").append(game.menuCanvas.topScoreNames[4]).append("#").append(game.menuCanvas.topScores[4]).append("%").append(game.menuCanvas.topScoreNames[5]).append("&").append(game.menuCanvas.topScores[5]).toString();
		
		//NAME::EMAIL::ADDITIONAL_INFORMATION::lv0
		game.playerData = new StringBuffer().append(playerName).append("::").append(email).append("::").append(extraInfo).append("::lv").append(0).toString();
		
		//LEADERBOARD$NAME::EMAIL::ADDITIONAL_INFORMATION::lv0
		payload = new StringBuffer().append(payload).append("$").append(game.playerData).toString();
		
		// The saved string holds the sorted first six name and score pairs, each with its own
		// separator, then "$" and the rewritten player record, whose level part is always "lv0".
		SettingsStore.saveValue(payload);
	}
}
