/*
 * Task callback that does nothing on start, adds its stored command to the owning NetworkScreen
 * when the task finishes, and passes any failure to the screen's handleError.
 */
import javax.microedition.lcdui.Command;

final class AddCommandCallback implements TaskCallback
{
    private final Command command;
    private final NetworkScreen owner;

    public AddCommandCallback(final NetworkScreen owner, final Command command)
    {
        this.owner = owner;
        this.command = command;
    }

    public final void onStart()
    {
    }

    public final void onFinish()
    {
        owner.addCommand(command);
    }

    public final void onError(final Exception err)
    {
        owner.handleError(err);
    }
}
