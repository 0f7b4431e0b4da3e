/*
 * Connects a KnockUseBananaDialog to its inflated layout. The constructor stores the balance text,
 * close icon, card, list, divider line and animation button into the dialog's fields. It sends
 * debounced clicks on the close icon and the match-control layout to onCancelClicked. unbind nulls
 * every field it set and detaches both listeners, and throws if called a second time. headerView
 * is not looked up here; the dialog inflates it itself.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.AnimationButtonView;

public class KnockUseBananaDialog_ViewBinding implements Unbinder {
  private KnockUseBananaDialog target;

  private View closeView;

  private View matchControlView;

  @UiThread
  public KnockUseBananaDialog_ViewBinding(final KnockUseBananaDialog target, View source) {
    this.target = target;

    View view;
    target.mMyBananaTextView = Utils.findRequiredViewAsType(source, R.id.tv_my_banana_count, "field 'mMyBananaTextView'", TextView.class);
    // The close icon is both a field and a click target, so it is found once, cast to ImageView
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mClose' and method 'onCancelClicked'");
    target.mClose = Utils.castView(view, R.id.iv_close, "field 'mClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked(v);
      }
    });
    // cardview and line are stored as plain View without a cast.
    target.cardview = Utils.findRequiredView(source, R.id.cardview, "field 'cardview'");
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.mAnimationButtonView = Utils.findRequiredViewAsType(source, R.id.abtn_follow_group, "field 'mAnimationButtonView'", AnimationButtonView.class);
    // The match-control layout is kept only here for unbind; it is not stored in the dialog.
    view = Utils.findRequiredView(source, R.id.rl_match_control, "method 'onCancelClicked'");
    matchControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KnockUseBananaDialog target = this.target;
    // A second unbind throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the dialog's null checks in onResume, getTagName and the payment
    // callback notice that the view is gone.
    target.mMyBananaTextView = null;
    target.mClose = null;
    target.cardview = null;
    target.mRecyclerview = null;
    target.line = null;
    target.mAnimationButtonView = null;

    closeView.setOnClickListener(null);
    closeView = null;
    matchControlView.setOnClickListener(null);
    matchControlView = null;
  }
}
