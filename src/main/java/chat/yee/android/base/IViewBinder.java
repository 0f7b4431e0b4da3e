package chat.yee.android.base;

/**
 * A view that shows one data object.
 */
public interface IViewBinder {
    void bindData(Object data);
}
