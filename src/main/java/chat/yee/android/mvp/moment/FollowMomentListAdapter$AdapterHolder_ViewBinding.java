/*
 * Binds the five views of a moment list row into an AdapterHolder's fields and clears them again.
 * The constructor looks up each view by id in the inflated row and fails if any view is missing or
 * has the wrong type. unbind drops the holder reference first and then nulls every field, so a
 * second unbind throws instead of clearing twice.
 */
package chat.yee.android.mvp.moment;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public final class FollowMomentListAdapter$AdapterHolder_ViewBinding implements Unbinder {
  private FollowMomentListAdapter.AdapterHolder target;

  @UiThread
  public FollowMomentListAdapter$AdapterHolder_ViewBinding(FollowMomentListAdapter.AdapterHolder target,
      View source) {
    this.target = target;

    target.monent_cover = Utils.findRequiredViewAsType(source, R.id.monent_cover, "field 'monent_cover'", ImageView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.cv_avatar_item, "field 'mAvatarView'", ImageView.class);
    target.mTimeView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeView'", TextView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    target.mCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator, "field 'mCreatorView'", ImageView.class);
  }

  @Override
  public void unbind() {
    FollowMomentListAdapter.AdapterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding can't reach the holder again.
    this.target = null;

    target.monent_cover = null;
    target.mAvatarView = null;
    target.mTimeView = null;
    target.mCardView = null;
    target.mCreatorView = null;
  }
}
