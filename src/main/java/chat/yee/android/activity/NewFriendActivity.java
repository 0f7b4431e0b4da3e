/*
 * Shows a new-match screen for the user carried in the launching intent: it vibrates, fills in the
 * match text, photo gallery and quick-reply list, then plays a delayed entry animation. A message
 * goes out either when a quick reply is picked or on the text field's editor action. Both routes
 * go through sendMessage, whose isSending flag lets only one send be in flight, and a successful
 * send closes the screen. Quick replies come from a JSON list cached in PreferenceStore and are
 * fetched again through ResourceCache when the cache is empty or has no timestamp.
 */
package chat.yee.android.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.data.resource.StringListResource;
import chat.yee.android.event.extra.UserCardMessage;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.HandyMessageView;
import chat.yee.android.mvp.widget.profile.ProfileGalleryView;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.stats.SwipeStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceCache;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ViewUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnKeyboardListener;

import java.util.List;

public class NewFriendActivity extends BaseInviteCallActivity {
    @BindView(R.id.rl_root_view)
    RelativeLayout mRootView;
    @BindView(R.id.pgv_new_friend)
    ProfileGalleryView mGalleryView;
    @BindView(R.id.vs_handy_messages)
    ViewStub mVSHandyMsgView;
    @BindView(R.id.ltv_new_friend)
    LottieAnimationView mNewFriendLottie;
    @BindView(R.id.et_new_friend)
    EditText mNewEditTextView;
    @BindView(R.id.ll_new_friend_title)
    LinearLayout mNewFriendTitleAllView;
    @BindView(R.id.ll_match_user_info)
    LinearLayout mMatchUserInfoAllView;
    @BindView(R.id.ll_input_view)
    LinearLayout mInputAllView;
    @BindView(R.id.tv_match_user_info)
    TextView mMatchUserInfoView;
    @BindView(R.id.ll_chat_message_input_bar)
    LinearLayout mChatMessageInputView;
    @BindView(R.id.tv_keep_swiping)
    TextView mKeepSwipingView;
    @BindView(R.id.iv_like_type)
    ImageView mLikeTypeView;
    @BindView(R.id.tv_bottom_bg)
    TextView mCoverView;
    @BindView(R.id.tv_empty_view)
    TextView mEmptyView;

    private boolean isSwipeMode;
    private RichConversation richConversation;
    private Conversation conversation;
    private IUser user;
    /**
     * Set when a send is queued and cleared by either send callback, so sendMessage rejects new
     * sends while one is pending.
     */
    private boolean isSending;
    /**
     * Last quick reply picked; the editor action compares it with the typed text to pick the
     * analytics event, and a successful send clears it.
     */
    private String selectedMessage;
    /**
     * Read from the "bool" extra; when true, onBackPressed may open the card guide before closing.
     */
    boolean isFromMatch;
    /**
     * Null until the ViewStub is inflated in setupHandyMessages; later calls only show it again.
     */
    HandyMessageView handyMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        ButterKnife.bind(this);

        // Extras keys are "data", "bool" and "mode"; the booleans default to false when absent.
        richConversation = getIntent().getParcelableExtra("data");
        isFromMatch = getIntent().getBooleanExtra("bool", false);
        isSwipeMode = getIntent().getBooleanExtra("mode", false);
        // Without a conversation or user the screen closes before any view setup, and the return
        // keeps the rest of onCreate from touching null data.
        if (richConversation == null) {
            onBackPressed();
            return;
        }

        conversation = richConversation.getConversation();
        user = richConversation.getUser();

        if (user == null || conversation == null) {
            onBackPressed();
            return;
        }

        vibrate();

