/*
 * Connects MsgFragment's view fields to views found by id in a given hierarchy, and sends clicks
 * on four of those views to fragment methods; unbind undoes all of it. The constructor runs the
 * lookups in one pass. It stores the clickable views in its own fields so their listeners can be
 * detached later, even after the fragment's fields are nulled. unbind may run only once after
 * construction; a second call throws.
 */
package chat.yee.android.fragment.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.CircularProgressView;
import chat.yee.android.mvp.widget.SideTriggerRecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class MsgFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: unbind nulls it, and a null value means the bindings are already
   * cleared.
   */
  private MsgFragment target;

  /**
   * Clickable views are kept here so unbind can remove their listeners. The add-new-friend view
   * has no fragment field, so addNewFriendView is its only stored reference.
   */
  private View hmuLinearLayoutView;

  private View notificationView;

  private View seeAllView;

  private View addNewFriendView;

  @UiThread
  public MsgFragment_ViewBinding(final MsgFragment target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once as a plain View, then cast for
    // the field and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.ll_hmu_friend_fragment, "field 'mHmuLinearLayout' and method 'onClickHmu'");
    target.mHmuLinearLayout = Utils.castView(view, R.id.ll_hmu_friend_fragment, "field 'mHmuLinearLayout'", LinearLayout.class);
    hmuLinearLayoutView = view;
    // The debouncing listener stops rapid repeated taps from each calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickHmu();
      }
    });
    target.mHmuTextView = Utils.findRequiredViewAsType(source, R.id.tv_hmu_friend_fragment, "field 'mHmuTextView'", TextView.class);
    target.mHmuClickImageView = Utils.findRequiredViewAsType(source, R.id.iv_click_hmu, "field 'mHmuClickImageView'", ImageView.class);
    target.mHmuRemindTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_hmu_remind_time, "field 'mHmuRemindTimeTextView'", TextView.class);
    target.mHmuRemindImageView = Utils.findRequiredViewAsType(source, R.id.iv_hmu_remind_time, "field 'mHmuRemindImageView'", ImageView.class);
    target.mHmuLottieView = Utils.findRequiredViewAsType(source, R.id.lav_hmu, "field 'mHmuLottieView'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.iv_tv_notification, "field 'mNotification' and method 'onClickNotifications'");
    target.mNotification = Utils.castView(view, R.id.iv_tv_notification, "field 'mNotification'", ImageView.class);
    notificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickNotifications();
      }
    });
    target.mNotificationYellowSpot = Utils.findRequiredViewAsType(source, R.id.tv_notification_yellow_spot, "field 'mNotificationYellowSpot'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mFriendListView = Utils.findRequiredViewAsType(source, R.id.friendsListView, "field 'mFriendListView'", SideTriggerRecyclerView.class);
    target.mConvoListView = Utils.findRequiredViewAsType(source, R.id.convo_list_view, "field 'mConvoListView'", RecyclerView.class);
    target.mFriendsLoadingView = Utils.findRequiredViewAsType(source, R.id.friend_progress_view, "field 'mFriendsLoadingView'", CircularProgressView.class);
    // ViewStub fields get the stubs themselves, not the layouts they inflate.
    target.vsMosaicView = Utils.findRequiredViewAsType(source, R.id.vs_mosaic_view, "field 'vsMosaicView'", ViewStub.class);
    target.mHmuAllView = Utils.findRequiredViewAsType(source, R.id.rl_hmu_all_view, "field 'mHmuAllView'", RelativeLayout.class);
    target.mEmptyFriendsStub = Utils.findRequiredViewAsType(source, R.id.vs_empty_friends, "field 'mEmptyFriendsStub'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.see_all_tv, "field 'seeAllTv' and method 'seeAllClick'");
    target.seeAllTv = Utils.castView(view, R.id.see_all_tv, "field 'seeAllTv'", TextView.class);
    seeAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.seeAllClick();
      }
    });
    target.mFriendRequestView = Utils.findRequiredViewAsType(source, R.id.tv_friend_request_count, "field 'mFriendRequestView'", TextView.class);
    // This view is only a click target; no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.iv_add_new_friend, "method 'goFriendRequestListActivity'");
    addNewFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.goFriendRequestListActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is nulled, so the fragment's fields can still be cleared
    // below.
    MsgFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling before the work makes any later unbind fail the check above instead of clearing the
    // bindings twice.
    this.target = null;

    target.mHmuLinearLayout = null;
    target.mHmuTextView = null;
    target.mHmuClickImageView = null;
    target.mHmuRemindTimeTextView = null;
    target.mHmuRemindImageView = null;
    target.mHmuLottieView = null;
    target.mNotification = null;
    target.mNotificationYellowSpot = null;
    target.mRefreshLayout = null;
    target.mFriendListView = null;
    target.mConvoListView = null;
    target.mFriendsLoadingView = null;
    target.vsMosaicView = null;
    target.mHmuAllView = null;
    target.mEmptyFriendsStub = null;
    target.seeAllTv = null;
    target.mFriendRequestView = null;

    // The anonymous listeners capture the fragment, so removing them keeps these views from
    // holding it after unbind.
    hmuLinearLayoutView.setOnClickListener(null);
    hmuLinearLayoutView = null;
    notificationView.setOnClickListener(null);
    notificationView = null;
    seeAllView.setOnClickListener(null);
    seeAllView = null;
    addNewFriendView.setOnClickListener(null);
    addNewFriendView = null;
  }
}
