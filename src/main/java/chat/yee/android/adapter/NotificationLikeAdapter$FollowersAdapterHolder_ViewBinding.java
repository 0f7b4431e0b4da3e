/*
 * Connects the seven child views of a follower row to the matching fields of a
 * NotificationLikeAdapter.FollowersAdapterHolder, and later disconnects them. The constructor
 * fills every field from the given root view. unbind drops the holder reference, then nulls the
 * same fields, and may run only once per binding.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificationLikeAdapter$FollowersAdapterHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled and later cleared. It becomes null once unbind has run, which
   * is how a second unbind is detected.
   */
  private NotificationLikeAdapter.FollowersAdapterHolder target;

  @UiThread
  public NotificationLikeAdapter$FollowersAdapterHolder_ViewBinding(NotificationLikeAdapter.FollowersAdapterHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: ButterKnife throws an exception naming the field if the id is
    // missing from the row layout or the view is not of the requested type.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar_item_follower_activity_adapter, "field 'mAvatar'", CircleImageView.class);
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name_item_follower_activity_adapter, "field 'mFirstName'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name_item_follower_activity_adapter, "field 'mUserName'", TextView.class);
    target.mHeadViewLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_head_view_item_follower_activity_adapter, "field 'mHeadViewLinearLayout'", LinearLayout.class);
    target.mFollowerState = Utils.findRequiredViewAsType(source, R.id.ll_follower_state_item_follower_activity_adapter, "field 'mFollowerState'", LinearLayout.class);
    target.mFollowingState = Utils.findRequiredViewAsType(source, R.id.ll_following_state_item_follower_activity_adapter, "field 'mFollowingState'", LinearLayout.class);
    target.mMutualState = Utils.findRequiredViewAsType(source, R.id.ll_mutual_state_item_follower_activity_adapter, "field 'mMutualState'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationLikeAdapter.FollowersAdapterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that a repeated call throws at the check
    // above.
    this.target = null;

    target.mAvatar = null;
    target.mFirstName = null;
    target.mUserName = null;
    target.mHeadViewLinearLayout = null;
    target.mFollowerState = null;
    target.mFollowingState = null;
    target.mMutualState = null;
  }
}
