/*
 * Screen shown while the presenter looks for a chat partner. The presenter drives matching and
 * reports back through the View callbacks, and the activity answers each one by starting or
 * pausing the tips animation and by arming or cancelling a timeout runnable on its Handler. When
 * the timeout fires, it stops the match and shows a no-match panel whose button either retries or
 * sends the user to profile editing. A received match opens the text chat and closes this screen.
 */
package chat.yee.android.mvp.monkeychat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.event.ExitEvent;
import chat.yee.android.event.ShowableEvent;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.ImageCard;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.dialog.MonkeyChatSettingDialog;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.MonkeyChatMatchTipsView;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ResourceUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonkeyChatMatchActivity extends BaseInviteCallActivity implements MonkeyChatMatchContract, MonkeyChatMatchContract.View {

    @BindView(R.id.match_tips)
    MonkeyChatMatchTipsView mMonkeyChatMatchTipsView;
    @BindView(R.id.tv_no_match_remind)
    TextView mNoMatchRemindView;
    @BindView(R.id.tv_edit_profile)
    TextView mEditProfileView;
    @BindView(R.id.rl_no_match)
    RelativeLayout mNoMatchViewAll;
    @BindView(R.id.setting_view)
    LinearLayout mSettingView;
    @BindView(R.id.ll_no_match_info)
    LinearLayout mNoMatchInfoView;
    @BindView(R.id.tv_match_control_gender)
    TextView mGenderSelectorResultView;

    private MonkeyChatMatchPresenter presenter;
    /**
     * Bound to the looper of the thread that creates the activity. It only ever carries
     * matchTimeoutTask, so onBackPressed and onDestroy can clear all of its messages.
     */
    private Handler handler = new Handler();
    /**
     * Runs when the configured knock-match timeout passes with no match, and does nothing unless
     * the panel view, a current user and a presenter all exist. Users with more than three profile
     * images get a retry button; others, including those with a null image list, get an upload
     * prompt, so 3 images gives the upload text.
     */
    private Runnable matchTimeoutTask = new Runnable() {
        @Override
        public void run() {
            CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
            if (mNoMatchViewAll != null && currentUser != null && presenter != null) {
                presenter.stopMatch();
                showNoMatchPanel();
                mMonkeyChatMatchTipsView.pauseAnimating();
                List<ImageCard> images = currentUser.getImages();
                if (images != null && images.size() > 3) {
                    mNoMatchRemindView.setText(ResourceUtil.getString(R.string.string_knock_nomatch));
                    mEditProfileView.setText(ResourceUtil.getString(R.string.btn_retry));
                } else {
                    mNoMatchRemindView.setText(ResourceUtil.getString(R.string.string_knock_nomatch_profile));
                    mEditProfileView.setText(ResourceUtil.getString(R.string.btn_upload));
                }
            }
        }
    };

    @Override
    protected boolean isBarHandled(ShowableEvent showableEvent) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monkey_chat_match);

        ButterKnife.bind(this);
        // The "source" extra, possibly null, is passed straight to the presenter.
        String from = getIntent().getStringExtra("source");
        presenter = new MonkeyChatMatchPresenter(this, from);

        // Matching starts at once; the timeout is armed only from onMatchStarted or
        // onMatchRequestSuccess.
        presenter.startMatch();
        showGenderPreference();
    }

    /**
     * Shows the saved partner-gender filter. Any value other than "male" or "female", null
     * included, is shown as both, and nothing changes when there is no current user.
     */
    private void showGenderPreference() {
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser == null) return;
        String monkeyChatPairWith = currentUser.getMonkeyChatPairWith();
        if ("male".equals(monkeyChatPairWith)) {
            mGenderSelectorResultView.setText(ResourceUtil.getString(R.string.swipe_preference_only_m));
        } else if ("female".equals(monkeyChatPairWith)) {
            mGenderSelectorResultView.setText(ResourceUtil.getString(R.string.swipe_preference_only_f));
        } else {
            mGenderSelectorResultView.setText(ResourceUtil.getString(R.string.swipe_preference_both));
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @OnClick({R.id.iv_back, R.id.iv_finish})
    public void onClickBack() {
        onBackPressed();
    }

    /**
     * The button text doubles as state: it is compared with the retry and upload strings that the
     * timeout task set, so changing those texts changes which branch runs. Text matching neither
     * string does nothing.
     */
    @OnClick(R.id.tv_edit_profile)
    public void onEditProfileClicked() {
        if (mEditProfileView == null) return;
        String btnText = mEditProfileView.getText().toString();
        if (ResourceUtil.getString(R.string.btn_retry).equals(btnText)) {
            hideNoMatchPanel();
            if (presenter != null){
                presenter.startMatch();
            }
        } else if (ResourceUtil.getString(R.string.btn_upload).equals(btnText)) {
            // Opens profile editing with a source tag, then closes this screen.
            ActivityNavigator.openEditProfile(this, "knock_match_timeout");
            onBackPressed();
        }
    }

    /**
     * Pauses matching while the settings dialog is open and calls startMatch when the dialog is
     * dismissed. The pending timeout is cancelled so that time spent in the dialog does not count.
     */
    @OnClick(R.id.setting_view)
    public void onClickSetting() {
        if (presenter == null) return;
        presenter.pauseMatch();
        MonkeyChatSettingDialog dialog = new MonkeyChatSettingDialog();
        dialog.setOnDismissListener(new BaseFragmentDialog.OnDismissListener() {
            @Override
            public void onDismiss(BaseFragmentDialog dialog) {
                if (presenter == null) return;
                presenter.startMatch();
            }
        });
        dialog.showDialog(getSupportFragmentManager());
        if (handler != null) {
            handler.removeCallbacks(matchTimeoutTask);
        }
    }

    /**
     * removeCallbacks drops every pending copy of the task, so after this call exactly one timeout
     * is pending and the full interval starts over.
     */
    @Override
    public void onMatchStarted() {
        mMonkeyChatMatchTipsView.startAnimating();
        if (handler != null) {
            handler.removeCallbacks(matchTimeoutTask);
            handler.postDelayed(matchTimeoutTask, GeneralConfigHelper.getInstance().getKnockMatchTimeoutMillis());
        }
    }

    @Override
    public void onMatchPaused() {
        mMonkeyChatMatchTipsView.pauseAnimating();
        if (handler != null) {
            handler.removeCallbacks(matchTimeoutTask);
        }
    }

    /**
     * Pausing and stopping both freeze the tips and cancel the timeout; only onBackPressed and
     * onDestroy call stopAnimating.
     */
    @Override
    public void onMatchStopped() {
        mMonkeyChatMatchTipsView.pauseAnimating();
        if (handler != null) {
            handler.removeCallbacks(matchTimeoutTask);
        }
    }

    @Override
    public void onMatchReceived(MatchResult matchResult) {
        mMonkeyChatMatchTipsView.pauseAnimating();
        if (handler != null) {
            handler.removeCallbacks(matchTimeoutTask);
        }
        // Opens the text chat for the matched user and conversation with request code 2, then
        // closes this screen.
        ActivityNavigator.openTextChatForResult(MonkeyChatMatchActivity.this, new RichConversation(matchResult.getUser(), matchResult.conversation), 2);
        onBackPressed();
    }

    /**
     * Also reached from onClickBack, onEditProfileClicked and onMatchReceived. After the
     * superclass handling it stops the tips, clears every pending handler task, finishes
     * explicitly and plays a slide-down exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mMonkeyChatMatchTipsView != null) mMonkeyChatMatchTipsView.stopAnimating();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroyView();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mMonkeyChatMatchTipsView != null) {
            mMonkeyChatMatchTipsView.stopAnimating();
        }
    }

    /**
     * Arms the timeout when the presenter reports a successful match request.
     */
    @Override
    public void onMatchRequestSuccess() {
        if (handler != null) {
            handler.postDelayed(matchTimeoutTask, GeneralConfigHelper.getInstance().getKnockMatchTimeoutMillis());
        }
    }

    /**
     * Tips and settings move and fade out over 400 ms; 200 ms later the panel fades in while its
     * info block rises 20 dp. The panel is made visible at once so that its fade can be seen.
     */
    public void showNoMatchPanel() {
        if (mMonkeyChatMatchTipsView == null) return;

        ObjectAnimator tipsMove = ObjectAnimator.ofFloat(mMonkeyChatMatchTipsView, "translationY", -DimensionUtils.dpToPxInt(20));
        ObjectAnimator settingMove = ObjectAnimator.ofFloat(mSettingView, "translationY", DimensionUtils.dpToPxInt(200));
        ObjectAnimator tipsFadeOut = ObjectAnimator.ofFloat(mMonkeyChatMatchTipsView, "alpha", 1, 0);
        ObjectAnimator settingFadeOut = ObjectAnimator.ofFloat(mSettingView, "alpha", 1, 0);
        AnimatorSet closeAnimatorSet = new AnimatorSet();
        // play(...).with(...) starts all four together, and the set's duration overrides each
        // animator's own.
        closeAnimatorSet.play(tipsMove).with(tipsFadeOut).with(settingMove).with(settingFadeOut);
        closeAnimatorSet.setDuration(400);
        closeAnimatorSet.start();

        ObjectAnimator noMatchMove = ObjectAnimator.ofFloat(mNoMatchInfoView, "translationY", -DimensionUtils.dpToPxInt(20));
        ObjectAnimator noMatchFade = ObjectAnimator.ofFloat(mNoMatchViewAll, "alpha", 0, 1);
        AnimatorSet openAnimatorSet = new AnimatorSet();
        openAnimatorSet.play(noMatchMove).with(noMatchFade);
        openAnimatorSet.setStartDelay(200);
        openAnimatorSet.setDuration(400);
        openAnimatorSet.start();

        mNoMatchViewAll.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Reverses showNoMatchPanel. The panel fades out while tips and settings fade back in after
     * 200 ms. The panel becomes GONE only when that second set ends.
     */
    public void hideNoMatchPanel() {
        if (mMonkeyChatMatchTipsView == null) return;

        // With a single value the animator starts from the current translation, so the info block
        // returns from -20 dp to 0.
        ObjectAnimator noMatchMove = ObjectAnimator.ofFloat(mNoMatchInfoView, "translationY", 0);
        ObjectAnimator noMatchFade = ObjectAnimator.ofFloat(mNoMatchViewAll, "alpha", 1, 0);
        AnimatorSet closeAnimatorSet = new AnimatorSet();
        closeAnimatorSet.play(noMatchMove).with(noMatchFade);
        closeAnimatorSet.setDuration(400);
        closeAnimatorSet.start();

        ObjectAnimator tipsMove = ObjectAnimator.ofFloat(mMonkeyChatMatchTipsView, "translationY", DimensionUtils.dpToPxInt(20));
        ObjectAnimator settingMove = ObjectAnimator.ofFloat(mSettingView, "translationY",  DimensionUtils.dpToPxInt(130));
        ObjectAnimator tipsFade = ObjectAnimator.ofFloat(mMonkeyChatMatchTipsView, "alpha", 0, 1);
        ObjectAnimator settingFade = ObjectAnimator.ofFloat(mSettingView, "alpha", 0, 1);
        AnimatorSet openAnimatorSet = new AnimatorSet();
        openAnimatorSet.play(tipsMove).with(tipsFade).with(settingMove).with(settingFade);
        openAnimatorSet.setDuration(400);
        openAnimatorSet.setStartDelay(200);
        openAnimatorSet.start();
        // The listener is attached after start() but before the delayed set can end, so it still
        // gets onAnimationEnd; GONE is applied only after the tips have faded back in.
        openAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mNoMatchViewAll != null) {
                    mNoMatchViewAll.setVisibility(android.view.View.GONE);
                }
            }
        });
    }

    /**
     * Refreshes the gender text on the main thread whenever an ExitEvent is delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProfileUpdateEvent(ExitEvent exitEvent) {
        showGenderPreference();
    }
}
