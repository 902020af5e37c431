/*
 * Holds a form that shows network work in progress and reports its errors. A running gauge is
 * added on demand and then removed. An error appears as an alert that the user must dismiss, after
 * which this form is shown again. The static helpers close a connection or stream, doing nothing
 * on null and ignoring any failure.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * A form that shows the progress and the errors of network work.
 */
class NetworkScreen extends Form {
    private final GameApp host;
    private Gauge progress;

    NetworkScreen(GameApp host, String title) {
        super(title);
        this.host = host;
    }

    void showProgress() {
        // Repeated calls keep a single gauge.
        if (progress == null) {
            progress = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
            append(progress);
        }
    }

    void hideProgress() {
        // The loop walks backwards, so a deletion never shifts an index not yet visited; with no
        // gauge shown, progress is null and nothing matches.
        for (int i = size() - 1; i >= 0; i--) {
            if (get(i) == progress) {
                delete(i);
            }
        }
        progress = null;
    }

    void showError(Exception error) {
        // String.valueOf turns a null message into the text "null" rather than failing.
        Alert alert = new Alert(getTitle(), String.valueOf(error.getMessage()), null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        // The two-argument setCurrent returns to this form once the alert is dismissed.
        Display.getDisplay(host.getMidlet()).setCurrent(alert, this);
    }

    void handleError(Exception error) {
        showError(error);
    }

    static void closeConnection(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception exception) {
            }
        }
    }

    static void closeOutput(OutputStream output) {
        if (output != null) {
            try {
                output.close();
            } catch (Exception exception) {
            }
        }
    }

    static void closeInput(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (Exception exception) {
            }
        }
    }
}
