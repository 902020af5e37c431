/*
 * Drives the portal example MIDlet inside MicroEmulator through the Emulator and Player helpers,
 * with a local ScoreServer set as the emulator's HTTP proxy. launch leaves every test on the
 * command menu, and close undoes launch in reverse order. Some tests go through the UI: they pick
 * menu rows, fill forms and press commands, and then read the screen, the record store or the
 * emulator's messages. Others build library classes directly and check their order of calls, their
 * stream limits and their parse fallbacks. The only state shared across a test is the server, the
 * running example and the list of requested URLs.
 */
import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/** The portal library, through the example MIDlet that joins its classes, in MicroEmulator. */
public class PortalTest {
    /**
     * The MIDlet that Emulator.start returns; tests compare its menu field with the current
     * displayable to know that the command menu is showing.
     */
    private PortalExample example;
    private ScoreServer server;
    /**
     * Filled by the Message listener in linkOpensItsUrlThroughTheApp, one entry per message text;
     * the test only checks the first entry.
     */
    private final List<String> requested = new ArrayList<String>();

    @Before
    public void launch() throws Exception {
        // Port 0 lets the system pick a free port, which proxyTo then hands to the emulator so the
        // MIDlet's HTTP requests reach this server.
        server = new ScoreServer(0);
        Emulator.proxyTo(server.port());
        example = (PortalExample) Emulator.start("PortalExample");
        // Start can return before the first screen is shown, so this wait puts every test at the
        // same starting point.
        Emulator.waitFor("the command menu", () -> Emulator.current() == example.menu);
    }

    @After
    public void close() throws Exception {
        // Stops the emulator first, then the server, then clears the proxy, undoing launch in
        // reverse.
        Emulator.stop();
        server.stop();
        Emulator.noProxy();
    }


    // what the menu writes on the screen
    private String menuText() {
        // Final because the anonymous graphics subclass below appends to it.
        final StringBuffer text = new StringBuffer();
        // Paints the menu into a 240 by 320 off-screen image. The drawString override only records
        // each string plus a newline, so the result is every drawn string in paint order, and
        // contains("Welcome bob\n") matches a drawn string that ends in that greeting.
        J2SEMutableImage screen = new J2SEMutableImage(240, 320);
        Graphics2D graphics = (Graphics2D) screen.getImage().getGraphics();
        // Gives the graphics an explicit clip that covers the whole image before the menu paints.
        graphics.setClip(0, 0, 240, 320);
        example.menu.paint(new J2SEDisplayGraphics(graphics, screen) {
            public void drawString(String string, int x, int y, int anchor) {
                text.append(string).append('\n');
            }
        });
        return text.toString();
    }

    /**
     * Reads records 1 to getNumRecords as UTF-8, so it assumes record ids run without gaps from 1;
     * a record with null data becomes "". A store of seven records gives seven strings, with
     * record 1 at index 0.
     */
    private static String[] fields(RecordStore store) throws Exception {
        String[] fields = new String[store.getNumRecords()];
        for (int id = 1; id <= fields.length; id++) {
            byte[] data = store.getRecord(id);
            fields[id - 1] = data == null ? "" : new String(data, "UTF-8");
        }
        return fields;
    }

    @Test
    public void menuGreetsTheSavedProfile() throws Exception {
        // No profile is saved yet, so the menu shows the unregistered text.
        assertTrue(menuText().contains("Unregistered\n"));
        Player.chooseMenuRow(1);
        Emulator.waitFor("the login form", () -> Emulator.current() instanceof Form);
        Form login = (Form) Emulator.current();
        ((TextField) login.get(0)).setString("bob");
        ((TextField) login.get(1)).setString("bob@example.com");
        ((TextField) login.get(2)).setString("EU");
        // Saving must return to the menu, whose greeting then uses the saved name.
        Emulator.command("Save");
        Emulator.waitFor("the command menu", () -> Emulator.current() == example.menu);
        assertTrue(menuText().contains("Welcome bob\n"));

        RecordStore store = RecordStore.openRecordStore(RecordIo.PROFILE_STORE, false);
        // Seven records, in the same order as RecordSaveThread's arguments; the fourth is "1"
        // where that constructor takes its flag, which the next test sets to "0".
        assertArrayEquals(new String[] { PortalExample.COMMUNITY_URL, "bob", "bob@example.com", "1", "EU", "", "" },
                fields(store));
        store.closeRecordStore();
    }

    @Test
    public void recordSaveThreadWritesNothingWhenTheFlagIsZero() throws Exception {
        // The flag argument is "0". join makes sure the thread has finished before its error and
        // the store are checked, and opening with false throws RecordStoreNotFoundException when
        // no store exists.
        RecordSaveThread saver = new RecordSaveThread("unsaved", "url", "bob", "e", "0", "EU", "", new byte[] { 1 });
        saver.start();
        saver.join();
        assertNull(saver.getError());
        try {
            RecordStore.openRecordStore("unsaved", false);
            fail("a store was written");
        } catch (RecordStoreNotFoundException expected) {
        }
    }

