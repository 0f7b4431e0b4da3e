/*
 * Drives part of the video-chat screen: the report dialog and its floating layer, per-button exit
 * animations, back-press handling by tab and chat state, activity results, a timed fire particle
 * effect and a repeating countdown for the pceout overlay. The presenter supplies match type,
 * matched users, reporting and the handler used for delayed work, and the ChatStateServiceManager
 * singleton supplies the chat state checked before many actions. Several fields act as guards
 * shared across methods: reportDialog is set only while a report dialog is open,
 * fireEffectFragment while an effect plays, and progressStopped together with pceoutProgressTask
 * controls the countdown loop that reposts itself on mainHandler.
 */
package chat.yee.android.mvp.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.dialog.AddTimeGuideDialog;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.DontIngorePeopleDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchControlDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.ReportDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.fragment.MatchControlFragment;
import chat.yee.android.fragment.MomentFragment;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.call.VideoCallPresenter;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.video.fireeffect.FireEffectFragment;
import chat.yee.android.mvp.video.fireeffect.GiftParticleEffectView;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.mvp.widget.SectorProgressView;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.stats.PairStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ToastUtils2;
import chat.yee.android.util.ViewUtils;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoChatActivity extends BaseInviteCallActivity implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener,
        BackToStateOneDialog.BackToStateOneDialogListener, LaunchNoticeDialog.LaunchNoticeDialogListener,
        MatchReceiveErrorDialog.MatchReceiveErrorDialogListener,
        MatchRequestErrorDialog.MatchRequestErrorDialogListener, TimeOutDialog.TimeOutDialogListener,
        UnlockPlanBFragment.UnlockPlanBFragmentListener, BadgeNumberHelper.ChangeListener,
        PageRestoreHelper.ExtraIntentProvider, VideoChatContract.PresenterView, AndroidFragmentApplication.Callbacks {

    // Fills the sector progress over the pceout show time, then makes the overlay clickable again
    private class SectorProgressTask implements Runnable {

        /**
         * The view whose progress this task advances; its max progress is set to the show time in
         * milliseconds, so progress values are elapsed milliseconds.
         */
        private SectorProgressView progressView;
        /**
         * Wall-clock start of the countdown, used to turn the current time into elapsed
         * milliseconds.
         */
        private long startTime;
        /**
         * Start plus the show time; once the clock passes it the task stops reposting. With a 5000
         * ms show time started at t, the loop ends after t + 5000.
         */
        private long endTime;

        /**
         * Resets the bar to 0 and sizes it from the remote config before any tick runs, so each
         * new task starts from an empty sector.
         */
        public SectorProgressTask(SectorProgressView progress) {
            this.progressView = progress;
            int duration = (int) RemoteConfigManager.getInstance().getPceOutShowTimeMillis();
            progress.setProgress(0);
            progress.setMaxProgress(duration);
            startTime = System.currentTimeMillis();
            endTime = startTime + duration;
        }

        /**
         * Each tick either draws the elapsed time and reposts itself 200 ms later, or, once the
         * loop ends, fills the bar and makes the overlay clickable again. A 5000 ms show time
         * therefore gives about 25 ticks.
         */
        @Override
        public void run() {
            if (isProgressActive()) {
                long now = System.currentTimeMillis();
                progressView.setProgress((int) (now - startTime));
                postProgressTask(this);
            } else {
                // Jumps to max on exit so the bar ends full even if the last tick fell short or
                // the loop was stopped early.
                progressView.setProgress(progressView.getMaxProgress());
                clickableOverlay.setClickable(true);
            }
        }

        /**
         * The loop keeps running only while progressStopped is false and the end time has not
         * passed; setting progressStopped ends it on the next tick.
         */
        private boolean isProgressActive() {
            return !progressStopped && System.currentTimeMillis() <= endTime;
        }
    }

    private static LogHelper logger;

    /**
     * Milliseconds after which a playing fire effect is stopped and its fragment removed.
     */
    private static final int FIRE_BGM_DELAY = 3 * 1000;

    /**
     * Request code matched in onActivityResult together with result codes 98 or 100, both of which
     * switch to the message tab.
     */
    private static final int REQUEST_CODE = 99;

    /**
     * Request code whose result resumes the camera capturer and animates the home tab views in.
     */
    private static final int REQUEST_GRANT_STORAGE_PERMISSION = 101;

    @BindView(R.id.container_)
    RelativeLayout mContainer_;
    @BindView(R.id.root_container)
    RelativeLayout mRootContainer;

    // tabs
    @BindView(R.id.radio_group_video_chat_activity)
    RadioGroup mRadioGroup;

    @BindView(R.id.recent_match_view)
    View mRecentMatchView;
    @BindView(R.id.btn_back_to_state_one_video_chat_activity)
    ImageButton mBackToStateOne;
    @BindView(R.id.p1_p2)
    TextView p1OrP2;

    private LinearLayout bottomBannerLayout;

    /**
     * Each of the three video frames may hold a report_overlay with a report_button inside, which
     * the report helpers look up by id.
     */
    @BindView(R.id.video1)
    FrameLayout mVideoView1;
    @BindView(R.id.video2)
    FrameLayout mVideoView2;
    @BindView(R.id.video3)
    FrameLayout mVideoView3;

    @BindView(R.id.ll_time_view)
    LinearLayout mAddTimeView;

    /**
     * Container used instead of mAddTimeView when isTwoPAddTimeShowing is true; enableAddTime and
     * animateAddTimeOut choose between the two the same way.
     */
    @BindView(R.id.add_time_twop)
    FrameLayout mTwoPAddTimeAllView;

    @BindView(R.id.ll_time_twop_view)
    LinearLayout mTwoPAddTimeView;

    @BindView(R.id.rl_text_chat_sound)
    RelativeLayout mTextChatSoundRelativeLayout;
    @BindView(R.id.ll_text_mode_pec_out)
    LinearLayout mTextChatPecOutLinearLayout;
    @BindView(R.id.ll_text_mode_next)
    LinearLayout mTextChatNextLinearLayout;
    @BindView(R.id.rl_state_one_add_friend)
    LinearLayout mStateOneAddFriendRelativeLayout;

    @BindView(R.id.add_time)
    FrameLayout addTime;

    @BindView(R.id.accept)
    LinearLayout accept;

    /**
     * Holds the pceout_progress_view; it is made unclickable while a countdown runs and clickable
     * again when the countdown ends.
     */
    private View clickableOverlay;
    private TextView statusTextView;

    private AddTimeGuideDialog addTimeGuideDialog2;

    private MatchControlFragment matchControlFragment;

    private MatchRequestErrorDialog matchRequestErrorDialog;

    /**
     * Main collaborator: match type, matched users, muting, reporting and the handler for delayed
     * work all come from it.
     */
    private VideoChatPresenterImpl presenter;
    /**
     * Used instead of the presenter when the chat came from an incoming video call.
     */
    private VideoCallPresenter callPresenter;

    private CountDownTimer chatCountdown;
    private FireEffectFragment fireEffectFragment;

    /**
     * Set false when a countdown is scheduled; when true the running SectorProgressTask finishes
     * on its next tick.
     */
    private boolean progressStopped;

    private MatchControlDialog matchControlDialog;

    /**
     * These flags are read and changed in onActivityResult when request 129 comes back cancelled.
     */
    private boolean isMatchRunning;
    private boolean isActivityPaused;
    private boolean hasPendingReturn;
    private boolean activityResultPending;

    private DontIngorePeopleDialog dontIgnoreDialog;
    /**
     * The ignore dialog is shown only when this equals 5, and it is reset to 0 when that dialog is
     * dismissed.
     */
    private int dontIgnoreStep;

    /**
     * Non-null only while a report dialog is open, so showReportDialog refuses to open a second
     * one.
     */
    private ReportDialog reportDialog;
    /**
     * The task currently posted, kept so a new countdown can remove the old one from the handler
     * first.
     */
    private SectorProgressTask pceoutProgressTask;

    /**
     * Starts true; selects which branch onBackPressed takes and makes showConnectFailure do
     * nothing.
     */
    private boolean inStateOne = true;

    private boolean actionPending = false;

    private CameraVideoCapturer captureView;

    /**
     * Once set by logStatsOnce, later calls skip the stats event.
     */
    private boolean isRetrying = false;

    /**
     * When true, a back press closes matchControlFragment instead of asking to leave.
     */
    private boolean addFriendShown = false;

    /**
     * Cached notice layout that is attached to and detached from mContainer_; a null value makes
     * addNoticeLayout a no-op.
     */
    private LinearLayout bottomTabLayout;
    private ViewAnimator animationHelper;

    @BindView(R.id.text_chat_friend)
    TextView textChatFriend;

    private ImageView imageView;

    private MomentFragment momentFragment;

    private long createdMillis = System.currentTimeMillis();

    /**
     * Hides the report_button inside each frame's report_overlay; a frame with no overlay or no
     * button is skipped. Nothing is hidden when mVideoView3 is null.
     */
    private void hideReportButtons() {
        if (mVideoView3 == null) {
            return;
        }

        View reportContainer2 = mVideoView2.findViewById(R.id.report_overlay);
        if (reportContainer2 != null) {
            View reportButton2 = reportContainer2.findViewById(R.id.report_button);
            if (reportButton2 != null) {
                reportButton2.setVisibility(View.GONE);
            }
        }

        View reportContainer3 = mVideoView3.findViewById(R.id.report_overlay);
        if (reportContainer3 != null) {
            View reportButton3 = reportContainer3.findViewById(R.id.report_button);
            if (reportButton3 != null) {
                reportButton3.setVisibility(View.GONE);
            }
        }

        View reportContainer = mVideoView1.findViewById(R.id.report_overlay);
        if (reportContainer != null) {
            View reportButton = reportContainer.findViewById(R.id.report_button);
            if (reportButton != null) {
                reportButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the block's report overlay only if it is currently VISIBLE; a missing, GONE or
     * INVISIBLE overlay is left as it is.
     */
    private void hideReportOverlay(ViewGroup block) {
        View reportContainer = block.findViewById(R.id.report_overlay);
        if (reportContainer == null || reportContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        reportContainer.setVisibility(View.GONE);
    }

    /**
     * Tracks the two-person dash show event at most once while isRetrying stays true, because the
     * first call sets the flag before tracking.
     */
    private void logStatsOnce() {
        if (isRetrying) {
            return;
        }

        isRetrying = true;
        PairStats.trackDash2pShow();
    }

    /**
     * An incoming video call is ended through the call presenter's session disconnect; any other
     * chat sends a pceout through the presenter and finishes.
     */
    private void releaseCallState() {
        if (isComeVideoCall()) {
            callPresenter.disconnectSession(false);
        } else {
            presenter.sendPceoutAndFinish();
        }
    }

    /**
     * Closes the soft keyboard using the anchor's window token, so the anchor must still be
     * attached to a window.
     */
    private void hideKeyboard(View anchor) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
    }

    /**
     * Mutes remote audio first so the reporter no longer hears the other side, then opens the
     * report dialog with the current matched users.
     */
    private void reportUser(View container, int matchType) {
        presenter.muteRemoteAudioUsers();
        MatchedUsers matchedUsers = presenter.getMatchedUsers();
        showReportDialog(matchType, matchedUsers, container);
    }

    /**
     * Opens at most one report dialog at a time. The match type and users are passed under the
     * keys "id" and "data", and a submitted report hides the given container, handles the result
     * locally, sends the report and closes the dialog.
     */
    private void showReportDialog(int matchType, MatchedUsers matchedUsers, final View container) {
        if (reportDialog != null) {
            return;
        }

        reportDialog = new ReportDialog();

        Bundle args = new Bundle();
        args.putInt("id", matchType);
        args.putParcelable("data", matchedUsers);
        reportDialog.setArguments(args);

        reportDialog.setReportListener(new ReportDialog.ReportListener() {
            @Override
            public void onReport(ReportDialog dialog, String text, int matchType,MatchedUsers matchedUsers) {
                // The container may be null, in which case only the report itself is handled.
                if(container!=null){
                    container.setVisibility(View.GONE);
                }
                handleReportResult(matchType,matchedUsers);
                if (presenter != null) {
                    presenter.requestChatReport(matchType, text);
                }
                if (dialog != null) {
                    dialog.dismissSafely();
                }
            }
        });

        // The dismiss listener clears reportDialog, so the next report can open a new dialog.
        reportDialog.setOnDismissListener(dismissListener);
        reportDialog.showDialog(getSupportFragmentManager());
        // The floating layer is shown together with the dialog and removed in the dismiss
        // listener.
        showReportFloating();
    }

    /**
     * Runs on every report dialog dismissal: removes the floating layer, lets the presenter clear
     * its paused-match state and drops the dialog reference.
     */
    private BaseFragmentDialog.OnDismissListener dismissListener = new BaseFragmentDialog.OnDismissListener() {
        @Override
        public void onDismiss(BaseFragmentDialog dialog) {
            hideReportFloating();
            presenter.clearMatchPaused();
            reportDialog = null;
        }
    };

    /**
     * Removes the floating layer even when no dialog is open, so it can be called unconditionally.
     */
    private void dismissReportDialog() {
        if (reportDialog != null) {
            reportDialog.dismissSafely();
            reportDialog = null;
        }

        hideReportFloating();
    }

    /**
     * Reuses the floating layer found by id, or inflates it without attaching it and then adds it,
     * so only one copy lives in the root container.
     */
    private void showReportFloating() {
        View container = mRootContainer.findViewById(R.id.report_floating);
        if (container == null) {
            container = getLayoutInflater().inflate(R.layout.lt_report_floating_layer, mRootContainer, false);
            mRootContainer.addView(container);
        }

        // Resets the background to transparent so each background animation starts from the same
        // color.
        container.setBackgroundColor(getResources().getColor(R.color.transparent));

        animationHelper.animateBackgroundColor(container, new AnimatorListenerAdapter() {
        });
    }

    /**
     * Cancels any animation on the layer before detaching it; when no layer is present nothing
     * happens.
     */
    private void hideReportFloating() {
        View container = mRootContainer.findViewById(R.id.report_floating);
        if (container != null) {
            animationHelper.cancelViewAnimation(container);
            mRootContainer.removeView(container);
        }
    }

    /**
     * Posted elsewhere to reset the match rating with the reason "no_action" when the user does
     * nothing.
     */
    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            resetMatchRating("no_action", null, true);
        }
    };

    /**
     * Acts only when the chat state is state 11: other add-friend buttons are disabled, the
     * state-one add-friend button is marked selected and disabled, and add-time is hidden.
     */
    private void enterAddFriendState() {
        ChatStateServiceManager stateServiceManager = ChatStateServiceManager.getInstance();
        if (!stateServiceManager.getState().isInState(11)) {
            return;
        }
        disableAddFriendButtons();
        mStateOneAddFriendRelativeLayout.setSelected(true);
        mStateOneAddFriendRelativeLayout.setEnabled(false);
        hideAddTime();
    }

    /**
     * Targets the two-person add-time view when it is showing and the regular one otherwise. It
     * animates only an enabled view and disables it as soon as the animation starts, so a view
     * already disabled is never animated again.
     */
    private void animateAddTimeOut() {
        if (isTwoPAddTimeShowing()) {
            if (animationHelper != null) {
                if (mTwoPAddTimeView.isEnabled()) {
                    animationHelper.pulse(mTwoPAddTimeView, new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (presenter != null) {
                                enableAddTime(false);
                            }
                        }
                    });
                }
            }
        } else {
            if (animationHelper != null) {
                if (mAddTimeView.isEnabled()) {
                    animationHelper.pulse(mAddTimeView, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (presenter != null) {
                                enableAddTime(false);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The same pattern for the add-friend button: the animation's start callback turns the button
     * off.
     */
    private void animateAddFriendOut() {
        if (animationHelper != null) {
            animationHelper.pulse(mStateOneAddFriendRelativeLayout, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    updateAddFriendState(false);
                }
            });
        }
    }

    /**
     * Disables the accept button when its animation starts.
     */
    private void animateAcceptOut() {
        if (animationHelper != null) {
            animationHelper.pulse(accept, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    updateAcceptButton(false);
                }
            });
        }
    }

    /**
     * Disables the text-chat friend button when its animation starts.
     */
    private void animateTextFriendOut() {
        if (animationHelper != null) {
            animationHelper.pulse(textChatFriend, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    updateTextChatFriend(false);
                }
            });
        }
    }

    /**
     * Disables the sound button when its animation starts.
     */
    private void animateSoundOut() {
        if (animationHelper != null) {
            animationHelper.pulse(mTextChatSoundRelativeLayout, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    updateSoundButton(false);
                }
            });
        }
    }

    /**
     * Disables the next button at animation start and asks the chat state to skip only when the
     * animation ends, so the skip follows the visible feedback.
     */
    private void animateNextOut() {
        if (animationHelper != null) {
            animationHelper.pulse(mTextChatNextLinearLayout, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    updateNextButton(false);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    ChatStateServiceManager.getInstance().skipByMyself();
                }
            });
        }
    }

    /**
     * Same as animateNextOut for the pceout button: disabled at start, skip at the end.
     */
    private void animateTextPecOut() {
        if (animationHelper != null) {
            animationHelper.pulse(mTextChatPecOutLinearLayout, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    updatePecOutButton(false);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    ChatStateServiceManager.getInstance().skipByMyself();
                }
            });
        }
    }

    /**
     * Holds the time of the last back press on the home tab. Starting at -1 makes the first press
     * show the exit toast, because the elapsed time is then far above 2000 ms.
     */
    private long lastMatchId = -1;

    /**
     * In state one, a back press on the message, me or card tab returns to home, and on the home
     * tab it needs two presses within 2000 ms to leave. Otherwise it closes the add-friend
     * fragment or asks before going back. In both paths, chat state 11 swallows the press.
     */
    @Override
    public void onBackPressed() {
        if (inStateOne) {
            if(mRadioGroup==null)
                return;

            int checkId = mRadioGroup.getCheckedRadioButtonId();
            switch (checkId){
                case R.id.rbt_msg_video_chat_activity:
                case R.id.rbt_me_video_chat_activity:
                case R.id.rbt_card_video_chat_activity:
                    checkTab(R.id.rbt_home_video_chat_activity);
                    break;
                case R.id.rbt_home_video_chat_activity:
                    ChatStateServiceManager stateServiceManager = ChatStateServiceManager.getInstance();
                    if (stateServiceManager.getState().isInState(11)) {
                        return;
                    } else {
                        // a second back press within two seconds leaves the screen
                        if(System.currentTimeMillis()-lastMatchId<2000){
                            super.onBackPressed();
                        }else{
                            lastMatchId = System.currentTimeMillis();
                            ToastUtils2.showToast(R.string.back_btn_exit_pop);
                        }
                    }
                    break;
            }

        } else {
            if (addFriendShown) {
                matchControlFragment.closeFragment();
            } else {
                ChatStateServiceManager stateServiceManager = ChatStateServiceManager.getInstance();
                if (stateServiceManager.getState().isInState(11)) {
                    return;
                } else {
                    showBackToStateOneDialog();
                }
            }
        }
    }

    /**
     * Opens the help page with "other" as its source argument.
     */
    private void openHelpPage() {
        ActivityNavigator.openBananaPage(this, "other");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Result code 0 is the platform's cancel code. Because the cancel branch is tested before the
     * storage request branch, a cancelled storage request is handled only by the cancel branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == 98) {
            switchTab(R.id.rbt_msg_video_chat_activity);
        } else if (requestCode == REQUEST_CODE && resultCode == 100) {
            switchTab(R.id.rbt_msg_video_chat_activity);
        } else if (resultCode == 0) {
            // A cancelled request 129 clears the pending flag and, if a match was running, stops
            // it. In state one it also marks the activity paused unless a return is pending.
            if (requestCode == 129) {
                activityResultPending = false;

                if (isMatchRunning) {
                    isMatchRunning = false;
                    if (inStateOne) {
                        if (hasPendingReturn) {
                            return;
                        }

                        isActivityPaused = true;
                    }
                }
            }
        } else if (requestCode == REQUEST_GRANT_STORAGE_PERMISSION) {
            // Resumes the capturer and animates the home tab in only if capture has not already
            // started, which avoids restarting a running capture.
            if (captureView != null) {
                if (false == captureView.isCaptureStarted()) {
                    captureView.onResume();
                    animateViewsIn(false, R.id.rbt_home_video_chat_activity);
                }
            }
        }
    }

    /**
     * Applies the flag to whichever add-time view is active, using the white85 drawable when
     * enabled and the white40 one when disabled.
     */
    @Override
    public void enableAddTime(boolean flag) {
        int bg;
        if (isTwoPAddTimeShowing()) {
            mTwoPAddTimeView.setEnabled(flag);
            if (flag) {
                bg = R.drawable.shape_white85_22dp;

            } else {
                bg = R.drawable.shape_white40_22dp;
            }
            mTwoPAddTimeView.setBackground(ResourceUtil.getDrawable(bg));
        } else {
            mAddTimeView.setEnabled(flag);
            if (flag) {
                bg = R.drawable.shape_white85_22dp;
            } else {
                bg = R.drawable.shape_white40_22dp;
            }
            mAddTimeView.setBackground(ResourceUtil.getDrawable(bg));
        }
    }

    /**
     * Detaches the banner only if its parent is a ViewGroup; an unattached banner is left
     * untouched.
     */
    private void removeBottomBanner() {
        final ViewParent parent = this.bottomBannerLayout.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.bottomBannerLayout);
        }
    }

    /**
     * Detaches the confetti host from its parent in the same way as the banner.
     */
    private void removeOverlayLayout() {
        final ViewParent parent = this.confettiHost.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.confettiHost);
        }
    }

    /**
     * Each view is null-checked separately, so either may be missing.
     */
    private void hideAddTimeViews() {
        if (addTime != null) {
            addTime.setVisibility(View.GONE);
        }
        if (mTwoPAddTimeAllView != null) {
            mTwoPAddTimeAllView.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the status text view and then clears the text through setStatusText(null).
     */
    private void clearStatusText() {
        final ViewParent parent = this.statusTextView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.statusTextView);
        }

        this.setStatusText(null);
    }

    /**
     * Always detaches the cached notice layout if it is attached; with removeCache it also drops
     * the reference, so later addNoticeLayout calls do nothing.
     */
    private void removeNoticeLayout(boolean removeCache) {
        if (bottomTabLayout != null) {
            if (bottomTabLayout.getParent() != null) {
                mContainer_.removeView(bottomTabLayout);
            }
            if (removeCache) {
                bottomTabLayout = null;
            }
        }
    }

    /**
     * Does nothing when no layout is cached or it is already attached. Without params it builds
     * full-width, wrap-content params centered in the parent with 16dp margins on both sides.
     */
    private void addNoticeLayout(@Nullable RelativeLayout.LayoutParams params) {
        if (bottomTabLayout == null || bottomTabLayout.getParent() != null) {
            return;
        }

        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.container_);
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp16);
            params.rightMargin = params.leftMargin;
        }

        mContainer_.addView(bottomTabLayout, params);
    }

    /**
     * Shows the dialog only at step 5. It is created once and reused, and it receives the
     * saved-instance flag before each show.
     */
    private void showDontIgnoreDialog() {
        if (dontIgnoreStep != 5) {
            return;
        }

        if (dontIgnoreDialog == null) {
            dontIgnoreDialog = new DontIngorePeopleDialog();
            dontIgnoreDialog.setDialogListener(new DontIngorePeopleDialog.DontIngorePeopleDialogListener() {
                @Override
                public void onDismiss() {
                    dontIgnoreStep = 0;
                }
            });
        }

        dontIgnoreDialog.setHasSavedInstanceState(getHasSavedInstanceState());
        dontIgnoreDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Match type 1 is treated as state one.
     */
    public boolean isStateOne() {
        return presenter.getMatchType() == 1;
    }

    /**
     * Match type 2 is treated as state two.
     */
    public boolean isStateTwo() {
        return presenter.getMatchType() == 2;
    }

    /**
     * Ignored in state one. Otherwise it shows the match label, the recent match view and the back
     * button, hides the state-two animation and reports the failure to the chat state.
     */
    public void showConnectFailure() {
        if (inStateOne) {
            return;
        }

        ViewUtils.setVisibilityChanged(p1OrP2, true);
        ViewUtils.setVisibilityChanged(mRecentMatchView, true);
        ViewUtils.setVisibilityChanged(mBackToStateOne, true);

        hideStateTwoLottie();
        ChatStateServiceManager.getInstance().connectFail();
    }

    /**
     * Plays one effect at a time and only with storage permission. When the fragment is ready it
     * plays whatever gift frames exist, and the effect is removed after FIRE_BGM_DELAY, a removal
     * scheduled only when the presenter is present.
     */
    @Override
    public void playFireEffect() {
        if (fireEffectFragment != null) {
            return;
        }

        if (!PermissionChecker.hasStoragePermission()) {
            return;
        }

        fireEffectFragment = new FireEffectFragment();

        getSupportFragmentManager().a().a(R.id.libgdxFrag, fireEffectFragment).d();

        fireEffectFragment.setOnReadyListener(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> giftFrames = collectGiftFrames();
                // With no available frames nothing plays, but the fragment is still removed on
                // schedule.
                if (giftFrames.size() > 0) {
                    fireEffectFragment.playParticles(0, giftFrames, 0, 200);
                }
            }
        });

        // the effect is removed again after three seconds
        if (presenter != null) {
            presenter.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The removal is skipped if the activity is finishing by the time the delay
                    // ends.
                    if (activityIsFinishing()) {
                        return;
                    }

                    if (fireEffectFragment != null) {
                        fireEffectFragment.stopEffect();
                        getSupportFragmentManager().a().a(fireEffectFragment).d();
                        fireEffectFragment = null;
                    }
                }
            }, FIRE_BGM_DELAY);
        }
    }

    /**
     * Checks 12 candidate paths, "monkey/particle.gifts" followed by the separator and the numbers
     * 1 to 12, and keeps the available ones in order. If only 1 and 3 exist, the list holds two
     * entries.
     */
    private ArrayList<String> collectGiftFrames() {
        ArrayList<String> giftFrames = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            String index = String.valueOf(i + 1);
            String frame = "monkey/particle.gifts" + File.separator + index;
            if (GiftParticleEffectView.isEffectAvailable(frame)) {
                giftFrames.add(frame);
            }
        }

        return giftFrames;
    }

    /**
     * Shows the pceout overlay and cancels any earlier task before clearing progressStopped, so
     * two loops never tick at once. The new task resets the bar, and the overlay stays unclickable
     * until that task finishes.
     */
    @Override
    public void schedulePceoutProgress() {
        setPecOutVisible(true);

        if (pceoutProgressTask != null) {
            mainHandler.removeCallbacks(pceoutProgressTask);
        }
        this.progressStopped = false;

        SectorProgressView progressView = (SectorProgressView) clickableOverlay.findViewById(R.id.pceout_progress_view);

        pceoutProgressTask = new SectorProgressTask(progressView);

        clickableOverlay.setClickable(false);

        postProgressTask(pceoutProgressTask);
    }

    /**
     * Every tick, including the first, runs 200 ms after it is posted, which sets the refresh
     * interval of the bar.
     */
    private void postProgressTask(SectorProgressTask task) {
        mainHandler.postDelayed(task, 200);
    }

    /**
     * Host view for the confetti layer, detached by removeOverlayLayout.
     */
    private FrameLayout confettiHost;
    private List<Bitmap> confettiBitmaps;

}
