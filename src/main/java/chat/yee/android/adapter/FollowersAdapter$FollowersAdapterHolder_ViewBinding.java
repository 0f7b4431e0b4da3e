/*
 * Looks up each view of a follower row by id in the inflated item layout, stores it in the
 * holder's fields, and clears them again on unbind. The constructor fills all eight fields in one
 * pass; Utils.findRequiredViewAsType throws if an id is missing or the view has another type,
 * naming the field in its message. unbind can run once: it drops its own target reference first,
 * so a second call throws IllegalStateException.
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

public class FollowersAdapter$FollowersAdapterHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind.
   */
  private FollowersAdapter.FollowersAdapterHolder target;

  @UiThread
  public FollowersAdapter$FollowersAdapterHolder_ViewBinding(FollowersAdapter.FollowersAdapterHolder target, View source) {
    this.target = target;

    // The quoted field description only appears in the error raised when the lookup fails.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar_item_follower_activity_adapter, "field 'mAvatar'", CircleImageView.class);
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name_item_follower_activity_adapter, "field 'mFirstName'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name_item_follower_activity_adapter, "field 'mUserName'", TextView.class);
    target.mHeadViewLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_head_view_item_follower_activity_adapter, "field 'mHeadViewLinearLayout'", LinearLayout.class);
    target.mFollowerState = Utils.findRequiredViewAsType(source, R.id.ll_follower_state_item_follower_activity_adapter, "field 'mFollowerState'", LinearLayout.class);
    target.mFollowingState = Utils.findRequiredViewAsType(source, R.id.ll_following_state_item_follower_activity_adapter, "field 'mFollowingState'", LinearLayout.class);
    target.mMutualState = Utils.findRequiredViewAsType(source, R.id.ll_mutual_state_item_follower_activity_adapter, "field 'mMutualState'", LinearLayout.class);
    target.mCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator, "field 'mCreatorView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowersAdapter.FollowersAdapterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind hits the check above instead of running
    // again.
    this.target = null;

    // From here on the holder's views are null; the follow callbacks in FollowersAdapter return
    // early when mFollowerState is null.
    target.mAvatar = null;
    target.mFirstName = null;
    target.mUserName = null;
    target.mHeadViewLinearLayout = null;
    target.mFollowerState = null;
    target.mFollowingState = null;
    target.mMutualState = null;
    target.mCreatorView = null;
  }
}
