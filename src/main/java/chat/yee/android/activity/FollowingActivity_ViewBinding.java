/*
 * Binds FollowingActivity's views from its layout and wires the back button to onBackClicked.
 * unbind undoes this once.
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

public class FollowingActivity_ViewBinding implements Unbinder {
  private FollowingActivity target;

  private View backView;

  @UiThread
  public FollowingActivity_ViewBinding(final FollowingActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView throws when the id is missing from the layout, so a missing
    // view fails during binding rather than later.
    view = Utils.findRequiredView(source, R.id.iv_back_following_activity, "field 'mLeftBack' and method 'onBackClicked'");
    target.mLeftBack = Utils.castView(view, R.id.iv_back_following_activity, "field 'mLeftBack'", ImageView.class);
    backView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls onBackClicked only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_following_activity, "field 'mRecyclerView'", RecyclerView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tv_no_following_tips_follower_activity, "field 'mTips'", TextView.class);
    target.mTwinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_following_activity, "field 'mTwinklingRefreshLayout'", TwinklingRefreshLayout.class);
  }

  /**
   * A second call throws, because target is cleared on the first call. The bound fields are nulled
   * and the click listener is removed.
   */
  @Override
  @CallSuper
  public void unbind() {
    FollowingActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mLeftBack = null;
    target.mRecyclerView = null;
    target.mTips = null;
    target.mTwinklingRefreshLayout = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
