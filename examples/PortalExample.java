/*
 * Shows how a game hands the portal library its application. The MIDlet builds a CommandMenuCanvas
 * of five named rows, and the anonymous GameApp's onSelect dispatches on the chosen row's title.
 * Start reads a web page on a background thread into a NetworkScreen. Login opens a form whose
 * Save writes the fields with a RecordSaveThread. Every screen's commands come back to
 * commandAction, which always ends on the menu.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * How the portal library is used: this MIDlet plays the application's part, handing the library
 * a GameApp whose onSelect acts on the rows of a CommandMenuCanvas.
 */
public class PortalExample extends MIDlet implements CommandListener {
    /**
     * Fetched by the task that start() runs.
     */
    static final String PAGE_URL = "http://www.scores.example/backend/globalhighscore1.asp?game=Bushido";
    /**
     * Opened by the Community link and also passed to the profile save.
     */
    static final String COMMUNITY_URL = "http://www.scores.example/";

    /**
     * Added to every form built by screen(); commandAction treats any command other than Save as a
     * return to the menu.
     */
    private final Command backCommand = new Command("Back", Command.BACK, 1);
    private final Command saveCommand = new Command("Save", Command.OK, 1);
    private final Command openCommand = new Command("Open", Command.ITEM, 1);
    private Display display;
    CommandMenuCanvas menu;
    private Form loginForm;

    /**
     * Dispatch is by exact string match on the title, and a title matching none of the five
     * branches does nothing.
     */
    final GameApp app = new GameApp(this) {
        void onSelect(NamedCommand command) {
            String title = command.getTitle();
            if ("cmd:start".equals(title)) {
                start();
            } else if ("cmd:login".equals(title)) {
                // loginForm is built in startApp together with the menu, so it exists whenever a
                // menu row can be chosen.
                show(loginForm);
            } else if ("cmd:community".equals(title)) {
                // MicroEmulator lets the player choose input items only: the link is a one-step gauge
                Gauge link = new Gauge("Community", true, 1, 0);
                // With openCommand as the default command, selecting the gauge fires the
                // ItemLinkListener, which is given this GameApp instance.
                link.setDefaultCommand(openCommand);
                link.setItemCommandListener(new ItemLinkListener(this, COMMUNITY_URL, "Community"));
                show(screen("Community", link));
            } else if ("cmd:help".equals(title)) {
                show(screen("Help", new StringItem(null, "Choose a row with 2/8 and 5.")));
            } else if ("cmd:exit".equals(title)) {
                notifyDestroyed();
            }
        }
    };

    protected void startApp() {
        // startApp can run again after a pause, so the screens are built once, while the menu is
        // made current on every call.
        if (display == null) {
            display = Display.getDisplay(this);
            menu = new CommandMenuCanvas(app, new NamedCommand[] {
                new NamedCommand("cmd:start", "Start", Command.SCREEN, 1),
                new NamedCommand("cmd:login", "Login", Command.SCREEN, 2),
                new NamedCommand("cmd:community", "Community", Command.SCREEN, 3),
                new NamedCommand("cmd:help", "Help", Command.HELP, 4),
                new NamedCommand("cmd:exit", "Exit", Command.EXIT, 5) });
            // Field order matters: text(0), text(1) and text(2) read nickname, email and region by
            // index.
            loginForm = screen("Login", new TextField("Nickname", "", 20, TextField.ANY));
            loginForm.append(new TextField("Email", "", 40, TextField.EMAILADDR));
            loginForm.append(new TextField("Region", "", 20, TextField.ANY));
            loginForm.addCommand(saveCommand);
        }
        display.setCurrent(menu);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    private Form screen(String title, Item item) {
        Form form = new Form(title);
        form.append(item);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        return form;
    }

    private void show(Displayable screen) {
        display.setCurrent(screen);
    }

    // reads a page in the background; the screen shows what came back, or the error
    private void start() {
        // This MIDlet is the listener, so commands on the network screen also lead back to the
        // menu.
        final NetworkScreen screen = new NetworkScreen(app, "Start");
        screen.setCommandListener(this);
        Task task = new Task(app) {
            protected void work() {
                // The finally block starts this thread on every path, including a failed open or
                // read.
                NetworkThread closer = new NetworkThread();
                try {
                    closer.connection = (HttpConnection) Connector.open(PAGE_URL);
                    closer.input = new LimitedInputStream(closer.connection.openInputStream(),
                        closer.connection.getLength());
                    StringBuffer page = new StringBuffer();
                    // Each byte read becomes one char, so multibyte characters are not decoded.
                    for (int c; (c = closer.input.read()) != -1;) {
                        page.append((char) c);
                    }
                    screen.append(page.toString());
                } catch (IOException exception) {
                    // work() declares no checked exceptions, so the IOException is rethrown
                    // unchecked, carrying its toString text as the message.
                    throw new RuntimeException(exception.toString());
                } finally {
                    closer.start();
                }
            }
        };
        // backCommand is not on the screen beforehand; it is handed to AddCommandCallback in the
        // chain.
        task.setCallback(new ChainedCallback(screen, new AddCommandCallback(screen, backCommand)));
        // The screen is made current before the thread starts, so it is already showing when the
        // work appends text.
        show(screen);
        new Thread(task).start();
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            RecordSaveThread saver = new RecordSaveThread(RecordIo.PROFILE_STORE, COMMUNITY_URL,
                text(0), text(1), "1", text(2), "", null);
            saver.start();
            try {
                // Joining keeps the UI thread waiting until the save thread ends, so the menu
                // appears only afterwards; an interrupt just stops the wait.
                saver.join();
            } catch (InterruptedException exception) {
            }
        }
        show(menu);
    }

    private String text(int index) {
        return ((TextField) loginForm.get(index)).getString();
    }
}
