/*
 * Shows a full-screen daily banana reward popup that lets the user claim the reward, optionally
 * turning on a daily reminder first. onCreate resolves the fly-to anchor and the current user;
 * setupTexts picks the button layout from the user's reminder flag and the system notification
 * permission; playEntranceAnimation measures the banana image once it is laid out and fades
 * everything in. A button click, or a return from notification settings seen in onResume, runs
 * claimDailyReward for the server call and user refresh, and playClaimAnimation, which ends in
 * animateToAnchor flying the banana onto the anchor and closing the activity. The banana geometry
 * measured at first layout must exist before animateToAnchor runs, and rewardPlayed keeps the
 * claim animation to a single run.
 */
package chat.yee.android.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.User;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.response.DailyNotificationResponse;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.data.response.DailyResponse;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.UnderageDialog;
import chat.yee.android.event.SelectedIndexEvent;
import chat.yee.android.event.UserBananaRefreshEvent;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.mvp.moment.playback.MomentPlay;
import chat.yee.android.service.AppFirebaseMessagingService;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.NotificationHelper;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Popup activity with no presenter; it calls ApiClient3 directly and keeps all claim state in the
 * fields below.
 */
public class DailyBananaActivity extends BaseInviteCallActivity {

    @BindView(R.id.content_container)
    View mContentContainer;

    @BindView(R.id.background)
    View mWindowBackground;

    @BindView(R.id.tv_acquired)
    TextView tvAcquired;

    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;

    @BindView(R.id.iv_bananan)
    ImageView ivBananan;

    @BindView(R.id.get_succee_animition)
    LottieAnimationView getSucceeAnimition;

    @BindView(R.id.get_btn1)
    TextView getBtn1;

    @BindView(R.id.get_btn2)
    TextView getBtn2;

