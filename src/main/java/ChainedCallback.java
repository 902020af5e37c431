/**
 * Wraps another callback with a progress display on its NetworkScreen: start shows progress before
 * forwarding, while finish and error hide it first. Errors go to the wrapped callback, or to
 * owner.showError when there is none; a null wrapped callback is allowed.
 */
final class ChainedCallback implements TaskCallback
{
    private final NetworkScreen owner;
    private final TaskCallback next;

    public ChainedCallback(final NetworkScreen owner, final TaskCallback next)
    {
        this.owner = owner;
        this.next = next;
    }

    public final void onStart()
    {
        owner.showProgress();
        if (next != null)
        {
            next.onStart();
        }
    }

    public final void onFinish()
    {
        owner.hideProgress();
        if (next != null)
        {
            next.onFinish();
        }
    }

    public final void onError(final Exception err)
    {
        owner.hideProgress();
        if (next != null)
        {
            next.onError(err);
        }
        else
        {
            owner.showError(err);
        }
    }
}
