import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * What the portal library needs of the application: the MIDlet it runs in
 * and what to do with a chosen command. The library's caller supplies it.
 */
abstract class GameApp {
    private final MIDlet midlet;

    GameApp(MIDlet midlet) {
        this.midlet = midlet;
    }

    final MIDlet getMidlet() {
        return midlet;
    }

    // what the application does with the row chosen in the command menu
    abstract void onSelect(NamedCommand command);

    // asks the device to open the link; where it can't, says so
    void openLink(String url, String label) {
        try {
            midlet.platformRequest(url);
        } catch (Exception exception) {
            Alert alert = new Alert(label, "Cannot open " + label, null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(midlet).setCurrent(alert);
        }
    }

    // "0x" or "#" for hex, else decimal; null or malformed gives the default
    static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        try {
            if (value.startsWith("0x") || value.startsWith("0X")) {
                return Integer.parseInt(value.substring(2), 16);
            } else if (value.startsWith("#")) {
                return Integer.parseInt(value.substring(1), 16);
            }
            return Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
    }

    static boolean parseBoolean(String value, boolean defaultValue) {
        if (value != null) {
            value = value.trim().toLowerCase();
            if (value.equals("true")) {
                return true;
            } else if (value.equals("false")) {
                return false;
            }
        }
        return defaultValue;
    }

    static void closeStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception exception) {
            }
        }
    }
}
