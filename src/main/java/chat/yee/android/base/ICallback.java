package chat.yee.android.base;

/**
 * Result of an asynchronous job: exactly one of the two methods is called.
 */
public interface ICallback<T> {
    void onResult(T result);

    void onError(Throwable error);
}