        // A swipe relation of 4 selects the super-like text and star icon; any other value uses
        // the like text and red heart.
        if (user.getSwipeRelation() == 4) {
            mMatchUserInfoView.setText(ResourceUtil.formatString(R.string.swipe_super_like_matched_des, user.getFirstName()));
            mLikeTypeView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_star));
        } else {
            mMatchUserInfoView.setText(ResourceUtil.formatString(R.string.swipe_like_matched_des, user.getFirstName()));
            mLikeTypeView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_red_heart));
        }
        mGalleryView.applyMuteViewMargin(0);
        mGalleryView.setImages(user);
        mGalleryView.setOnClickedListener(new ProfileGalleryView.OnClickedListener() {
            @Override
            public void onCardStarClicked(int index, boolean showRead) {
                // Index below zero with showRead false replays the entry animation; index above
                // zero with showRead true hides the animation and match text; index 0 matches
                // neither branch.
                if (mNewFriendLottie == null) return;
                if (index < 0 && !showRead) {
                    startEntryAnimation();
                } else if (index > 0 && showRead) {
                    mNewFriendLottie.setVisibility(View.INVISIBLE);
                    mMatchUserInfoAllView.setAlpha(0f);
                }
            }
        });
        setupHandyMessages();
        setupEditorAction();

        ConversationManager.getInstance().refresh();
    }

    @OnClick(R.id.tv_keep_swiping)
    public void onSwipingClicked() {
        // The user field is still set after onBackPressed, so the stats call below can still read
        // it.
        onBackPressed();
        SwipeStats.trackNewFriendScreen("keep_swiping", null, user);
    }

    /**
     * Inflates the stub only on the first call, because a ViewStub can be inflated just once;
     * later calls just make the existing view visible again.
     */
    private void setupHandyMessages() {
        if (handyMessageView == null) {
            handyMessageView = mVSHandyMsgView.inflate().findViewById(R.id.handyMsgView);
            handyMessageView.enableSwipe();
            // The list may be null when nothing is cached; the fetch callback in loadHandyMessages
            // then fills the view.
            handyMessageView.displayMessages(loadHandyMessages(), true);
            handyMessageView.setMessageSelectListener(new HandyMessageView.OnMessageSelectedListener() {
                @Override
                public void onMessageSelected(View v, String str) {
                    // Records the picked text so a later editor action sending the same text is
                    // tracked as a quick reply.
                    if (mNewEditTextView != null && str != null) {
                        selectedMessage = str;
                        sendMessage(str, true);
                        ViewUtils.setVisibilityChanged(handyMessageView, false);
                    }

                    sendMessage(str, true);
                    ViewUtils.setVisibilityChanged(handyMessageView, false);
                }
            });
        } else {
            ViewUtils.setVisibilityChanged(handyMessageView, true);
        }
        // Runs on both first and repeat calls, so showing the list again also replays the entry
        // animation.
        startEntryAnimation();
    }

    /**
     * Returns the cached list, or null when nothing usable is cached, and may start a background
     * fetch that rewrites the cache.
     */
    private List<String> loadHandyMessages() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        String msgsJson = prefs.getString("MONKEY_CHAT_HANDY_MESSAGES", null);
        List<String> handyMsgs = null;
        if (!TextUtils.isEmpty(msgsJson)) {
            handyMsgs = (List<String>) JsonUtils.fromJson(msgsJson, new TypeToken<List<String>>() {
            }.getType());
        }

        long updateTime = prefs.getLong("MONKEY_CHAT_HANDY_MESSAGES_TIME");
        // fetch from the server when nothing is cached yet
        boolean needsDisplay = handyMsgs == null || handyMsgs.isEmpty();
        // A stored list with a zero timestamp is also fetched again, but only an empty start lets
        // the result be shown right away.
        if (needsDisplay || updateTime == 0) {
            ResourceCache.getInstance().fetchQuestions(new ICallback<StringListResource>() {
                @Override
                public void onResult(StringListResource result) {
                    // A null result leaves both the cached list and its timestamp untouched.
                    if (result == null) return;

                    List<String> list = result.getList();
                    prefs.putString("MONKEY_CHAT_HANDY_MESSAGES", JsonUtils.toJson(list));
                    prefs.putLong("MONKEY_CHAT_HANDY_MESSAGES_TIME", System.currentTimeMillis());
                    // needsDisplay is captured before the call, so a fetch that only refreshes an
                    // existing cache updates storage for the next visit without replacing the list
                    // on screen.
                    if (needsDisplay && handyMessageView != null && handyMessageView.isShown()) {
                        handyMessageView.displayMessages(list, true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }

        return handyMsgs;
    }

    /**
     * Kept in a field so startEntryAnimation posts the same Runnable each time.
     */
    private Runnable entryAnimation = new Runnable() {
        @Override
        public void run() {
            // The bound view fields are nulled when the bindings are cleared, so a delayed run
            // after that does nothing.
            if (mNewFriendLottie == null) return;
            mNewFriendLottie.setAnimation("new_friend.json");
            mNewFriendLottie.playAnimation();
            mNewFriendLottie.setVisibility(View.VISIBLE);

            // Starts the input bar offset by its own Y plus 40 px; for a bar at y=500 it slides
            // from translationY 540 back to 0.
            ObjectAnimator animate1 = ObjectAnimator.ofFloat(mInputAllView, "translationY", mInputAllView.getY() + 40, 0);
            ObjectAnimator animate2 = ObjectAnimator.ofFloat(mInputAllView, "alpha", 0f, 1f);
            ObjectAnimator animate3 = ObjectAnimator.ofFloat(mKeepSwipingView, "alpha", 0f, 1f);
            ObjectAnimator animate4 = ObjectAnimator.ofFloat(mMatchUserInfoAllView, "alpha", 0f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();  //组合动画
            // All four animators run together: 300 ms long after a 300 ms delay, so with the 460
            // ms post delay they finish about 1060 ms after startEntryAnimation.
            animatorSet.play(animate1).with(animate2).with(animate3).with(animate4);  //设置动画
            animatorSet.setDuration(300);  //设置动画时间
            animatorSet.setStartDelay(300);
            animatorSet.start(); //启动
        }
    };

    public void startEntryAnimation() {
        if (mNewFriendLottie == null) return;
        mNewFriendLottie.postDelayed(entryAnimation, 460);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void initImmersionBar() {
        // While the keyboard is up, the title and keep-swiping views are swapped for an empty view
        // whose tap hides the keyboard; closing the keyboard restores them.
        ImmersionBar.with(this).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (mKeepSwipingView == null) return;
                if (isPopup) {
                    mNewFriendTitleAllView.setVisibility(View.GONE);
                    mKeepSwipingView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewUtils.hideKeyboard(mNewEditTextView);
                        }
                    });
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mNewFriendTitleAllView.setVisibility(View.VISIBLE);
                    mKeepSwipingView.setVisibility(View.VISIBLE);
                }
            }
        }).statusBarColor(R.color.black15).init();
    }

    public void setupEditorAction() {
        // Any editor action, whatever its actionId, sends the current text, and returning true
        // consumes the action.
        mNewEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String newStr = String.valueOf(v.getText());
                sendMessage(newStr, false);

                // Tracked as a quick reply only when the text still equals the last picked quick
                // reply; edited or typed text counts as a plain message.
                if (!TextUtils.isEmpty(selectedMessage) && selectedMessage.equals(newStr)) {
                    SwipeStats.trackNewFriendScreen("quick_reply", selectedMessage, user);
                } else {
                    SwipeStats.trackNewFriendScreen("send_message", null, user);
                }

                return true;
            }
        });
    }

    /**
     * Returns false when a send is pending, the text is empty, or user or conversation data is
     * missing; otherwise it queues the message and returns true before the result arrives.
     */
    private boolean sendMessage(String message, boolean isQuickReply) {
        if (isSending) return false;
        if (TextUtils.isEmpty(message)) return false;

        if (user == null || richConversation == null || conversation == null) {
            isSending = false;
            return false;
        }

        if (TextUtils.isEmpty(message)) {
            return false;
        }

        // Set before sending so a second tap during the round trip is rejected by the first check.
        isSending = true;

        // The message is built for this conversation and addressed to the matched user's id and IM
        // id.
        DBMessage msg = ChatMessageManager.getInstance().createMessage(message, conversation.getConversationId());
        msg.setReceiverId(user.getUserId());
        msg.setConversation(conversation);
        msg.setImId(user.getImId());
        ChatMessageManager.getInstance().sendMessage(msg, new ICallback<DBMessage>() {
            @Override
            public void onResult(DBMessage result) {
                // A conversation flagged as deleted is removed through ConversationManager once
                // the message has gone out.
                if (conversation.isDeleted()) {
                    ConversationManager.getInstance().deleteConversation(conversation);
                }

                isSending = false;
                selectedMessage = null;
                UserCardMessage.postSendMessageSuccess(user);
                // A successful send closes the screen; on error the screen stays open and the
                // cleared flag allows a retry.
                onBackPressed();
            }

            @Override
            public void onError(Throwable e) {
                isSending = false;
            }
        });

        return true;
    }

    @Override
    public void onBackPressed() {
        // Opens the card guide first when the screen came from a match and the current user is
        // pre-filled.
        if (isFromMatch) {
            CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
            if (user != null && user.isPreFilled()) {
                ActivityNavigator.openCardGuide(this, null);
            }
        }

        ViewUtils.hideKeyboard(mNewEditTextView);
        Intent intent = new Intent();
        // The result carries the user, which is null when onCreate closed the screen before
        // reading it.
        intent.putExtra("data", user);
        setResult(Activity.RESULT_OK, intent);

        // Any exception from the base handler is ignored, so finish and the exit transition below
        // still run.
        try {
            super.onBackPressed();
        } catch (Exception e) {
        }

        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    public void vibrate() {
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms.
        vib.vibrate(200);
    }
}
