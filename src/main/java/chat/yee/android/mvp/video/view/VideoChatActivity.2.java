/*
 * Holds the video chat screen's bound views, its tab and finish flags, the confetti resources and
 * a set of delayed Runnables. The timeout Runnables read match state from the presenter, then move
 * the shared ChatStateServiceManager to a skip or a connect failure, mostly alongside a toast.
 * SectorProgressTask reposts itself until the time from remote config runs out or finished is set,
 * then makes the overlay clickable. The confetti Runnable plays a clock sound, builds a bitmap
 * generator once, and emits confetti from above whichever add-time control is showing, reading
 * that control's bounds inside a callback posted to the host view.
 */
package chat.yee.android.mvp.video.view;

import android.graphics.Bitmap;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchControlDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.mvp.widget.SectorProgressView;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ResourceUtil;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import java.util.List;
import java.util.Random;

/**
 * The activity implements many listener and callback interfaces so that dialogs, fragments,
 * helpers and the presenter call back into it directly.
 */
public class VideoChatActivity extends BaseInviteCallActivity implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, BackToStateOneDialog
        .BackToStateOneDialogListener, LaunchNoticeDialog.LaunchNoticeDialogListener,
        MatchReceiveErrorDialog.MatchReceiveErrorDialogListener, MatchRequestErrorDialog
        .MatchRequestErrorDialogListener, TimeOutDialog.TimeOutDialogListener, UnlockPlanBFragment
        .UnlockPlanBFragmentListener, BadgeNumberHelper.ChangeListener, PageRestoreHelper
        .ExtraIntentProvider, VideoChatContract.PresenterView, AndroidFragmentApplication
        .Callbacks {
    private static final LogHelper logger = null;

    /**
     * In the one-party layout, addTime sets the horizontal span of the confetti source and
     * addTimeAndFriendLayout sets its vertical position.
     */
    @BindView(R.id.add_time)
    FrameLayout addTime;
    /**
     * In two-party mode this view alone supplies both the horizontal span and the top edge of the
     * confetti source.
     */
    @BindView(R.id.add_time_twop)
    FrameLayout mTwoPAddTimeAllView;
    @BindView(R.id.addtime_friend_layout)
    LinearLayout addTimeAndFriendLayout;

    /**
     * Parent view that both confetti branches pass to ConfettiManager.
     */
    @BindView(R.id.video_layout)
    RelativeLayout mVideoLayout;

    private MatchRequestErrorDialog matchRequestErrorDialog;
    private MatchControlDialog matchControlDialog;

    /**
     * Starts on the home video chat tab; cameraToggleRunnable compares against that tab to decide
     * whether capture should run.
     */
    private int selectedTabId = R.id.rbt_home_video_chat_activity;

    /**
     * Incremented by matchSuccessTimeOutRunnable each time it skips a pending match.
     */
    private int dontIgnoreStep;
    /**
     * Once true, SectorProgressTask stops updating and fills the bar on its next run.
     */
    private boolean finished;

    /**
     * Built on the first confetti run and reused afterwards.
     */
    private ConfettoGenerator confettiGenerator;

    /**
     * Must hold at least one bitmap before confetti runs, because random.nextInt(size) throws when
     * size is zero.
     */
    private List<Bitmap> confettiBitmaps;

    private FrameLayout confettiHost;
    /**
     * Pixel inset taken off both sides of the confetti source; a control spanning x 100 to 300
     * with padding 20 emits from 120 to 280.
     */
    private int confettiPadding;
    private long millisInFuture;

    private VideoChatPresenterImpl presenter;
    private CameraVideoCapturer captureView;


    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            resetMatchRating("no_action", null, true);
        }
    };

    /**
     * Fills the sector progress until the configured time has passed, then makes the overlay clickable.
     */
    private class SectorProgressTask implements Runnable {

        private SectorProgressView progressView;
        private long startTime;
        private long endTime;

        public SectorProgressTask(SectorProgressView progressView) {
            super();
            this.progressView = progressView;

            // The remote config duration, cast to int, is both the max progress and the deadline
            // offset, so progress equals elapsed milliseconds.
            int millis = (int) RemoteConfigManager.getInstance().getPceOutShowTimeMillis();
            progressView.setProgress(0);
            progressView.setMaxProgress(millis);
            // Timing starts when the task is constructed, so any delay before its first run counts
            // toward the duration.
            startTime = System.currentTimeMillis();
            endTime = startTime + millis;
        }

        @Override
        public void run() {
            // With 3000 ms configured, a run 1200 ms after construction sets progress 1200 of 3000
            // and reposts; the first run past 3000 ms, or after finished is set, fills the bar and
            // enables clicks.
            if (isProgressActive()) {
                progressView.setProgress((int) (System.currentTimeMillis() - startTime));
                postProgressTask(this);
            } else {
                progressView.setProgress(progressView.getMaxProgress());
                clickableOverlay.setClickable(true);
            }
        }

        private boolean isProgressActive() {
            // The inclusive comparison means a run at exactly endTime still updates and reposts
            // once more.
            return !finished && System.currentTimeMillis() <= endTime;
        }
    }

    private Runnable cameraToggleRunnable = new Runnable() {
        @Override
        public void run() {
            // Pauses capture when another tab is selected and capture is running, resumes it on
            // the home tab when capture is stopped, and otherwise does nothing, so repeated runs
            // are harmless.
            if (captureView != null && selectedTabId != R.id.rbt_home_video_chat_activity && captureView.isCaptureStarted()) {
                captureView.onPause();
            } else if (captureView != null && selectedTabId == R.id.rbt_home_video_chat_activity && !captureView.isCaptureStarted()) {
                captureView.onResume();
            }
        }
    };

    private Runnable confettiRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.playClockSound();

            if (confettiGenerator == null) {
                confettiGenerator = new ConfettoGenerator() {
                    @Override
                    public Confetto generateConfetto(Random random) {
                        // Each particle gets a uniformly random bitmap from the list.
                        Bitmap bitmap = confettiBitmaps.get(random.nextInt(confettiBitmaps.size()));
                        return new BitmapConfetto(bitmap);
                    }
                };
            }

            // 2P的话，不是在中间，需要重新找位置。
            if (isTwoPAddTimeShowing()) {
                // Bounds are read in a callback posted to the host view, so they come from the
                // layout at the time the callback runs, not at the time it is posted.
                confettiHost.post(new Runnable() {
                    @Override
                    public void run() {
                        // The source is a horizontal line along the top of the two-party add-time
                        // view, narrowed by the padding on each side.
                        ConfettiSource confettiSource = new ConfettiSource(mTwoPAddTimeAllView.getLeft() + confettiPadding, mTwoPAddTimeAllView.getTop(),
                                mTwoPAddTimeAllView.getRight() - confettiPadding, mTwoPAddTimeAllView.getTop());

                        new ConfettiManager(VideoChatActivity.this, confettiGenerator, confettiSource, mVideoLayout).a(-DimensionUtils.dpToPxInt(240.0F), -DimensionUtils
                                .dpToPxInt(200.0F)).b(180.0F, 90.0F).b(1500L).a(new Interpolator() {
                            @Override
                            public float getInterpolation(float v) {
                                // Inverts the input, so it returns 1 at the start and 0 at the
                                // end.
                                return 1f - v;
                            }
                        }).a(20).a(0L).a();
                    }
                });
            } else {
                confettiHost.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same kind of line source, but its height comes from the container's top
                        // rather than from addTime itself.
                        ConfettiSource confettiSource = new ConfettiSource(addTime.getLeft() + confettiPadding, addTimeAndFriendLayout.getTop(),
                                addTime.getRight() - confettiPadding, addTimeAndFriendLayout.getTop());

                        new ConfettiManager(VideoChatActivity.this, confettiGenerator, confettiSource, mVideoLayout).a(-DimensionUtils.dpToPxInt(240.0F), -DimensionUtils
                                .dpToPxInt(200.0F)).b(180.0F, 90.0F)
                                .b(1500L).a(new Interpolator() {
                            @Override
                            public float getInterpolation(float v) {
                                return 1f - v;
                            }
                        }).a(20).a(0L).a();
                    }
                });
            }
        }
    };

    private Runnable skipTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the current match from this side, then tells the user it was skipped.
            LogHelper.debugTag("InviteFriendSuccessRunnable", "matchTwoSuccessTimeOutRunnable");
            ChatStateServiceManager.getInstance().skipByMyself();
            showSkipToast(ResourceUtil.getString(R.string.skipped));
        }
    };


    private Runnable inviteTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows a time-out toast and then the connect-failure UI; unlike the other timeouts it
            // does not call skipByMyself.
            LogHelper.debugTag("InviteFriendSuccessRunnable", "InviteFriendSuccessRunnable");
            showSkipToast(ResourceUtil.getString(R.string.string_time_out));
            showConnectFailure();
        }
    };

    private Runnable matchSuccessTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            LogHelper.debugTag("MatchStateMachine", "matchSuccessTimeOut");

            // With no matched users there is nothing to skip, so a timer that fires after the
            // match was cleared has no effect.
            if (presenter.getMatchedUsers() == null) {
                return;
            }

            ChatStateServiceManager.getInstance().skipByMyself();
            // The counter is raised after the skip and before the presenter marks the user gone.
            dontIgnoreStep++;
            presenter.markUserGone();
        }
    };

    private Runnable waitAcceptTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            LogHelper.debugTag("MatchStateMachine", " waitOtherAccept TimeOut");

            MatchedUsers users = presenter.getMatchedUsers();

            if (users == null) {
                return;
            }

            // Skipping is locked before the toast is chosen and before the local skip is sent.
            presenter.setSkipLocked(true);

            // Premium matches, and other matches whose Agora link is up, report no response; only
            // a non-premium match with no Agora connection reports a connection failure.
            if (users.isPremiumMatch()) {
                showSkipToast(ResourceUtil.getString(R.string.string_no_response));
            } else {
                if (presenter.isAgoraConnected()) {
                    showSkipToast(ResourceUtil.getString(R.string.string_no_response));
                } else {
                    showSkipToast(ResourceUtil.getString(R.string.string_connect_failed));
                }
            }

            ChatStateServiceManager.getInstance().skipByMyself();
        }
    };

    private Runnable connectTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            LogHelper.debugTag("MatchStateMachine", "connectTimeOut");

            // The match is still reported as started on timeout, before the two-party command and
            // the connect failure.
            presenter.reportMatchStarted();

            // In two-party mode the "pceout" command goes out before the local state moves to
            // connect failure.
            if (ChatStateServiceManager.getInstance().isTwoPMode()) {
                presenter.sendPceoutCommand("pceout");
            }

            ChatStateServiceManager.getInstance().connectFail();

            showSkipToast(ResourceUtil.getString(R.string.string_time_out));
        }
    };

}
