/*
 * Binds the chat screen's view fields on TextChatActivity to views found by id under a source
 * view, and attaches debounced click listeners that forward to the activity's handler methods. The
 * constructor looks up each required view, casts it to the field's declared type where needed, and
 * assigns it to the target. For each clickable view it also keeps a private reference so that
 * unbind can detach the listener later. unbind clears every bound field and every listener, and
 * must be called at most once per binding.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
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

import com.airbnb.lottie.LottieAnimationView;

import de.hdodenhof.circleimageview.CircleImageView;

public class TextChatActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null means the bindings were already cleared, which is
   * how unbind detects a second call.
   */
  private TextChatActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the other private *View fields
   * below follow the same pattern for their clickable views.
   */
  private View avatarView;

  private View firstNameView;

  private View baseLayoutView;

  private View snapchatView;

  private View instagramView;

  private View addFriendView;

  private View backView;

  private View moreView;

  private View videoCallView;

  private View quickReplyView;

  /**
   * The quoted description strings name the field and handler; Butter Knife uses them in the error
   * it raises when a required id is missing from the source view or the view has the wrong type.
   */
  @UiThread
  public TextChatActivity_ViewBinding(final TextChatActivity target, View source) {
    this.target = target;

    // Reused as a scratch variable: each clickable view is looked up once, then both cast into its
    // field and given a listener.
    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_chat_messages, "field 'mRecyclerView'", RecyclerView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_chat_message_input_message, "field 'mEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_user_avatar_text_chat_activity, "field 'mUserAvatar' and method 'onAvatarClicked'");
    target.mUserAvatar = Utils.castView(view, R.id.iv_user_avatar_text_chat_activity, "field 'mUserAvatar'", CircleImageView.class);
    avatarView = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still pending, so a fast double tap reaches onAvatarClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_first_name_text_chat_activity, "field 'mFirstName' and method 'onFirstNameClicked'");
    target.mFirstName = Utils.castView(view, R.id.tv_first_name_text_chat_activity, "field 'mFirstName'", TextView.class);
    firstNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFirstNameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_base_text_chat_activity, "field 'mBaseRelativeLayout' and method 'onBaseViewClicked'");
    target.mBaseRelativeLayout = Utils.castView(view, R.id.rl_base_text_chat_activity, "field 'mBaseRelativeLayout'", RelativeLayout.class);
    baseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBaseViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_snapchat_text_chat_activity, "field 'mSnapchat' and method 'onSnapchatClicked'");
    target.mSnapchat = Utils.castView(view, R.id.iv_snapchat_text_chat_activity, "field 'mSnapchat'", ImageView.class);
    snapchatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the avatar and name handlers, the Snapchat and Instagram handlers receive the
        // clicked view as an argument.
        target.onSnapchatClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_instagram_text_chat_activity, "field 'mInstagram' and method 'onInstagramClicked'");
    target.mInstagram = Utils.castView(view, R.id.iv_instagram_text_chat_activity, "field 'mInstagram'", ImageView.class);
    instagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInstagramClicked(v);
      }
    });
    // No cast is done here, so mAddFriendView is typed as plain View and the layout may use any
    // view class for this id.
    view = Utils.findRequiredView(source, R.id.add_friend_view, "field 'mAddFriendView' and method 'onAddFriendClick'");
    target.mAddFriendView = view;
    addFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddFriendClick();
      }
    });
    // Label inside the add-friend area; bound without a listener, so it has no private reference
    // to clear.
    target.mAddFriendTextView = Utils.findRequiredViewAsType(source, R.id.add_friend_text, "field 'mAddFriendTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_left_back_text_chat_activity, "field 'ivBackTextChatActivity' and method 'onBackClicked'");
    target.ivBackTextChatActivity = Utils.castView(view, R.id.iv_left_back_text_chat_activity, "field 'ivBackTextChatActivity'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked(v);
      }
    });
    target.mInputLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_chat_message_input_bar, "field 'mInputLinearLayout'", LinearLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_chat_messages, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_more_text_chat_activity, "field 'mMoreBtn' and method 'onMoreClick'");
    target.mMoreBtn = Utils.castView(view, R.id.iv_more_text_chat_activity, "field 'mMoreBtn'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.request_chat, "field 'mVideoCallView' and method 'onRequestChatClick'");
    target.mVideoCallView = Utils.castView(view, R.id.request_chat, "field 'mVideoCallView'", ImageView.class);
    videoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRequestChatClick();
      }
    });
    // The ViewStub itself is bound, not the layout it may inflate, and it gets no listener.
    target.mVSHandyMsgView = Utils.findRequiredViewAsType(source, R.id.vs_handy_messages, "field 'mVSHandyMsgView'", ViewStub.class);
    // Both containers are bound as plain View with no type check and no listener.
    target.mConvertContainer = Utils.findRequiredView(source, R.id.convert_anim_container, "field 'mConvertContainer'");
    target.mOnlineView = Utils.findRequiredView(source, R.id.online_view, "field 'mOnlineView'");
    view = Utils.findRequiredView(source, R.id.ltv_quick_reply, "field 'mQuickReplyLottie' and method 'onQuickReplyClicked'");
    target.mQuickReplyLottie = Utils.castView(view, R.id.ltv_quick_reply, "field 'mQuickReplyLottie'", LottieAnimationView.class);
    quickReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuickReplyClicked();
      }
    });
  }

  /**
   * Must be called on a live binding; the fields are nulled first and the listeners detached
   * afterwards, using the private references, since the target fields are already gone by then.
   */
  @Override
  @CallSuper
  public void unbind() {
    TextChatActivity target = this.target;
    // A second call finds target null and fails here instead of dereferencing the nulled view
    // references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even a repeat call made during unbind hits the guard.
    this.target = null;

    target.mRecyclerView = null;
    target.mEditText = null;
    target.mUserAvatar = null;
    target.mFirstName = null;
    target.mBaseRelativeLayout = null;
    target.mSnapchat = null;
    target.mInstagram = null;
    target.mAddFriendView = null;
    target.mAddFriendTextView = null;
    target.ivBackTextChatActivity = null;
    target.mInputLinearLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mMoreBtn = null;
    target.mVideoCallView = null;
    target.mVSHandyMsgView = null;
    target.mConvertContainer = null;
    target.mOnlineView = null;
    target.mQuickReplyLottie = null;

    // Removing the listener stops later clicks from calling into an activity whose view fields are
    // now null.
    avatarView.setOnClickListener(null);
    avatarView = null;
    firstNameView.setOnClickListener(null);
    firstNameView = null;
    baseLayoutView.setOnClickListener(null);
    baseLayoutView = null;
    snapchatView.setOnClickListener(null);
    snapchatView = null;
    instagramView.setOnClickListener(null);
    instagramView = null;
    addFriendView.setOnClickListener(null);
    addFriendView = null;
    backView.setOnClickListener(null);
    backView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    videoCallView.setOnClickListener(null);
    videoCallView = null;
    quickReplyView.setOnClickListener(null);
    quickReplyView = null;
  }
}
