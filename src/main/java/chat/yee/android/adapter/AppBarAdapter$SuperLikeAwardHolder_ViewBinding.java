/*
 * Binds the card and title of the super-like-award holder from one inflated row and releases both
 * in unbind. unbind throws when it is called again.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class AppBarAdapter$SuperLikeAwardHolder_ViewBinding implements Unbinder {
  private AppBarAdapter.SuperLikeAwardHolder target;

  @UiThread
  public AppBarAdapter$SuperLikeAwardHolder_ViewBinding(
      AppBarAdapter.SuperLikeAwardHolder target, View source) {
    this.target = target;

    // A plain View lookup is enough, since only a click listener is attached to the card.
    target.mCardView = Utils.findRequiredView(source, R.id.cdv_root_view, "field 'mCardView'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppBarAdapter.SuperLikeAwardHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardView = null;
    target.mTitleView = null;
  }
}
