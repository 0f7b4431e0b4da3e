/*
 * Connects the six view fields of NewFriendsAdapter.ViewHolder to views in an inflated row and
 * clears them again. The constructor finds each view by id in source and assigns it to the target.
 * unbind drops its target reference, then nulls the same six fields, and a second unbind throws
 * IllegalStateException.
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

public class NewFriendsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewFriendsAdapter.ViewHolder target;

  @UiThread
  public NewFriendsAdapter$ViewHolder_ViewBinding(NewFriendsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or its view has another class, so the row layout
    // must contain all six ids with these types.
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'mAvatarView'", ImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.name_view, "field 'mNameView'", TextView.class);
    target.mUnreadView = Utils.findRequiredViewAsType(source, R.id.unread_view, "field 'mUnreadView'", ImageView.class);
    target.mHmu = Utils.findRequiredViewAsType(source, R.id.tv_hmu, "field 'mHmu'", TextView.class);
    target.mSuperLikeView = Utils.findRequiredViewAsType(source, R.id.iv_super_like, "field 'mSuperLikeView'", ImageView.class);
    target.mVerifyView = Utils.findRequiredViewAsType(source, R.id.verify_view, "field 'mVerifyView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendsAdapter.ViewHolder target = this.target;
    // Seeing a null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarView = null;
    target.mNameView = null;
    target.mUnreadView = null;
    target.mHmu = null;
    target.mSuperLikeView = null;
    target.mVerifyView = null;
  }
}
