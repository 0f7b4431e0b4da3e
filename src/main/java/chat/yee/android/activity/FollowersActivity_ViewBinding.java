/*
 * Binds FollowersActivity's list, empty-state text, back icon, refresh layout and root layout from
 * the inflated source. Back-icon clicks go to onBackClicked through a debouncing listener. The
 * back icon is the only view with a listener, so it alone is kept in a private field for unbind.
 * unbind nulls the target's five view fields, detaches that listener, and throws if called a
 * second time.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class FollowersActivity_ViewBinding implements Unbinder {
  private FollowersActivity target;

  private View viewLeftBack;

  @UiThread
  public FollowersActivity_ViewBinding(final FollowersActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, naming the
    // field in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_follower_activity, "field 'mRecyclerView'", RecyclerView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tv_no_follower_tips_follower_activity, "field 'mTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_left_back_follower_activity, "field 'mLeftBack' and method 'onBackClicked'");
    target.mLeftBack = Utils.castView(view, R.id.iv_left_back_follower_activity, "field 'mLeftBack'", ImageView.class);
    viewLeftBack = view;
    // The debouncing listener ignores repeat taps until the main thread has handled the current
    // click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    target.mTwinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_follower_activity, "field 'mTwinklingRefreshLayout'", TwinklingRefreshLayout.class);
    target.mFollowersRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_follower_activity, "field 'mFollowersRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowersActivity target = this.target;
    if (target == null) {
      // A null target means unbind has already run.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRecyclerView = null;
    target.mTips = null;
    target.mLeftBack = null;
    target.mTwinklingRefreshLayout = null;
    target.mFollowersRelativeLayout = null;

    // Removing the listener drops the anonymous class that holds the activity.
    viewLeftBack.setOnClickListener(null);
    viewLeftBack = null;
  }
}
