/*
 * Looks up each view of a SearchAdapter row by its resource id, stores it in the matching
 * FollowersAdapterHolder field, and sets those fields back to null on unbind. The constructor must
 * run on the UI thread with the inflated row as source. Each instance can be unbound only once,
 * because unbind drops its target first and a second call throws.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SearchAdapter$FollowersAdapterHolder_ViewBinding implements Unbinder {
    private SearchAdapter.FollowersAdapterHolder target;

    @UiThread
    public SearchAdapter$FollowersAdapterHolder_ViewBinding(SearchAdapter.FollowersAdapterHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the row has no view with this id or the view is not of
        // the given class, and the quoted string names the field in that error.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar_item_adapter, "field 'mAvatar'", CircleImageView.class);
        target.mFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name_item_adapter, "field 'mFirstName'", TextView.class);
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name_item_adapter, "field 'mUserName'", TextView.class);
        target.mFollowState = Utils.findRequiredViewAsType(source, R.id.ll_follow_state_item_adapter, "field 'mFollowState'", LinearLayout.class);
        target.mFollowingState = Utils.findRequiredViewAsType(source, R.id.ll_following_state_item_adapter, "field 'mFollowingState'", LinearLayout.class);
        target.mMutualState = Utils.findRequiredViewAsType(source, R.id.ll_mutual_state_item_adapter, "field 'mMutualState'", LinearLayout.class);
        target.mHeadViewLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_head_view_item_adapter, "field 'mHeadViewLinearLayout'", LinearLayout.class);
        target.mCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator, "field 'mCreatorView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchAdapter.FollowersAdapterHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a repeated unbind reaches the exception
        // above instead of touching the holder again.
        this.target = null;
        target.mAvatar = null;
        target.mFirstName = null;
        target.mUserName = null;
        target.mFollowState = null;
        target.mFollowingState = null;
        target.mMutualState = null;
        target.mHeadViewLinearLayout = null;
        target.mCreatorView = null;
    }
}
