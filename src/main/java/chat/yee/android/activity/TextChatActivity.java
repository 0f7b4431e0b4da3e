/*
 * Shows a one-to-one chat screen for the RichConversation passed in the launch intent, and closes
 * at once if that extra or the current user is missing. onCreate wires the message list (with a
 * ConvoHeaderView row for non-official users), loads the profile and the newest 20 messages, and
 * registers on EventBus; the @Subscribe handlers then keep the conversation, user, friend state,
 * video-call state and message list in step with events posted elsewhere. Text goes out through
 * ChatMessageManager, or, for an HMU chat with no conversation yet, through a DM request whose
 * response creates one. Status changes funnel through updateConversation, checkPairStatus and
 * refreshConvoStatus, which defers while stopped and replays in onStart. A friend-only video call
 * runs a 30-second timer that shakes the call icon, and the quick-reply panel alternates with a
 * Lottie prompt.
 */
package chat.yee.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import chat.yee.android.event.MessageReceivedEvent;
import chat.yee.android.event.ShowableEvent;
import chat.yee.android.event.UserActionEvent;
import chat.yee.android.event.VideoCallCancelEvent;
import chat.yee.android.event.VideoCallEvent;
import chat.yee.android.event.NoopEvent;
import chat.yee.android.event.VideoCallTimeOutEvent;
import chat.yee.android.event.RelationChangedEvent2;
import chat.yee.android.event.ConversationMessageEvent;
import chat.yee.android.event.ConversationSelectedEvent;
import chat.yee.android.event.ConversationOpenedEvent;
import chat.yee.android.event.ConversationListEvent;
import chat.yee.android.event.KnockConvoEvent;
import chat.yee.android.event.McExpireEvent;
import chat.yee.android.event.SimpleEvent;
import chat.yee.android.adapter.TextChatMessageAdapter;
import chat.yee.android.adapter.HeaderFooterAdapter;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.CCApplication;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.BlockUser;
import chat.yee.android.data.FriendRequestEvent;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.UserEntity;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.im.BaseIMMessage;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.data.request.HmuDmRequest;
import chat.yee.android.data.resource.StringListResource;
import chat.yee.android.data.response.BlockStatusResponse;
import chat.yee.android.data.response.CancelVideoCallResponse;
import chat.yee.android.data.response.VideoCallResponse;
import chat.yee.android.data.response.PagedResponse;
import chat.yee.android.data.response.DMResponse;
import chat.yee.android.data.story.IStory;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.dialog.ActionSheetDialog;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.MonkeyChatUnPairDialog;
import chat.yee.android.dialog.OtherProfileReportDialog;
import chat.yee.android.helper.KeyboardDetectHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.video.fireeffect.FireEffectFragment;
import chat.yee.android.mvp.video.fireeffect.GiftParticleEffectView;
import chat.yee.android.mvp.widget.ConvoHeaderView;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.mvp.widget.HandyMessageView;
import chat.yee.android.mvp.widget.MiddleToast;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.stats.ChatEventStats;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.stats.ChatStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.FriendActions;
import chat.yee.android.util.OnlineStatusHelper;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.ResourceCache;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.ViewUtils;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.NotificationHelper;
import chat.yee.android.util.tracking.AmplitudeTracker;

import com.airbnb.lottie.LottieAnimationView;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Besides the base invite-call screen, it listens to root layout changes for keyboard scrolling,
 * header actions, online-status changes for the other user, and LibGDX fragment callbacks, whose
 * only shown method here is an empty exit().
 */
