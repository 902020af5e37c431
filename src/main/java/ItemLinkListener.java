/*
 * Forwards every command invoked on an item to host.openLink. It passes the URL and label fixed at
 * construction, so each instance serves exactly one link.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Item command listener that opens the given link through the host.
 */
public final class ItemLinkListener implements ItemCommandListener {
    private final GameApp host;
    private final String url;
    private final String label;

    public ItemLinkListener(GameApp host, String url, String label) {
        this.host = host;
        this.url = url;
        this.label = label;
    }

    public void commandAction(Command command, Item item) {
        host.openLink(url, label);
    }
}
