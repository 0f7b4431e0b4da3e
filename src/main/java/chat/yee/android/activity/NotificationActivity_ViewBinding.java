/*
 * Connects NotificationActivity's bound fields to views in the inflated layout, and routes
 * back-button taps to onBackClicked; unbind reverses this. The constructor looks up each view by
 * id and fails if one is missing or has the wrong type. It keeps the back view so that its
 * listener can be cleared later.
 */
package chat.yee.android.activity;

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

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class NotificationActivity_ViewBinding implements Unbinder {
  private NotificationActivity target;

  /**
   * Held only so that unbind can remove its click listener.
   */
  private View backView;

  @UiThread
  public NotificationActivity_ViewBinding(final NotificationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back_left, "field 'mBack' and method 'onBackClicked'");
    target.mBack = Utils.castView(view, R.id.iv_back_left, "field 'mBack'", ImageView.class);
    backView = view;
    // The debouncing listener ignores quickly repeated taps, so a burst of taps calls
    // onBackClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_notification_activity, "field 'mRecyclerView'", RecyclerView.class);
    target.mTwinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_notification_activity, "field 'mTwinklingRefreshLayout'", TwinklingRefreshLayout.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tv_no_follower_tips_notification_activity, "field 'mTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mRecyclerView = null;
    target.mTwinklingRefreshLayout = null;
    target.mTips = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
