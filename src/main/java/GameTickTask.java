/*
 * Each tick refreshes the menu canvas in screenMode 0 or repaints the play canvas in mode 2. It
 * then submits the form if Bushido.screenState is 11, and otherwise refreshes the menu.
 */
import java.util.TimerTask;

final class GameTickTask extends TimerTask
{
    private Bushido game;
    
    GameTickTask(final Bushido game)
    {
        this.game = game;
    }
    
    public final void run()
    {
        if(game.menuCanvas.screenMode == 0)
        {
            game.menuCanvas.refresh();
        }
        else if(game.menuCanvas.screenMode == 2)
        {
            game.playCanvas.repaint(0, 0, 240, 320);
        }
        if (Bushido.screenState == 11) {
            game.submitForm.submit();
        }
        else {
            game.menuCanvas.refresh();
        }
    }
}
