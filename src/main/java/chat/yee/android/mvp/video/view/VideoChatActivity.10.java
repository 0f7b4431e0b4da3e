/*
 * Runs the in-call countdown, the add-time animation with confetti, and the enabled or faded look
 * of the call buttons for a video chat screen. chatTimeCountDown starts a timer whose ticks redraw
 * the time label and store the remaining milliseconds. requestAddTime stops that timer, animates
 * the label upward from the stored value, and restarts the countdown with 58000 ms more when the
 * animation ends. Each tick also sends a report at the ten-second mark, limited to once per 30 s
 * through lastReportMillis, and runs confettiRunnable in the last seconds. SectorProgressTask
 * fills a sector view over a remotely configured interval by reposting itself until it stops.
 */
package chat.yee.android.mvp.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import chat.yee.android.FeatureFlags;
import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.data.db.LogData;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchControlDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.PostFailDialog;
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
import chat.yee.android.service.state.chat.ChatStateMachine;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.cache.LogCache;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class VideoChatActivity extends BaseInviteCallActivity
        implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        TextView.OnEditorActionListener,
        BackToStateOneDialog.BackToStateOneDialogListener, LaunchNoticeDialog.LaunchNoticeDialogListener,
        MatchReceiveErrorDialog.MatchReceiveErrorDialogListener,
        MatchRequestErrorDialog.MatchRequestErrorDialogListener,
        TimeOutDialog.TimeOutDialogListener, UnlockPlanBFragment.UnlockPlanBFragmentListener,
        BadgeNumberHelper.ChangeListener, PageRestoreHelper.ExtraIntentProvider,
        VideoChatContract.PresenterView, AndroidFragmentApplication.Callbacks {
    private static final LogHelper logger = null;

    @BindView(R.id.addtime_friend_layout) LinearLayout addTimeAndFriendLayout;
    @BindView(R.id.accept) LinearLayout accept;
    @BindView(R.id.iv_state_one_add_friend) ImageView mStateOneAddFriendImageView;
    @BindView(R.id.rl_state_one_add_friend) LinearLayout mStateOneAddFriendRelativeLayout;
    @BindView(R.id.friend) TextView mStateOneAddFriendTextView;
    @BindView(R.id.add_time) FrameLayout addTime;
    @BindView(R.id.ll_text_mode_next) LinearLayout mTextChatNextLinearLayout;

    /**
     * Raw remaining milliseconds from the latest tick, including the timer's 1050 ms padding;
     * requestAddTime reads it as the base for the added time.
     */
    private long millisInFuture;
    /**
     * At most one countdown runs: chatTimeCountDown cancels the old timer before it makes a new
     * one, and cancelChatCountDownTimer nulls the field so repeat calls do nothing.
     */
    private CountDownTimer chatCountDownTimer;

    /**
     * Time of the last "match_5s" report check; updateTimeView compares it against now to allow at
     * most one report per 30 s.
     */
    private long lastReportMillis;

    private VideoChatPresenterImpl presenter;
    private MatchControlDialog matchControlDialog;
    private ViewAnimator animationHelper;

    private ConfettoGenerator confettoGenerator;
    private int confettiPadding;
    private List<Bitmap> confettiBitmaps;

    /**
     * Read by updateTimeView: while false, confetti also fires at the 2000 ms mark, not only at
     * 4000 and 3000.
     */
    private boolean addTimeEnabled;
    /**
     * Public so other code can run or schedule it; it resets the match rating with the "no_action"
     * reason.
     */
    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            resetMatchRating("no_action", null, true);
        }
    };


    private void logVideoContainerSize(final View view, final int viewTag, final int index) {
        // Sizes are read after 1500 ms, not at once, because a view reports 0 width and height
        // until layout has measured it.
        if (FeatureFlags.verboseEnabled) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String log = "VideoContainer" + index + " Size: ("
                            + view.getWidth() + "," + view.getHeight() + ")   uid="
                            + parseViewTag(view);
                    LogCache.getInstance().log(
                            new LogData(System.currentTimeMillis(), log, log, 4));
                }
            }, 1500L);
        }
    }

    private ImageView avatarImage;

    @Override
    public void addTimePerformLongClick() {
        animateAddTimeOut();
    }

    @Override
    public void showSkipToast(final String skipLeft) {
        // In verbose mode the toast always shows; otherwise the state's isIdGreaterThan(6) and
        // isIdLessThan(11) checks must both pass, or nothing is shown.
        if (!FeatureFlags.verboseEnabled) {
            ChatStateMachine.BaseState state = ChatStateServiceManager.getInstance().getState();
            boolean inStateTwoOrThree = state.isIdGreaterThan(6) && state.isIdLessThan(11);
            if (!inStateTwoOrThree) {
                return;
            }
        }
        skipView.setVisibility(View.VISIBLE);
        skipView.setText(skipLeft);
        // The skip text and the status text share space, so showing one hides the other;
        // setStatusText does the reverse for non-empty text.
        statusTextView.setVisibility(View.GONE);

        // Hides the toast after 1.5 s; the null check covers the view being unbound by the time
        // the post runs.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (skipView != null) {
                    skipView.setVisibility(View.GONE);
                }
            }
        }, 1500);
    }

    @Override
    public void requestAddTime() {
        if (presenter == null) {
            return;
        }
        // The countdown is frozen while the bounce plays so ticks cannot overwrite the label; the
        // animation end listener starts a fresh timer.
        cancelChatCountDownTimer();

        // Two branches do the same work on different views: the two-person time widgets when they
        // are showing, otherwise the one-person ones.
        if (isTwoPAddTimeShowing()) {
            animationHelper.playBounceSequence(mTwoPTimeView, mTwoPAddTimeView, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // Shows the frozen remaining time plus the animated offset, so the label
                    // counts up during the bounce.
                    long timeToShow = getMillisInFuture() + (int) animator.getAnimatedValue();
                    mTwoPTimeView.setText(formatTime(timeToShow));
                }
            }, new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    mTwoPTimeView.setScaleY(1.f);
                    // Restarts from the stored remaining time plus 58 s; for example, a stored
                    // 20050 becomes chatTimeCountDown(78050).
                    chatTimeCountDown(getMillisInFuture() + 58000);
                    mTwoPAddTimeView.setEnabled(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    enableAddTime(true);
                }
            });

            // Confetti falls from a horizontal line along the top edge of the add-time area,
            // narrowed by confettiPadding on both sides.
            ConfettiSource confettiSource = new ConfettiSource(
                    mTwoPAddTimeAllView.getLeft() + confettiPadding, mTwoPAddTimeAllView.getTop(),
                    mTwoPAddTimeAllView.getRight() - confettiPadding, mTwoPAddTimeAllView.getTop());
            if (confettoGenerator == null) {
                // Built once and kept for later calls; every confetto uses the first bitmap, so
                // confettiBitmaps must be non-empty before the first add-time.
                confettoGenerator = new ConfettoGenerator() {
                    @Override
                    public Confetto generateConfetto(Random random) {
                        Bitmap bitmap = confettiBitmaps.get(0);
                        return new BitmapConfetto(bitmap);
                    }
                };
            }
            ConfettiManager confettiManager = new ConfettiManager(VideoChatActivity.this,
                    confettoGenerator, confettiSource, mVideoLayout)
                    .a(-DimensionUtils.dpToPxInt(240f), -DimensionUtils.dpToPxInt(200f))
                    .b(180f, 90f)
                    .b(1500L)
                    .a(new Interpolator() {
                        @Override
                        public float getInterpolation(float v) {
                            // Reverses the animation's progress, so the value runs from 1 down to
                            // 0.
                            return 1f - v; // inverse
                        }
                    })
                    .a(20)
                    .a(0L);
            confettiManager.a();

            presenter.playScoreSound();

            // In one-person mode with exactly one matched user, isBlocked is set; when there are
            // no matched users the method simply returns.
            if (ChatStateServiceManager.getInstance().isOnePMode()) {
                MatchedUsers matchedUsers = presenter.getMatchedUsers();
                if (matchedUsers == null) {
                    return;
                }
                if (matchedUsers.getUserCount() == 1) {
                    isBlocked = true;
                }
            }
        } else {
            // One-person branch: unlike the two-person branch, its end listener resets both the X
            // and Y scale of the time label.
            animationHelper.playBounceSequence(mOnePTimeView, mAddTimeView,
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            long timeToShow = getMillisInFuture() + (int) animation.getAnimatedValue();
                            mOnePTimeView.setText(formatTime(timeToShow));
                        }
                    }, new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            mOnePTimeView.setScaleX(1.f);
                            mOnePTimeView.setScaleY(1.f);

                            chatTimeCountDown(getMillisInFuture() + 58000);
                            mAddTimeView.setEnabled(true);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            enableAddTime(true);
                        }
                    });

            // The source line spans the add-time button's width at the top of the row that holds
            // the add-time and friend buttons.
            ConfettiSource confettiSource = new ConfettiSource(
                    addTime.getLeft() + confettiPadding, addTimeAndFriendLayout.getTop(),
                    addTime.getRight() - confettiPadding, addTimeAndFriendLayout.getTop());
            if (confettoGenerator == null) {
                confettoGenerator = new ConfettoGenerator() {
                    @Override
                    public Confetto generateConfetto(Random random) {
                        Bitmap bitmap = confettiBitmaps.get(0);
                        return new BitmapConfetto(bitmap);
                    }
                };
            }
            ConfettiManager confettiManager = new ConfettiManager(VideoChatActivity.this,
                    confettoGenerator, confettiSource, mVideoLayout)
                    .a(-DimensionUtils.dpToPxInt(240f), -DimensionUtils.dpToPxInt(200f))
                    .b(180f, 90f)
                    .b(1500L)
                    .a(new Interpolator() {
                        @Override
                        public float getInterpolation(float v) {
                            return 1f - v; // inverse
                        }
                    })
                    .a(20)
                    .a(0L);
            confettiManager.a();

            presenter.playScoreSound();

            if (ChatStateServiceManager.getInstance().isOnePMode()) {
                MatchedUsers matchedUsers = presenter.getMatchedUsers();
                if (matchedUsers == null) {
                    return;
                }
                if (matchedUsers.getUserCount() == 1) {
                    isBlocked = true;
                }
            }
        }
    }

    @Override
    public long getScreenShotTimestamp() {
        return lastReportMillis;
    }

    @Override
    public void setScreenShotTimestamp(long time) {
        lastReportMillis = time;
    }

    @Override
    public void setStatusText(String text) {
        // Empty text still makes the status view visible; only non-empty text also hides the skip
        // toast.
        if (statusTextView != null) {
            statusTextView.setText(text);
            statusTextView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(text)) {
                skipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showMatchPrompt(String name, String chatType, int gender, String country,
            int age, String avatarUrl, boolean mutual) {
        // The views are updated on the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatTypeView != null) {
                    chatTypeView.setMatchInfo(country, age, avatarUrl, mutual, gender);
                    chatTypeView.setChatType(chatType);
                }
            }
        });
    }

    /**
     * mutual true shows an enabled "add friend" button; false shows it disabled and selected with
     * the "added" icon and text. Either way it ends up visible.
     */
    private void updateAddFriendState(boolean mutual) {
        if (mStateOneAddFriendRelativeLayout == null) {
            return;
        }

        if (mutual) {
            mStateOneAddFriendRelativeLayout.setEnabled(true);
            mStateOneAddFriendRelativeLayout.setSelected(false);
            mStateOneAddFriendImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_new_add_friend));
            mStateOneAddFriendTextView.setText(ResourceUtil.getString(R.string.btn_add_friend));
        } else {
            mStateOneAddFriendRelativeLayout.setEnabled(false);
            mStateOneAddFriendRelativeLayout.setSelected(true);
            mStateOneAddFriendImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_add_friend_accept));
            mStateOneAddFriendTextView.setText(ResourceUtil.getString(R.string.string_added));
        }

        mStateOneAddFriendRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Disabled buttons stay on screen at half opacity instead of being hidden; the three methods
     * below follow the same pattern.
     */
    private void updateAcceptButton(boolean value) {
        if (value) {
            accept.setEnabled(value);
            accept.setAlpha(1.0f);
        } else {
            accept.setEnabled(value);
            accept.setAlpha(0.5f);
        }
    }

    private void updateSoundButton(boolean value) {
        if (value) {
            mTextChatSoundRelativeLayout.setEnabled(value);
            mTextChatSoundRelativeLayout.setAlpha(1.0f);
        } else {
            mTextChatSoundRelativeLayout.setEnabled(value);
            mTextChatSoundRelativeLayout.setAlpha(0.5f);
        }
    }

    private void updateNextButton(boolean value) {
        if (value) {
            mTextChatNextLinearLayout.setEnabled(value);
            mTextChatNextLinearLayout.setAlpha(1.0f);
        } else {
            mTextChatNextLinearLayout.setEnabled(value);
            mTextChatNextLinearLayout.setAlpha(0.5f);
        }
    }

    private void updatePecOutButton(boolean value) {
        if (value) {
            mTextChatPecOutLinearLayout.setEnabled(value);
            mTextChatPecOutLinearLayout.setAlpha(1.0f);
        } else {
            mTextChatPecOutLinearLayout.setEnabled(value);
            mTextChatPecOutLinearLayout.setAlpha(0.5f);
        }
    }

    /**
     * Enables the text-chat friend button only when mutual is true; otherwise it is disabled and
     * drawn at half opacity.
     */
    private void updateTextChatFriend(boolean mutual) {
        if (textChatFriend == null) {
            return;
        }

        if (mutual) {
            mTextChatFriendLinearLayout.setEnabled(true);
            mTextChatFriendLinearLayout.setAlpha(1.0f);
        } else {
            mTextChatFriendLinearLayout.setEnabled(false);
            mTextChatFriendLinearLayout.setAlpha(0.5f);
        }
    }

    @Override
    public void chatTimeCountDown(long duration) {
        setMillisInFuture(duration);
        if (chatCountDownTimer != null) {
            chatCountDownTimer.cancel();
        }

        // The extra 1050 ms makes the first tick show the full duration. For 30000 ms the timer
        // runs 31050 ms; its first tick, with l about 31050, gives round(31.05 - 1) * 1000 =
        // 30000, shown as 00:30.
        chatCountDownTimer = new CountDownTimer(duration + 1050, 1000) {
            @Override
            public void onTick(long l) {
                // Rounding to whole seconds keeps newMillis a multiple of 1000, so the exact
                // equality checks in updateTimeView can match.
                long newMillis = (long) (Math.round(l / 1000. - 1) * 1000);
                updateTimeView(newMillis);
                // The stored value is the raw remaining time, not the rounded one, so later added
                // time keeps the padding.
                setMillisInFuture(l);
            }

            @Override
            public void onFinish() {
                updateTimeView(0);
                // When the countdown runs out, the label shows 00:00 and the presenter ends the
                // chat.
                presenter.endChatAndFinish();
            }
        };
        chatCountDownTimer.start();
    }

    private void updateTimeView(final long newMillis) {
        // Ticks can still arrive while the activity is closing; those are ignored.
        if (isFinishing()) {
            return;
        }

        if (isTwoPAddTimeShowing()) {
            mTwoPTimeView.setText(formatTime(newMillis));
        } else {
            mOnePTimeView.setText(formatTime(newMillis));
        }

        // Reached once per countdown, when the label shows 00:10. The timestamp is updated even
        // for non-male users, so any user's check starts the next 30 s window.
        if (newMillis == 10000L) {
            long timeStamp = System.currentTimeMillis();
            if (timeStamp - getScreenShotTimestamp() > 30000) {
                if (presenter.getUser().isMale()) {
                    presenter.sendReport("match_5s");
                }
                setScreenShotTimestamp(timeStamp);
            }
        }

        // Confetti fires at 00:04 and 00:03, and at 00:02 only while addTimeEnabled is false.
        if (newMillis == 4000L || newMillis == 3000L || (newMillis == 2000L && !addTimeEnabled)) {
            confettiRunnable.run();
        }
    }

    /**
     * Minutes come in full and seconds modulo 60; for example, 78000 ms becomes "01:18". Durations
     * of 100 minutes or more print more than two minute digits.
     */
    public String formatTime(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) %
                        TimeUnit.MINUTES.toSeconds(1));
    }

    @Override
    public void cancelChatCountDownTimer() {
        if (chatCountDownTimer != null) {
            chatCountDownTimer.cancel();
            chatCountDownTimer = null;
        }
    }

    @Override
    public void setPhotoIcon(String url, boolean isVip, boolean photo, boolean mutual, int gender, boolean isFemaleVip) {
        if (chatTypeView != null) {
            chatTypeView.setPhotoAndTreeIcon(url, isVip, photo, mutual, gender, isFemaleVip);
        }
    }

    /**
     * Fills a sector progress view from 0 to the remote "pce out" show time. Each run sets the
     * elapsed milliseconds and reposts itself until the time runs out or progressStopped is set.
     */
    private class SectorProgressTask implements Runnable {
        private SectorProgressView progressView;
        private long startTime;
        private long endTime;

        public SectorProgressTask(SectorProgressView view) {
            progressView = view;
            // The remote millisecond value is cast to int and used both as the max progress and as
            // the length of the window from startTime to endTime.
            int timeInterval = (int) RemoteConfigManager.getInstance().getPceOutShowTimeMillis();
            view.setProgress(0);
            view.setMaxProgress(timeInterval);

            startTime = System.currentTimeMillis();
            endTime = startTime + timeInterval;
        }

        @Override
        public void run() {
            if (!isProgressActive()) {
                // On stop or timeout the sector is drawn full and the overlay becomes clickable
                // again; the task does not repost, so the loop ends here.
                progressView.setProgress(progressView.getMaxProgress());
                clickableOverlay.setClickable(true);
            } else {
                long now = System.currentTimeMillis();
                // Progress is measured by wall-clock time since construction; for example, with a
                // 5000 ms interval, a run 2000 ms in sets 2000 of 5000.
                progressView.setProgress((int) (now - startTime));
                postProgressTask(this);
            }
        }

        private boolean isProgressActive() {
            // The task stays active until it is stopped or the current time passes endTime;
            // equality with endTime still counts as active.
            return !progressStopped && System.currentTimeMillis() <= endTime;
        }
    }

    private WaitingMatchView chatTypeView;

    private TextView statusText;
    private TextView statusTextView;

    /**
     * Set by requestAddTime when time is added in one-person mode with exactly one matched user.
     */
    private boolean isBlocked;

    @BindView(R.id.text_chat_friend) TextView textChatFriend;
    @BindView(R.id.ll_text_chat_friend) LinearLayout mTextChatFriendLinearLayout;
    @BindView(R.id.rl_text_chat_sound) RelativeLayout mTextChatSoundRelativeLayout;
    @BindView(R.id.ll_text_mode_pec_out) LinearLayout mTextChatPecOutLinearLayout;

    @BindView(R.id.add_time_twop) FrameLayout mTwoPAddTimeAllView;

    @BindView(R.id.ll_time_twop_view) LinearLayout mTwoPAddTimeView;
    @BindView(R.id.add_time_twop_text) TextView mTwoPTimeView;

    @BindView(R.id.status_skip) TextView skipView;

    @BindView(R.id.ll_time_view) LinearLayout mAddTimeView;
    @BindView(R.id.add_time_text) TextView mOnePTimeView;
    @BindView(R.id.video_layout) RelativeLayout mVideoLayout;
    private PostFailDialog genericDialog;
}
