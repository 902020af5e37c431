/*
 * Plays the Bushido game in the emulator to test its online scores, with a ScoreServer as the
 * proxy and, for failure or slow cases, extra local HttpServers that the proxy is switched to.
 * Every test starts at the main menu. The helpers chain: toSubmitPoints builds on toScoreForm,
 * which builds on the Player game helpers. Progress is judged by the static Bushido.screenState
 * together with the current displayable, both compared to the values the waits are labelled with.
 * Some checks read MenuCanvas private fields by reflection or query the server's score list
 * directly.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** Online scores: the game's forms and Global Scorecard against the score server stand-in. */
public class ScoresTest {
    private ScoreServer server;
    private Bushido game;

    @Before
    public void launch() throws Exception {
        // Port 0 picks a free port for the server, and proxyTo routes the game's HTTP through it.
        server = new ScoreServer(0);
        Emulator.proxyTo(server.port());
        game = (Bushido) Emulator.start("Bushido");
        Player.toMainMenu();
    }

    @After
    public void close() throws Exception {
        Emulator.stop();
        server.stop();
        Emulator.noProxy();
    }

    // another server on this machine, for the game's proxy
    private static HttpServer serve(HttpHandler handler) throws Exception {
        // Binds to loopback on a free port with the default backlog. The "/" context catches every
        // path, so whatever URL the game asks its proxy for reaches the handler.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", handler);
        other.start();
        return other;
    }

    // a game lost, then Yes on the submit page
    private void toScoreForm() throws Exception {
        Player.newGame(game);
        Player.loseToGameOver(game);
        Emulator.press(Canvas.KEY_STAR);
        // Done once the display shows the game's score form.
        Emulator.waitFor("the score form", () -> Emulator.current() == game.scoreForm);
    }

    // the score form filled, the country picked: the Submit Points form
    private void toSubmitPoints(String name, String email) throws Exception {
        toScoreForm();
        ((TextField) game.scoreForm.get(0)).setString(name);
        ((TextField) game.scoreForm.get(1)).setString(email);
        Emulator.command("OK");
        // After OK the country picker is state 99999 on the menu canvas. The fixed keys 6, 8 and 5
        // lead from there to Submit Points (state 11), and aSubmittedScoreReachesTheScoreServer
        // expects them to have picked Bangladesh.
        Emulator.waitFor("the country picker", () -> Bushido.screenState == 99999 && Emulator.current() == game.menuCanvas);
        Emulator.press(Canvas.KEY_NUM6);
        Emulator.press(Canvas.KEY_NUM8);
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("Submit Points", () -> Bushido.screenState == 11 && Emulator.current() == game.submitForm);
    }

    /**
     * Joins the text of every item, so each item must be a StringItem or the cast throws. After a
     * failure the form holds one item, which gives "Connection Failed\n".
     */
    private String formText() {
        String text = "";
        for (int i = 0; i < game.submitForm.size(); i++) {
            text += ((StringItem) game.submitForm.get(i)).getText();
        }
        return text;
    }

    private void submitToServer(String name, int score) throws Exception {
        // Goes to the server directly rather than through the game. The query is not encoded, so
        // only names that are safe in a URL, such as "P10", fit, and status 200 means the score
        // was stored.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/backend/scoresubmission.asp?game=Bushido&name=" + name + "&score=" + score).openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    @Test
    public void yesOpensTheScoreFormWhichRefusesEmptyFields() throws Exception {
        // OK with empty fields must raise an Alert and set state 13. The test shows the score form
        // again itself before Cancel, which must lead to the main menu.
        toScoreForm();
        Emulator.command("OK");
        Emulator.waitFor("the alert", () -> Emulator.current() instanceof Alert);
        assertEquals(13, Bushido.screenState);

        Emulator.display().setCurrent(game.scoreForm);
        Emulator.waitFor("the score form", () -> Emulator.current() == game.scoreForm);
        Emulator.command("Cancel");
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2 && Emulator.current() == game.menuCanvas);
    }

