/*
 * Fills and later clears the four view fields of the new-friend holder from one inflated row. A
 * missing id or a wrong view class throws while the holder is built. unbind may run once and then
 * drops every reference it set.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AppBarAdapter$NewFriendHolder_ViewBinding implements Unbinder {
  private AppBarAdapter.NewFriendHolder target;

  @UiThread
  public AppBarAdapter$NewFriendHolder_ViewBinding(AppBarAdapter.NewFriendHolder target,
      View source) {
    this.target = target;

    // The card is looked up as a plain View because the holder only attaches a click listener to
    // it.
    target.mCardView = Utils.findRequiredView(source, R.id.cdv_root_view, "field 'mCardView'");
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatarView'", CircleImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.mHeartView = Utils.findRequiredViewAsType(source, R.id.iv_heart, "field 'mHeartView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppBarAdapter.NewFriendHolder target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardView = null;
    target.mAvatarView = null;
    target.mTitleView = null;
    target.mHeartView = null;
  }
}
