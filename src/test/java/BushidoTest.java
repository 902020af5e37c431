/*
 * Plays the game's main paths in a MicroEmulator-run Bushido through the Emulator and Player
 * helpers, asserting on the MIDlet's fields and on Bushido.screenState. Each test starts a new
 * emulator with empty memory record stores and destroys the MIDlet afterwards; restart relaunches
 * on the same stores to check what persists. Menu rows are reached by pressing 8 as many times as
 * the row number, then 5.
 */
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
        // start discards earlier stores, so no test sees another's scores or trial count.
        game = (Bushido) Emulator.start("Bushido");
    }

    @After
    public void close() throws Exception {
        Emulator.stop();
    }

    @Test
    public void launchShowsSplashIntroThenMainMenu() throws Exception {
        Emulator.waitFor("the menu canvas", () -> Emulator.current() == game.menuCanvas);
        // The menu canvas is current while screenState is still 0, before the intro state 1 that
        // toMainMenu waits for.
        assertEquals(0, Bushido.screenState);
        Player.toMainMenu();
    }

    @Test
    public void startGameCountsATrialGameAndStartsLevelOne() throws Exception {
        Player.toMainMenu();
        Player.newGame(game);
        assertEquals(1, game.playCanvas.level);
        // Each game begun counts one trial.
        assertEquals(1, game.scoreData.trialCount);
        // launches@trials/...: the count is in the record store
        assertTrue(ScoreData.getRecord().startsWith("0@1/"));
    }

    @Test
    public void aWonFightLeadsToTheNextLevel() throws Exception {
        Player.toMainMenu();
        Player.newGame(game);
        Player.winLevel(game);
        assertTrue(game.playCanvas.score > 0);
        // 5 on the winning scorecard leads to level 2; playCanvas.screenState 0 is its LEVEL n
        // screen.
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("level 2", () -> game.playCanvas.level == 2 && game.playCanvas.screenState == 0);
    }

    @Test
    public void aLostFightLeadsToGameOver() throws Exception {
        Player.toMainMenu();
        Player.newGame(game);
        Player.loseToGameOver(game);
        assertEquals(1, game.playCanvas.level);
    }

    @Test
    public void pauseResumesAndThePauseMenuContinues() throws Exception {
        Player.toMainMenu();
        Player.newGame(game);
        // Pound toggles pause on and off within the fight.
        Emulator.press(Canvas.KEY_POUND);
        assertTrue(game.playCanvas.paused);
        Emulator.press(Canvas.KEY_POUND);
        assertFalse(game.playCanvas.paused);

        // Star opens the pause menu, state 100 on the menu canvas; row 0, taken by 5 alone,
        // returns to the fight unpaused.
        Emulator.press(Canvas.KEY_STAR);
        Emulator.waitFor("the pause menu", () -> Bushido.screenState == 100 && Emulator.current() == game.menuCanvas);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the fight again", () -> Emulator.current() == game.playCanvas && !game.playCanvas.paused);
        assertEquals(0, game.playCanvas.screenState);

        // Main Menu from the pause menu, then " Continue" on the main menu
        Emulator.press(Canvas.KEY_STAR);
        Emulator.waitFor("the pause menu", () -> Bushido.screenState == 100);
        // Row 2 of the pause menu leads to the main menu, whose first row then resumes the same
        // fight.
        Player.chooseMenuRow(2);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the fight again", () -> Emulator.current() == game.playCanvas && !game.playCanvas.paused);
    }

    @Test
    public void topScoreTableKeepsTheBestScoresSortedAcrossALaunch() throws Exception {
        Player.toMainMenu();
        Player.newGame(game);
        Player.winLevel(game);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("level 2", () -> game.playCanvas.level == 2 && game.playCanvas.screenState == 0);
        Player.loseToGameOver(game);
        int score = game.playCanvas.score;
        assertTrue(score > 0);
        // Pound on the submit page returns to the main menu with the score already in first place.
        Emulator.press(Canvas.KEY_POUND);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
        assertEquals(score, game.menuCanvas.topScores[0]);

        // The relaunch reads the table back on the Top Score page at row 3: the one score and five
        // zeros.
        game = (Bushido) Emulator.restart();
        Player.toMainMenu();
        Player.chooseMenuRow(3);
        Emulator.waitFor("the Top Score page", () -> Bushido.screenState == 23);
        assertArrayEquals(new int[] { score, 0, 0, 0, 0, 0 }, game.menuCanvas.topScores);
    }

    @Test
    public void lowScoreStaysOutOfAFullTable() throws Exception {
        // A full table whose fifth entry is 10; the level-1 defeat is expected to stay out, and
        // the stored string must come back unchanged, so any rewrite fails.
        String table = "A@50/B*40~C^30(D)20!E#10%F&0$::::::lv0";
        SettingsStore.saveValue(table);
        // Restarting after saving makes startApp load this table.
        game = (Bushido) Emulator.restart();
        Player.toMainMenu();
        Player.newGame(game);
        Player.loseToGameOver(game);
        Emulator.press(Canvas.KEY_POUND);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
        assertEquals(10, game.menuCanvas.topScores[4]);
        assertEquals(table, SettingsStore.getValue());
    }

    @Test
    public void instructionsAndAboutTurnTheirPages() throws Exception {
        Player.toMainMenu();
        Player.chooseMenuRow(1);
        Emulator.waitFor("the instructions", () -> Bushido.screenState == 21);
        // 8 turns the instructions page and 5 then leaves them.
        Emulator.press(Canvas.KEY_NUM8);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
        // Row 4 is About; 5 leaves it.
        Player.chooseMenuRow(4);
        Emulator.waitFor("About", () -> Bushido.screenState == 25);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
    }

    @Test
    public void soundTogglesTheMenuMusic() throws Exception {
        Player.toMainMenu();
        assertEquals(0, game.soundState);
        // Row 2 toggles sound to 1; the selection stays on that row, so 5 alone toggles it back to
        // 0.
        Player.chooseMenuRow(2);
        assertEquals(1, game.soundState);
        Emulator.press(Canvas.KEY_NUM5);
        assertEquals(0, game.soundState);
    }

    @Test
    public void exitFromTheMainMenuEndsTheMidlet() throws Exception {
        Player.toMainMenu();
        // Row 6 of the main menu exits; the emulator's current MIDlet changes once it ends.
        Player.chooseMenuRow(6);
        Emulator.waitFor("the MIDlet's end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != game);
    }

    @Test
    public void exitFromThePauseMenuEndsTheMidlet() throws Exception {
        Player.toMainMenu();
        Player.newGame(game);
        Emulator.press(Canvas.KEY_STAR);
        Emulator.waitFor("the pause menu", () -> Bushido.screenState == 100);
        // Row 3 of the pause menu exits.
        Player.chooseMenuRow(3);
        Emulator.waitFor("the MIDlet's end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != game);
    }

    @Test
    public void trialEndsAfterSevenGamesAndStaysEndedAcrossALaunch() throws Exception {
        Player.toMainMenu();
        Player.newGame(game);
        // Games 2 to 7 each begin from the pause menu's row 1, through the story page.
        for (int games = 1; games < 7; games++) {
            Emulator.press(Canvas.KEY_STAR);
            Emulator.waitFor("the pause menu", () -> Bushido.screenState == 100);
            Player.chooseMenuRow(1);
            Emulator.waitFor("the story page", () -> Bushido.screenState == 20);
            Emulator.press(Canvas.KEY_NUM5);
            Emulator.waitFor("a new fight", () -> Emulator.current() == game.playCanvas && game.playCanvas.screenState == 0);
        }
        assertEquals(7, game.scoreData.trialCount);

        game = (Bushido) Emulator.restart();
        // The count survives a relaunch.
        assertEquals(7, game.scoreData.trialCount);
        Player.toMainMenu();
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the story page", () -> Bushido.screenState == 20);
        Emulator.press(Canvas.KEY_NUM5);
        // An eighth game stops at state 7777, and 5 there leaves it on that screen.
        Emulator.waitFor("the trial-expired screen", () -> Bushido.screenState == 7777);
        Emulator.press(Canvas.KEY_NUM5);
        assertEquals(7777, Bushido.screenState);
        assertSame(game.menuCanvas, Emulator.current());
    }
}
