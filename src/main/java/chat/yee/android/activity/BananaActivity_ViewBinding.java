/*
 * Connects BananaActivity to its layout. The constructor looks up each required view by id, stores
 * it in the activity's fields, and wires three clickable views to the activity's single
 * onViewClicked handler. That handler receives the clicked view, so it can tell the three apart.
 * unbind reverses all of this and may be called only once after construction. The clickable views
 * are kept in fields here only so unbind can detach their listeners.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class BananaActivity_ViewBinding implements Unbinder {
  private BananaActivity target;

  /**
   * Kept alongside the activity field so unbind can still remove this view's listener after the
   * activity reference is cleared.
   */
  private View dailyGetView;

  private View dailyReminderView;

  private View backLeftView;

  @UiThread
  public BananaActivity_ViewBinding(final BananaActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has the wrong type, so a
    // layout change that drops or retypes one of these views fails here at creation rather than
    // later.
    target.mDailyBonusCount = Utils.findRequiredViewAsType(source, R.id.tv_daily_count, "field 'mDailyBonusCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_daily_get, "field 'mDailyGet' and method 'onViewClicked'");
    target.mDailyGet = Utils.castView(view, R.id.tv_daily_get, "field 'mDailyGet'", TextView.class);
    dailyGetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAddFriendCount = Utils.findRequiredViewAsType(source, R.id.tv_add_friend_count, "field 'mAddFriendCount'", TextView.class);
    target.mBar = Utils.findRequiredViewAsType(source, R.id.vs_bar, "field 'mBar'", ViewStub.class);
    target.mPostMomentCount = Utils.findRequiredViewAsType(source, R.id.tv_post_moment_count, "field 'mPostMomentCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_daily_reminder, "field 'tvDailyReminder' and method 'onViewClicked'");
    target.tvDailyReminder = Utils.castView(view, R.id.tv_daily_reminder, "field 'tvDailyReminder'", ToggleButton.class);
    dailyReminderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRvcFollow = Utils.findRequiredView(source, R.id.rvc_follow, "field 'mRvcFollow'");
    target.dailyBanana = Utils.findRequiredView(source, R.id.daily_banana, "field 'dailyBanana'");
    target.mUseGroup = Utils.findRequiredViewAsType(source, R.id.use_bananas_group, "field 'mUseGroup'", LinearLayout.class);
    // The back arrow has no field in the activity; only its click is bound, so this local
    // reference is the only way unbind can reach it.
    view = Utils.findRequiredView(source, R.id.iv_back_left, "method 'onViewClicked'");
    backLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BananaActivity target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of touching views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDailyBonusCount = null;
    target.mDailyGet = null;
    target.mAddFriendCount = null;
    target.mBar = null;
    target.mPostMomentCount = null;
    target.tvDailyReminder = null;
    target.mRvcFollow = null;
    target.dailyBanana = null;
    target.mUseGroup = null;

    dailyGetView.setOnClickListener(null);
    dailyGetView = null;
    dailyReminderView.setOnClickListener(null);
    dailyReminderView = null;
    backLeftView.setOnClickListener(null);
    backLeftView = null;
  }
}
