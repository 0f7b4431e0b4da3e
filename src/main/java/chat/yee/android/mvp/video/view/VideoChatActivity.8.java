/*
 * Drives the main video-chat screen. It wires click, text, gesture and dialog listeners onto bound
 * views and hosts five tab fragments in one container. It switches between those fragments
 * according to the radio-group selection, and it inflates overlay views such as the report button
 * and a countdown overlay only when they are first shown. Tab changes flow from the radio group's
 * checked-change listener into switchTab, which first reports how long the previous tab stayed
 * open and then updates selectedTabId. A vertical fling anywhere on screen shows or hides the
 * match control panel, and event-mode views are updated on the UI thread.
 */
package chat.yee.android.mvp.video.view;

import android.graphics.Bitmap;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.event.LongTimedEvent;
import chat.yee.android.fragment.MeFragment;
import chat.yee.android.fragment.MomentFragment;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.fragment.card.CardFragment;
import chat.yee.android.fragment.message.MsgFragment;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.widget.SectorProgressView;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.stats.AppEventStats;
import chat.yee.android.stats.MatchStats;
import chat.yee.android.util.PairUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.tracking.FacebookTracker;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import java.util.List;

/**
 * The activity itself is the listener for its views, text field, dialogs and presenter, so most
 * callbacks arrive here rather than in separate listener objects.
 */