public class TextChatActivity extends BaseInviteCallActivity
        implements View.OnLayoutChangeListener, ConvoHeaderView.ActionCallback, OnlineStatusHelper.OnlineListener, AndroidFragmentApplication.Callbacks {


    /**
     * Preference keys used by showNotificationPermissionPrompt: the first stores how many times
     * the push prompt was shown, the second the earliest time it may show again.
     */
    public static String notificationNumKey = "chack_notification_num";
    public static String notificationTimeKey = "chack_notification_time";

    @BindView(R.id.iv_left_back_text_chat_activity)
    ImageView ivBackTextChatActivity;
    @BindView((R.id.iv_snapchat_text_chat_activity))
    ImageView mSnapchat;
    @BindView(R.id.iv_instagram_text_chat_activity)
    ImageView mInstagram;
    @BindView(R.id.iv_more_text_chat_activity)
    ImageView mMoreBtn;

    @BindView(R.id.rl_base_text_chat_activity)
    RelativeLayout mBaseRelativeLayout;
    @BindView(R.id.tv_first_name_text_chat_activity)
    TextView mFirstName;
    @BindView(R.id.iv_user_avatar_text_chat_activity)
    CircleImageView mUserAvatar;
    @BindView(R.id.et_chat_message_input_message)
    EditText mEditText;
    @BindView(R.id.ll_chat_message_input_bar)
    LinearLayout mInputLinearLayout;
    @BindView(R.id.recycle_chat_messages)
    RecyclerView mRecyclerView;
    @BindView(R.id.srl_chat_messages)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.vs_handy_messages)
    ViewStub mVSHandyMsgView;
    @BindView(R.id.request_chat)
    ImageView mVideoCallView;
    @BindView(R.id.add_friend_view)
    View mAddFriendView;
    @BindView(R.id.add_friend_text)
    TextView mAddFriendTextView;
    @BindView(R.id.ltv_quick_reply)
    LottieAnimationView mQuickReplyLottie;

    @BindView(R.id.online_view)
    View mOnlineView;

    @BindView(R.id.convert_anim_container)
    View mConvertContainer;

    /**
     * Built lazily on the first isSpamMessage call and kept in static fields, so every instance of
     * this screen reuses the same two patterns and word list.
     */
    private static ArrayList<String> greetingWords;
    private static Pattern alphanumericPattern;
    private static Pattern specialCharPattern;
    private TextChatMessageAdapter messageAdapter;
    private HeaderFooterAdapter headerAdapter;
    /**
     * hasSentMessage is set after a successful send and hasNewMessage after an incoming message is
     * appended; onBackPressed asks for confirmation in a pair conversation only when both are
     * true.
     */
    private boolean hasSentMessage;
    private boolean hasNewMessage;
    private RichConversation richConversation;
    HandyMessageView handyMessageView;
    /**
     * videoCallTimer holds the 30-second countdown started after a call request succeeds;
     * videoCallInfo is the server response whose friend and chat ids are used to cancel or time
     * out that call.
     */
    private CountDownTimer videoCallTimer;
    private VideoCallResponse videoCallInfo;
    /**
     * False while a start or cancel request is in flight, so repeated taps on the call icon cannot
     * overlap requests; each response callback sets it back to true.
     */
    private boolean isVideoCallIdle = true;
    private boolean hasSentWelcome;
    private float downX;
    private float downY;
    /**
     * Guards sendTextMessage against a second send while one is in flight; the success and error
     * callbacks of both send paths clear it.
     */
    private boolean isSending;
    private ObjectAnimator rotateAnimator;
    /**
     * Set once in initInputView and read by onLayoutChange to tell a keyboard opening from other
     * layout changes.
     */
    private int screenHeight = 0;
    private int keyboardThreshold = 0;
    private CurrentUser currentUserInfo;
    private String source;

    private SoundPool soundPool;
    /**
     * When false, the next sendTextMessage runs the spam check after sending; every text send and
     * every video-call message sets it true, so the check runs at most once per screen, and only
     * in pair or init conversations, where onCreate starts it as false.
     */
    private boolean isPairPending;
    private int chatType;
    /**
     * A bar action deferred by runOrDefer; only showCloseDialog's commit handler runs it, and
     * cancel or dismiss drop it.
     */
    private Runnable pendingAction;

    private MonkeyChatUnPairDialog unpairDialog;
    ConvoHeaderView convoHeaderView;
    /**
     * Non-null while a close dialog is showing; showCloseDialog returns early when it is set, so
     * only one such dialog exists at a time.
     */
    private CommitDialog closeDialog;

    private int otherUserId;
    /**
     * isStopped is true between onStop and onStart; while it is set, refreshConvoStatus only
     * raises hasPendingStatusUpdate, and onStart performs the refresh once.
     */
    private boolean hasPendingStatusUpdate = false;
    private KeyboardDetectHelper keyboardDetectHelper;
    private boolean isStopped = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_chat);
        ButterKnife.bind(this);

        // The conversation arrives as a Parcelable extra; without it or without a signed-in user
        // there is nothing to show, so the activity finishes before any view is touched.
        richConversation = getIntent().getParcelableExtra("INTENT_TO_TEXT_CHAT_ACTIVITY_WITH_RELATION_USER");
        currentUserInfo = CurrentUserManager.getInstance().getCurrentUser();

        if (richConversation == null || currentUserInfo == null) {
            finish();
            return;
        }

        otherUserId = richConversation.getUserId();
        // chatType 2 switches the back icon to a close icon, changes the exit animation and event
        // in finishActivity, and gates the welcome guide message; source, when non-empty, becomes
        // the stats source for every sent message.
        chatType = getIntent().getIntExtra("type", 0);
        source = getIntent().getStringExtra("source");

        // initRecyclerView must run first: it creates messageAdapter and convoHeaderView, which
        // refreshProfileUi, loadMessages and all later callbacks read.
        initRecyclerView();
        mBaseRelativeLayout.addOnLayoutChangeListener(this);
        refreshProfileUi();
        initInputView();
        loadMessages();
        initSwipeRefresh();

        // The isRegistered check keeps EventBus from throwing on a second register call for the
        // same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Pair and init conversations start with isPairPending false so the first message is
        // spam-checked, show the quick-reply prompt and may open the community guide; only a pair
        // conversation plays the knock sound. Any other conversation starts with isPairPending
        // true.
        if (isPairConversation()) {
            isPairPending = false;
            playKnockSound();
            showQuickReplyAfterDelay();
            checkPendingGuide();
        } else if (isInitConversation()) {
            isPairPending = false;
            showQuickReplyAfterDelay();
            checkPendingGuide();
        } else {
            isPairPending = true;
        }

        if (chatType == 2) {
            ivBackTextChatActivity.setImageResource(R.drawable.icon_white_close);
        } else {
            ivBackTextChatActivity.setImageResource(R.drawable.icon_text_chat_back);
        }


        showNotificationPermissionPrompt();

        // Keyboard show and hide events reach keyboardListener, which hides the quick-reply panel
        // or brings the prompt back.
        keyboardDetectHelper = new KeyboardDetectHelper(this);
        keyboardDetectHelper.setKeyboardListener(keyboardListener);

        // Registers under otherUserId; onDestroy removes the listener with the same id, and
        // onNotifyOnline filters on it.
        OnlineStatusHelper.getInstance().addOnlineListener(this, otherUserId);
    }

    /**
     * AppManager.pendingGuide is a static flag; clearing it before opening the community guide
     * means the guide opens once, even if several chat screens reach this check.
     */
    private void checkPendingGuide() {
        if (AppManager.pendingGuide) {
            AppManager.pendingGuide = false;
            runOnUiThread(this::openCommunityGuideDialog);
        }
    }

    private void openCommunityGuideDialog() {
        ActivityNavigator.openCommunityGuide(this, 2, richConversation);
    }

    private IUser getChatUser() {
        return richConversation.getUser();
    }

    private Conversation getChatConversation() {
        return richConversation.getConversation();
    }

    /**
     * Shows the push-permission dialog at most three times, at least seven days apart, and only
     * while notifications are off. Example: a stored count of 1 and a stored time already past
     * pass the test; the count becomes 2 and the next allowed time becomes now + 604 800 000 ms (7
     * × 24 × 60 × 60 × 1000, computed as long).
     */
    private void showNotificationPermissionPrompt() {
        int showNum = PreferenceStore.getInstance().getInt(notificationNumKey);
        long showTime = PreferenceStore.getInstance().getLong(notificationTimeKey);
        if (showNum < 3 && showTime < System.currentTimeMillis() && !NotificationHelper.isNotificationsEnabled(this)) {
            PreferenceStore.getInstance().putInt(notificationNumKey, ++showNum);
            PreferenceStore.getInstance().putLong(notificationTimeKey, System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000L);
            showPushPermissionDialog();
        }
    }

    /**
     * The dialog is shown before its listener is attached; commit dismisses it and opens the
     * system notification settings, cancel only dismisses.
     */
    private void showPushPermissionDialog() {
        CommitDialog dialog = new CommitDialog();
        dialog.setCommitText(getString(R.string.btn_kk));
        dialog.setCancelText(R.string.btn_cancel);

        IUser user = getChatUser();
        // A null chat user yields an empty name in the prompt text.
        String firstName = user == null ? "" : user.getUserName();
        dialog.setMsg(ResourceUtil.formatString(
                R.string.permission_push_title,
                firstName));
        dialog.showDialog(getSupportFragmentManager());

        dialog.setListener(new CommitDialog.CommitListener() {
            @Override
            public boolean onCommit(CommitDialog dialog, View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                NotificationHelper.openNotificationSettings(TextChatActivity.this);
                return false;
            }

            @Override
            public boolean onCancel(CommitDialog dialog, View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                return false;
            }

            @Override
            public boolean onLeftBtnClicked(CommitDialog dialog, View view) {
                return false;
            }
        });
    }


    /**
     * Returns true, meaning this screen takes the bar event, when there is no event or no chat
     * user, or when the event has message type 34 and was sent by the user in this chat.
     */
    @Override
    protected boolean isBarHandled(ShowableEvent event) {
        if (event == null) {
            return true;
        }

        IUser user = getChatUser();

        if (user == null) {
            return true;
        }

        return event.getMsgType() == 34 && event.getSenderId() == user.getUserId();
    }

    /**
     * In a pair conversation a bar action is not run at once but deferred to runOrDefer.
     */
    @Override
    protected boolean canOpenBarNow(ShowableEvent event) {
        return !isPairConversation();
    }

    /**
     * In a pair conversation the runnable is stored in pendingAction and leaving starts through
     * onBackPressed; the action then runs only from showCloseDialog's commit handler. In any other
     * conversation it runs at once, and a null runnable is ignored.
     */
    @Override
    protected void runOrDefer(ShowableEvent event, Runnable runnable) {
        if (isPairConversation()) {
            pendingAction = runnable;
            onBackPressed();
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        isStopped = false;

        // isStopped is cleared above before this replay, otherwise refreshConvoStatus would just
        // set hasPendingStatusUpdate again; the header countdown released in onStop is then
        // restarted.
        if (hasPendingStatusUpdate) {
            hasPendingStatusUpdate = false;
            refreshConvoStatus();
        }

        if (convoHeaderView != null) {
            convoHeaderView.startBlinkingCountDown();
        }
    }

    /**
     * Sets the online dot from OnlineStatusHelper's current value on every resume; onNotifyOnline
     * keeps it updated afterwards.
     */
    @Override
    protected void onResume() {
        super.onResume();

        boolean mIsOnline = OnlineStatusHelper.getInstance().isOnline(otherUserId);
        ViewUtils.setVisibilityChanged(mOnlineView, mIsOnline);
    }

    /**
     * Pause records the read time without markLastRead and hides the soft keyboard; onStop repeats
     * the read marking with readAll true.
     */
    @Override
    protected void onPause() {
        super.onPause();

        markConversationRead(false);

        if (mEditText != null) {
            KeyboardUtils.hideSoftInput(mEditText);
        }
    }

    /**
     * Sets isStopped so status refreshes are deferred, marks everything read, releases header
     * timers and ends any convert animation at once.
     */
    @Override
    protected void onStop() {
        super.onStop();

        isStopped = true;

        markConversationRead(true);

        if (convoHeaderView != null) {
            convoHeaderView.releaseTimers();
        }

        cancelConvertAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the listener by otherUserId, the same key used with addOnlineListener in onCreate.
        OnlineStatusHelper.getInstance().removeOnlineListener(otherUserId);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The SoundPool exists only if playKnockSound ran; cancelCallTimer stops a pending call
        // timeout so its onFinish cannot send a missed-call message after the screen is gone.
        if (soundPool != null) {
            soundPool.release();
        }
        cancelCallTimer();
    }

    /**
     * Stamps the conversation's last-read time with the server clock, saves it through
     * ConversationManager, also calls markLastRead when readAll is true, and posts
     * ConversationOpenedEvent. With no conversation it does nothing.
     */
    private void markConversationRead(boolean readAll) {
        Conversation conversation = getChatConversation();
        if (conversation == null) {
            return;
        }
        conversation.setLastReadAt(AppManager.getInstance().getServerTimeMillis());
        ConversationManager.getInstance().updateConversation(conversation, false);
        if (readAll) {
            ConversationManager.getInstance().markLastRead(conversation);
        }

        ConversationOpenedEvent.post(conversation);
    }

    /**
     * Starts the profile fetch, then draws the header at once from the user already in the intent;
     * passing true keeps the add-friend button hidden and skips the pair check until the fetched
     * user arrives.
     */
    private void refreshProfileUi() {
        loadUserProfile();
        updateHeaderUi(true);
    }


    /**
     * Replaces the user on the shared RichConversation, which the adapter and header were also
     * given, redraws the header in its full form and rebinds the header view.
     */
    private void updateUser(IUser user) {
        richConversation.setUser(user);
        updateHeaderUi(false);

        if (convoHeaderView != null) {
            convoHeaderView.bindConversation(richConversation);
        }

    }


    /**
     * Swaps in a newer copy of this chat's conversation and reacts to its status. The old copy is
     * read first so case 1 can tell whether the chat has just left a pair session. Statuses 4 and
     * 5 close on expiry or refresh the header end time, 6 shows the unpair notice, 7 refreshes the
     * header, and 1 refreshes or hides quick replies; other statuses only redraw the header.
     */
    private void updateConversation(@NonNull Conversation conversation) {
        Conversation oldConversation = getChatConversation();
        richConversation.setConversation(conversation);

        switch (conversation.getStatus()) {
            case 4:
            case 5:
                // The expiry branch and case 6 return before updateHeaderUi, leaving a
                // non-cancelable close dialog with no cancel text as the way out.
                if (conversation.isExpired()) {
                    // 倒计时结束
                    showCloseDialog(R.string.text_chat_expire_popup, R.string.btn_kk, 0);
                    return;
                } else if (conversation.getExpireAt() > 0 && convoHeaderView != null) {
                    convoHeaderView.refreshEndAt();
                }
                break;
            case 6:
                // 对方解除pair状态
                showCloseDialog(R.string.text_chat_unpair_popup, R.string.btn_kk, 0);

                conversation.convertStatus();
                return;
            case 7:
                refreshConvoStatus();
                break;
            case 1:
                if (oldConversation != null && oldConversation.isInPairSession()) {
                    refreshConvoStatus();
                } else {
                    toggleHandyMessages(false);
                }
                break;
        }

        updateHeaderUi(false);
    }


    /**
     * The header plays its dismiss animation first; only when it completes are quick replies
     * hidden and updateConvoStatus called with the conversation captured here. The stats call runs
     * at once, not after the animation, and a stopped screen defers all of it.
     */
    private void refreshConvoStatus() {
        if (isStopped) {
            hasPendingStatusUpdate = true;
            return;
        }

        if (convoHeaderView == null) {
            return;
        }

        Conversation conversation = getChatConversation();

        if (conversation == null) {
            return;
        }

        convoHeaderView.dismissWithAnimation(new Runnable() {
            @Override
            public void run() {
                toggleHandyMessages(false);
                updateConvoStatus(conversation);
            }
        });

        ChatEventStats.trackNewChatResponse(conversation.getConversationId(), getChatUser());
    }

    /**
     * Plays the convert effect and forces status 7 locally; called when a friend accept, made here
     * or reported by an event, returns a user who is now a friend.
     */
    private void setConvoStatusPaired() {
        startConvertAnimation();
        Conversation conversation = getChatConversation();
        if (conversation != null) {
            conversation.setStatus(7);
            updateConvoStatus(conversation);
        }
    }

    /**
     * Header callback that delegates entirely to Conversation.convertStatus.
     */
    @Override
    public void updateConvoStatus(Conversation conversation) {
        conversation.convertStatus();
    }

    /**
     * True when the message cache's capped count for this conversation, keyed by the current
     * user's id, is above zero; checkPairStatus uses it to move a pair session to status 5.
     */
    private boolean hasUnreadInConversation() {
        Conversation conversation = getChatConversation();
        return conversation != null && ChatMessageManager.getInstance().getMessageCache()
                .countCapped(conversation.getConversationId(), CurrentUserManager.getInstance().getUserId()) > 0;
    }

    /**
     * The same kind of cache count, keyed by the chat partner's id instead; a positive value
     * counts as a pending request in checkPairStatus.
     */
    private boolean hasPendingRequest() {
        Conversation conversation = getChatConversation();
        return conversation != null && ChatMessageManager.getInstance().getMessageCache()
                .countCappedFor(conversation.getConversationId(), conversation.getChatUserId()) > 0;
    }

    /**
     * The header countdown pauses even when a dialog is already up. A zero cancelBtnRes sets no
     * cancel text, and setCancelable(false) stops the back key from closing the dialog.
     */
    @Override
    public void showCloseDialog(@StringRes int stringRes, @StringRes int okBtnRes, @StringRes int cancelBtnRes) {
        if (convoHeaderView != null) {
            convoHeaderView.pauseCountDown();
        }

        if (closeDialog != null) {
            return;
        }

        CommitDialog dialog = new CommitDialog();
        closeDialog = dialog;
        dialog.setMsg(stringRes);
        dialog.setCancelable(false);
        dialog.setCommitText(getString(okBtnRes));
        if (cancelBtnRes != 0) {
            dialog.setCancelText(cancelBtnRes);
        }

        dialog.setListener(new CommitDialog.CommitListener() {
            @Override
            public boolean onCommit(CommitDialog dlg, View view) {
                // Finishing is requested before the deferred action runs, and the action runs
                // before dlg.dismiss because the dismiss listener clears pendingAction.
                finishWithVideoCancel();

                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }
                dlg.dismiss();
                return true;
            }

            @Override
            public boolean onCancel(CommitDialog dlg, View view) {
                // Cancel resumes the countdown paused above and drops any deferred bar action.
                if (convoHeaderView != null) {
                    convoHeaderView.resumeCountDown();
                }

                pendingAction = null;
                return false;
            }

            @Override
            public boolean onLeftBtnClicked(CommitDialog dlg, View view) {
                return false;
            }
        });

        // Dismiss frees the single-dialog slot so a later showCloseDialog can show a new dialog.
        dialog.setOnDismissListener(new BaseFragmentDialog.OnDismissListener() {
            @Override
            public void onDismiss(BaseFragmentDialog dialogFragment) {
                closeDialog = null;
                pendingAction = null;
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Marks the conversation read first, even when there is no conversation to fetch for. Official
     * accounts are not fetched. The fetch is tagged with this screen's hashCode; a non-null result
     * replaces the user and may show the underage dialog, while errors leave the intent's user on
     * screen.
     */
    private void loadUserProfile() {
        Conversation conversation = getChatConversation();

        markConversationRead(false);

        if (conversation == null) {
            return;
        }

        int userId = conversation.getChatUserId();
        if (User.isOfficial(conversation.getChatUserId())) {
            return;
        }

        getChatUser();

        ConversationUserService.getInstance().fetchUser(userId, "user,userProfile,userRelation,blockStatus,friend,userCommon", true, hashCode(), new ICallback() {
            @Override
            public void onResult(final Object result) {
                IUser user = (IUser) result;
                if (user == null) {
                    return;
                }
                updateUser(user);

                showUnderageDialog();
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    /**
     * Returns false and shows nothing unless User.isUnderAge accepts the chat user. Otherwise it
     * shows a dialog an outside tap cannot close; commit and dismiss both lead to onBackPressed,
     * so the screen is left either way.
     */
    private boolean showUnderageDialog() {
        IUser user = getChatUser();

        if (!User.isUnderAge(user)) {
            return false;
        }

        CommitDialog dialog = new CommitDialog();
        dialog.setCanceledOnOutsideTouch(false);
        dialog.setCommitText(getString(R.string.btn_kk));
        dialog.setMsg(R.string.convo_underage_popup_title);
        dialog.setDesc(R.string.convo_underage_popup_des);
        dialog.setListener(new CommitDialog.CommitListener() {
            @Override
            public boolean onCommit(CommitDialog commitDialog, View view) {
                onBackPressed();
                return false;
            }

            @Override
            public boolean onCancel(CommitDialog commitDialog, View view) {
                return false;
            }

            @Override
            public boolean onLeftBtnClicked(CommitDialog commitDialog, View view) {
                return false;
            }
        });
        dialog.setOnDismissListener(dialog1 -> finishOnDialogDismiss(dialog1));
        dialog.showDialog(getSupportFragmentManager());
        return true;
    }

    private void finishOnDialogDismiss(BaseFragmentDialog dialogFragment) {
        onBackPressed();
    }


    /**
     * Any editor action, whatever its actionId, sends the current text as typed text. The
     * threshold is a third of the display height: on a 2340-pixel display it is 780, so the layout
     * must shrink by more than 780 pixels for onLayoutChange to scroll.
     */
    public void initInputView() {
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                String msg = String.valueOf(textView.getText());
                sendTextMessage(msg, false, false);
                return true;
            }
        });

        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高度(像素)
        keyboardThreshold = screenHeight / 3; // 键盘弹出的阀值: 屏幕高度的 1/3
    }

    /**
     * Redraws the header from richConversation's user; a missing user closes the screen through
     * finishWithVideoCancel. Official accounts lose the input bar (INVISIBLE keeps its space), the
     * add, more and social buttons, and log an analytics event on each redraw; others get the more
     * button, the input bar and a gender-based placeholder. Passing false also refreshes the
     * friend button and runs the pair check.
     */
    private void updateHeaderUi(boolean onCreate) {
        if (isFinishing()) {
            return;
        }

        IUser user = richConversation.getUser();

        if (user == null) {
            finishWithVideoCancel();
            return;
        }

        if (isOfficialUser()) {
            // 不显示添加按钮
            ViewUtils.setVisibilityChanged(mAddFriendView, false);
            // 对于官方账号，不显示输入框
            mInputLinearLayout.setVisibility(View.INVISIBLE);
            // 对于官方账号，不显示ins和sc
            mSnapchat.setVisibility(View.GONE);
            mInstagram.setVisibility(View.GONE);
            mMoreBtn.setVisibility(View.GONE);

            // Any exception from starting the Glide load is caught and ignored so the name and the
            // rest of the header still update.
            try {
                Glide.with(this)
                        .asBitmap()
                        .load(user.getThumbAvatar())
                        .apply(new RequestOptions().placeholder(R.drawable.icon_monkey_king).fitCenter())
                        .into(mUserAvatar);

            } catch (Exception ignore) {
            }

            // Amplitude
            boolean hasAccountKit = PreferenceStore.getInstance().getBoolean("Accountkit_action", false);
            // The stored flag only chooses the type value, old or new, for the same analytics
            // event.
            if (hasAccountKit) {
                AmplitudeTracker.getInstance().logEventWithParam("friend_monkeyking_click",
                        "type", "old");
            } else {
                AmplitudeTracker.getInstance().logEventWithParam("friend_monkeyking_click",
                        "type", "new");
            }
            ChatEventStats.trackMonkeyKingMsgEnter();

        } else {
            mMoreBtn.setVisibility(View.VISIBLE);
            mSnapchat.setVisibility(View.GONE);
            mInstagram.setVisibility(View.GONE);
            // 对于非官方账号，显示输入框
            mInputLinearLayout.setVisibility(View.VISIBLE);
            if (onCreate) {
                ViewUtils.setVisibilityChanged(mAddFriendView, false);
            } else {
                updateFriendButton();
            }

            try {
                Glide.with(this)
                        .asBitmap()
                        .load(user.getThumbAvatar())
                        .apply(new RequestOptions().placeholder(user.isMale() ? R.drawable.icon_monkey_king_male
                                : R.drawable.icon_monkey_king_female).fitCenter()
                        )
                        .into(mUserAvatar);
            } catch (Exception ignore) {
            }
        }

        mFirstName.setText(user.getFirstName());

        if (!onCreate) {
            checkPairStatusIfNeeded();
        }
    }

    private void updateFriendButton() {
        refreshAddFriendButton(false);
    }

    // 刷新添加好友按钮
    private void refreshAddFriendButton(boolean fromServer) {
        // Maps the friend status to the button: 2 shows a dimmed, unclickable added label, 3 a
        // clickable accept label, 4 hides the button, and any other value a clickable add label.
        IUser user = getChatUser();
        Integer status = user == null ? null : user.getFriendStatus();
        switch (status) {
            case 2: // 等待...
                ViewUtils.setVisibilityChanged(mAddFriendView, true);
                mAddFriendTextView.setText(R.string.btn_added);
                mAddFriendView.setAlpha(.5f);
                mAddFriendView.setClickable(false);
                break;
            case 3: // accept
                ViewUtils.setVisibilityChanged(mAddFriendView, true);
                mAddFriendView.setClickable(true);
                mAddFriendTextView.setText(R.string.btn_accept);
                mAddFriendView.setAlpha(1.f);
                break;
            case 4: // 是好友
                ViewUtils.setVisibilityChanged(mAddFriendView, false);
                break;
            default:
                ViewUtils.setVisibilityChanged(mAddFriendView, true);
                mAddFriendView.setClickable(true);
                mAddFriendTextView.setText(R.string.btn_add);
                mAddFriendView.setAlpha(1.f);
                break;
        }
    }

    /**
     * Only status 1, which sends a request, and status 3, which accepts one, do anything; each
     * also logs its stats event.
     */
    @OnClick(R.id.add_friend_view)
    public void onAddFriendClick() {
        IUser user = getChatUser();
        if (user == null) {
            return;
        }

        switch (user.getFriendStatus()) {
            case 1:
                sendFriendRequest();
                FriendEventStats.trackAddFriend("text_chat", "3");
                break;
            case 3:
                acceptFriendRequest();
                FriendEventStats.trackAcceptFriend("text_chat", "3");
                break;
            default:
                break;
        }
    }

    /**
     * Statuses 2 and 3 only show a toast; 4 toggles the call, using the icon's activated state as
     * the record of a ringing call; any other status offers a friend request instead.
     */
    @OnClick(R.id.request_chat)
    public void onRequestChatClick() {
        IUser user = getChatUser();
        if (user == null) {
            return;
        }

        switch (user.getFriendStatus()) {
            case 2:
                // 发送过申请，待对方主动接受
                MiddleToast.showMessage(ResourceUtil.formatString(
                        R.string.toast_videocall_request_sent,
                        user.getUserName()));
                return;
            case 3:
                // 对方已发送申请过来，只需要自己接受
                MiddleToast.showMessage(ResourceUtil.formatString(
                        R.string.toast_videocall_request_accept,
                        user.getFirstName()));
                return;
            case 4:
                if (mVideoCallView.isActivated()) {
                    cancelVideoCall();
                } else {
                    startVideoCall();
                    ChatEventStats.trackVideoChatRequest();
                }
                return;
            default:
                // 非friend
                // show添加好友 dialog
                showVideoCallRequestDialog();
                break;
        }
    }

    /**
     * Commit sends a friend request; the dialog never starts a call itself.
     */
    private void showVideoCallRequestDialog() {
        CommitDialog dialog = new CommitDialog();
        dialog.setMsg(getString(R.string.videocall_request_title));
        dialog.setDesc(getString(R.string.videocall_request_body, getChatUser().getUserName()));
        dialog.setCancelText(R.string.btn_cancel);
        dialog.setCommitText(getString(R.string.btn_add_friend));
        dialog.setListener(new CommitDialog.EmptyCommitListener() {
            @Override
            public boolean onCommit(CommitDialog commitDialog, View view) {
                sendFriendRequest();
                return false;
            }

            @Override
            public boolean onCancel(CommitDialog commitDialog, View view) {
                return false;
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Skips users who are already friends. The button is made unclickable for the duration of the
     * request so a double tap cannot send two; both callbacks turn it back on, and a finishing
     * screen skips the redraw.
     */
    private void sendFriendRequest() {
        IUser user = getChatUser();
        if (user == null || User.isFriend(user)) {
            return;
        }

        mAddFriendView.setClickable(false);
        FriendActions.addFriend(user, 3, hashCode(), new ICallback() {
            @Override
            public void onResult(Object result) {
                if (TextChatActivity.this.isFinishing()) {
                    return;
                }

                refreshAddFriendButton(true);
                mAddFriendView.setClickable(true);
            }

            @Override
            public void onError(Throwable error) {
                mAddFriendView.setClickable(true);
            }
        });
    }

    /**
     * Uses the same click guard as sendFriendRequest. The user returned by the request, not the
     * one read before it, decides whether the chat switches to status 7 through
     * setConvoStatusPaired.
     */
    private void acceptFriendRequest() {
        IUser user = getChatUser();
        if (user == null || User.isFriend(user)) {
            return;
        }

        mAddFriendView.setClickable(false);
        FriendActions.acceptFriend(user, hashCode(), new ICallback() {
            @Override
            public void onResult(Object result) {
                IUser user = (IUser) result;
                if (TextChatActivity.this.isFinishing()) {
                    return;
                }

                refreshAddFriendButton(true);

                mAddFriendView.setClickable(true);

                if (User.isFriend(user)) {
                    setConvoStatusPaired();
                }
            }

            @Override
            public void onError(Throwable error) {
                mAddFriendView.setClickable(true);
            }
        });
    }

    /**
     * Returns true when a send was started and false when nothing was sent: a send already in
     * flight, empty text, or no conversation data or user. Two paths exist: an HMU chat without a
     * conversation posts the text as a DM, and any chat with a conversation sends through
     * ChatMessageManager.
     */
    private boolean sendTextMessage(String message, boolean exposeOrigin, boolean fromHandy) {
        if (isSending) {
            return false;
        }

        if (TextUtils.isEmpty(message)) {
            return false;
        }

        if (richConversation == null) {
            isSending = false;
            return false;
        }

        IUser user = getChatUser();

        if (user == null) {
            isSending = false;
            return false;
        }

        // Captured before the flag is set, so needCommitHttpApi is true only for the first send in
        // a pair or init conversation; all later sends skip the spam check.
        boolean needCommitHttpApi = !isPairPending;
        isPairPending = true;

        // Both quick-reply views are hidden before the request starts.
        toggleHandyMessages(false);
        ViewUtils.setVisibilityChanged(mQuickReplyLottie, false);

        isSending = true;

        // Falls back to the manager's conversation for this user when the screen's copy is null.
        Conversation conversation = getChatConversation();
        if (conversation == null) {
            conversation = ConversationManager.getInstance().getConversation(user.getUserId());
        }

        if (conversation != null && conversation.isPairInit()) {
            ChatStats.trackPairMessage(user, fromHandy ? message : "text");
        }

        // HMU path: any block is lifted, then the text goes to the DM endpoint. On success the
        // returned conversation replaces the screen's, is removed from the local store on a
        // background thread and announced with ConversationSelectedEvent, which returns to
        // receiveConversationOpenEvent. A body that reports failure but still carries a
        // conversation gets a local copy of the text through sendLocalMessage.
        if (conversation == null && richConversation.isHmu()) {
            unblockIfBlocked();

            HmuDmRequest request = new HmuDmRequest(message);
            ApiClient3.getApiService().sendHmuDMMessage(user.getUserId(), request).enqueue(
                    new ApiClient3.ApiCallback<DMResponse>() {
                        @Override
                        public void onResponseSuccess(Call<DMResponse> call,
                                                      final DMResponse respBody) {
                            isSending = false;
                            Conversation conv = respBody.getConversation();

                            if (conv != null) {
                                richConversation.setConversation(conv);
                                ThreadUtils.runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConversationManager.getInstance().removeConversationLocally(conv);
                                        ConversationSelectedEvent.post(conv);
                                    }
                                });

                                if (!respBody.isSuccess()) {
                                    sendLocalMessage(message, conv);
                                }
                            }

                            if (needCommitHttpApi) {
                                checkMessageSpam(message);
                            }

                            showGuideMessageIfNeeded();

                            hasSentMessage = true;
                        }

                        @Override
                        public void onResponseFail(Call<DMResponse> call, Throwable tr) {
                            isSending = false;
                        }
                    });
            return true;
        }

        // Normal path: stats are computed from the shown list before the new message is appended,
        // so the counts describe the history up to this send.
        if (conversation != null) {
            unblockIfBlocked();

            reportChatStats(conversation, user, message, fromHandy);

            DBMessage messageObj = ChatMessageManager.getInstance().createMessage(message, conversation.getConversationId());
            messageObj.setReceiverId(user.getUserId());
            messageObj.setImId(user.getImId());
            messageObj.setConversation(conversation);

            // reply
            if (fromHandy) {
                // Quick-reply text is never marked as a reply.
                messageObj.setReply(false);
            } else {
                // Typed text is a reply when the newest shown message was sent by someone other
                // than the current user. Example: newest from the partner gives true; newest mine,
                // or an empty list, gives false.
                DBMessage lastMessage = getLastSentMessage();
                messageObj.setReply(lastMessage != null && lastMessage.getSenderId() != CurrentUserManager.getInstance().getUserId());
            }

            final Conversation finalConversation = conversation;
            ChatMessageManager.getInstance().sendMessage(messageObj, new ICallback() {
                @Override
                public void onResult(Object result) {
                    DBMessage sentMessage = (DBMessage) result;
                    // The input box is cleared only after the send succeeds, so text from a failed
                    // send stays in it.
                    mEditText.setText("");
                    appendMessage(sentMessage);

                    isSending = false;

                    if (finalConversation.isDeleted()) {
                        ConversationManager.getInstance().deleteConversation(finalConversation);
                    }

                    if (convoHeaderView != null) {
                        convoHeaderView.requestPairCheck();
                    }

                    if (needCommitHttpApi) {
                        checkMessageSpam(message);
                    }
                    showGuideMessageIfNeeded();
                    hasSentMessage = true;
                }

                @Override
                public void onError(Throwable error) {
                    isSending = false;
                }
            });

            return true;
        }
        // Reached when there is no conversation and the chat is not HMU.
        isSending = false;
        return false;
    }

    /**
     * Appends one local message built with DBMessage.newMessage(-1), only for chatType 2, once per
     * screen through hasSentWelcome, and only for a female current user without images; it is
     * added to the adapter, not sent.
     */
    public void showGuideMessageIfNeeded() {
        if (chatType == 2 && !hasSentWelcome
                // 女性用户未上传图片
                && currentUserInfo != null && currentUserInfo.isFemale() && !currentUserInfo.hasImages()) {
            hasSentWelcome = true;
            DBMessage messageObj = DBMessage.newMessage(-1);
            appendMessage(messageObj);
        }
    }

    /**
     * Walks the shown messages from newest to oldest and stops at the first change of sender.
     * senderChatTimes counts consecutive messages from the chat partner, receiverChatTimes
     * consecutive ones from anyone else, and interval is set only when a partner run ends, as
     * server time minus the newest message's time. Example, oldest first: [mine, partner t=100,
     * partner t=200] gives 2, 0 and now − 200; [partner, mine, mine] gives 0, 2 and 0.
     */
    private void reportChatStats(Conversation conversation, IUser user, String message, boolean exposeOrigin) {
        int receiverChatTimes = 0;
        int senderChatTimes = 0;
        long interval = 0;

        List<DBMessage> messages = messageAdapter.getMessages();
        DBMessage senderLastMessage = null;
        for (int i = messages.size() - 1; i >= 0; i--) {
            DBMessage m = messages.get(i);
            if (m.getSenderId() == user.getUserId()) {
                if (receiverChatTimes > 0) {
                    break;
                }
                senderChatTimes++;
            } else {
                if (senderChatTimes > 0) {
                    interval = AppManager.getInstance().getServerTimeMillis() - senderLastMessage.getCreatedAt();
                    break;
                }
                receiverChatTimes++;
            }

            if (senderLastMessage == null) {
                senderLastMessage = m;
            }
        }

        // A non-empty intent source overrides the status-based label; otherwise statuses 4 and 5
        // report new_chat_msg and every other status reports text. The message body is included
        // only when exposeOrigin is true, which sendTextMessage passes from fromHandy.
        if (!TextUtils.isEmpty(source)) {
            ChatEventStats.trackMessageSentDetailed(source, conversation.getChatUserId(), getFriendShipFromFlag(),
                    exposeOrigin, exposeOrigin ? message : null, user, conversation,
                    senderChatTimes, interval, receiverChatTimes, -1);
        } else {
            switch (conversation.getStatus()) {
                case 4:
                    ChatEventStats.trackMessageSentDetailed("new_chat_msg", conversation.getChatUserId(), getFriendShipFromFlag(),
                            exposeOrigin, exposeOrigin ? message : null, user, conversation,
                            senderChatTimes, interval, receiverChatTimes,
                            -1
                    );
                    break;
                case 5:
                    ChatEventStats.trackMessageSentDetailed("new_chat_msg", conversation.getChatUserId(), getFriendShipFromFlag(),
                            exposeOrigin, exposeOrigin ? message : null, user, conversation,
                            senderChatTimes, interval, receiverChatTimes,
                            -1
                    );
                    break;
                default:
                    ChatEventStats.trackMessageSentDetailed("text", conversation.getChatUserId(), getFriendShipFromFlag(),
                            exposeOrigin, exposeOrigin ? message : null, user, conversation,
                            senderChatTimes, interval, receiverChatTimes,
                            -1
                    );
                    break;
            } // switch
        }
    }

    private DBMessage getLastSentMessage() {
        return messageAdapter == null ? null : messageAdapter.getLastMessage();
    }

    private void checkMessageSpam(String textFull) {
        if (isSpamMessage(textFull)) {
            showSpamDialog();
        }
    }

    /**
     * matches() must cover the whole text, so both patterns accept a single character only: "k",
     * "7" or "#" is spam, "ok" is not. The greeting test is exact after upper-casing, so "hey" and
     * "Hi There" match while "hey!" does not.
     */
    private boolean isSpamMessage(String textFull) {
        //　英文数字
        if (alphanumericPattern == null) {
            alphanumericPattern = Pattern.compile("[a-zA-Z0-9]");
        }
        if (alphanumericPattern.matcher(textFull).matches()) {
            return true;
        }

        // 特殊字符
        if (specialCharPattern == null) {
            specialCharPattern = Pattern.compile("[@#$%^&*()<>?]");
        }
        if (specialCharPattern.matcher(textFull).matches()) {
            return true;
        }

        // 单词词典
        if (greetingWords == null) {
            ArrayList<String> words = new ArrayList<>();
            words.add("HI");
            words.add("HII");
            words.add("HI THERE");
            words.add("HEY");
            words.add("HEYY");
            words.add("YO");
            words.add("HELLO");
            greetingWords = words;
        }
        if (greetingWords.contains(textFull.toUpperCase())) {
            return true;
        }

        return false;
    }

    /**
     * Informational only: it has no listener, and an outside tap closes it.
     */
    private void showSpamDialog() {
        CommitDialog dialog = new CommitDialog();
        dialog.setCanceledOnOutsideTouch(true);
        dialog.setMsg(R.string.message_spam_pop_up_title);
        dialog.setDesc(R.string.message_spam_pop_up_des);
        dialog.setCommitText(getString(R.string.btn_kk));
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Three-valued: null when the user or the value is missing, true when the value is 2, false
     * for any other value.
     */
    private Boolean getFriendShipFromFlag() {
        IUser user = getChatUser();
        Integer status = user == null ? null : user.getFriendShipFrom();
        return status == null ? null : status == 2;
    }

    /**
     * Fires the unblock request and returns at once; the send that called it does not wait for the
     * result. On success the new block status is written to the user and to
     * ConversationUserService, tagged with this screen's hashCode; failures are ignored.
     */
    public void unblockIfBlocked() {
        IUser user = getChatUser();
        if (User.isBlocked(user)) {
            // 解除拉黑
            ApiClient3.getApiService().unblockUser(user.getUserId()).enqueue(
                    new ApiClient3.ApiCallback<BlockStatusResponse>() {
                        @Override
                        public void onResponseSuccess(
                                Call<BlockStatusResponse> call,
                                BlockStatusResponse respBody) {
                            if (user != null) {
                                user.setBlockStatus(respBody.getBlockStatus());
                                ConversationUserService.getInstance().setBlockStatus(user.getUserId(),
                                        respBody.getBlockStatus(), TextChatActivity.this.hashCode());
                            }
                        }

                        @Override
                        public void onResponseFail(Call<BlockStatusResponse> call,
                                                   Throwable tr) {
                        }
                    });
        }
    }

    /**
     * Its body always runs off the main thread: called on the main thread, it re-posts itself to a
     * background thread and returns. The message is only cached, not sent, and
     * MessageReceivedEvent lets receiveTextChatMessage show it like an incoming one.
     */
    private void sendLocalMessage(final String message, final Conversation conversation) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    sendLocalMessage(message, conversation);
                }
            });
            return;
        }
        DBMessage messageObj = DBMessage.newMessage(1);
        messageObj.setConversationId(conversation.getConversationId());
        messageObj.setContent(message);
        ChatMessageManager.getInstance().cacheMessage(messageObj);

        MessageReceivedEvent.post(conversation, messageObj, false);
    }

    /**
     * Loads the newest 20 messages and replaces the whole list through setMessages;
     * receiveTextChatMessage also falls back to it when it cannot place a message. It needs both a
     * conversation and a user, and errors only print a stack trace.
     */
    public void loadMessages() {
        Conversation conversation = getChatConversation();

        IUser user = getChatUser();

        if (conversation != null && user != null) {
            ChatMessageManager.getInstance().loadLatestMessages(conversation, user.getImId(),
                    20, new ICallback() {
                        @Override
                        public void onResult(Object result) {
                            List<DBMessage> messages = (List<DBMessage>) result;
                            setMessages(messages);
                        }

                        @Override
                        public void onError(Throwable error) {
                            if (error != null) {
                                error.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * HeaderFooterAdapter wraps messageAdapter so the ConvoHeaderView sits above the messages;
     * official accounts get no header, leaving convoHeaderView null, which every use of it checks
     * for.
     */
    public void initRecyclerView() {
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
        messageAdapter = new TextChatMessageAdapter(this, richConversation, currentUserInfo);
        headerAdapter = new HeaderFooterAdapter(messageAdapter);
        if (!isOfficialUser()) {
            convoHeaderView = new ConvoHeaderView(this).setCallback(this);
            headerAdapter.setHeader(convoHeaderView);
            convoHeaderView.bindConversation(richConversation);
        }
        mRecyclerView.setAdapter(headerAdapter);
    }

    /**
     * Pull-to-refresh pages backwards 20 at a time from the oldest shown message's createdAt, or
     * from 0 for an empty list. The oldest shown message can come back in the result, so it is
     * removed before prepending, and every branch turns the spinner off. The tap listener is
     * installed only when the refresh layout exists.
     */
    public void initSwipeRefresh() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(ResourceUtil.getColor(
                    R.color.transparent));
            mSwipeRefreshLayout.setColorSchemeResources(R.color.text_chat_progress_color);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    hideHandyMessages();

                    Conversation conversation = getChatConversation();
                    IUser user = getChatUser();

                    if (conversation != null && user != null) {
                        final DBMessage oldest = messageAdapter.getFirstMessage();
                        ChatMessageManager.getInstance().loadMessagesBefore(conversation, user.getImId(),
                                oldest == null ? 0 : oldest.getCreatedAt(),
                                20, new ICallback() {
                                    @Override
                                    public void onResult(Object result) {
                                        List<DBMessage> messages = (List<DBMessage>) result;
                                        if (messages != null && !messages.isEmpty()) {
                                            if (oldest != null) {
                                                if (messages.remove(oldest)) {
                                                    if (LogHelper.isDebugEnabled()) {
                                                        Log.w("MsgFetch", "Fetched duplicated msg: id=" + oldest.getMsgId() + "  createdAt=" + oldest.getCreatedAt());
                                                    }
                                                }
                                            }
                                            if (!messages.isEmpty()) {
                                                prependMessages(messages);
                                            }
                                        }
                                        if (mSwipeRefreshLayout != null) {
                                            mSwipeRefreshLayout.setRefreshing(false);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        if (error != null) {
                                            error.printStackTrace();
                                        }
                                        if (mSwipeRefreshLayout != null) {
                                            mSwipeRefreshLayout.setRefreshing(false);
                                        }
                                    }
                                });
                    } else {
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
            });
            mRecyclerView.setOnTouchListener(this::onRecyclerTouch);
        }
    }

    // 点击消息列表（非滑动）时收起快捷消息
    private boolean onRecyclerTouch(View view, MotionEvent event) {
        // DOWN stores the start point; an UP within 10 pixels on both axes counts as a tap and
        // hides quick replies, so a 6-pixel drift hides them and a 15-pixel scroll does not.
        // Returning false leaves the event to the RecyclerView, so scrolling keeps working.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (view.getId() != 0) {
                if (Math.abs(downX - event.getX()) <= 10
                        && Math.abs(downY - event.getY()) <= 10) {
                    hideHandyMessages();
                }
            }
        }

        return false;
    }


    /**
     * Adds the message at the end, notifies with the new item count as the position, then scrolls
     * to the bottom on the UI thread.
     */
    protected void appendMessage(DBMessage message) {
        messageAdapter.addMessage(message);
        messageAdapter.notifyItemInserted(messageAdapter.getItemCount());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        });
    }

    /**
     * Uses the message count as the target position; any exception from scrollToPosition is caught
     * and printed instead of crashing the screen.
     */
    private void scrollToBottom() {
        try {
            mRecyclerView.scrollToPosition(messageAdapter.getItemCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isInPairSession() {
        Conversation conversation = getChatConversation();
        return conversation != null && conversation.isInPairSession();
    }

    /**
     * These conversation checks return false whenever the screen has no conversation yet.
     */
    private boolean isPairConversation() {
        Conversation conversation = getChatConversation();
        return conversation != null && conversation.isPairInit();
    }

    private boolean isInitConversation() {
        Conversation conversation = getChatConversation();
        return conversation != null && conversation.isInit();
    }

    private boolean isOfficialUser() {
        return richConversation != null && richConversation.isOfficial();
    }

    /**
     * Clears and refills the adapter, so any history paged in earlier is dropped.
     */
    protected void setMessages(List<DBMessage> messages) {
        messageAdapter.clear();
        messageAdapter.addMessages(messages);
        messageAdapter.notifyDataSetChanged();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        });
    }

    /**
     * The adapter returns how many messages it inserted; a negative value skips the scroll.
     * Otherwise the list moves to prepended + 1, e.g. 20 new messages give position 21, just past
     * the new batch, and only when the adapter holds more rows than that count.
     */
    protected void prependMessages(List<DBMessage> messages) {
        final int prepended = messageAdapter.prependMessages(messages);
        messageAdapter.notifyDataSetChanged();

        if (prepended < 0) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (messageAdapter.getItemCount() > prepended)
                        mRecyclerView.scrollToPosition(prepended + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.iv_left_back_text_chat_activity)
    public void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * The sheet is rebuilt on each tap; the remove entry appears only for pair conversations,
     * while report, block and cancel are always present.
     */
    @OnClick(R.id.iv_more_text_chat_activity)
    public void onMoreClick(View view) {
        final IUser user = getChatUser();
        if (user == null) {
            return;
        }
        ActionSheetDialog dlg = new ActionSheetDialog();
        Conversation conversation = getChatConversation();
        if (conversation != null && conversation.isPair()) {
            dlg.addItem(new ActionSheetDialog.ActionSheetItem(this, R.id.item_remove,
                    R.string.string_destroy, true));
        }
        dlg.addItem(new ActionSheetDialog.ActionSheetItem(this, R.id.report_button, R.string.string_report, true));
        dlg.addItem(new ActionSheetDialog.ActionSheetItem(this, R.id.item_block, R.string.string_block, true));
        dlg.addItem(new ActionSheetDialog.ActionSheetItem(this, R.id.cancel_btn, R.string.btn_cancel));

        dlg.setCanceledOnOutsideTouch(true);
        dlg.setItemClickListener((dlg1, clickedView, id) -> onMoreActionSelected(user, dlg1, clickedView, id));
        dlg.showDialog(getSupportFragmentManager());
    }

    /**
     * The sheet is dismissed after every choice; block and cancel log a stats event, remove and
     * report do not.
     */
    private void onMoreActionSelected(IUser user, ActionSheetDialog dlg, View clickedView, int id) {
        switch (id) {
            case R.id.item_remove:
                showUnpairDialog();
                break;
            case R.id.item_block:
                showBlockDialog(richConversation);
                ChatEventStats.trackConvoMoreButton(false, "block", user.getUserId(), null);
                break;
            case R.id.report_button:
                showReportDialog(richConversation);
                break;
            default:
                ChatEventStats.trackConvoMoreButton(false, "cancel", user.getUserId(), null);
                break;
        }

        dlg.dismiss();
    }

    private void showReportDialog(RichConversation richUser) {
        OtherProfileReportDialog dialog = new OtherProfileReportDialog();
        dialog.setCanceledOnOutsideTouch(true);
        dialog.setFullScreen(false);
        dialog.setConversation(richUser, false);
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * A null first name becomes an empty string in both texts; the description and listener are
     * set after the dialog is shown.
     */
    private void showBlockDialog(RichConversation richUser) {
        final IUser user = richUser.getUser();
        if (user == null) {
            return;
        }
        CommitDialog dialog = new CommitDialog();
        dialog.setCommitText(ResourceUtil.getString(R.string.string_block)).setCancelText(ResourceUtil.getString(R.string.btn_cancel));
        String firstName = user.getFirstName();
        dialog.setMsg(ResourceUtil.formatString(
                R.string.popup_block_check_title,
                firstName == null ? "" : firstName));
        dialog.showDialog(getSupportFragmentManager());
        dialog.setDesc(getString(R.string.popup_block_check_des, firstName == null ? "" : firstName));
        dialog.setListener(new CommitDialog.CommitListener() {
            @Override
            public boolean onCommit(CommitDialog dialog, View view) {
                blockUser();
                return false;
            }

            @Override
            public boolean onCancel(CommitDialog dialog, View view) {
                return false;
            }

            @Override
            public boolean onLeftBtnClicked(CommitDialog dialog, View view) {
                return false;
            }
        });
    }


    /**
     * On success the user gets the new block status, a toast confirms it, and
     * ConversationUserService is updated with the conversation and this screen's hashCode; a
     * failed request shows nothing.
     */
    private void blockUser() {
        final IUser user = getChatUser();
        if (user == null) {
            return;
        }
        final int userId = user.getUserId();
        ApiClient3.getApiService().blockUser(userId).enqueue(
                new ApiClient3.ApiCallback<BlockStatusResponse>() {
                    @Override
                    public void onResponseSuccess(
                            Call<BlockStatusResponse> call,
                            BlockStatusResponse respBody) {
                        if (user != null) {
                            user.setBlockStatus(respBody.getBlockStatus());
                        }
                        MiddleToast.showMessage(getString(R.string.string_blocked));

                        ConversationUserService.getInstance()
                                .setBlockStatus(userId, respBody.getBlockStatus(), getChatConversation(), TextChatActivity.this.hashCode());
                    }

                    @Override
                    public void onResponseFail(Call<BlockStatusResponse> call, Throwable tr) {
                    }
                });
    }


    /**
     * Both this handler and receiveUserUpdated receive every UserActionEvent. This one acts only
     * on silent events for this chat's user and closes directly, without the back-press checks or
     * a video-call cancel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDeleteUserEvent(final UserActionEvent event) {
        if (!event.silent) {
            return;
        }
        if (event.getUserId() != richConversation.getUserId()) {
            return;
        }
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_left);
    }

    /**
     * Only a conversation with the same id as this screen's is applied; with no current
     * conversation the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveConversationOpenEvent(final ConversationSelectedEvent event) {
        Conversation conversation = event.conversation;
        if (conversation == null) {
            return;
        }

        Conversation selfConversation = getChatConversation();

        if (selfConversation == null) {
            return;
        }

        if (selfConversation.getConversationId().equals(conversation.getConversationId())) {
            updateConversation(conversation);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveBlockChangeEvent(final RelationChangedEvent2 event) {
        // Events tagged with this screen's hashCode are skipped, and blockUser passes that same
        // hashCode. Only block status 1 for this chat user closes the screen, after the
        // conversation is marked with status 8 locally.
        if (event.getRelationType() == hashCode()) {
            return;
        }

        if (event.getBlockStatus() != 1) {
            return;
        }

        BlockUser blockUser = event.getBlockUser();
        if (blockUser == null) {
            return;
        }

        if (blockUser.getUid() != richConversation.getUserId()) {
            return;
        }

        Conversation conversation = getChatConversation();
        if (conversation != null) {
            conversation.setStatus(8);
        }

        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_left);
    }

    /**
     * In a pair conversation where messages went both ways, leaving needs confirmation through the
     * close dialog with leave and stay buttons; every other case leaves at once, cancelling any
     * ringing call.
     */
    @Override
    public void onBackPressed() {
        if (isPairConversation()) {
            if (hasSentMessage && hasNewMessage) { // 关闭弹窗提醒
                showCloseDialog(R.string.text_chat_quit_tip, R.string.string_leave, R.string.string_stay);
            } else {
                finishWithVideoCancel();
            }
        } else {
            // normal conversation
            finishWithVideoCancel();
        }
    }

    /**
     * The activated call icon marks a ringing call. With call info known, a VideoCallCancelEvent
     * is posted and a cancel request fired without waiting for its response before the screen
     * finishes.
     */
    public void finishWithVideoCancel() {
        if (mVideoCallView.isActivated()) {
            if (videoCallInfo != null) {
                EventBus.getDefault().post(new VideoCallCancelEvent(videoCallInfo.getChat_id()));
                ApiClient3.getApiService().twoPCancelVideoCall(videoCallInfo.getFriend_id(),
                        videoCallInfo.getChat_id(), ApiClient3.getAuthHeader())
                        .enqueue(new ApiClient3.ApiCallback<CancelVideoCallResponse>() {
                            @Override
                            public void onResponseSuccess(Call<CancelVideoCallResponse> call,
                                                          CancelVideoCallResponse respBody) {
                            }

                            @Override
                            public void onResponseFail(Call<CancelVideoCallResponse> call, Throwable tr) {
                            }
                        });
                finishActivity();
                ChatEventStats.trackVideoChatCancel();
            } else {
                finishActivity();
            }
        } else {
            finishActivity();
        }
    }

    /**
     * chatType 2 posts KnockConvoEvent with the user, when there is one, and slides out downward;
     * other types slide out to the right.
     */
    public void finishActivity() {
        if (richConversation != null) {
            IUser user = richConversation.getUser();
            if (user != null && chatType == 2) {
                KnockConvoEvent.post(user);
            }
        }

        finish();
        if (chatType == 2) {
            overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
        } else {
            overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
        }

    }

    /**
     * Acts only for official conversations, opening Snapchat with the conversation's Snapchat user
     * name.
     */
    @OnClick(R.id.iv_snapchat_text_chat_activity)
    public void onSnapchatClicked(View view) {
        if (richConversation == null) {
            return;
        }

        if (richConversation.isOfficial()) {
            ActivityNavigator.openSnapchat(this, richConversation.getSnapchatUserName());
        }
    }

    @OnClick(R.id.iv_instagram_text_chat_activity)
    public void onInstagramClicked(View view) {
        if (richConversation == null) {
            return;
        }

        if (richConversation.isOfficial()) {
            ActivityNavigator.openInstagram(this, ResourceUtil.getString(R.string.newinvite_text_msg_noname));
        }
    }

    /**
     * Only friends can be called; others get a toast. isVideoCallIdle blocks a second request
     * until the first answers. On success the response is stamped with the conversation id and
     * posted on EventBus, the icon is activated, and any earlier timer is replaced by a 30 000 ms
     * countdown ticking every 2 960 ms, about ten shakes (30 000 / 2 960 ≈ 10). At the end it
     * reports the timeout, sends a missed-call message and resets the icon; a failed request sends
     * a failure message.
     */
    public void startVideoCall() {
        if (richConversation.isFriend()) {
            if (isVideoCallIdle) {
                isVideoCallIdle = false;
                IUser user = getChatUser();
                if (user != null) {
                    ApiClient3.getApiService().twoPVideoCall(user.getUserId(), ApiClient3.getAuthHeader()).enqueue(new ApiClient3.ApiCallback<VideoCallResponse>() {
                        @Override
                        public void onResponseSuccess(Call<VideoCallResponse> call, VideoCallResponse respBody) {
                            videoCallInfo = respBody;
                            if (videoCallInfo != null) {
                                videoCallInfo.setConversationId(richConversation.getConversationId());
                                EventBus.getDefault().post(videoCallInfo);
                            }
                            mVideoCallView.setActivated(true);
                            // 30s timeout
                            if (videoCallTimer != null) {
                                videoCallTimer.cancel();
                            }
                            videoCallTimer = new CountDownTimer(30 * 1000, 1000 * 2 + 960) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    shakeVideoCallIcon();
                                }

                                @Override
                                public void onFinish() {
                                    if (videoCallInfo != null) {
                                        EventBus.getDefault().post(new VideoCallTimeOutEvent(videoCallInfo.getChat_id()));
                                        cancelVideoCallTimeout();
                                    }
                                    TextChatActivity.this.sendVideoCallMessage(ResourceUtil.getString(R.string
                                            .video_call_result_missed));
                                    ChatEventStats.trackVideoChatNoResponse();
                                    resetVideoCallUi();
                                }
                            }.start();
                            isVideoCallIdle = true;
                        }

                        @Override
                        public void onResponseFail(Call<VideoCallResponse> call, Throwable tr) {
                            isVideoCallIdle = true;
                            TextChatActivity.this.sendVideoCallMessage(ResourceUtil.getString(R.string.friend_call_failed));
                        }
                    });
                    onVideoCallRequested();
                }
            }
        } else {
            TextChatActivity.this.showToast(ResourceUtil.getString(R.string.convo_vc_nofollow));
        }
    }

    private void onVideoCallRequested() {
    }

    /**
     * Tells the server the call timed out; it needs call info and a chat user, and ignores both
     * outcomes.
     */
    public void cancelVideoCallTimeout() {
        if (videoCallInfo == null || richConversation == null || richConversation.getUser() == null) {
            return;
        }

        ApiClient3.getApiService().videoCallTimeOut(richConversation.getUser().getUserId(), videoCallInfo.getChat_id()).enqueue(new ApiClient3.ApiCallback<PagedResponse>() {
            @Override
            public void onResponseSuccess(Call<PagedResponse> call, PagedResponse respBody) {
            }

            @Override
            public void onResponseFail(Call<PagedResponse> call, Throwable tr) {
            }
        });
    }

    /**
     * Swings the icon 0° → 60° → 0° → −60° → 0° in 360 ms; a repeat count of 6 gives seven runs, 7
     * × 360 = 2 520 ms, which ends before the next 2 960 ms tick. Each call makes a new animator
     * and keeps it so resetVideoCallUi can cancel it.
     */
    public void shakeVideoCallIcon() {
        rotateAnimator = ObjectAnimator.ofFloat(mVideoCallView, "rotation", 0f, 60f, 0f,
                -60f, 0f);
        rotateAnimator.setDuration(360);
        // 摇6次
        rotateAnimator.setRepeatCount(6);
        rotateAnimator.start();
    }

    /**
     * Runs only when a call exists and no other call request is pending. The icon is reset locally
     * before the request, so the cancel shows at once; success also sends a cancel message into
     * the chat, and both outcomes make the call state idle again.
     */
    public void cancelVideoCall() {
        if (videoCallInfo == null || !isVideoCallIdle || videoCallInfo == null) {
            return;
        }

        isVideoCallIdle = false;

        // 本地UI已手动取消
        resetVideoCallUi();

        ApiClient3.getApiService().twoPCancelVideoCall(videoCallInfo.getFriend_id(),
                videoCallInfo.getChat_id(), ApiClient3.getAuthHeader())
                .enqueue(new ApiClient3.ApiCallback<CancelVideoCallResponse>() {
                    @Override
                    public void onResponseSuccess(Call<CancelVideoCallResponse> call,
                                                  CancelVideoCallResponse respBody) {
                        TextChatActivity.this.sendVideoCallMessage(ResourceUtil.getString(R.string
                                .friend_call_msg_cancel));
                        isVideoCallIdle = true;
                    }

                    @Override
                    public void onResponseFail(Call<CancelVideoCallResponse> call, Throwable
                            tr) {
                        isVideoCallIdle = true;
                    }
                });
        ChatEventStats.trackVideoChatCancel();
    }

    /**
     * Deactivates the icon, stops the timeout timer and the shake, then turns the icon back to 0°
     * over 60 ms from wherever the shake left it.
     */
    public void resetVideoCallUi() {
        if (mVideoCallView == null) {
            return;
        }
        mVideoCallView.setActivated(false);
        cancelCallTimer();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        mVideoCallView.animate().rotation(0f).setDuration(60).start();
    }

    /**
     * Nulling the field lets startVideoCall's null check and later calls here skip a timer that
     * was already cancelled.
     */
    public void cancelCallTimer() {
        if (videoCallTimer != null) {
            videoCallTimer.cancel();
            videoCallTimer = null;
        }
    }

    /**
     * A friend request from this chat's partner triggers a full user refetch, and updateUser then
     * redraws the add-friend button from the new status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAddFriendRequest(FriendRequestEvent event) {
        IUser user = getChatUser();
        if (user != null && event.getSenderId() == user.getUserId()) {
            ConversationUserService.getInstance().fetchUser(user.getUserId(), "user,userProfile,userRelation,blockStatus,friend,userCommon",
                    true, hashCode(), new ICallback() {
                        @Override
                        public void onResult(Object result) {
                            IUser user = (IUser) result;
                            if (user == null) {
                                return;
                            }
                            updateUser(user);
                        }

                        @Override
                        public void onError(Throwable error) {
                        }
                    });
        }
    }

    /**
     * After the refetch for this chat's partner, a user who is now a friend switches the chat to
     * status 7 with the convert animation, the same as accepting locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAcceptFriendApply(final SimpleEvent event) {
        IUser user = getChatUser();
        if ((user != null) && (event.getSenderId() == user.getUserId())) {
            ConversationUserService.getInstance().fetchUser(user.getUserId(), "user,userProfile,userRelation,blockStatus,friend,userCommon",
                    true, hashCode(), new ICallback() {
                        @Override
                        public void onResult(Object result) {
                            IUser fetchedUser = (IUser) result;
                            if (fetchedUser == null) {
                                return;
                            }

                            updateUser(fetchedUser);

                            if (User.isFriend(fetchedUser)) {
                                setConvoStatusPaired();
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                        }
                    });
        }
    }

    /**
     * Resets the call icon when a VideoCallEvent names the friend of the ringing call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetOnVideoCallCancelEvent(VideoCallEvent videoCallEvent) {
        if (videoCallInfo != null && videoCallInfo.getFriend_id() == videoCallEvent.getFriendId()) {
            resetVideoCallUi();
        }
    }

    /**
     * Only a UserEntity with action "skip" and the ringing call's chat id resets the icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCancelVideoCall(UserEntity entity) {
        if (entity == null || !"skip".equals(entity.getAction())) {
            return;
        }
        if (videoCallInfo != null && videoCallInfo.getChat_id().equals(entity.getChatId())) {
            resetVideoCallUi();
        }
    }

    /**
     * An McExpireEvent for this chat partner re-runs the pair-status check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMonkeyChatPairToNormalEvent(McExpireEvent event) {
        if (event == null || richConversation == null) {
            return;
        }
        IUser user = getChatUser();
        if (user != null && event.getFriendId() == user.getUserId()) {
            checkPairStatusIfNeeded();
        }


    }

    /**
     * 3 inside a pair session, 4 otherwise; both profile openers pass it with the matching source
     * string.
     */
    private int getProfileSource() {
        return isInPairSession() ? 3 : 4;
    }

    public void openAvatarProfile() {
        if (richConversation == null || richConversation.getUser() == null) {
            return;
        }

        ActivityNavigator.openUserProfileWithSource(
                this,
                richConversation.getUser(),
                isInPairSession() ? "new_chat_convo" : "chat_avatar",
                getProfileSource()
        );

    }

    @OnClick(R.id.iv_user_avatar_text_chat_activity)
    public void onAvatarClicked() {
        openAvatarProfile();
    }

    @OnClick(R.id.tv_first_name_text_chat_activity)
    public void onFirstNameClicked() {
        openAvatarProfile();
    }

    /**
     * Decides whether a posted message belongs to this chat. Messages from the partner always do.
     * Messages from the current user match by equal conversation id, then by the event
     * conversation's partner id, then when the conversation id contains the partner's id as text,
     * e.g. partner 42 and id "17_42". Anything else is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTextChatMessage(MessageReceivedEvent event) {
        DBMessage message = event.getMessage();
        if (message == null) {
            return;
        }

        RichConversation conv = richConversation;
        boolean sameChat = false;

        if (message.getSenderId() == conv.getUserId()) {
            sameChat = true;
        } else if (message.getSenderId() == CurrentUserManager.getInstance().getUserId()) {
            final String convId = message.getConversationId();
            if (convId.equals(conv.getConversationId())) {
                sameChat = true;
            } else {
                Conversation convo = event.getConversation();
                if (convo != null && convo.getChatUserId() == conv.getUserId()) {
                    sameChat = true;
                } else {
                    sameChat = convId.contains(String.valueOf(conv.getUserId()));
                }
            }

        }

        if (!sameChat) {
            return;
        }

        // firstMessage holds the adapter's newest message. An older incoming message is dropped
        // when 20 or more are shown and otherwise triggers a reload; a newer one is appended
        // unless hasMore is set, which also reloads. Example: newest shown t=500, incoming t=400
        // with 12 shown → reload, with 25 shown → dropped; incoming t=600 without hasMore →
        // appended. An empty list never counts as out of order.
        final TextChatMessageAdapter adapter = messageAdapter;
        DBMessage firstMessage = adapter.getLastMessage();
        long firstTimestamp = firstMessage == null ? 0 : firstMessage.getCreatedAt();
        boolean prependMessage = firstTimestamp > 0 && message.getCreatedAt() < firstTimestamp;

        if (prependMessage) {
            if (adapter.getMessageCount() >= 20) {
                // paged
                return;
            }
        }

        if (!prependMessage) {
            if (!event.isHasMore()) {
                appendMessage(message);
                hasNewMessage = true;
                return;
            }
        }

        // 说明之前的消息不全，这里全部重新获取一次
        loadMessages();
    }


    /**
     * Called on every layout of the root; a bottom edge that rises by more than keyboardThreshold
     * is taken as the keyboard opening. Example: threshold 780, bottom 2340 → 1400 is a 940-pixel
     * drop, so the list scrolls to the latest message. Zero bottoms and lists with at most one row
     * are skipped.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // 键盘自动弹出后自动滑动至输入框
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold && (messageAdapter != null && messageAdapter.getItemCount() > 1)) {
            scrollToBottom();
        }
    }

    /**
     * Any NoopEvent closes this screen, whatever chat posted it, sliding out to the right.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(final NoopEvent event) {
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    /**
     * Sends call-status text such as missed, failed or cancelled into the chat as an ordinary
     * message built from richConversation's ids. It sets isPairPending, so later typed text skips
     * the spam check, hides quick replies, and only prints errors.
     */
    public void sendVideoCallMessage(String message) {

        RichConversation conv = richConversation;
        DBMessage messageObj = ChatMessageManager.getInstance().createMessage(message, conv.getConversationId());
        messageObj.setReceiverId(conv.getUserId());
        messageObj.setImId(conv.getImId());
        messageObj.setConversation(conv.getConversation());

        isPairPending = true;

        toggleHandyMessages(false);

        ChatMessageManager.getInstance().sendMessage(messageObj, new ICallback() {
            @Override
            public void onResult(Object result) {
                DBMessage resultMessage = (DBMessage) result;
                appendMessage(resultMessage);
                ChatEventStats.trackMessageSent("video_call", conv.getUserId());
            }

            @Override
            public void onError(Throwable error) {
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
    }

    public void showToast(String text) {
        MiddleToast.showMessage(text);
    }

    /**
     * Skips events whose index is this screen's hashCode; a deletion for this chat partner goes
     * through onBackPressed, so a pair conversation can still ask before leaving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveConversationDeletedEvent(ConversationMessageEvent event) {
        if (event.index == hashCode()) {
            return;
        }
        if (event.getTargetUserId() != richConversation.getUserId()) {
            return;
        }
        onBackPressed();
    }

    /**
     * Takes user changes made elsewhere: events whose type equals this screen's hashCode are
     * skipped, as is a null user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUserUpdated(UserActionEvent event) {
        if (event.type != hashCode() && event.getUserId() == richConversation.getUserId()) {
            // 其他地方更新用户后
            IUser user = event.user;
            if (user != null) {
                updateUser(user);
            }
        }
    }

    /**
     * Without a list, only the selected conversation is checked, on the calling thread. A list is
     * searched on a background thread that holds the screen only through a WeakReference; the
     * first match is handed to the UI thread, and isFinishing is checked at each stage so a
     * closing screen is not updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveConversationUpdated(final ConversationListEvent event) {
        final String convId = richConversation == null ? null : richConversation.getConversationId();
        if (convId == null) {
            return;
        }

        final List<Conversation> conversations = event.getConversations();
        if (conversations == null || conversations.isEmpty()) {
            Conversation conversation = event.getSelectedConversation();
            if (conversation != null && convId.equals(conversation.getConversationId())) {
                updateConversation(conversation);
            }
            return;
        }

        final WeakReference<TextChatActivity> activityRef = new WeakReference<>(this);

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                TextChatActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                for (final Conversation conversation : conversations) {
                    if (convId.equals(conversation.getConversationId())) {
                        if (!activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity.isFinishing()) {
                                        return;
                                    }
                                    activity.updateConversation(conversation);
                                }
                            });
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Request code 123 with RESULT_OK returns stories, of which only the first is applied. The
     * adapter's remembered position is tried first; if it gives no message, the items are scanned
     * for a story message with the same story id. The matched message's story status is updated
     * and its row redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == RESULT_OK) {
            List<IStory> stories = data.getParcelableArrayListExtra("dataSet");
            if (stories == null || stories.isEmpty()) {
                return;
            }
            IStory story = stories.get(0);
            if (messageAdapter != null && story != null) {
                int index = messageAdapter.getPosition();
                DBMessage msg = null;
                BaseIMMessage.StoryMessage storyMsg = null;
                if (index != -1) {
                    msg = ((TextChatMessageAdapter.MessageItem) messageAdapter.getItem(index)).message;
                    if (msg != null) {
                        storyMsg = (BaseIMMessage.StoryMessage) msg.getExtrasObject(BaseIMMessage.StoryMessage.class);
                    }
                }

                if (msg == null) {
                    List<TextChatMessageAdapter.MessageItem> items = messageAdapter.getItems();
                    if (items == null || items.isEmpty()) {
                        return;
                    }
                    for (int i = 0, len = items.size(); i < len; i++) {
                        DBMessage itemMessage = items.get(i).message;
                        if (itemMessage != null) {
                            BaseIMMessage.StoryMessage storyMessage = (BaseIMMessage.StoryMessage) itemMessage.getExtrasObject(BaseIMMessage.StoryMessage.class);
                            if (storyMessage != null && storyMessage.getId() == story.getStoryId()) {
                                index = i;
                                msg = itemMessage;
                                storyMsg = storyMessage;
                                break;
                            }
                        }
                    }
                }

                if (msg != null && storyMsg != null) {
                    storyMsg.updateStatus(msg, story.getStatus());
                    messageAdapter.notifyItemChanged(index);
                }
            }
        }
    }


    /**
     * A ViewStub inflates only once, so the first show inflates the panel, loads its messages and
     * wires selection; later shows only change visibility. Choosing a message puts it in the input
     * box and sends it as quick-reply text.
     */
    private void toggleHandyMessages(boolean visible) {
        if (visible) {
            if (handyMessageView == null) {
                View view = mVSHandyMsgView.inflate();
                handyMessageView = view.findViewById(R.id.handyMsgView);
                handyMessageView.setMessages(loadHandyMessages());
                handyMessageView.setMessageSelectListener(new HandyMessageView.OnMessageSelectedListener() {
                    @Override
                    public void onMessageSelected(View v, String message) {
                        mEditText.setText(message);
                        sendTextMessage(message, false, true);
                    }
                });
            } else {
                ViewUtils.setVisibilityChanged(handyMessageView, true);
            }

        } else {
            ViewUtils.setVisibilityChanged(handyMessageView, false);
        }
    }


    /**
     * Returns the cached list from preferences, or null, without waiting. A fetch starts when the
     * cache is empty or has no saved time; its result is stored with the current time and pushed
     * into the visible panel only when the cache had been empty. handyMessageView is assigned
     * before this call on first inflation, so that push can reach it.
     */
    private List<String> loadHandyMessages() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        final String key = "MONKEY_CHAT_HANDY_MESSAGES";
        final String timeKey = "MONKEY_CHAT_HANDY_MESSAGES_TIME";

        List<String> messages = null;
        {
            String messagesStr = preferenceStore.getString(key, null);
            if (!TextUtils.isEmpty(messagesStr)) {
                messages = (List<String>) JsonUtils.fromJson(messagesStr, new TypeToken<List<String>>() {
                }.getType());
            }
        }

        long updatedAt = preferenceStore.getLong(timeKey);
        boolean show = messages == null || messages.isEmpty();

        if (show || updatedAt == 0) {
            ResourceCache.getInstance().fetchQuestions(new ICallback() {
                @Override
                public void onResult(Object result) {
                    StringListResource stringListResource = (StringListResource) result;
                    LogUtils.d("APIResourceManager getMCHandyMessages onResult stringListResource : " + stringListResource);
                    if (stringListResource == null) {
                        return;
                    }
                    List<String> messages = stringListResource.getList();
                    preferenceStore.putString(key, JsonUtils.toJson(messages));
                    preferenceStore.putLong(timeKey, System.currentTimeMillis());

                    if (show && TextChatActivity.this.handyMessageView != null && TextChatActivity.this.handyMessageView.isShown()) {
                        TextChatActivity.this.handyMessageView.setMessages(messages);
                    }

                }

                @Override
                public void onError(Throwable throwable) {
                    LogUtils.d("APIResourceManager getMCHandyMessages onError error : " + throwable);
                }
            });
        }
        // have cache
        return messages;
    }

    private void checkPairStatusIfNeeded() {
        Conversation conversation = getChatConversation();
        if (conversation != null) {
            checkPairStatus(conversation, false);
        }
    }

    /**
     * Acts only inside a pair session. Friendship or a pending request sets status 1 and refreshes
     * the header; otherwise unread messages set status 5 and hide quick replies. When the status
     * changed or forceUpdate is true, the conversation is removed from the local store.
     */
    @Override
    public void checkPairStatus(Conversation conversation, boolean forceUpdate) {
        boolean mc = conversation.isInPairSession();
        boolean change = false;
        if (mc) {
            if (User.isFriend(getChatUser()) || hasPendingRequest()) {
                change = true;
                conversation.setStatus(1);
                refreshConvoStatus();
            } else if (hasUnreadInConversation()) {
                change = true;
                toggleHandyMessages(false);
                conversation.setStatus(5);
            }
        }
        boolean saved = forceUpdate || change;

        if (saved) {
            ConversationManager.getInstance().removeConversationLocally(conversation);
        }
    }

    /**
     * Tries frames 1 through 12 under monkey/particle.gifts and keeps those GiftParticleEffectView
     * reports as present; an empty result means the effect is never started.
     */
    private ArrayList<String> loadGiftFrames() {
        int count = 12;
        ArrayList<String> assetFrames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String frameId = String.valueOf(i + 1);
            String frame = "monkey/particle.gifts" + File.separator + frameId;

            if (GiftParticleEffectView.hasFrame(frame)) {
                assetFrames.add(frame);
            }
        }
        return assetFrames;
    }

    /**
     * The container's tag holds the pending removal runnable and serves as the running flag, so a
     * second call during an effect returns early. The effect starts its frames when the fragment
     * is ready and is removed 3000 ms later, unless cancelConvertAnimation runs the removal first.
     */
    private void startConvertAnimation() {
        if (mConvertContainer.getTag() != null) {
            return;
        }

        if (!PermissionChecker.canShowEffect()) {
            return;
        }

        FireEffectFragment fragment = new FireEffectFragment();
        fragment.setReadyCallback(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> frames = loadGiftFrames();
                if (frames.size() > 0) {
                    fragment.startEffect(0, frames, 0, 200);
                }
            }
        });
        // commitAllowingStateLoss lets the transaction go through even after state was saved,
        // where commit would throw.
        getSupportFragmentManager().beginTransaction().add(R.id.convert_anim_container, fragment).commitAllowingStateLoss();

        Runnable removeFragment = new Runnable() {
            @Override
            public void run() {
                // A finishing screen skips the removal entirely.
                if (isFinishing()) {
                    return;
                }
                try {
                    fragment.stopEffect();
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();

                    mConvertContainer.setTag(null);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        };

        mainHandler.postDelayed(removeFragment, 3000);

        mConvertContainer.setTag(removeFragment);
    }

    /**
     * Removes the delayed removal from the handler first so it cannot run twice, clears the tag,
     * then runs it at once; without a tag no effect is running.
     */
    private void cancelConvertAnimation() {
        Runnable removeFragment = (Runnable) mConvertContainer.getTag();
        if (removeFragment == null) {
            return;
        }

        mainHandler.removeCallbacks(removeFragment);

        mConvertContainer.setTag(null);

        removeFragment.run();
    }

    /**
     * One MonkeyChatUnPairDialog is kept and reused; each call sets the current user and a fresh
     * listener whose commit dismisses it and closes the screen.
     */
    public void showUnpairDialog() {
        IUser user = getChatUser();

        if (user == null) {
            return;
        }

        if (unpairDialog == null) {
            unpairDialog = new MonkeyChatUnPairDialog();
        }

        unpairDialog.setUser(user);
        unpairDialog.setListener(new CommitDialog.CommitListener() {
            @Override
            public boolean onCommit(CommitDialog dialog, View v) {
                dialog.dismiss();

                finishWithVideoCancel();
                return true;
            }

            @Override
            public boolean onCancel(CommitDialog dialog, View v) {
                return false;
            }

            @Override
            public boolean onLeftBtnClicked(CommitDialog dialog, View view) {
                return false;
            }
        });
        unpairDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * This screen runs without a presenter.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    // LibGDX stub
    @Override
    public void exit() {

    }

    // region OnlineHelper
    @Override
    public void onNotifyOnline(int userId, boolean online) {
        // Updates the online dot only for the user registered in onCreate.
        if (userId == otherUserId) {
            if (mOnlineView != null) {
                ViewUtils.setVisibilityChanged(mOnlineView, online);
            }
        }

    }
    // endregion


    // region ConvoHeader
    @Override
    public void onClickAvatar(ConvoHeaderView convoHeader, RichConversation conv) {
        // Chooses the profile source like openAvatarProfile, but reads the pair-session flag from
        // the conversation the header passes in.
        if (conv != null) {
            ActivityNavigator.openUserProfileWithSource(TextChatActivity.this, conv.getUser(), conv.isInPairSession() ? "new_chat_convo" : "chat_avatar", getProfileSource());
        }
    }
    // endregion

    // region Sounds
    protected void playKnockSound() {
        // load is asynchronous, so playback is left to the load-complete listener attached right
        // after it.
        if (soundPool == null) {
            initSoundPool();
        }
        final int soundId = soundPool.load(CCApplication.getInstance(), R.raw.monkey_chat_knock, 1);
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, result) -> playSoundOnLoad(soundId, soundPool, sampleId, result));
    }

    /**
     * Plays the id returned by load at full left and right volume, priority 0, no loop, normal
     * rate.
     */
    private static void playSoundOnLoad(int soundId, SoundPool soundPool, int sampleId, int result) {
        soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    /**
     * Up to four streams may play at once, with game usage and speech content type.
     */
    private void initSoundPool() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage
                (AudioAttributes.USAGE_GAME).setContentType
                (AudioAttributes.CONTENT_TYPE_SPEECH).build();

        soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(4).build();
    }
    // endregion

    // region QuickReply
    public void showQuickReplyAfterDelay() {
        // The prompt appears 300 ms later, through the view's own message queue.
        if (mQuickReplyLottie == null) {
            return;
        }
        mQuickReplyLottie.postDelayed(new Runnable() {
            @Override
            public void run() {
                showQuickReplyAnimation();
            }
        }, 300);
    }

    public void showQuickReplyAnimation() {
        if (mQuickReplyLottie == null) {
            return;
        }
        // Loads quick_reply.json and plays it on every call; hideHandyMessages and
        // onKeyboardHidden bring the prompt back this way.
        mQuickReplyLottie.setAnimation("quick_reply.json");
        mQuickReplyLottie.setVisibility(View.VISIBLE);
        mQuickReplyLottie.playAnimation();
        mQuickReplyLottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mQuickReplyLottie == null) {
                    return;
                }
            }
        });
    }

    /**
     * The keyboard and the prompt are hidden first, then the panel is shown and the click logged.
     */
    @OnClick(R.id.ltv_quick_reply)
    public void onQuickReplyClicked() {
        if (mEditText != null) {
            KeyboardUtils.hideSoftInput(mEditText);
        }
        ViewUtils.setVisibilityChanged(mQuickReplyLottie, false);
        toggleHandyMessages(true);

        ChatStats.trackQuickReplyClick(getChatUser());
    }
    // endregion

    @OnClick(R.id.rl_base_text_chat_activity)
    public void onBaseViewClicked() {
        // A tap on the root layout closes the quick-reply panel.
        hideHandyMessages();
    }

    /**
     * Acts only while the panel is visible and replaces it with the prompt, so the two views
     * alternate.
     */
    public void hideHandyMessages() {
        if (handyMessageView != null && handyMessageView.getVisibility() == View.VISIBLE) {
            handyMessageView.setVisibility(View.GONE);
            showQuickReplyAnimation();
        }
    }

    // region Keyboard

    private KeyboardDetectHelper.KeyboardListener keyboardListener = new KeyboardDetectHelper.KeyboardListener() {
        // Keyboard shown: the panel is hidden and, when any row exists, the list scrolls to the
        // bottom, posted to the UI thread. Keyboard hidden: onKeyboardHidden runs directly on the
        // listener's thread.
        @Override
        public void onKeyboardChange(boolean show) {
            if (show) {
                runOnUiThread(this::onKeyboardShown);
            } else {
                TextChatActivity.this.onKeyboardHidden();
            }
        }

        private void onKeyboardShown() {
            toggleHandyMessages(false);

            if (mRecyclerView != null && messageAdapter != null && messageAdapter.getItemCount() > 0) {
                scrollToBottom();
            }
        }
    };

    /**
     * The prompt returns only in an active conversation, when it is not already showing, and when
     * the panel has been inflated and is hidden; before quick replies are first used
     * handyMessageView is null and nothing is shown.
     */
    public void onKeyboardHidden() {
        if (isConversationActive()
                && mQuickReplyLottie != null && mQuickReplyLottie.getVisibility() != View.VISIBLE
                && handyMessageView != null && handyMessageView.getVisibility() != View.VISIBLE) {
            showQuickReplyAnimation();
        }
    }

    /**
     * Active means a pair or init conversation, the same two kinds for which onCreate shows the
     * prompt.
     */
    public boolean isConversationActive() {
        return isPairConversation() || isInitConversation();
    }
    // endregion


}
