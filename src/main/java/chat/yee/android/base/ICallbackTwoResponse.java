package chat.yee.android.base;

/**
 * Like ICallback, for jobs that hand back two values (for example a page and its next cursor).
 */
public interface ICallbackTwoResponse<T, R> {
    void onResult(T result, R extra);

    void onError(Throwable error);
}