public class VideoChatActivity extends BaseInviteCallActivity implements
        TextWatcher,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        TextView.OnEditorActionListener,
        BackToStateOneDialog.BackToStateOneDialogListener,
        LaunchNoticeDialog.LaunchNoticeDialogListener,
        MatchReceiveErrorDialog.MatchReceiveErrorDialogListener,
        MatchRequestErrorDialog.MatchRequestErrorDialogListener,
        TimeOutDialog.TimeOutDialogListener,
        UnlockPlanBFragment.UnlockPlanBFragmentListener,
        BadgeNumberHelper.ChangeListener,
        PageRestoreHelper.ExtraIntentProvider,
        VideoChatContract.PresenterView,
        AndroidFragmentApplication.Callbacks {

    private static final LogHelper sLog;

    /**
     * Animates a sector progress view from 0 up to the remote-configured duration by re-posting
     * itself. It ends when the duration has passed or when progressCancelled is set.
     */
    private class SectorProgressTask implements Runnable {

        private SectorProgressView progressView;
        private long startTime;
        private long endTime;

        public SectorProgressTask(SectorProgressView progressView) {
            this.progressView = progressView;
            // The configured millisecond duration is cast to int and used both as max progress and
            // to compute endTime; e.g. 5000 gives max 5000 and endTime = startTime + 5000.
            int duration = (int) RemoteConfigManager.getInstance().getPceOutShowTimeMillis();
            progressView.setProgress(0);
            progressView.setMaxProgress(duration);
            startTime = System.currentTimeMillis();
            endTime = startTime + duration;
        }

        @Override
        public void run() {
            // While active, progress is the elapsed milliseconds, so 1200 ms after start the view
            // shows 1200 of 5000, and the task hands itself to postProgressTask for the next tick.
            if (isProgressActive()) {
                int progress = (int) (System.currentTimeMillis() - startTime);
                progressView.setProgress(progress);
                postProgressTask(this);
            } else {
                // On timeout or cancel, the view is filled to max and the overlay is made
                // clickable again, so the last state never shows a partial sector.
                progressView.setProgress(progressView.getMaxProgress());
                clickableOverlay.setClickable(true);
            }
        }

        /**
         * Both conditions are rechecked on every tick, so setting progressCancelled stops the loop
         * at the next run without removing the posted task.
         */
        private boolean isProgressActive() {
            return !progressCancelled && System.currentTimeMillis() <= endTime;
        }
    }

    /**
     * Starts at the home tab, so the switchTab(selectedTabId) in initFragments opens home first.
     * It also names the tab being left when recordTabStay reports a stay.
     */
    private int selectedTabId = R.id.rbt_home_video_chat_activity;
    private VideoChatHelper chatViewHelper;
    private boolean isMatchRunning;
    private TextView statusText;
    private LongTimedEvent chatService;
    private MsgFragment msgFragment;
    private CardFragment cardFragment;
    private MomentFragment momentFragment;
    private MeFragment meFragment;
    private int currentState;
    private boolean addTimeEnabled;
    /**
     * Read by each SectorProgressTask tick; once true, the next tick ends the animation.
     */
    private boolean progressCancelled;
    private List<Bitmap> confettiBitmaps;
    private boolean activityResultPending;
    private GestureDetector gestureDetector;

    @BindView(R.id.skip)
    TextView skip;

    @BindView(R.id.tv_pass_match_rating)
    ImageView mMatchRatingPass;

    @BindView(R.id.rl_match_rating)
    RelativeLayout mMatchRatingRelativeLayout;

    @BindView(R.id.tv_yes_match_rating)
    ImageView mMatchRatingYes;

    @BindView(R.id.tv_tap_to_start)
    LinearLayout mTapToStartChatTextView;

    @BindView(R.id.tv_line_video_chat_activity)
    TextView mTabLine;

    @BindView(R.id.ll_global_match_next)
    LinearLayout mGlobalMatchNextView;

    @BindView(R.id.iv_log_video_chat_activity)
    ImageView mLogImageView;

    @BindView(R.id.container)
    RelativeLayout mContainer;

    @BindView(R.id.editText)
    EditText editText;

    @BindView(R.id.hideSoftBoard)
    View hideSoftView;

    @BindView(R.id.next)
    LinearLayout next;

    @BindView(R.id.btn_back_to_state_one_video_chat_activity)
    ImageButton mBackToStateOne;

    @BindView(R.id.pec_out)
    LinearLayout pecOut;

    @BindView(R.id.rl_state_one_add_friend)
    LinearLayout mStateOneAddFriendRelativeLayout;

    @BindView(R.id.accept)
    LinearLayout accept;

    @BindView(R.id.ll_time_view)
    LinearLayout mAddTimeView;

    @BindView(R.id.ll_time_twop_view)
    LinearLayout mTwoPAddTimeView;

    @BindView(R.id.rl_text_chat_sound)
    RelativeLayout mTextChatSoundRelativeLayout;

    @BindView(R.id.recent_match_view)
    View mRecentMatchView;

    @BindView(R.id.next_event_mode)
    LinearLayout nextEventMode;

    @BindView(R.id.ll_text_chat_friend)
    LinearLayout mTextChatFriendLinearLayout;

    @BindView(R.id.ll_text_mode_pec_out)
    LinearLayout mTextChatPecOutLinearLayout;

    @BindView(R.id.ll_text_mode_next)
    LinearLayout mTextChatNextLinearLayout;

    @BindView(R.id.empty_view)
    RelativeLayout emptyView;

    /**
     * Holds only the first three video frames, filled in initViews; index 0 is mVideoView1.
     */
    private ViewGroup[] videoContainers = new ViewGroup[3];

    /**
     * Wraps onScheduledTask so it can be posted and removed as one stable Runnable instance.
     */
    private Runnable scheduledTaskRunnable = new Runnable() {
        @Override
        public void run() {
            onScheduledTask();
        }
    };

    /**
     * Reports a match action of "no_action" when run. Being a single field instance, the same
     * object can later be removed from a handler.
     */
    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            onMatchAction("no_action", null, true);
        }
    };

    @BindView(R.id.video1)
    FrameLayout mVideoView1;

    @BindView(R.id.video2)
    FrameLayout mVideoView2;

    @BindView(R.id.video3)
    FrameLayout mVideoView3;

    @BindView(R.id.video4)
    FrameLayout mVideoView4;

    @BindView(R.id.rbt_moment_video_chat_activity)
    RadioButton momentTab;

    @BindView(R.id.p1_p2)
    TextView p1OrP2;

    @BindView(R.id.back)
    ImageButton back;

    /**
     * Registers this activity as the click listener on every interactive view, then builds the
     * inflated helper views, and last installs the fling detector that dispatchTouchEvent feeds.
     */
    private void initViews() {
        videoContainers[0] = mVideoView1;
        videoContainers[1] = mVideoView2;
        videoContainers[2] = mVideoView3;

        next.setOnClickListener(this);
        accept.setOnClickListener(this);
        mAddTimeView.setOnClickListener(this);
        mStateOneAddFriendRelativeLayout.setOnClickListener(this);
        mRecentMatchView.setOnClickListener(this);
        mLogImageView.setOnClickListener(this);
        mContainer.setOnClickListener(this);
        mTextChatSoundRelativeLayout.setOnClickListener(this);
        mTextChatFriendLinearLayout.setOnClickListener(this);
        mTextChatPecOutLinearLayout.setOnClickListener(this);
        pecOut.setOnClickListener(this);
        mTextChatNextLinearLayout.setOnClickListener(this);
        editText.setOnEditorActionListener(this);
        hideSoftView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        nextEventMode.setOnClickListener(this);
        editText.addTextChangedListener(this);
        skip.setOnClickListener(this);
        p1OrP2.setOnClickListener(this);
        back.setOnClickListener(this);
        mBackToStateOne.setOnClickListener(this);

        mVideoView1.setOnClickListener(this);
        mVideoView2.setOnClickListener(this);
        mVideoView3.setOnClickListener(this);
        mVideoView4.setOnClickListener(this);
        momentTab.setOnClickListener(this);
        mTapToStartChatTextView.setOnClickListener(this);

        mMatchRatingRelativeLayout.setOnClickListener(this);
        mMatchRatingPass.setOnClickListener(this);
        mMatchRatingYes.setOnClickListener(this);
        mGlobalMatchNextView.setOnClickListener(this);
        mTwoPAddTimeView.setOnClickListener(this);

        initConfettiHost();
        initSwapCameraView();
        initStatusView();
        initRemainingViews();
        // The event log view is shown only when debug logging is enabled.
        setEventLogVisible(LogHelper.isDebugEnabled());
        startRvcAnimation();
        cancelPendingAnimations();

        // Flings are read as vertical swipes. An upward swipe opens the match control panel and
        // reports it as "manual"; a downward swipe hides it.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // Either MotionEvent can be null, in which case the fling is ignored.
                if (e1 != null && e2 != null) {
                    float firstX = e1.getX();
                    float secondX = e2.getX();
                    float firstY = e1.getY();
                    float secondY = e2.getY();

                    // Flings with a vertical speed magnitude under 80 are dropped before the
                    // direction checks.
                    if (Math.abs(velocityY) < 80) {
                        return false;
                    }
                    //防止划动跑偏时依旧触发
                    if (Math.abs(firstX - secondX) > Math.abs(firstY - secondY)) {
                        return false;
                    }

                    // Thresholds differ by direction. Going from y=500 to y=460 (40 up) shows the
                    // panel, while 500 to 525 (25 down) hides it; 500 to 480 (20 up) does nothing
                    // but still returns the superclass result.
                    if (firstY - secondY > 30) {
                        showMatchControlFragment();
                        MatchStats.reportMatchControlPanel("manual");
                    } else if (secondY - firstY > 20) {
                        hideMatchControlFragment();
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
                return false;
            }
        });
    }

    /**
     * Every touch event is given to the gesture detector before normal dispatch, and its result is
     * ignored, so child views still receive all touches while swipes are detected screen-wide.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each fragment is created only while its field is null, so calling this again passes no
     * duplicates to the transaction. The card fragment's home click is routed to the home tab.
     */
    public void initFragments() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (msgFragment == null) {
            // If the fragment is null, use instance to instantiate it
            msgFragment = new MsgFragment();
            transaction.a(R.id.fl_show_fragment_video_chat_activity, msgFragment);
        }
        if (cardFragment == null) {
            cardFragment = new CardFragment();
            cardFragment.setOnHomeClickListener(view -> goToHomeTab(view));
            transaction.a(R.id.fl_show_fragment_video_chat_activity, cardFragment);
        }
        if (chatViewHelper == null) {
            chatViewHelper = new VideoChatHelper();
            transaction.a(R.id.fl_show_fragment_video_chat_activity, chatViewHelper);
        }
        if (momentFragment == null) {
            momentFragment = new MomentFragment();
            transaction.a(R.id.fl_show_fragment_video_chat_activity, momentFragment);
        }
        if (meFragment == null) {
            meFragment = new MeFragment();
            transaction.a(R.id.fl_show_fragment_video_chat_activity, meFragment);
        }
        transaction.c();
        // Applies the currently selected tab, home by default, before the radio-group listener is
        // registered on the next line.
        switchTab(selectedTabId);
        setUpTabListener();
    }

    private void goToHomeTab(View view) {
        selectTab(R.id.rbt_home_video_chat_activity);
    }

    /**
     * Selects the home tab, then simulates a tap on the tap-to-start view. runOnUiThread runs the
     * click at once when already on the UI thread and posts it otherwise.
     */
    public void goHomeAndStartChat() {
        selectTab(R.id.rbt_home_video_chat_activity);
        runOnUiThread(this::clickTapToStart);
    }

    private void clickTapToStart() {
        mTapToStartChatTextView.performClick();
    }

    public void selectTab(int code) {
        checkTab(code);
    }

    /**
     * Every branch passes one fragment to transaction.c and the other four to transaction.b. The
     * branches differ in the tracking they do and in the indicator and style they apply.
     */
    private void switchTab(final int tabId) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        requestLaunchNotice();
        // Called before selectedTabId changes, so the stay just measured is credited to the tab
        // being left.
        recordTabStay(tabId, true);
        switch (tabId) {
            case R.id.rbt_card_video_chat_activity:
                transaction.c(cardFragment);
                transaction.b(msgFragment);
                transaction.b(chatViewHelper);
                transaction.b(momentFragment);
                transaction.b(meFragment);
                transaction.d();
                mTabLine.setVisibility(View.GONE);
                selectedTabId = R.id.rbt_card_video_chat_activity;
                showTabIndicator(true);
                setTabStyle(false);
                break;
            case R.id.rbt_me_video_chat_activity:
                transaction.c(meFragment);
                transaction.b(chatViewHelper);
                transaction.b(momentFragment);
                transaction.b(msgFragment);
                transaction.b(cardFragment);
                transaction.d();
                mTabLine.setVisibility(View.GONE);
                selectedTabId = R.id.rbt_me_video_chat_activity;
                showTabIndicator(true);
                setTabStyle(true);
                break;
            case R.id.rbt_msg_video_chat_activity:
                transaction.c(msgFragment);
                transaction.b(chatViewHelper);
                transaction.b(momentFragment);
                transaction.b(meFragment);
                transaction.b(cardFragment);
                transaction.d();
                mTabLine.setVisibility(View.GONE);
                // The enter event goes to all three trackers only when arriving from another tab,
                // carrying whether the message yellow dot is visible.
                if (selectedTabId != R.id.rbt_msg_video_chat_activity) {
                    FacebookTracker.getInstance().logEventWithParam("MESSAGES_ENTER", "yellow_dot", String.valueOf(mMessageYellowDot.getVisibility() == View.VISIBLE));
                    AnalyticsTracker.getInstance().trackEventWithValues("MESSAGES_ENTER", "yellow_dot", String.valueOf(mMessageYellowDot.getVisibility() == View.VISIBLE));
                    AnalyticsReporter.logEvent("MESSAGES_ENTER", "yellow_dot", String.valueOf(mMessageYellowDot.getVisibility() == View.VISIBLE));
                }
                selectedTabId = R.id.rbt_msg_video_chat_activity;
                showTabIndicator(true);
                onMessageTabShown();
                setTabStyle(true);
                break;
            case R.id.rbt_home_video_chat_activity:
                transaction.c(chatViewHelper);
                transaction.b(msgFragment);
                transaction.b(momentFragment);
                transaction.b(meFragment);
                transaction.b(cardFragment);
                transaction.d();
                mTabLine.setVisibility(View.GONE);
                selectedTabId = R.id.rbt_home_video_chat_activity;
                // Only the home branch calls performStartChat.
                performStartChat();
                // Home passes false, which cancels any pending pauseCaptureRunnable2; the other
                // tabs pass true, which schedules it three seconds later.
                showTabIndicator(false);
                setTabStyle(false);
                // 首页显示 event
                AppEventStats.trackHomepageShow();
                break;
        }
    }

    /**
     * Reports the seconds spent on the tab in selectedTabId and restarts the timer. When
     * isSwitchEvent is false, the same-tab guard is skipped, so a stay can be reported without any
     * switch.
     */
    public void recordTabStay(final int tabId, boolean isSwitchEvent) {
        if (isSwitchEvent && selectedTabId == tabId) {
            return;
        }
        // Integer division drops the remainder. If createdMillis is 10,000 and now is 10,900, the
        // interval is 0, so nothing is sent and the timer is not reset, and the next call still
        // counts from 10,000.
        long interval = (System.currentTimeMillis() - createdMillis) / 1000;
        if (interval <= 0) {
            return;
        }
        // 上报上一个 tab 的停留事件
        switch (selectedTabId) {
            case R.id.rbt_card_video_chat_activity:
                AppEventStats.trackTabSwitch("swipe", interval);
                break;
            case R.id.rbt_me_video_chat_activity:
                AppEventStats.trackTabSwitch("me", interval);
                break;
            case R.id.rbt_msg_video_chat_activity:
                AppEventStats.trackTabSwitch("msg", interval);
                break;
            case R.id.rbt_home_video_chat_activity:
                AppEventStats.trackTabSwitch("discovery", interval);
                break;
        }
        createdMillis = System.currentTimeMillis();
    }

    /**
     * With fixed true, resumeCaptureRunnable2 is posted now and pauseCaptureRunnable2 after 3000
     * ms. With fixed false, any pending pause is removed first, so only the resume runs.
     */
    public void showTabIndicator(final boolean fixed) {
        if (mRadioGroup == null) {
            return;
        }
        if (fixed) {
            mRadioGroup.post(resumeCaptureRunnable2);
            mRadioGroup.postDelayed(pauseCaptureRunnable2, 3000);
        } else {
            mRadioGroup.removeCallbacks(pauseCaptureRunnable2);
            mRadioGroup.post(resumeCaptureRunnable2);
        }
    }

    /**
     * Any checked change in the radio group, including one made in code, ends in switchTab with
     * the new id.
     */
    public void setUpTabListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchTab(checkedId);
            }
        });
    }

    /**
     * Inflated with no parent, so the view is not attached here and its root layout params are not
     * applied.
     */
    private void initStatusView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        statusTextView = (TextView) inflater.inflate(R.layout.video_machine_status, null);
    }

    /**
     * The swap-camera banner is inflated unattached. Its click asks the presenter to swap cameras
     * only when a presenter is set.
     */
    private void initSwapCameraView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        bottomBannerLayout = (LinearLayout) inflater.inflate(R.layout.video_room_swap_camera_view, null);
        statusText = (TextView) bottomBannerLayout.findViewById(R.id.tv_switch_camera_flip);

        bottomBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (presenter != null)
                    presenter.swapCamera();
            }
        });
    }

    private void initConfettiHost() {
        confettiHost = new FrameLayout(this);
    }

    /**
     * A ViewStub can inflate only once and is then removed from the hierarchy. The
     * reportActionView null check prevents a second attempt, and the stub null check covers a
     * missing stub.
     */
    private void inflateReportButton() {
        if (reportActionView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.vs_report);
            if (stub == null) {
                return;
            }
            reportActionView = stub.inflate().findViewById(R.id.report_button);
            reportActionView.setOnClickListener(this);
        }
    }

    /**
     * Inflates the countdown overlay at most once; clickableOverlay is looked up on the activity
     * after the stub is replaced.
     */
    private void inflatePecOutView() {
        if (clickableOverlay == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.vs_pceout);
            if (stub == null) {
                return;
            }
            stub.inflate();
            clickableOverlay = findViewById(R.id.pceout_view);
            clickableOverlay.setOnClickListener(this);
        }
    }

    /**
     * Hiding before the button was ever inflated does nothing; the first show inflates it.
     * Returning early on an unchanged visibility means enabled and activated are reset only when
     * the button goes from hidden to visible.
     */
    private void setReportButtonVisible(boolean visible) {
        if (reportActionView == null) {
            if (!visible) {
                return;
            }
            // inflate lazily on first show
            inflateReportButton();
            if (reportActionView == null) {
                return;
            }
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (visibility == reportActionView.getVisibility()) {
            return;
        }
        if (visible) {
            reportActionView.setEnabled(true);
            reportActionView.setActivated(false);
        }
        reportActionView.setVisibility(visibility);
    }

    /**
     * Follows the same lazy-inflate and unchanged-visibility rules as setReportButtonVisible. On
     * each hidden-to-visible change, the sector is reset to 0 and the overlay is made clickable.
     */
    private void setPecOutViewVisible(boolean visible) {
        if (clickableOverlay == null) {
            if (!visible) {
                return;
            }
            // inflate lazily on first show
            inflatePecOutView();
            if (clickableOverlay == null) {
                return;
            }
        }
        SectorProgressView progressView = (SectorProgressView) clickableOverlay.findViewById(R.id.pceout_progress_view);
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (visibility == clickableOverlay.getVisibility()) {
            return;
        }
        if (visible) {
            progressView.setProgress(0);
            clickableOverlay.setClickable(true);
        }
        clickableOverlay.setVisibility(visibility);
    }

    @Override
    public void setEventName(String eventName) {
        ((TextView)findViewById(R.id.event_mode_name)).setText(eventName);
    }

    @Override
    public void setEventBio(String eventBio) {
        ((TextView)findViewById(R.id.event_mode_bio)).setText(eventBio);
    }

    @Override
    public void setEventIcon(String eventIcon) {
        ImageView icon = (ImageView)findViewById(R.id.event_mode_icon);
        Glide.with(this).load(eventIcon).apply(new RequestOptions().fitCenter()).into(icon);
    }

    /**
     * The empty-view tips label is found through the view's own children, so the text changes only
     * inside that container.
     */
    @Override
    public void setEmptyTips(String tips) {
        RelativeLayout emptyView = (RelativeLayout)findViewById(R.id.empty_view);
        ((TextView)emptyView.findViewById(R.id.empty_text)).setText(tips);
    }

    /**
     * Reads the "text_mode" preference directly instead of any view state.
     */
    @Override
    public boolean textModeIsChecked() {
        return PreferenceStore.getInstance().getBoolean("text_mode");
    }

    /**
     * Returns true only when the event-mode toggle exists, is visible and is checked; a hidden
     * toggle counts as off.
     */
    @Override
    public boolean eventModeIsChecked() {
        if (soundToggle != null && soundToggle.getVisibility() == View.VISIBLE) {
            return soundToggle.isChecked();
        }
       return false;
    }

    /**
     * All view work is posted to the UI thread, so a presenter on another thread can call this.
     */
    @Override
    public void showEventModeView(boolean show, boolean canSwitch) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    eventModeLayout = (RelativeLayout) findViewById(R.id.event_mode_switch);
                    soundToggle = (ToggleButton) findViewById(R.id.toggleButton_event_mode);
                    // The activity becomes the toggle's checked listener before setChecked below,
                    // so restoring the saved state also reaches the activity's checked-change
                    // callback.
                    soundToggle.setOnCheckedChangeListener(VideoChatActivity.this);

                    // A blocked pair for the presenter's user hides the event-mode layout.
                    // Otherwise, canSwitch decides its visibility through
                    // updateEventModeVisibility.
                    if (PairUtils.isPairBlocked(presenter.getUser()) && eventModeLayout != null) {
                        eventModeLayout.setVisibility(View.GONE);
                    } else if (eventModeLayout != null) {
                        updateEventModeVisibility(canSwitch);
                    }

                    // The preference defaults to false. When it is true, the match control
                    // fragment, if present, is also notified that event mode is on.
                    boolean eventModeChecked = PreferenceStore.getInstance().getBoolean("event_mode", false);
                    if (eventModeChecked) {
                        soundToggle.setChecked(true);
                        if (matchControlFragment != null) {
                            matchControlFragment.onEventModeEnabled();
                        }
                    } else {
                        soundToggle.setChecked(false);
                    }
                } else {
                    if (eventModeLayout != null)
                        eventModeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Visible means the layout was looked up by an earlier show and currently has VISIBLE.
     */
    @Override
    public boolean eventModeViewIsShow() {
        return eventModeLayout != null && eventModeLayout.getVisibility() == View.VISIBLE;
    }
}
