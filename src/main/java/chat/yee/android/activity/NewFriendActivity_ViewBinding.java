/*
 * Connects each NewFriendActivity view field to the view with its id inside a source view, and
 * routes clicks on the keep-swiping view to onSwipingClicked. unbind reverses this once: it nulls
 * the fields and removes the click listener.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.profile.ProfileGalleryView;

import com.airbnb.lottie.LottieAnimationView;

public class NewFriendActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so a second unbind throws IllegalStateException.
   */
  private NewFriendActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View viewKeepSwiping;

  @UiThread
  public NewFriendActivity_ViewBinding(final NewFriendActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails when the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_root_view, "field 'mRootView'", RelativeLayout.class);
    target.mGalleryView = Utils.findRequiredViewAsType(source, R.id.pgv_new_friend, "field 'mGalleryView'", ProfileGalleryView.class);
    target.mVSHandyMsgView = Utils.findRequiredViewAsType(source, R.id.vs_handy_messages, "field 'mVSHandyMsgView'", ViewStub.class);
    target.mNewFriendLottie = Utils.findRequiredViewAsType(source, R.id.ltv_new_friend, "field 'mNewFriendLottie'", LottieAnimationView.class);
    target.mNewEditTextView = Utils.findRequiredViewAsType(source, R.id.et_new_friend, "field 'mNewEditTextView'", EditText.class);
    target.mNewFriendTitleAllView = Utils.findRequiredViewAsType(source, R.id.ll_new_friend_title, "field 'mNewFriendTitleAllView'", LinearLayout.class);
    target.mMatchUserInfoAllView = Utils.findRequiredViewAsType(source, R.id.ll_match_user_info, "field 'mMatchUserInfoAllView'", LinearLayout.class);
    target.mInputAllView = Utils.findRequiredViewAsType(source, R.id.ll_input_view, "field 'mInputAllView'", LinearLayout.class);
    target.mMatchUserInfoView = Utils.findRequiredViewAsType(source, R.id.tv_match_user_info, "field 'mMatchUserInfoView'", TextView.class);
    target.mChatMessageInputView = Utils.findRequiredViewAsType(source, R.id.ll_chat_message_input_bar, "field 'mChatMessageInputView'", LinearLayout.class);
    // Found once and used both as the field and as the click target, so the error text names both.
    view = Utils.findRequiredView(source, R.id.tv_keep_swiping, "field 'mKeepSwipingView' and method 'onSwipingClicked'");
    target.mKeepSwipingView = Utils.castView(view, R.id.tv_keep_swiping, "field 'mKeepSwipingView'", TextView.class);
    viewKeepSwiping = view;
    // The debouncing listener filters rapid repeated clicks, so one tap calls onSwipingClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwipingClicked();
      }
    });
    target.mLikeTypeView = Utils.findRequiredViewAsType(source, R.id.iv_like_type, "field 'mLikeTypeView'", ImageView.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.tv_bottom_bg, "field 'mCoverView'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'mEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is why the activity's delayed code null-checks views such as
    // mNewFriendLottie.
    target.mRootView = null;
    target.mGalleryView = null;
    target.mVSHandyMsgView = null;
    target.mNewFriendLottie = null;
    target.mNewEditTextView = null;
    target.mNewFriendTitleAllView = null;
    target.mMatchUserInfoAllView = null;
    target.mInputAllView = null;
    target.mMatchUserInfoView = null;
    target.mChatMessageInputView = null;
    target.mKeepSwipingView = null;
    target.mLikeTypeView = null;
    target.mCoverView = null;
    target.mEmptyView = null;

    // Clearing the listener drops the view's reference to the activity through the click handler.
    viewKeepSwiping.setOnClickListener(null);
    viewKeepSwiping = null;
  }
}
