/*
 * Finds each of the row's view fields by resource id in the inflated row view, stores them on the
 * holder, and clears them again on unbind. The constructor fills all nine fields at once, and a
 * missing or mistyped view fails there with a message naming the field.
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

public class FollowingAdapter$FollowingAdapterHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It stays set until unbind, and null means the bindings were already
   * cleared.
   */
  private FollowingAdapter.FollowingAdapterHolder target;

  @UiThread
  public FollowingAdapter$FollowingAdapterHolder_ViewBinding(
      FollowingAdapter.FollowingAdapterHolder target, View source) {
    this.target = target;

    // Each lookup checks both that the id exists under source and that the view has the expected
    // class before assigning it.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar_item_following_activity_adapter, "field 'mAvatar'", CircleImageView.class);
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name_item_following_activity_adapter, "field 'mFirstName'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name_item_following_activity_adapter, "field 'mUserName'", TextView.class);
    target.mFollowerState = Utils.findRequiredViewAsType(source, R.id.ll_follower_state_item_following_activity_adapter, "field 'mFollowerState'", LinearLayout.class);
    target.mFollowingState = Utils.findRequiredViewAsType(source, R.id.ll_following_state_item_following_activity_adapter, "field 'mFollowingState'", LinearLayout.class);
    target.mMutualState = Utils.findRequiredViewAsType(source, R.id.ll_mutual_state_item_following_activity_adapter, "field 'mMutualState'", LinearLayout.class);
    target.llItemFollowingActivityAdapter = Utils.findRequiredViewAsType(source, R.id.ll_item_following_activity_adapter, "field 'llItemFollowingActivityAdapter'", LinearLayout.class);
    target.mHeadViewLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_head_view_item_following_activity_adapter, "field 'mHeadViewLinearLayout'", LinearLayout.class);
    target.mCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator, "field 'mCreatorView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowingAdapter.FollowingAdapterHolder target = this.target;
    // Unbind may run only once per binding; a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the holder is no longer reachable
    // from this binding.
    this.target = null;

    // Nulling the fields releases the views and makes the holder's own checks skip work after
    // unbind, such as the mFirstName null test in bind and the mFollowerState null test in the
    // follow callbacks.
    target.mAvatar = null;
    target.mFirstName = null;
    target.mUserName = null;
    target.mFollowerState = null;
    target.mFollowingState = null;
    target.mMutualState = null;
    target.llItemFollowingActivityAdapter = null;
    target.mHeadViewLinearLayout = null;
    target.mCreatorView = null;
  }
}
