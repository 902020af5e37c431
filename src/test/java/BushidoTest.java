import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BushidoTest {
    private Bushido game;

    @Before
    public void launch() throws Exception {
        game = (Bushido) Emulator.start("Bushido");
    }

    @After
    public void close() throws Exception {
        Emulator.stop();
    }

    @Test
    public void launchShowsSplashIntroThenMainMenu() throws Exception {
        Emulator.waitFor("the menu canvas", () -> Emulator.current() == game.menuCanvas);
        Emulator.waitFor("intro", () -> Bushido.screenState == 1);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("main menu", () -> Bushido.screenState == 2);
    }
}