    @Test
    public void aSubmittedScoreReachesTheScoreServer() throws Exception {
        toSubmitPoints("Ann Lee", "ann@example.com");
        // The form shows the name as typed.
        assertTrue(formText().startsWith("Name: Ann Lee\nEmail: ann@example.com\nCountry: Bangladesh\nScore: "));
        // the local table is saved with the player's details
        assertTrue(SettingsStore.getValue().endsWith("$Ann Lee::ann@example.com::Bangladesh::lv0"));

        Emulator.command("OK");
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2 && Emulator.current() == game.menuCanvas);
        assertEquals(1, server.scores.size());
        ScoreServer.Score sent = server.scores.get(0);
        assertEquals("Bushido", sent.game);
        // The space in "Ann Lee" reaches the server as an underscore.
        assertEquals("Ann_Lee", sent.name);
        assertEquals("ann@example.com", sent.email);
        assertEquals("Bangladesh", sent.country);
        assertEquals(game.playCanvas.score, sent.score);
    }

    @Test
    public void aRefusedConnectionOrAnErrorStatusOffersTryAgain() throws Exception {
        toSubmitPoints("Bo", "bo@example.com");
        // The proxy is switched only after the form is reached, so only the submission fails. The
        // form then holds just the failure text and the state stays 11, which keeps Try Again on
        // offer.
        Emulator.proxyTo(Emulator.closedPort());
        Emulator.command("OK");
        Emulator.waitFor("Connection Failed", () -> formText().equals("Connection Failed\n"));
        assertEquals(11, Bushido.screenState);

        // a server that answers with an error has not taken the score either
        HttpServer failing = serve(exchange -> {
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        Emulator.proxyTo(failing.getAddress().getPort());
        Emulator.command("Try Again");
        Emulator.waitFor("Connection Failed", () -> formText().equals("Connection Failed\n"));
        assertEquals(11, Bushido.screenState);
        failing.stop(0);

        // Back on the real server, Try Again succeeds and the stored name is still "Bo", so the
        // details outlive the failed attempts.
        Emulator.proxyTo(server.port());
        Emulator.command("Try Again");
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
        assertEquals("Bo", server.scores.get(0).name);
    }

    @Test
    public void globalScorecardShowsTheServersListFiveRowsAtATime() throws Exception {
        // Seven scores from 10 to 70, which the server lists best first.
        for (int score = 10; score <= 70; score += 10) {
            submitToServer("P" + score, score);
        }
        Player.chooseMenuRow(4);
        Emulator.waitFor("the notice page", () -> Bushido.screenState == 24);
        Emulator.press(Canvas.KEY_STAR);
        Emulator.waitFor("the list", () -> Bushido.screenState == 255);

        // Reads the private globalScores and scrollOffset fields by name, so renaming either field
        // breaks this test.
        Field rows = MenuCanvas.class.getDeclaredField("globalScores");
        Field offset = MenuCanvas.class.getDeclaredField("scrollOffset");
        rows.setAccessible(true);
        offset.setAccessible(true);
        // The body "1. P70 70~~...~~7. P10 10~~{7" must become exactly these seven rows, without
        // the "{7" count.
        assertArrayEquals(new String[] { "1. P70 70", "2. P60 60", "3. P50 50", "4. P40 40", "5. P30 30",
                "6. P20 20", "7. P10 10" }, (String[]) rows.get(game.menuCanvas));
        // seven rows, five at a time: two steps down show the last
        for (int i = 0; i < 3; i++) {
            Emulator.press(Canvas.KEY_NUM8);
        }
        // Seven rows shown five at a time allow an offset of at most 7 - 5 = 2, so the third press
        // must leave it at 2.
        assertEquals(2, offset.getInt(game.menuCanvas));
        Emulator.press(Canvas.KEY_NUM5);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
    }

    @Test
    public void globalScorecardAsksForTheSavedPlayerOffTheKeyThread() throws Exception {
        // The text after "$" is the saved player; after the restart, playerData must hold exactly
        // that part.
        SettingsStore.saveValue("A@0/B*0~C^0(D)0!E#0%F&0$Ann Lee::ann@example.com::Bangladesh::lv0");
        game = (Bushido) Emulator.restart();
        assertEquals("Ann Lee::ann@example.com::Bangladesh::lv0", game.playerData);
        // One-element arrays let the handler lambda write results that the test thread reads.
        final String[] query = new String[1];
        final boolean[] answered = new boolean[1];
        final CountDownLatch answer = new CountDownLatch(1);
        // The handler records the raw query, then holds its answer for up to five seconds on the
        // latch. answered turns true only after that, so a false value shows the key press
        // returned before any reply.
        HttpServer slow = serve(exchange -> {
            query[0] = exchange.getRequestURI().getRawQuery();
            try {
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            answered[0] = true;
            byte[] body = "1. Ann_Lee 70~~2. Bo 60~~{2".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        Emulator.proxyTo(slow.getAddress().getPort());
        Player.toMainMenu();
        Player.chooseMenuRow(4);
        Emulator.waitFor("the notice page", () -> Bushido.screenState == 24);
        Emulator.press(Canvas.KEY_STAR);
        // the key is handled before the server answers
        assertFalse("the key waited for the server", answered[0]);
        Emulator.waitFor("the request", () -> query[0] != null);
        // Name and email must be percent-encoded, with the space as %20 and "@" as %40, after
        // game=Bushido.
        assertEquals("game=Bushido&name=Ann%20Lee&email=ann%40example.com", query[0]);
        // Releases the handler, whose two-row body must bring up the list at state 255.
        answer.countDown();
        Emulator.waitFor("the list", () -> Bushido.screenState == 255);
        slow.stop(0);
    }

    @Test
    public void globalScorecardGoesBackOrFailsToTheMainMenu() throws Exception {
        Player.chooseMenuRow(4);
        Emulator.waitFor("the notice page", () -> Bushido.screenState == 24);
        // Pound on the notice page leaves for the main menu without fetching anything.
        Emulator.press(Canvas.KEY_POUND);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);

        Emulator.proxyTo(Emulator.closedPort());
        Player.chooseMenuRow(0);
        Emulator.waitFor("the notice page", () -> Bushido.screenState == 24);
        // With the proxy on a closed port, the star key's fetch fails and the game must fall back
        // to the main menu instead of the list.
        Emulator.press(Canvas.KEY_STAR);
        Emulator.waitFor("the main menu", () -> Bushido.screenState == 2);
    }
}
