/**
 * Runs work() between optional start and finish callbacks. Subclasses put their job in work().
 */
class Task implements Runnable {
    protected final GameApp host;
    private TaskCallback callback;

    public Task(GameApp host) {
        this.host = host;
    }

    public final void run() {
        try {
            if (callback != null) {
                callback.onStart();
            }

            // work
            work();

            // Runs only if onStart and work returned normally. Any exception goes to onError
            // instead, and onFinish is skipped.
            if (callback != null) {
                callback.onFinish();
            }
        } catch (Exception exception) {
            if (callback != null) {
                callback.onError(exception);
            } else {
                // work() throws no checked exception: with no callback to take it, the caller sees it
                throw (RuntimeException) exception;
            }
        }
    }

    protected void work() {
        // does nothing; subclasses override
    }

    public final void setCallback(TaskCallback callback) {
        this.callback = callback;
    }
}