    @Test
    public void linkOpensItsUrlThroughTheApp() throws Exception {
        // The app's request to open a URL shows up here as an emulator message, and the test
        // expects its text to end with the community URL.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requested.add(text);
            }
        });
        Player.chooseMenuRow(2);
        Emulator.waitFor("the community form", () -> Emulator.current() instanceof Form);
        assertTrue(((Form) Emulator.current()).get(0) instanceof Gauge);
        // This key press on the community form must lead to the link's request.
        Emulator.press(-5);
        Emulator.waitFor("the link's request", () -> !requested.isEmpty());
        assertTrue(requested.get(0).endsWith(PortalExample.COMMUNITY_URL));
    }

    @Test
    public void startShowsThePageThenBack() throws Exception {
        // With one Bushido score, the server's list body is "1. Bo 70~~{1": one "entry~~" and then
        // "{" with the count. The page is expected to show exactly that text in a single
        // StringItem.
        server.scores.add(new ScoreServer.Score("Bushido", "Bo", "", "", 70));
        Player.chooseMenuRow(0);
        Emulator.waitFor("the network screen", () -> Emulator.current() instanceof NetworkScreen);
        final NetworkScreen screen = (NetworkScreen) Emulator.current();
        Emulator.waitFor("the page", () -> screen.size() == 1 && screen.get(0) instanceof StringItem);
        assertEquals("1. Bo 70~~{1", ((StringItem) screen.get(0)).getText());
        // Waits for Back rather than assuming the command is already there when the page appears.
        Emulator.waitFor("Back", () -> Emulator.findCommand("Back") != null);
        Emulator.command("Back");
        Emulator.waitFor("the command menu", () -> Emulator.current() == example.menu);
    }

    @Test
    public void startShowsTheErrorOverTheScreen() throws Exception {
        // Points the proxy where nothing listens, so the connection fails and an Alert whose text
        // contains "Connect" must come up.
        Emulator.proxyTo(Emulator.closedPort());
        Player.chooseMenuRow(0);
        Emulator.waitFor("the alert", () -> Emulator.current() instanceof Alert);
        assertTrue(((Alert) Emulator.current()).getString().contains("Connect"));
    }

    @Test
    public void callbacksRunInOrderAroundTheWork() throws Exception {
        // The screen is chained ahead of the recorder, and the recorder logs screen.size(). A size
        // of 1 in onStart shows the screen added its progress item before the recorder ran, and 0
        // in onFinish or onError shows it removed the item first.
        final NetworkScreen screen = new NetworkScreen(example.app, "Task");
        final List<String> calls = new ArrayList<String>();
        TaskCallback recorder = new TaskCallback() {
            public void onStart() {
                calls.add("start, progress " + screen.size());
            }

            public void onFinish() {
                calls.add("finish, progress " + screen.size());
            }

            public void onError(Exception e) {
                calls.add("error " + e.getMessage() + ", progress " + screen.size());
            }
        };
        Task task = new Task(example.app) {
            protected void work() {
                calls.add("work");
            }
        };
        task.setCallback(new ChainedCallback(screen, recorder));
        // run() works on the test thread, so calls are recorded in order: start, work, finish. For
        // the failing task, the exception's message reaches onError and no finish is logged.
        task.run();
        Task failing = new Task(example.app) {
            protected void work() {
                throw new IllegalStateException("no network");
            }
        };
        failing.setCallback(new ChainedCallback(screen, recorder));
        failing.run();
        assertEquals("[start, progress 1, work, finish, progress 0, start, progress 1, error no network, progress 0]",
                calls.toString());
    }

    @Test
    public void networkThreadClosesTheConnectionAndItsStreams() throws Exception {
        final List<String> closed = new ArrayList<String>();
        NetworkThread closer = new NetworkThread();
        // The proxy HttpConnection records the name of every method called on it and returns null,
        // which is enough for the void close. The expected list shows that close is the only call
        // on it and that the connection closes before the output and then the input.
        closer.connection = (HttpConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpConnection.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        closed.add("connection " + method.getName());
                        return null;
                    }
                });
        closer.output = new ByteArrayOutputStream() {
            public void close() {
                closed.add("output close");
            }
        };
        closer.input = new ByteArrayInputStream(new byte[0]) {
            public void close() {
                closed.add("input close");
            }
        };
        closer.start();
        closer.join();
        assertEquals("[connection close, output close, input close]", closed.toString());
    }

    @Test
    public void limitedInputStreamStopsAtItsLength() throws Exception {
        // Length 5 over eight bytes: read takes 'a', skip takes 'b', and a read of eight returns
        // only "cde" because the five-byte limit is then reached, so both reads after it give -1.
        InputStream stream = new LimitedInputStream(new ByteArrayInputStream("abcdefgh".getBytes()), 5);
        assertEquals('a', stream.read());
        assertEquals(1, stream.skip(1));
        byte[] buffer = new byte[8];
        assertEquals(3, stream.read(buffer, 0, 8));
        assertEquals("cde", new String(buffer, 0, 3));
        assertEquals(-1, stream.read());
        assertEquals(-1, stream.read(buffer, 0, 8));
        // a length past the int range, as of an entry over 2 GB, does not cut the stream short
        stream = new LimitedInputStream(new ByteArrayInputStream("abcdefgh".getBytes()), 0x100000002L);
        assertEquals(8, stream.read(buffer, 0, 8));
    }

    @Test
    public void parseIntAndParseBooleanFallBackToTheDefault() {
        // Takes "0x" and "#" hex prefixes as well as decimals; text that does not parse, and null,
        // give the default. parseBoolean ignores case for true and false and gives the default for
        // anything else, such as "yes".
        assertEquals(0x282828, GameApp.parseInt("0x282828", 1));
        assertEquals(0xFF9905, GameApp.parseInt("#FF9905", 1));
        assertEquals(42, GameApp.parseInt("42", 1));
        assertEquals(1, GameApp.parseInt("blue", 1));
        assertEquals(1, GameApp.parseInt(null, 1));
        assertTrue(GameApp.parseBoolean("TRUE", false));
        assertFalse(GameApp.parseBoolean("False", true));
        assertTrue(GameApp.parseBoolean("yes", true));
        assertFalse(GameApp.parseBoolean(null, false));
    }
}
