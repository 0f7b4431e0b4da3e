package chat.yee.android.base;

/**
 * ICallback that the job asks, between its steps, whether the result is still wanted.
 */
public interface CancelableCallback<T> extends ICallback<T> {
    boolean isCancel();
}
