/*
 * Fills and later clears the view fields of the friend-request holder, using ButterKnife lookups
 * on one inflated row. Every lookup is required, so a layout without one of these ids, or with the
 * wrong view class, throws while the holder is being built. unbind throws if it is called a second
 * time.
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

public class AppBarAdapter$AddFriendRequestHolder_ViewBinding implements Unbinder {
  private AppBarAdapter.AddFriendRequestHolder target;

  @UiThread
  public AppBarAdapter$AddFriendRequestHolder_ViewBinding(
      AppBarAdapter.AddFriendRequestHolder target, View source) {
    this.target = target;

    // The single-request and group-request containers are both bound here, because onBind switches
    // between them on every bind.
    target.mSingleAddFriendView = Utils.findRequiredViewAsType(source, R.id.ll_single_add_friend, "field 'mSingleAddFriendView'", LinearLayout.class);
    target.mUserAvatarView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mUserAvatarView'", CircleImageView.class);
    target.mSingleTitleView = Utils.findRequiredViewAsType(source, R.id.tv_single_title, "field 'mSingleTitleView'", TextView.class);
    target.mGroupAddFriendView = Utils.findRequiredViewAsType(source, R.id.ll_group_add_friend, "field 'mGroupAddFriendView'", LinearLayout.class);
    target.mGroupTitleView = Utils.findRequiredViewAsType(source, R.id.tv_group_title, "field 'mGroupTitleView'", TextView.class);
    // mCardView is typed as LinearLayout here, so the root view with this id must be a
    // LinearLayout or the cast check throws.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cdv_root_view, "field 'mCardView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppBarAdapter.AddFriendRequestHolder target = this.target;
    // Guards against releasing twice; target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSingleAddFriendView = null;
    target.mUserAvatarView = null;
    target.mSingleTitleView = null;
    target.mGroupAddFriendView = null;
    target.mGroupTitleView = null;
    target.mCardView = null;
  }
}
