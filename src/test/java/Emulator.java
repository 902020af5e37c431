import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.ui.CommandUI;

/**
 * Runs a MIDlet in MicroEmulator in-process, as org.microemu.app.Headless does
 * (memory record stores, the system class loader, a 240x320 screen), and
 * presses its keys and commands through the emulator's display.
 */
final class Emulator {
    /**
     * May throw, and waitFor passes the exception to the test.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    private static Common common;

    private Emulator() {
    }

    /** A new emulator with empty record stores, running the MIDlet. */
    static MIDlet start(String midletClass) throws Exception {
        // Stops any MIDlet still running, then reaches Headless's private emulator through
        // reflection to pass it the same options it parses.
        stop();
        Headless headless = new Headless();
        Field emulator = Headless.class.getDeclaredField("emulator");
        emulator.setAccessible(true);
        common = (Common) emulator.get(headless);
        common.initParams(new ArrayList(Arrays.asList(new String[] { "--quiet", "--rms", "memory", "--usesystemclassloader",
                "--resizableDevice", "240", "320", midletClass })),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        return restart();
    }

    /** Starts the MIDlet again on the same record stores, as a new launch on the phone. */
    static MIDlet restart() throws Exception {
        // Record stores live in common, so they survive a restart. Statics do not reset in the
        // same JVM, so the load flags are cleared to force a re-read.
        stop();
        // a new launch is a new VM: the MIDlet's classes start from their defaults
        Bushido.screenState = 0;
        clearStatic(ScoreData.class, "loaded");
        clearStatic(SettingsStore.class, "loaded");
        common.initMIDlet(true);
        return MIDletBridge.getCurrentMIDlet();
    }

    static void stop() throws Exception {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        // Does nothing when no MIDlet is running.
        if (access != null) {
            access.destroyApp(true);
        }
    }

    private static void clearStatic(Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.setBoolean(null, false);
    }

    /** Points the MIDlet's HTTP connections at a proxy on this machine, the way a player starts the game. */
    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** A port of this machine that nothing listens on. */
    static int closedPort() throws Exception {
        // Binds a free port and closes it: connections there are refused as long as nothing else
        // takes it.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
    }

    static DisplayAccess display() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        return access == null ? null : access.getDisplayAccess();
    }

    static Object current() {
        return display().getCurrent();
    }

    /**
     * A full press and release, then waits for the events to be handled and draws one frame.
     */
    static void press(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        handled();
        frame();
    }

    /** Waits until the display's events so far are handled: they run in turn on its event thread. */
    static void handled() throws Exception {
        DisplayAccess display = display();
        if (display != null) {
            CountDownLatch done = new CountDownLatch(1);
            // callSerially runs after the events already queued. The await gives up after 5
            // seconds without failing.
            display.getDisplay().callSerially(done::countDown);
            done.await(5, TimeUnit.SECONDS);
        }
    }

    /** The current screen's command with that label, or null. */
    static Command findCommand(String label) {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        return null;
    }

    /** Presses the soft key of the current screen's command with that label. */
    static void command(String label) throws Exception {
        Command command = findCommand(label);
        if (command == null) {
            throw new AssertionError("no command " + label + " on " + current());
        }
        display().commandAction(command, display().getCurrent());
        handled();
        frame();
    }

    /** One more frame of the current screen, beside the game's own ticks: a faster phone. */
    static void frame() throws Exception {
        DisplayAccess display = display();
        if (display != null) {
            display.repaint();
            display.serviceRepaints();
        }
        // The pause lets the game's own threads run between frames.
        Thread.sleep(5);
    }

    static void waitFor(String what, Condition condition) throws Exception {
        // Fails after 30 seconds. Drawing a frame between checks keeps the screen advancing.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            frame();
        }
    }
}
