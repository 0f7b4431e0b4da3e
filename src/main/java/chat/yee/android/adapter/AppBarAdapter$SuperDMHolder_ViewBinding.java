/*
 * Fills and later clears the five view fields of the Super DM holder from one inflated row. Each
 * lookup is required and checked against the expected class, so layout changes fail when the
 * holder is created. unbind clears the target first and throws on a repeated call.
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

public class AppBarAdapter$SuperDMHolder_ViewBinding implements Unbinder {
  private AppBarAdapter.SuperDMHolder target;

  @UiThread
  public AppBarAdapter$SuperDMHolder_ViewBinding(AppBarAdapter.SuperDMHolder target,
      View source) {
    this.target = target;

    target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.name_view, "field 'mUserNameView'", TextView.class);
    target.mUserAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'mUserAvatarView'", CircleImageView.class);
    target.mMomentCoverView = Utils.findRequiredViewAsType(source, R.id.iv_moment_cover, "field 'mMomentCoverView'", ImageView.class);
    // The card needs only View methods, because the holder uses it just for the click listener.
    target.mCardView = Utils.findRequiredView(source, R.id.cdv_super_dm, "field 'mCardView'");
    target.mCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator, "field 'mCreatorView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppBarAdapter.SuperDMHolder target = this.target;
    // A repeated unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserNameView = null;
    target.mUserAvatarView = null;
    target.mMomentCoverView = null;
    target.mCardView = null;
    target.mCreatorView = null;
  }
}
