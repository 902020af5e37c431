import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

// Closes the connection and its streams off the calling thread
final class NetworkThread extends Thread
{
	HttpConnection connection;
	OutputStream output;
	InputStream input;

	/**
	 * Fields must be assigned before start(). The connection is closed before its streams.
	 */
	public final void run()
	{
		NetworkScreen.closeConnection(connection);
		NetworkScreen.closeOutput(output);
		NetworkScreen.closeInput(input);
	}
}
