package chat.yee.android.base;

/**
 * A row holder that binds one item; BaseListAdapter binds such holders itself when the adapter
 * has no bind hook of its own.
 */
public interface IViewHolder<T> {
    void bindData(T data, int position);
}
