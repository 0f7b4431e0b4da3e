/*
 * Connects DailyBananaActivity's bound fields to the views found by id under the given root, and
 * sends clicks on both buttons and the close icon to onViewClicked. The constructor must run
 * before the activity uses any bound field. unbind nulls those fields and removes the click
 * listeners, and a second call to unbind throws.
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

import com.airbnb.lottie.LottieAnimationView;

/**
 * Holds the activity and the three clickable views between binding and unbind.
 */
public class DailyBananaActivity_ViewBinding implements Unbinder {
  private DailyBananaActivity target;

  /**
   * Click views are kept so that unbind can detach their listeners.
   */
  private View getBtn1View;

  private View getBtn2View;

  private View ivCloseView;

  /**
   * Every lookup is required, so a layout missing one of these ids or holding a view of the wrong
   * type fails here rather than later on a null field.
   */
  @UiThread
  public DailyBananaActivity_ViewBinding(final DailyBananaActivity target, View source) {
    this.target = target;

    View view;
    target.mContentContainer = Utils.findRequiredView(source, R.id.content_container, "field 'mContentContainer'");
    target.mWindowBackground = Utils.findRequiredView(source, R.id.background, "field 'mWindowBackground'");
    target.tvAcquired = Utils.findRequiredViewAsType(source, R.id.tv_acquired, "field 'tvAcquired'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.ivBananan = Utils.findRequiredViewAsType(source, R.id.iv_bananan, "field 'ivBananan'", ImageView.class);
    target.getSucceeAnimition = Utils.findRequiredViewAsType(source, R.id.get_succee_animition, "field 'getSucceeAnimition'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.get_btn1, "field 'getBtn1' and method 'onViewClicked'");
    target.getBtn1 = Utils.castView(view, R.id.get_btn1, "field 'getBtn1'", TextView.class);
    getBtn1View = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous click has been
    // handled, which adds to the rewardPlayed guard in the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.get_btn2, "field 'getBtn2' and method 'onViewClicked'");
    target.getBtn2 = Utils.castView(view, R.id.get_btn2, "field 'getBtn2'", TextView.class);
    getBtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.plus30 = Utils.findRequiredViewAsType(source, R.id.plus30, "field 'plus30'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared first, so a repeated unbind fails with IllegalStateException instead of
    // working on null fields.
    DailyBananaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentContainer = null;
    target.mWindowBackground = null;
    target.tvAcquired = null;
    target.tvSubtitle = null;
    target.ivBananan = null;
    target.getSucceeAnimition = null;
    target.getBtn1 = null;
    target.getBtn2 = null;
    target.tvDes = null;
    target.ivClose = null;
    target.plus30 = null;

    // Removing the listeners stops the views from holding a reference to the activity through
    // their click callbacks.
    getBtn1View.setOnClickListener(null);
    getBtn1View = null;
    getBtn2View.setOnClickListener(null);
    getBtn2View = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
