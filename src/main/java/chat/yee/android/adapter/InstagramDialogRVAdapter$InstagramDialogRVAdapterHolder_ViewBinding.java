/*
 * Fills the four view fields of an InstagramDialogRVAdapterHolder by id from a row's views and
 * clears them again in unbind, which may run only once, after construction.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class InstagramDialogRVAdapter$InstagramDialogRVAdapterHolder_ViewBinding implements Unbinder {
    private InstagramDialogRVAdapter.InstagramDialogRVAdapterHolder target;

    @UiThread
    public InstagramDialogRVAdapter$InstagramDialogRVAdapterHolder_ViewBinding(InstagramDialogRVAdapter.InstagramDialogRVAdapterHolder holder, View source) {
        this.target = holder;
        // Each view must exist in the row and be of the given class; otherwise construction fails
        // with an error naming the quoted field.
        holder.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar_item_imstagram_adapter, "field 'mAvatar'", ImageView.class);
        holder.mFollowIg = Utils.findRequiredViewAsType(source, R.id.tv_avatar_item_imstagram_adapter, "field 'mFollowIg'", TextView.class);
        holder.mInstagramLogo = Utils.findRequiredViewAsType(source, R.id.ll_avatar_item_imstagram_adapter, "field 'mInstagramLogo'", LinearLayout.class);
        holder.mItem = Utils.findRequiredViewAsType(source, R.id.rl_avatar_item_imstagram_adapter, "field 'mItem'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InstagramDialogRVAdapter.InstagramDialogRVAdapterHolder holder = this.target;
        // A repeat unbind finds no target and throws rather than clearing the fields twice.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        holder.mAvatar = null;
        holder.mFollowIg = null;
        holder.mInstagramLogo = null;
        holder.mItem = null;
    }
}
