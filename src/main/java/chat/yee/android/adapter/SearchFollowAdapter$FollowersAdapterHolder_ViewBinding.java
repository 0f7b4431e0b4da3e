/*
 * Resolves the seven views of a SearchFollowAdapter row by id into the holder's fields and nulls
 * them again on unbind. The follow-back and mutual panels here replace the three follow-state
 * panels of the SearchAdapter row, while the avatar, name, header and creator ids are the same.
 * unbind works once per instance, and a second call throws IllegalStateException.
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

public class SearchFollowAdapter$FollowersAdapterHolder_ViewBinding implements Unbinder {
    private SearchFollowAdapter.FollowersAdapterHolder target;

    @UiThread
    public SearchFollowAdapter$FollowersAdapterHolder_ViewBinding(SearchFollowAdapter.FollowersAdapterHolder target, View source) {
        this.target = target;
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar_item_adapter, "field 'mAvatar'", CircleImageView.class);
        target.mFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name_item_adapter, "field 'mFirstName'", TextView.class);
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name_item_adapter, "field 'mUserName'", TextView.class);
        // A row layout without this id throws here, so every layout used with this holder must
        // contain both panels.
        target.mFollowBackState = Utils.findRequiredViewAsType(source, R.id.ll_follow_back_state_item_adapter, "field 'mFollowBackState'", LinearLayout.class);
        target.mFollowMutualState = Utils.findRequiredViewAsType(source, R.id.ll_mutual_state_item_adapter, "field 'mFollowMutualState'", LinearLayout.class);
        target.mHeadViewLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_head_view_item_adapter, "field 'mHeadViewLinearLayout'", LinearLayout.class);
        target.mCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator, "field 'mCreatorView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFollowAdapter.FollowersAdapterHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // With the fields set to null, the holder's checks on mFirstName and mFollowMutualState
        // return early once the row is unbound.
        this.target = null;
        target.mAvatar = null;
        target.mFirstName = null;
        target.mUserName = null;
        target.mFollowBackState = null;
        target.mFollowMutualState = null;
        target.mHeadViewLinearLayout = null;
        target.mCreatorView = null;
    }
}
