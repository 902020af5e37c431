import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

/** Plays the game as a player does, with its keys. */
final class Player {
    private Player() {
    }

    static void toMainMenu() throws Exception {
        Emulator.waitFor("the intro", () -> Bushido.screenState == 1);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
    }

    // from the main menu: the story page, then through the trial check into a fight
    static void newGame(Bushido game) throws Exception {
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the story page", () -> Bushido.screenState == 20);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("a new fight", () -> Emulator.current() == game.playCanvas && game.playCanvas.screenState == 0);
    }

    /**
     * Assumes the selection starts on row 0 and that rows fit the 320-pixel screen, so each key 8
     * selects the next row instead of scrolling.
     */
    static void chooseMenuRow(int row) throws Exception {
        for (int i = 0; i < row; i++) {
            Emulator.press(Canvas.KEY_NUM8);
        }
        Emulator.press(Canvas.KEY_NUM5);
    }

    // "LEVEL n", fire for "FIGHT!", then the key pressed every third frame (none: 0) until a scorecard
    static boolean fight(Bushido game, int key) throws Exception {
        Emulator.waitFor("LEVEL n", () -> game.playCanvas.screenState == 0);
        Emulator.press(Canvas.KEY_NUM5);
        // The 5000-frame bound turns a fight that never ends into a failure.
        for (int frame = 0; game.playCanvas.screenState == 0; frame++) {
            assertTrue("a fight that never ends", frame < 5000);
            if (key != 0 && frame % 3 == 0) {
                Emulator.display().keyPressed(key);
            }
            Emulator.frame();
        }
        Emulator.waitFor("the scorecard", () -> game.playCanvas.screenState == 1 || game.playCanvas.screenState == 2);
        // screenState 1 is a won scorecard and 2 a lost one.
        return game.playCanvas.screenState == 1;
    }

    // the enemy decides at random: a fight is played again until it is won
    static void winLevel(Bushido game) throws Exception {
        int level = game.playCanvas.level;
        // Key 9 strikes. A lost try restores the level and sets screenState 20 to replay the
        // fight. The bound fails the test instead of retrying forever.
        for (int tries = 0; !fight(game, Canvas.KEY_NUM9); tries++) {
            assertTrue("five fights lost in a row", tries < 5);
            game.playCanvas.level = level;
            game.playCanvas.screenState = 20;
        }
    }

    static void loseToGameOver(Bushido game) throws Exception {
        // A fight with no key pressed must be lost. Key 5 then leads to the submit page on the
        // menu canvas.
        assertFalse("a player who never strikes loses", fight(game, 0));
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the submit page", () -> Bushido.screenState == 13 && Emulator.current() == game.menuCanvas);
    }
}
