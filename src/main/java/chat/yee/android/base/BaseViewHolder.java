package chat.yee.android.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder that keeps the item and position of its last bind. bindData records them and then
 * calls the bind hook; subclasses override the one hook they use (onBind, bindItem, onBindData,
 * bind, bindConversation, bindUser, doBindData or onBindItem), each hook passing on to the next.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements IViewHolder<T> {

    protected T data;
    protected int itemPosition = RecyclerView.NO_POSITION;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(T data, int position) {
        this.data = data;
        this.itemPosition = position;
        onBind(data, position);
    }

    public T getData() {
        return data;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    protected void onBind(T data, int position) {
        bindItem(data, position);
    }

    protected void bindItem(T data, int position) {
        onBindData(data, position);
    }

    protected void onBindData(T data, int position) {
        bind(data, position);
    }

    protected void bind(T data, int position) {
        bindConversation(data, position);
    }

    protected void bindConversation(T data, int position) {
        bindUser(data, position);
    }

    protected void bindUser(T data, int position) {
        doBindData(data, position);
    }

    protected void doBindData(T data, int position) {
        onBindItem(data, position);
    }

    protected void onBindItem(T data, int position) {
    }
}
