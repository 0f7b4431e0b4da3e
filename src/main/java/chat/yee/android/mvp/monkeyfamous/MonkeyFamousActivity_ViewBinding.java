/*
 * Looks up the activity's widgets in the given root view by resource id and stores each one in a
 * field of the activity, checking it against the expected widget type. The constructor also wires
 * the next, accept, unlock-accept and close views to the activity's handler methods through
 * debouncing click listeners. unbind reverses all of this: it nulls every field it filled and
 * detaches the four listeners. The construct-then-unbind order is enforced, because a second
 * unbind finds no target and throws.
 */
package chat.yee.android.mvp.monkeyfamous;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.MonkeyFamousMatchTipsView;
import chat.yee.android.mvp.widget.MonkeyFamousSlideGroup;

import com.airbnb.lottie.LottieAnimationView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The lookup descriptions passed to each call appear only in the error raised when a required view
 * is absent or has the wrong type.
 */
public class MonkeyFamousActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, and used by unbind as the marker that
   * bindings are still live.
   */
  private MonkeyFamousActivity target;

  /**
   * Each clickable view is kept apart from the activity field so unbind can still detach its
   * listener after the field has been nulled.
   */
  private View nextClickView;
  private View acceptClickView;
  private View unlockAcceptClickView;
  private View closeClickView;

  /**
   * Must be called on the main thread with the inflated layout root, and only after the activity's
   * content view exists, because every lookup here is required.
   */
  @UiThread
  public MonkeyFamousActivity_ViewBinding(final MonkeyFamousActivity target, View source) {
    this.target = target;

    // This one local is reused for each clickable view: it is looked up, cast into the field,
    // saved for unbind, then given its listener.
    View view;
    // findRequiredViewAsType throws instead of returning null, so a layout missing any of these
    // ids fails here rather than later in the activity.
    target.mPreviewFrameLayout = Utils.findRequiredViewAsType(
        source, R.id.video_preview, "field 'mPreviewFrameLayout'", FrameLayout.class);
    target.mMatchTipsView = Utils.findRequiredViewAsType(
        source, R.id.mfv_match_tips, "field 'mMatchTipsView'", MonkeyFamousMatchTipsView.class);
    // These two fields take a plain View, so no type check is made for them.
    target.mMaxView = Utils.findRequiredView(
        source, R.id.ll_choose_famous, "field 'mMaxView'");
    target.mMfTips = Utils.findRequiredView(
        source, R.id.mf_tips, "field 'mMfTips'");
    target.mMatchControlAllView = Utils.findRequiredViewAsType(
        source, R.id.rl_match_control_view, "field 'mMatchControlAllView'", RelativeLayout.class);
    target.mMatchUserInfoView = Utils.findRequiredViewAsType(
        source, R.id.rl_match_user_info, "field 'mMatchUserInfoView'", RelativeLayout.class);
    target.mMatchUserAvatar = Utils.findRequiredViewAsType(
        source, R.id.cv_avatar, "field 'mMatchUserAvatar'", CircleImageView.class);
    target.mMatchUserInfo = Utils.findRequiredViewAsType(
        source, R.id.match_user_info, "field 'mMatchUserInfo'", TextView.class);
    target.mNextAcceptAll = Utils.findRequiredViewAsType(
        source, R.id.ll_next_accept_all, "field 'mNextAcceptAll'", LinearLayout.class);
    target.mNextImageView = Utils.findRequiredViewAsType(
        source, R.id.iv_next, "field 'mNextImageView'", ImageView.class);
    target.mNextTextView = Utils.findRequiredViewAsType(
        source, R.id.tv_next, "field 'mNextTextView'", TextView.class);
    view =
        Utils.findRequiredView(source, R.id.ll_next, "field 'mNextLinearLayout' and method 'onNextClicked'");
    // castView checks that the view already found is a LinearLayout, so a layout change to another
    // widget type fails at bind time.
    target.mNextLinearLayout = Utils.castView(view, R.id.ll_next, "field 'mNextLinearLayout'", LinearLayout.class);
    nextClickView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap on next triggers
    // onNextClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
    target.mAcceptImageView = Utils.findRequiredViewAsType(
        source, R.id.iv_accept, "field 'mAcceptImageView'", ImageView.class);
    target.mAcceptTextView = Utils.findRequiredViewAsType(
        source, R.id.tv_accept, "field 'mAcceptTextView'", TextView.class);
    view =
        Utils.findRequiredView(source, R.id.ll_accept, "field 'mAcceptLinearLayout' and method 'onAcceptClicked'");
    target.mAcceptLinearLayout = Utils.castView(view, R.id.ll_accept, "field 'mAcceptLinearLayout'", LinearLayout.class);
    acceptClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAcceptClicked();
      }
    });
    // Unlock-accept is wired the same way as accept but calls a separate handler.
    view =
        Utils.findRequiredView(source, R.id.ll_unlock_accept, "field 'mUnlockAcceptLinearLayout' and method 'onUnLockAcceptClicked'");
    target.mUnlockAcceptLinearLayout = Utils.castView(view, R.id.ll_unlock_accept, "field 'mUnlockAcceptLinearLayout'", LinearLayout.class);
    unlockAcceptClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnLockAcceptClicked();
      }
    });
    target.mScrollBottomView = Utils.findRequiredViewAsType(
        source, R.id.mfg_bottom, "field 'mScrollBottomView'", MonkeyFamousSlideGroup.class);
    target.mSelectFamousRecyclerView = Utils.findRequiredViewAsType(
        source, R.id.rlv_select_famous, "field 'mSelectFamousRecyclerView'", RecyclerView.class);
    // The close button is an ImageButton, unlike the other three clickable views, which are
    // LinearLayouts.
    view =
        Utils.findRequiredView(source, R.id.btn_close, "field 'mClose' and method 'onCloseClicked'");
    target.mClose = Utils.castView(view, R.id.btn_close, "field 'mClose'", ImageButton.class);
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked();
      }
    });
    target.mConnectingAnimationAll = Utils.findRequiredViewAsType(
        source, R.id.ll_connecting_animation, "field 'mConnectingAnimationAll'", LinearLayout.class);
    // Two animation views are bound here, one for the countdown and one for connecting, both under
    // the container bound just above.
    target.m321Lottie = Utils.findRequiredViewAsType(
        source, R.id.ltv_321, "field 'm321Lottie'", LottieAnimationView.class);
    target.mConnectingLottie = Utils.findRequiredViewAsType(
        source, R.id.ltv_connecting, "field 'mConnectingLottie'", LottieAnimationView.class);
    target.mConnectingFailed = Utils.findRequiredViewAsType(
        source, R.id.tv_connecting_failed, "field 'mConnectingFailed'", TextView.class);
  }

  /**
   * Subclasses that override this must call it, or the activity keeps stale view references and
   * listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    MonkeyFamousActivity target = this.target;
    // Nulling target first makes any later call fail here instead of dereferencing views a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the activity from holding widgets of a layout that is being torn
    // down.
    target.mPreviewFrameLayout = null;
    target.mMatchTipsView = null;
    target.mMaxView = null;
    target.mMfTips = null;
    target.mMatchControlAllView = null;
    target.mMatchUserInfoView = null;
    target.mMatchUserAvatar = null;
    target.mMatchUserInfo = null;
    target.mNextAcceptAll = null;
    target.mNextImageView = null;
    target.mNextTextView = null;
    target.mNextLinearLayout = null;
    target.mAcceptImageView = null;
    target.mAcceptTextView = null;
    target.mAcceptLinearLayout = null;
    target.mUnlockAcceptLinearLayout = null;
    target.mScrollBottomView = null;
    target.mSelectFamousRecyclerView = null;
    target.mClose = null;
    target.mConnectingAnimationAll = null;
    target.m321Lottie = null;
    target.mConnectingLottie = null;
    target.mConnectingFailed = null;

    // The saved views are used here because the matching activity fields were cleared above; each
    // listener is removed and then the reference is dropped.
    nextClickView.setOnClickListener(null);
    nextClickView = null;
    acceptClickView.setOnClickListener(null);
    acceptClickView = null;
    unlockAcceptClickView.setOnClickListener(null);
    unlockAcceptClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
