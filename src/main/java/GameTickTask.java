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
        if(game.gameCanvas.mode == 0)
        {
            game.gameCanvas.tick();
        }
        else if(game.gameCanvas.mode == 2)
        {
        	PlayCanvas b = game.playCanvas;
            b.repaint(0, 0, 240, 320);
        }
        if (Bushido.gameState == 11) {
            game.scoreForm.submitScore();
        }
        else {
            game.gameCanvas.tick();
        }
    }
}
