/*
 * Binds the five TextView fields of MatchControlAdapter.SubAdapterHolder, the subscription row, to
 * views inside its item view, and releases them in unbind. The binder keeps the holder only until
 * unbind, which nulls both its own reference and every bound field.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class MatchControlAdapter$SubAdapterHolder_ViewBinding implements Unbinder {
  private MatchControlAdapter.SubAdapterHolder target;

  @UiThread
  public MatchControlAdapter$SubAdapterHolder_ViewBinding(MatchControlAdapter.SubAdapterHolder target,
      View source) {
    this.target = target;

    // An id missing from the sub-item layout, or a view that is not a TextView, makes the
    // constructor throw with the field named in the message.
    target.mProductPriceText = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'mProductPriceText'", TextView.class);
    target.thenView = Utils.findRequiredViewAsType(source, R.id.tv_then, "field 'thenView'", TextView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'labelView'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'subtitleView'", TextView.class);
    target.mTvTipsView = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTipsView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchControlAdapter.SubAdapterHolder target = this.target;
    // unbind works once; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductPriceText = null;
    target.thenView = null;
    target.labelView = null;
    target.subtitleView = null;
    target.mTvTipsView = null;
  }
}
