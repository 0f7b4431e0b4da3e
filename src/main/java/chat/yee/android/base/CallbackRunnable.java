package chat.yee.android.base;

/**
 * Work queued until something is ready (for example a service connection). If the wait fails,
 * notifyError hands the error to the callback of the queued work instead of running it.
 */
public abstract class CallbackRunnable<T> implements Runnable {

    protected final ICallback<T> callback;

    public CallbackRunnable(ICallback<T> callback) {
        this.callback = callback;
    }

    public void notifyError(Throwable error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
