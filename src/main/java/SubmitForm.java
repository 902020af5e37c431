/*
 * Form that sends the player's score to a remote service. Pressing OK or Try Again arms a
 * countdown in pendingSubmit, and each call to submit advances it. The HTTP request runs on the
 * tenth count; success returns to the main menu, and failure offers Try Again.
 */
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class SubmitForm extends Form implements CommandListener{

	Command okCommand;
	private Command retryCommand;
	private Command cancelCommand;
	String playerName;
	/**
	 * pendingSubmit is the countdown, 0 when idle. attempts counts presses so that only the first
	 * press of a round arms it.
	 */
	int score, pendingSubmit, attempts;
	Bushido owner;
	 private HttpConnection connection;

	SubmitForm(Bushido owner){
       super("Submit Points");
		this.owner = owner;
		okCommand = new Command("OK", Command.SCREEN, 1);
		retryCommand = new Command("Try Again", Command.SCREEN, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		this.addCommand(cancelCommand);
		this.setCommandListener(this);
	}
	 public void submit() {
      if(pendingSubmit > 0)
	     pendingSubmit++;

		// Starting from 1, the ninth submit call reaches 10 and sends. Later calls go past 10 and
		// do nothing until a press resets it to 1.
		if(pendingSubmit == 10){
			try {
				// Spaces in the name become underscores before encoding. Email, country and the id
				// go through String.valueOf, so a null is sent as the text null.
				connection = (HttpConnection)Connector.open("http://scores.example/backend/scoresubmission.asp?game=Bushido" +"&name=" + encodeParam(playerName.replace(' ','_')) + "&score=" + score + "&series=N60&email="+ encodeParam(String.valueOf(owner.scoreForm.email)) + "&country=" + encodeParam(String.valueOf(owner.scoreForm.extraInfo)) +"&UID=" + encodeParam(String.valueOf(owner.scoreData.playerId)));

				int response = connection.getResponseCode();
				if(response != HttpConnection.HTTP_OK)
					throw new Exception();
				while(this.size() > 0)
					this.delete(this.size()-1);
				this.removeCommand(okCommand);
				this.removeCommand(retryCommand);
				Bushido.screenState = MenuCanvas.MAIN_MENU;
				owner.display.setCurrent(owner.menuCanvas);
				return;

			}catch(Exception e){
				this.removeCommand(okCommand);
				this.addCommand(retryCommand);
				while(this.size() >= 1)
					this.delete(this.size()-1);
				// Clearing attempts makes the next Try Again press count as the first.
				attempts = 0;
				this.append("Connection Failed\n");
			}finally{
				try {
					connection.close();
				}catch(Exception e){
				}
			}
		}
    }
	/**
	 * Percent-encodes the UTF-8 bytes of value, keeping letters, digits and - _ . * as they are.
	 * For example, "a b" gives "a%20b", and é (bytes C3 A9) gives "%C3%A9". If UTF-8 is
	 * unsupported, the platform default encoding is used.
	 */
	static String encodeParam(String value){
		byte[] bytes;
		try {
			bytes = value.getBytes("UTF-8");
		} catch(UnsupportedEncodingException e){
			bytes = value.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < bytes.length; i++){
			int b = bytes[i] & 0xFF;
			if((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
				|| b == '-' || b == '_' || b == '.' || b == '*'){
				buffer.append((char) b);
			} else {
				buffer.append('%').append(hex.charAt(b >> 4)).append(hex.charAt(b & 0xF));
			}
		}
		return buffer.toString();
	}
	public void commandAction(Command c, Displayable d){
		if(c == cancelCommand){
			while(this.size() > 0)
				this.delete(this.size()-1);
			this.removeCommand(okCommand);
			this.removeCommand(retryCommand);
			Bushido.screenState = MenuCanvas.MAIN_MENU;
		    owner.display.setCurrent(owner.menuCanvas);
			attempts = 0;
		}else if(c == okCommand){
			attempts++;
			if(attempts == 1){
			pendingSubmit = 1;
			this.append("Submitting your score please wait...");
			}
		} else if(c == retryCommand){
			attempts++;
			if(attempts == 1){
			pendingSubmit = 1;
			while(this.size() > 0)
				this.delete(this.size()-1);
			this.append("Submitting your score please wait...");
			}
		}
	}
}
