package chat.yee.android.base;

/**
 * ICallback of a transfer, told the bytes done and the total as it goes.
 */
public interface IProgressCallback<T> extends ICallback<T> {
    void onProgressUpdate(long current, long total);
}
