/*
 * A Command that carries a title, subtitle, lookup key and Runnable alongside the label shown by
 * the platform. Both public constructors delegate to the private one, which hands the label, type
 * and priority to Command.
 */
import javax.microedition.lcdui.Command;

final class NamedCommand extends Command
{
	private final String title;
	private final String subtitle;
	private final String key;
	private final Runnable action;

	/**
	 * Takes the title first and the label second; key and subtitle stay null.
	 */
	public NamedCommand(final String title, final String label, final int commandType, final int priority)
	{
		this(null, commandType, priority, title, null, label, null);
	}

    private NamedCommand(final String key, final int commandType, final int priority, final String title, final String subtitle, final String label, final Runnable action)
    {
        super(label, commandType, priority);
        this.key = key;
        this.action = action;
        this.title = title;
        this.subtitle = subtitle;
    }
    
    /**
     * Both public constructors pass a null action, so getAction returns null for any instance they
     * build.
     */
    public NamedCommand(final String key, final int commandType, final int priority, final String title, final String subtitle, final String label)
    {
        this(key, commandType, priority, title, subtitle, label, null);
    }

    public final String getKey()
    {
        return this.key;
    }

    public final String getSubtitle()
    {
        return this.subtitle;
    }

    public final String getTitle()
    {
        return this.title;
    }

    public final Runnable getAction()
    {
        return this.action;
    }
}
