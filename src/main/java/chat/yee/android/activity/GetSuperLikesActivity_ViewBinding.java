/*
 * Connects GetSuperLikesActivity to its inflated layout: the constructor assigns the ten bound
 * views to the activity's fields and attaches debounced click listeners to the close, share and
 * claim views, which call onCloseClicked, onShareClicked and onClaimClicked. unbind nulls every
 * field, detaches the three listeners and marks the binding as cleared.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class GetSuperLikesActivity_ViewBinding implements Unbinder {
  private GetSuperLikesActivity target;

  /**
   * The three clickable views are kept here so unbind can detach their listeners after the
   * activity's fields are nulled.
   */
  private View closeView;

  private View shareView;

  private View claimView;

  @UiThread
  public GetSuperLikesActivity_ViewBinding(final GetSuperLikesActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing or the view
    // has another type.
    target.mSuperLikeCountView = Utils.findRequiredViewAsType(source, R.id.tv_super_like_count, "field 'mSuperLikeCountView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mCloseView' and method 'onCloseClicked'");
    target.mCloseView = Utils.castView(view, R.id.iv_close, "field 'mCloseView'", ImageView.class);
    closeView = view;
    // Repeated rapid taps are dropped by the debouncing listener, so one tap makes one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked();
      }
    });
    target.mProgress01View = Utils.findRequiredViewAsType(source, R.id.iv_progress_01, "field 'mProgress01View'", ImageView.class);
    target.mProgress02View = Utils.findRequiredViewAsType(source, R.id.iv_progress_02, "field 'mProgress02View'", ImageView.class);
    target.mProgress03View = Utils.findRequiredViewAsType(source, R.id.iv_progress_03, "field 'mProgress03View'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareView' and method 'onShareClicked'");
    target.mShareView = Utils.castView(view, R.id.tv_share, "field 'mShareView'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through because onShareClicked takes it as a parameter;
        // onCloseClicked takes none.
        target.onShareClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_claim, "field 'mClaimView' and method 'onClaimClicked'");
    target.mClaimView = Utils.castView(view, R.id.tv_claim, "field 'mClaimView'", TextView.class);
    claimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClaimClicked(v);
      }
    });
    target.mShareTitleView = Utils.findRequiredViewAsType(source, R.id.tv_share_title, "field 'mShareTitleView'", TextView.class);
    target.mGrowthView = Utils.findRequiredViewAsType(source, R.id.tv_growth, "field 'mGrowthView'", TextView.class);
    target.mGrowthRedeemView = Utils.findRequiredViewAsType(source, R.id.tv_growth_redeem_num, "field 'mGrowthRedeemView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GetSuperLikesActivity target = this.target;
    // A second unbind throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, which its network callbacks check before
    // touching views.
    target.mSuperLikeCountView = null;
    target.mCloseView = null;
    target.mProgress01View = null;
    target.mProgress02View = null;
    target.mProgress03View = null;
    target.mShareView = null;
    target.mClaimView = null;
    target.mShareTitleView = null;
    target.mGrowthView = null;
    target.mGrowthRedeemView = null;

    // Listeners are removed so the views no longer call back into the activity.
    closeView.setOnClickListener(null);
    closeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    claimView.setOnClickListener(null);
    claimView = null;
  }
}
