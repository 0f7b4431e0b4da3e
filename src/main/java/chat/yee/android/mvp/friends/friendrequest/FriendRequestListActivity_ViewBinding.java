/*
 * Fills the find-friends activity's five view fields by looking each id up in the given root view
 * and casting it to the field's type. unbind nulls those fields again. The binding can be cleared
 * only once: a second unbind finds its target already null and throws IllegalStateException.
 */
package chat.yee.android.mvp.friends.friendrequest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class FriendRequestListActivity_ViewBinding implements Unbinder {
    private FriendRequestListActivity target;

    @UiThread
    public FriendRequestListActivity_ViewBinding(FriendRequestListActivity target, View source) {
        this.target = target;

        // The quoted text names the field in the error raised when the id cannot be found in the
        // root view.
        target.ivBackLeft = Utils.findRequiredViewAsType(source, R.id.iv_back_left, "field 'ivBackLeft'", ImageView.class);
        target.mRightCloseView = Utils.findRequiredViewAsType(source, R.id.iv_right_close, "field 'mRightCloseView'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.requestListRv = Utils.findRequiredViewAsType(source, R.id.request_list_rv, "field 'requestListRv'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendRequestListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a repeat call fails at the check above
        // rather than touching the activity again.
        this.target = null;

        target.ivBackLeft = null;
        target.mRightCloseView = null;
        target.titleTv = null;
        target.requestListRv = null;
        target.refreshLayout = null;
    }
}