    @BindView(R.id.tv_des)
    TextView tvDes;

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.plus30)
    TextView plus30;


    /**
     * Screen rectangle the banana shrinks into at the end; it comes from the "anchor" intent extra
     * or is filled with a default in onCreate.
     */
    private MomentPlay.Anchor anchor;
    /**
     * Screen position and size of ivBananan as measured at first layout; animateToAnchor subtracts
     * the position from the anchor for its translation and divides by the size for its scale, so
     * these must be set and nonzero by then.
     */
    private float bananaX;
    private float bananaY;
    private float bananaWidth;
    private float bananaHeight;

    /**
     * Set when the claim animation starts; onViewClicked and playClaimAnimation both return early
     * once it is true, so later taps do nothing.
     */
    boolean rewardPlayed;

    private CurrentUser userData;

    /**
     * Either "reminder_on" or "reminder_off", sent with the popup event in onDestroy; setupTexts
     * sets it first and onResume can switch it on.
     */
    private String reminderStatus;
    private String clickAction;
    /**
     * Set when the user is sent to system notification settings; onResume reads it and then clears
     * it, so the permission check happens only on the first resume after that.
     */
    boolean returnedFromSettings;
    /**
     * Checked by claimDailyReward to skip a request; the failure callback sets it back to false.
     */
    boolean claimInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_banana);

        // getParcelableExtra gives null when the caller passes no anchor, which the next check
        // replaces with an empty one.
        anchor = getIntent().getParcelableExtra("anchor");

        if (anchor == null) {
            anchor = new MomentPlay.Anchor();
        }

        // default target: the banana counter near the top left
        if (anchor.height == 0) {
            // A height of 0 counts as no anchor; the default is a 24dp square 30dp from the left,
            // placed below the card height plus 34dp plus the status bar.
            anchor.anchorX = DimensionUtils.dpToPxInt(30.0F);
            anchor.anchorY = DimensionUtils.getCardHeight()
                    + DimensionUtils.dpToPxInt(34.0F)
                    + DimensionUtils.getStatusBarHeight(this);
            anchor.width = DimensionUtils.dpToPxInt(24.0F);
            anchor.height = anchor.width;
        }


        // 添加事件
        ButterKnife.bind(this);


        // With no signed-in user the popup closes at once, and no texts or animations are set up.
        userData = CurrentUserManager.getInstance().getCurrentUser();

        if (userData == null) {
            onBackPressed();
            return;
        }

        setupTexts();
        playEntranceAnimation();

    }

    /**
     * The shown amount comes from the stored DAILY_BANANA_FIRST_LOGIN preference. Only when the
     * user's reminder flag is on and the system allows notifications does the popup hide button 1
     * and turn button 2 into a single blue claim button; every other case shows both buttons and
     * records reminder_off. For example, flag on but notifications blocked gives two buttons and
     * reminder_off.
     */
    private void setupTexts() {
        int bananas = PreferenceStore.getInstance().getInt("DAILY_BANANA_FIRST_LOGIN");
        plus30.setText("+" + bananas);
        tvSubtitle.setText(ResourceUtil.formatString(R.string.daily_banana_subtitle, bananas));
        if (userData.isDailyBananaNotification()) {
            if (NotificationHelper.areNotificationsEnabled(DailyBananaActivity.this)) {
                getBtn1.setVisibility(View.GONE);
                getBtn2.setText(R.string.btn_claim);
                getBtn2.setBackgroundResource(R.drawable.shape_blue_26dp);
                reminderStatus = "reminder_on";
            } else {
                getBtn1.setText(R.string.daily_banana_btn1);
                getBtn2.setText(R.string.daily_banana_btn2);
                reminderStatus = "reminder_off";
            }
        } else {
            getBtn1.setText(R.string.daily_banana_btn1);
            getBtn2.setText(R.string.daily_banana_btn2);
            reminderStatus = "reminder_off";
        }
    }

    /**
     * View sizes and screen positions are not known until layout, so the work waits for the first
     * global layout and unregisters the listener straight away so it runs a single time.
     */
    private void playEntranceAnimation() {
        mWindowBackground.setAlpha(0f);
        mContentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mContentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Captured before any scale or translation is applied, so animateToAnchor works
                // from the untransformed rectangle.
                bananaWidth = ivBananan.getWidth();
                bananaHeight = ivBananan.getHeight();
                int[] location = new int[2];
                ivBananan.getLocationOnScreen(location);
                bananaX = location[0];
                bananaY = location[1];

                mWindowBackground.animate().alpha(1f).setDuration(200).start();

                // The banana grows from scale 0, overshoots to 1.2 and settles at 1 over 500ms;
                // the +N label pops 300ms in for 200ms; texts, buttons and the close icon fade in
                // through createFadeIn.
                ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(ivBananan, "scaleX", 0, 0.5f, 1f, 1.1f, 1.2f, 0.95f, 1f);
                alphaAnimator1.setDuration(500);

                ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(ivBananan, "scaleY", 0, 0.5f, 1f, 1.1f, 1.2f, 0.95f, 1f);
                alphaAnimator2.setDuration(500);

                ObjectAnimator alphaAnimator3 = ObjectAnimator.ofFloat(ivBananan, "alpha", 0, 1f);

                ObjectAnimator alphaAnimator4 = ObjectAnimator.ofFloat(plus30, "scaleX", 1.1f, 0.95f, 1f);

                ObjectAnimator alphaAnimator5 = ObjectAnimator.ofFloat(plus30, "scaleY", 1.1f, 0.95f, 1f);
                ObjectAnimator alphaAnimator6 = ObjectAnimator.ofFloat(plus30, "alpha", 0, 1f);



                ObjectAnimator alphaAnimator7 = createFadeIn(tvAcquired);
                ObjectAnimator alphaAnimator8 = createFadeIn(tvSubtitle);
                ObjectAnimator alphaAnimator9 = createFadeIn(getBtn1);
                ObjectAnimator alphaAnimator10 = createFadeIn(getBtn2);
                ObjectAnimator alphaAnimator11 = createFadeIn(tvDes);
                ObjectAnimator alphaAnimator12 = createFadeIn(ivClose);

                alphaAnimator6.setStartDelay(300);
                alphaAnimator4.setStartDelay(300);
                alphaAnimator5.setStartDelay(300);

                alphaAnimator6.setDuration(200);
                alphaAnimator4.setDuration(200);
                alphaAnimator5.setDuration(200);



                AnimatorSet set = new AnimatorSet();
                // This 100ms delay comes before each animator's own delay, so the createFadeIn
                // fades actually begin about 1100ms after layout.
                set.setStartDelay(100);
                set.playTogether(alphaAnimator1, alphaAnimator2, alphaAnimator3, alphaAnimator4, alphaAnimator5, alphaAnimator6, alphaAnimator7,
                        alphaAnimator8, alphaAnimator9, alphaAnimator10, alphaAnimator11, alphaAnimator12);

                set.start();
            }
        });
    }

    /**
     * Sends the reminder choice to the server. Only on a non-null response does it update the
     * local user flag and subscribe to or unsubscribe from the returned topic, so the local flag
     * follows the server; on failure the flag is left unchanged.
     */
    private void setDailyNotification(final boolean enabled) {
        HashMap<String, Boolean> params = new HashMap<>();
        params.put("enable", enabled);
        ApiClient3.getApiService().dailyNotifications(params).enqueue(new ApiClient3.ApiCallback<DailyNotificationResponse>() {
            @Override
            public void onResponseSuccess(Call<DailyNotificationResponse> call, DailyNotificationResponse response) {
                if (response == null) {
                    return;
                }
                userData.setDailyBananaNotification(enabled);
                if (enabled) {
                    AppFirebaseMessagingService.subscribeTopic(response.getTopic());
                } else {
                    AppFirebaseMessagingService.unsubscribeTopic(response.getTopic());
                }
            }

            @Override
            public void onResponseFail(Call<DailyNotificationResponse> call, Throwable t) {

            }
        });
    }

    /**
     * After coming back from notification settings with notifications now enabled, it records
     * reminder_on, turns the reminder on server-side and claims with the animation. If
     * notifications are still off, nothing is claimed and the popup stays open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (returnedFromSettings) {
            if (NotificationHelper.areNotificationsEnabled(DailyBananaActivity.this)) {
                reminderStatus = "reminder_on";
                setDailyNotification(true);
                claimDailyReward();
                playClaimAnimation();
            }
        }
        // Cleared on every resume so that a later resume from another screen does not repeat the
        // check.
        returnedFromSettings = false;
    }

    /**
     * Each fade waits 1000ms from the start of its set and lasts 200ms, so every text and button
     * appears together after the banana pop.
     */
    private ObjectAnimator createFadeIn(View view) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
        alphaAnimator.setStartDelay(1000);
        alphaAnimator.setDuration(200);
        return alphaAnimator;
    }


    /**
     * Asks the user to enable notifications. Commit dismisses the dialog, opens system settings
     * and sets returnedFromSettings so that onResume can finish the claim; cancel only dismisses,
     * leaving the reward unclaimed.
     */
    private void showNotificationDialog() {

        final CommitDialog dialog = new CommitDialog();
        dialog.setLeftBtnText(R.string.btn_sure);
        dialog.setCancelText(R.string.btn_disable_reminder);
        dialog.setMsg(R.string.permission_notification_setting);
        dialog.showDialog(getSupportFragmentManager());
        dialog.setListener(new CommitDialog.CommitListener() {
            @Override
            public boolean onCommit(CommitDialog commitDialog, View v) {
                if (commitDialog != null) {
                    commitDialog.dismiss();
                }

                NotificationHelper.openNotificationSettings(DailyBananaActivity.this);
                returnedFromSettings = true;
                return false;
            }

            @Override
            public boolean onCancel(CommitDialog commitDialog, View v) {
                if (commitDialog != null) {
                    commitDialog.dismiss();
                }

                return false;
            }

            @Override
            public boolean onLeftBtnClicked(CommitDialog commitDialog, View v) {
                return false;
            }
        });
    }



    /**
     * Ignored once rewardPlayed is set. Button 1 claims at once when notifications are allowed,
     * first enabling the server reminder if the user's flag is off; with notifications blocked it
     * shows the settings dialog and claims nothing yet. Button 2 claims without touching the
     * reminder, and the close icon leaves without claiming.
     */
    @OnClick({R.id.get_btn1, R.id.get_btn2, R.id.iv_close})
    public void onViewClicked(View view) {
        if (rewardPlayed) {
            return;
        }

        switch (view.getId()) {
            case R.id.get_btn1:
                if (userData.isDailyBananaNotification()) {
                    if (NotificationHelper.areNotificationsEnabled(DailyBananaActivity.this)) {
                        playClaimAnimation();
                        claimDailyReward();
                    } else {
                        if (NotificationHelper.areNotificationsEnabled(DailyBananaActivity.this)) {
                            setDailyNotification(true);
                            playClaimAnimation();
                            claimDailyReward();
                        } else {
                            showNotificationDialog();
                        }
                    }
                } else {
                    if (NotificationHelper.areNotificationsEnabled(DailyBananaActivity.this)) {
                        setDailyNotification(true);
                        playClaimAnimation();
                        claimDailyReward();
                    } else {
                        showNotificationDialog();
                    }
                }
                // Recorded for button 1 even when only the settings dialog was shown.
                clickAction = "remind_and_receive";
                break;

            case R.id.get_btn2:
                playClaimAnimation();
                claimDailyReward();
                clickAction = "receive";
                break;

            case R.id.iv_close:
                onBackPressed();
                clickAction = "close";
                break;
        }
    }

    /**
     * Requests the daily reward. On a non-null response it reports the first-login amount when the
     * result is 1, reloads the banana count from the server, logs the claim to the trackers and
     * moves the Firebase topic subscription from the last topic to the new one.
     */
    private void claimDailyReward() {
        if (claimInProgress) {
            return;
        }
        ApiClient3.getApiService().getDaily().enqueue(new ApiClient3.ApiCallback<DailyResponse>() {
            @Override
            public void onResponseSuccess(Call<DailyResponse> call, DailyResponse response) {
                if (response == null) {
                    return;
                }

                // Only a result of 1 posts SelectedIndexEvent; any other result still refreshes,
                // logs and updates topics.
                if (response.getResult() == 1) {
                    reportFirstLogin();
                }

                refreshCurrentUser();

                // 統計領香蕉數
                AmplitudeTracker.getInstance().logEvent("DAILY_BANANA_CLAIM");
                FacebookTracker.getInstance().logEvent("DAILY_BANANA_CLAIM");

                // firebase
                updateTopics(response.getLastTopic(), response.getNewTopic());
                // refreshCurrentUser has just reassigned userData synchronously, possibly to null.
                // A user created today is tagged with the d1 property and the sign_up value.
                if (userData != null && userData.isNewUserCreateAtToday()) {
                    AmplitudeTracker.getInstance().setDoubleUserProperty("d1_daily_banana", 1.0);
                    AnalyticsTracker.getInstance().trackEventWithValues("DAILY_BANANA_CLAIM", "sign_up", "d1");
                } else {
                    AnalyticsTracker.getInstance().trackEvent("DAILY_BANANA_CLAIM");
                }


            }

            @Override
            public void onResponseFail(Call<DailyResponse> call, Throwable t) {
                claimInProgress = false;
            }
        });
    }



    /**
     * Unsubscribes from the previous topic only when it is non-empty, then subscribes to the new
     * one; the completion listener takes no action.
     */
    public void updateTopics(String lastTopic, String newTopic) {
        if (!TextUtils.isEmpty(lastTopic)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(lastTopic);
        }

        FirebaseMessaging.getInstance().subscribeToTopic(newTopic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        });
    }

    /**
     * Reloads the current user, then fetches only the userBanana properties using the user's
     * bearer token. On success it copies bananas, paid bananas and ban info into the local user,
     * stores the user back and posts UserBananaRefreshEvent with the new count. It makes no
     * request when no user is signed in.
     */
    public void refreshCurrentUser() {


        userData = CurrentUserManager.getInstance().getCurrentUser();

        if (userData == null) {

            return;
        }

        ApiClient3.getApiService().getCurrentUser(ApiClient3.toBearerHeader(userData.getToken()), User.createRequestProperties("userBanana"))
                .enqueue(new ApiClient3.ApiCallback<User>() {
            @Override
            public void onResponseSuccess(Call<User> call, User response) {
                if (userData == null || response == null) {
                    // A missing user or body is passed to onFailure with a NullPointerException
                    // instead of being applied.
                    onFailure(call, new NullPointerException("Null user info returned"));
                    return;
                }

                
                int banana = response.getBananas();
                userData.setBananas(banana);
                userData.setPaidBanana(response.getPaidBanana());
                userData.setBanInfo(response.getBanInfo());

                CurrentUserManager.getInstance().setCurrentUser(userData);
                UserBananaRefreshEvent.post(banana);

            }

            @Override
            public void onResponseFail(Call<User> call, Throwable t) {

                // Only ResponseException failures are examined, and other errors return quietly;
                // error code 101109 opens UnderageDialog.
                if (!(t instanceof ResponseException)) {
                    return;
                }

                ResponseException responseException = ((ResponseException) t);
                if (responseException == null) {
                    return;
                }



                if (responseException.getErrorCode() == 101109) {
                    showErrorDialog();
                }

            }


        });


    }

    private   void showErrorDialog() {
        final UnderageDialog dialog = new UnderageDialog();
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Posts the stored DAILY_BANANA_FIRST_LOGIN amount on SelectedIndexEvent; called only when the
     * daily call returns result 1.
     */
    private void reportFirstLogin() {
        int firstLoginBananas = PreferenceStore.getInstance().getInt("DAILY_BANANA_FIRST_LOGIN");

        SelectedIndexEvent.post(firstLoginBananas);

    }


    /**
     * Hides texts and buttons at once, pulses the banana and label to 1.2 and back over 300ms,
     * starts the daily_login Lottie animation after 100ms, and fades the Lottie view and label out
     * between 700ms and 1100ms. The background fade is scheduled for 9000ms, and at 1600ms
     * animateToAnchor starts the fly-out that closes the activity.
     */
    private void playClaimAnimation() {
        if (rewardPlayed) {
            return;
        }

        // Set before any other work so that a second trigger from onResume or a click returns
        // early.
        rewardPlayed = true;

        tvAcquired.setAlpha(0f);
        tvSubtitle.setAlpha(0f);
        getBtn1.setAlpha(0f);
        getBtn2.setAlpha(0f);
        tvDes.setAlpha(0f);
        ivClose.setAlpha(0f);

        ObjectAnimator o1 = ObjectAnimator.ofFloat(ivBananan, "scaleX", 1f, 1.1f, 1.2f, 1f);
        ObjectAnimator o11 = ObjectAnimator.ofFloat(ivBananan, "scaleY", 1f, 1.1f, 1.2f, 1f);
        o1.setDuration(300);
        o11.setDuration(300);


        ObjectAnimator o12 = ObjectAnimator.ofFloat(plus30, "scaleX", 1f, 1.1f, 1.2f, 1f);
        ObjectAnimator o13 = ObjectAnimator.ofFloat(plus30, "scaleY", 1f, 1.1f, 1.2f, 1f);
        o12.setDuration(300);
        o13.setDuration(300);

        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Errors from loading or playing the animation are swallowed, so the claim
                // sequence continues without the Lottie effect.
                try {
                    getSucceeAnimition.setAnimation("daily_login.json");
                    getSucceeAnimition.playAnimation();

                } catch (Exception ignored) {

                }
            }
        }, 100);




        ObjectAnimator alphaAnimator8 = ObjectAnimator.ofFloat(getSucceeAnimition, "alpha", 1f, 0f);
        alphaAnimator8.setStartDelay(700);
        alphaAnimator8.setDuration(400);


        ObjectAnimator o10 = ObjectAnimator.ofFloat(plus30, "alpha", 1f, 0f);
        o10.setStartDelay(700);
        o10.setDuration(400);

        ObjectAnimator o9 = ObjectAnimator.ofFloat(mWindowBackground, "alpha", 1f, 0f);
        o9.setStartDelay(9000);
        o9.setDuration(200);



        // Posted on the banana view so that the fly-out begins after the pulse and the fades have
        // ended.
        ivBananan.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateToAnchor();
            }
        }, 1600);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(o1, o11, o12, o13, alphaAnimator8, o10, o9);

        set.start();
    }

    /**
     * Moves the banana's centre onto the anchor's centre and scales it to the anchor size, using
     * the default centre pivot. Example: banana at x=300 with width 288 and anchor at x=90 with
     * width 72 gives translationX 90-300+(72-288)/2 = -318 and scale 0.25; the banana centre moves
     * from 444 to 126, which is the anchor centre 90+36.
     */
    private void animateToAnchor() {
        final ViewPropertyAnimator animate = ivBananan.animate();
        // Stops any property animation still running on the banana before the new targets are set.
        animate.cancel();
        animate.translationX(anchor.anchorX - bananaX + (anchor.width - bananaWidth) / 2f)
                .translationY(anchor.anchorY - bananaY + (anchor.height - bananaHeight) / 2f)
                .scaleX(anchor.width / bananaWidth)
                .scaleY(anchor.height / bananaHeight)
                .alpha(0.9f)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // Calls the base class's onBackPressed rather than this class's override,
                        // so the activity closes with no transition instead of the close-button
                        // animations; isFinishing prevents a second finish.
                        try {
                            if (!isFinishing()) {
                                DailyBananaActivity.super.onBackPressed();
                                overridePendingTransition(0, 0);
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * Logs DAILY_BANANA_POPUP with reminderStatus to Amplitude, Facebook and the analytics tracker
     * every time the popup is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (TextUtils.isEmpty(clickAction)) {
            clickAction = "close";
        }

        AmplitudeTracker.getInstance().logEventWithParam("DAILY_BANANA_POPUP", "status", reminderStatus);
        FacebookTracker.getInstance().logEventWithParam("DAILY_BANANA_POPUP", "status", reminderStatus);
        AnalyticsTracker.getInstance().trackEventWithValues("DAILY_BANANA_POPUP", "status", reminderStatus);

    }

    /**
     * Back key and close icon both leave with these exit animations.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.dialog_alpha_out);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

}
