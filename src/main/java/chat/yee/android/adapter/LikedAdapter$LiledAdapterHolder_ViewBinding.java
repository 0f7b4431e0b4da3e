/*
 * Fills the three view fields of a LiledAdapterHolder from an inflated row view and clears them
 * again on unbind. The holder's fields are valid only between construction of this binding and its
 * unbind call.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import chat.yee.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LikedAdapter$LiledAdapterHolder_ViewBinding implements Unbinder {
  private LikedAdapter.LiledAdapterHolder target;

  @UiThread
  public LikedAdapter$LiledAdapterHolder_ViewBinding(LikedAdapter.LiledAdapterHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the source view
    // or the view is not of the given type.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar_item_liked_dialog_adapter, "field 'mAvatar'", CircleImageView.class);
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name_item_liked_dialog_adapter, "field 'mFirstName'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name_item_liked_dialog_adapter, "field 'mUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LikedAdapter.LiledAdapterHolder target = this.target;
    // Unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mFirstName = null;
    target.mUserName = null;
  }
}
