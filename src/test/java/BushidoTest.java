import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The game's jobs, played through the real MIDlet in MicroEmulator. */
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

    private void toMainMenu() throws Exception {
        Emulator.waitFor("the intro", () -> Bushido.screenState == 1);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
    }

    // from the main menu: the story page, then through the trial check into a fight
    private void newGame() throws Exception {
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the story page", () -> Bushido.screenState == 20);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("a new fight", () -> Emulator.current() == game.playCanvas && game.playCanvas.screenState == 0);
    }

    private void chooseMenuRow(int row) throws Exception {
        for (int i = 0; i < row; i++) {
            Emulator.press(Canvas.KEY_NUM8);
        }
        Emulator.press(Canvas.KEY_NUM5);
    }

    // "LEVEL n", fire for "FIGHT!", then the key pressed every third frame (none: 0) until a scorecard
    private boolean fight(int key) throws Exception {
        Emulator.waitFor("LEVEL n", () -> game.playCanvas.screenState == 0);
        Emulator.press(Canvas.KEY_NUM5);
        for (int frame = 0; game.playCanvas.screenState == 0; frame++) {
            assertTrue("a fight that never ends", frame < 5000);
            if (key != 0 && frame % 3 == 0) {
                Emulator.display().keyPressed(key);
            }
            Emulator.frame();
        }
        Emulator.waitFor("the scorecard", () -> game.playCanvas.screenState == 1 || game.playCanvas.screenState == 2);
        return game.playCanvas.screenState == 1;
    }

    // the enemy decides at random: a fight is played again until it is won
    private void winLevel() throws Exception {
        int level = game.playCanvas.level;
        for (int tries = 0; !fight(Canvas.KEY_NUM9); tries++) {
            assertTrue("five fights lost in a row", tries < 5);
            game.playCanvas.level = level;
            game.playCanvas.screenState = 20;
        }
    }

    private void loseToGameOver() throws Exception {
        assertFalse("a player who never strikes loses", fight(0));
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the submit page", () -> Bushido.screenState == 13 && Emulator.current() == game.menuCanvas);
    }

    @Test
    public void launchShowsSplashIntroThenMainMenu() throws Exception {
        Emulator.waitFor("the menu canvas", () -> Emulator.current() == game.menuCanvas);
        assertEquals(0, Bushido.screenState);
        toMainMenu();
    }

    @Test
    public void startGameCountsATrialGameAndStartsLevelOne() throws Exception {
        toMainMenu();
        newGame();
        assertEquals(1, game.playCanvas.level);
        assertEquals(1, game.scoreData.trialCount);
        // launches@trials/...: the count is in the record store
        assertTrue(ScoreData.getRecord().startsWith("0@1/"));
    }

    @Test
    public void aWonFightLeadsToTheNextLevel() throws Exception {
        toMainMenu();
        newGame();
        winLevel();
        assertTrue(game.playCanvas.score > 0);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("level 2", () -> game.playCanvas.level == 2 && game.playCanvas.screenState == 0);
    }

    @Test
    public void aLostFightLeadsToGameOver() throws Exception {
        toMainMenu();
        newGame();
        loseToGameOver();
        assertEquals(1, game.playCanvas.level);
    }

    @Test
    public void pauseResumesAndThePauseMenuContinues() throws Exception {
        toMainMenu();
        newGame();
        Emulator.press(Canvas.KEY_POUND);
        assertTrue(game.playCanvas.paused);
        Emulator.press(Canvas.KEY_POUND);
        assertFalse(game.playCanvas.paused);

        Emulator.press(Canvas.KEY_STAR);
        Emulator.waitFor("the pause menu", () -> Bushido.screenState == 100 && Emulator.current() == game.menuCanvas);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the fight again", () -> Emulator.current() == game.playCanvas && !game.playCanvas.paused);
        assertEquals(0, game.playCanvas.screenState);

        // Main Menu from the pause menu, then " Continue" on the main menu
        Emulator.press(Canvas.KEY_STAR);
        Emulator.waitFor("the pause menu", () -> Bushido.screenState == 100);
        chooseMenuRow(2);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the fight again", () -> Emulator.current() == game.playCanvas && !game.playCanvas.paused);
    }

    @Test
    public void topScoreTableKeepsTheBestScoresSortedAcrossALaunch() throws Exception {
        toMainMenu();
        newGame();
        winLevel();
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("level 2", () -> game.playCanvas.level == 2 && game.playCanvas.screenState == 0);
        loseToGameOver();
        int score = game.playCanvas.score;
        assertTrue(score > 0);
        Emulator.press(Canvas.KEY_POUND);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
        assertEquals(score, game.menuCanvas.mainMarkupScores[0]);

        game = (Bushido) Emulator.restart();
        toMainMenu();
        chooseMenuRow(3);
        Emulator.waitFor("the Top Score page", () -> Bushido.screenState == 23);
        assertArrayEquals(new int[] { score, 0, 0, 0, 0, 0 }, game.menuCanvas.mainMarkupScores);
    }

    @Test
    public void lowScoreStaysOutOfAFullTable() throws Exception {
        String table = "A@50/B*40~C^30(D)20!E#10%F&0$::::::lv0";
        SettingsStore.saveValue(table);
        game = (Bushido) Emulator.restart();
        toMainMenu();
        newGame();
        loseToGameOver();
        Emulator.press(Canvas.KEY_POUND);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
        assertEquals(10, game.menuCanvas.mainMarkupScores[4]);
        assertEquals(table, SettingsStore.getValue());
    }

    @Test
    public void instructionsAndAboutTurnTheirPages() throws Exception {
        toMainMenu();
        chooseMenuRow(1);
        Emulator.waitFor("the instructions", () -> Bushido.screenState == 21);
        Emulator.press(Canvas.KEY_NUM8);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
        chooseMenuRow(4);
        Emulator.waitFor("About", () -> Bushido.screenState == 25);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
    }

    @Test
    public void soundTogglesTheMenuMusic() throws Exception {
        toMainMenu();
        assertEquals(0, game.soundState);
        chooseMenuRow(2);
        assertEquals(1, game.soundState);
        Emulator.press(Canvas.KEY_NUM5);
        assertEquals(0, game.soundState);
    }

    @Test
    public void exitFromTheMainMenuEndsTheMidlet() throws Exception {
        toMainMenu();
        chooseMenuRow(6);
        Emulator.waitFor("the MIDlet's end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != game);
    }

    @Test
    public void exitFromThePauseMenuEndsTheMidlet() throws Exception {
        toMainMenu();
        newGame();
        Emulator.press(Canvas.KEY_STAR);
        Emulator.waitFor("the pause menu", () -> Bushido.screenState == 100);
        chooseMenuRow(3);
        Emulator.waitFor("the MIDlet's end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != game);
    }

    @Test
    public void trialEndsAfterSevenGamesAndStaysEndedAcrossALaunch() throws Exception {
        toMainMenu();
        newGame();
        for (int games = 1; games < 7; games++) {
            Emulator.press(Canvas.KEY_STAR);
            Emulator.waitFor("the pause menu", () -> Bushido.screenState == 100);
            chooseMenuRow(1);
            Emulator.waitFor("the story page", () -> Bushido.screenState == 20);
            Emulator.press(Canvas.KEY_NUM5);
            Emulator.waitFor("a new fight", () -> Emulator.current() == game.playCanvas && game.playCanvas.screenState == 0);
        }
        assertEquals(7, game.scoreData.trialCount);

        game = (Bushido) Emulator.restart();
        assertEquals(7, game.scoreData.trialCount);
        toMainMenu();
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the story page", () -> Bushido.screenState == 20);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the trial-expired screen", () -> Bushido.screenState == 7777);
        Emulator.press(Canvas.KEY_NUM5);
        assertEquals(7777, Bushido.screenState);
        assertSame(game.menuCanvas, Emulator.current());
    }
}
