/*
 * Shows the match control panel, where the user picks whom to be matched with (girls, guys, both
 * or LGBTQ) and switches the accept, nearby, text mode and global match options. Each time the
 * fragment is shown, refreshSettings copies the current user from CurrentUserManager into
 * userSettings and redraws every choice from it. The click handlers then change that shared object
 * and save the change to CurrentUserManager, to PreferenceStore, to the server through ApiClient3
 * or to the host listener. The gender handlers do nothing until refreshSettings has loaded a user.
 * While the fragment is visible, onHiddenChanged also starts a title animation that fades in and
 * then pulses until the fragment is hidden.
 */
package chat.yee.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.data.User;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.stats.AppEventStats;
import chat.yee.android.stats.UiEventStats;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.tracking.AmplitudeTracker;

import retrofit2.Call;

/**
 * Acts as its own touch listener so that the root view can absorb touches. The host is told about
 * changes and close requests through SettingsFragmentListener.
 */
public class MatchControlFragment extends BaseFragment implements View.OnTouchListener {
    private static final LogHelper logger = new LogHelper(MatchControlFragment.class.getSimpleName());

    /**
     * May be null. Every call through it is guarded, so without a host the toggles still update
     * local state.
     */
    private SettingsFragmentListener settingsListener;
    /**
     * Set in onCreateView and released in onDestroyView. After it is released, ButterKnife sets
     * the bound view fields to null, which is why many methods below check a view for null first.
     */
    Unbinder unbinder;
    /**
     * A copy taken in refreshSettings, and null until then or when there is no current user.
     * Handlers change this object in place before saving it.
     */
    private CurrentUser userSettings;

    @BindView(R.id.ll_talk_to_guys)
    LinearLayout mTalkToGuysLinearLayout;
    @BindView(R.id.ll_talk_to_both)
    LinearLayout mTalkToBothLinearLayout;
    @BindView(R.id.ll_talk_to_girls)
    LinearLayout mTalkToGirlsLinearLayout;
    @BindView(R.id.ll_talk_to_lgbtq)
    LinearLayout mTalkToLGBTQLinearLayout;

    @BindView(R.id.tv_girl)
    TextView mGirlTextView;
    @BindView(R.id.tv_boy)
    TextView mBoyTextView;
    @BindView(R.id.tv_both)
    TextView mBothTextView;
    @BindView(R.id.tv_lgbtq)
    TextView mLgbtqTextView;
    @BindView(R.id.iv_girl)
    ImageView mGirlImageView;
    @BindView(R.id.id_boy)
    ImageView mBoyImageView;
    @BindView(R.id.iv_both)
    ImageView mBothImageView;
    @BindView(R.id.iv_lgbtq)
    ImageView mLgbtqImageView;

    @BindView(R.id.tb_nearby_settings_fragment)
    ToggleButton mNearbyToggleButton;
    @BindView(R.id.rl_globe_showing)
    RelativeLayout mGlobeShowingAllView;
    @BindView(R.id.tb_globe_showing)
    ImageView mGlobeShowingToggleButton;
    @BindView(R.id.tb_text_mode_settings_fragment)
    ToggleButton mTextModeToggleButton;
    @BindView(R.id.tb_settings_fragment)
    ToggleButton mAcceptButton;

    @BindView(R.id.tv_title)
    TextView mTitleView;
    @BindView(R.id.rl_match_control_all_view)
    RelativeLayout mALLBaseView;

    @BindView(R.id.ll_talk_to_title)
    LinearLayout mTalkToTitleLinearLayout;
    @BindView(R.id.ll_match_control)
    LinearLayout mMatchControlLinearLayout;
    @BindView(R.id.ll_talk_to01)
    LinearLayout mTalkTo01ALL;
    @BindView(R.id.ll_talk_to02)
    LinearLayout mTalkTo02ALL;
    @BindView(R.id.rl_match_control_all)
    RelativeLayout mRelativeLayoutAll;

    /**
     * Tracks visibility as reported by onHiddenChanged. The animation callbacks check it so the
     * pulse loop stops once the fragment is hidden.
     */
    private boolean isShown;

    /**
     * Holds the animator most recently started by the title animation chain, so hiding the
     * fragment can cancel whichever step is running.
     */
    private Animator titleAnimator;

    private CountDownTimer hideTimer;

    /**
     * Returns null, so this fragment has no presenter and does its work directly in its own
     * handlers.
     */
    @Override
    public <PRESENTER extends BasePresenter> PRESENTER createPresenter() {
        return null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // consume all touches so they don't fall through to the views underneath
        return true;
    }

    /**
     * Each callback that this fragment fires passes the new checked state of the toggle that
     * changed. onCloseMatchControlFragment asks the host to close the panel, because the fragment
     * never hides itself.
     */
    public interface SettingsFragmentListener {
        void onSettingsFragmentAcceptButtonSelect(boolean accept);

        void onSettingsFragmentTextModeButtonSelect(boolean accept);

        void onSettingsFragmentNearByButtonSelect(boolean nearBy);

        void onBuyGenderOptionClicked(int gender);

        void onSettingsFragmentLgbtqButtonSelect(boolean selected);

        void onCloseMatchControlFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_match_control, container, false);
        // Binding here, before the view is returned, sets up the @BindView fields and the @OnClick
        // handlers together.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once this runs the bound view fields are null. Later calls such as refreshSettings,
        // resetTextMode or the animation callbacks rely on their null checks to do nothing.
        unbinder.unbind();
    }

    public void setSettingsListener(SettingsFragmentListener settingsListener) {
        this.settingsListener = settingsListener;
    }

    /**
     * Loads the user first, so userSettings is refreshed even when the views are not bound. It
     * then maps showGender onto exactly one selected row. For example, "female" selects girls and
     * changes nothing else, while "onlyM" selects guys and is then rewritten to "male".
     */
    public void refreshSettings() {
        userSettings = CurrentUserManager.getInstance().getCurrentUser();
        // Uses one bound view as the test for whether all views are bound.
        if (mTalkToBothLinearLayout == null || userSettings == null) {
            return;
        }
        // The accept toggle shows whether the profile counts as finished, not a field of
        // userSettings.
        mAcceptButton.setChecked(CurrentUserManager.getInstance().isProfileFinished());
        mNearbyToggleButton.setChecked(userSettings.isNearByControl());
        mGlobeShowingToggleButton.setSelected(userSettings.isGlobalMatchStatus());
        // "onlyM" and "male" both select guys. Only the "onlyM" form is rewritten to "male",
        // locally and on the server, so the next refresh takes this branch without sending a
        // request.
        if ("onlyM".equals(userSettings.getShowGender()) || "male".equals(userSettings.getShowGender())) {
            mTalkToBothLinearLayout.setSelected(false);
            mTalkToGirlsLinearLayout.setSelected(false);
            mTalkToLGBTQLinearLayout.setSelected(false);
            mTalkToGuysLinearLayout.setSelected(true);
            mGirlImageView.setSelected(false);
            mBoyImageView.setSelected(true);
            mBothImageView.setSelected(false);
            mLgbtqImageView.setSelected(false);
            setTalkToColors(false, true, false, false);
            if ("onlyM".equals(userSettings.getShowGender())) {
                updateShowGender("male");
            }
        } else if ("onlyF".equals(userSettings.getShowGender()) || "female".equals(userSettings.getShowGender())) {
            mTalkToGuysLinearLayout.setSelected(false);
            mTalkToBothLinearLayout.setSelected(false);
            mTalkToLGBTQLinearLayout.setSelected(false);
            mTalkToGirlsLinearLayout.setSelected(true);
            mGirlImageView.setSelected(true);
            mBoyImageView.setSelected(false);
            mBothImageView.setSelected(false);
            mLgbtqImageView.setSelected(false);
            setTalkToColors(true, false, false, false);
            if ("onlyF".equals(userSettings.getShowGender())) {
                updateShowGender("female");
            }
        } else if ("lgbtq".equals(userSettings.getShowGender())) {
            mTalkToBothLinearLayout.setSelected(false);
            mTalkToGirlsLinearLayout.setSelected(false);
            mTalkToGuysLinearLayout.setSelected(false);
            mTalkToLGBTQLinearLayout.setSelected(true);
            mGirlImageView.setSelected(false);
            mBoyImageView.setSelected(false);
            mBothImageView.setSelected(false);
            mLgbtqImageView.setSelected(true);
            setTalkToColors(false, false, false, true);
        } else {
            mTalkToGirlsLinearLayout.setSelected(false);
            mTalkToGuysLinearLayout.setSelected(false);
            mTalkToLGBTQLinearLayout.setSelected(false);
            mTalkToBothLinearLayout.setSelected(true);
            mGirlImageView.setSelected(false);
            mBoyImageView.setSelected(false);
            mBothImageView.setSelected(true);
            mLgbtqImageView.setSelected(false);
            setTalkToColors(false, false, true, false);
        }
        // Text mode is stored only in PreferenceStore, not on the user.
        mTextModeToggleButton.setChecked(PreferenceStore.getInstance().getBoolean("text_mode"));
    }

    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    /**
     * ToggleButton flips its checked state before the click handler runs, so isChecked is already
     * the new state. Selected is kept equal to checked so the drawable matches. The
     * "d1_match_control" user property is set only for users created today.
     */
    @OnClick(R.id.tb_settings_fragment)
    public void onAcceptButtonClicked(View view) {
        boolean isChecked = mAcceptButton.isChecked();
        if (isChecked) {
            mAcceptButton.setSelected(true);
            mAcceptButton.setChecked(true);
        } else {
            mAcceptButton.setSelected(false);
            mAcceptButton.setChecked(false);
        }
        CurrentUserManager.getInstance().setProfileFinishedOverride(isChecked);
        if (settingsListener != null) {
            settingsListener.onSettingsFragmentAcceptButtonSelect(isChecked);
        }

        if (userSettings != null && userSettings.isNewUserCreateAtToday()) {
            AmplitudeTracker.getInstance().setDoubleUserProperty("d1_match_control", 1.0);
        }
    }

    /**
     * The new state is stored in userSettings and pushed back to CurrentUserManager, with no
     * server request. The host is then told, and the click is tracked as "open" or "close".
     */
    @OnClick(R.id.tb_nearby_settings_fragment)
    public void onNearbyClicked(View view) {
        boolean isChecked = mNearbyToggleButton.isChecked();
        if (isChecked) {
            mNearbyToggleButton.setSelected(true);
            mNearbyToggleButton.setChecked(true);
        } else {
            mNearbyToggleButton.setSelected(false);
            mNearbyToggleButton.setChecked(false);
        }

        if (userSettings != null) {
            userSettings.setNearByControl(isChecked);
            CurrentUserManager.getInstance().setCurrentUser(userSettings);
        }
        if (settingsListener != null) {
            settingsListener.onSettingsFragmentNearByButtonSelect(isChecked);
        }
        if (userSettings != null && userSettings.isNewUserCreateAtToday()) {
            AmplitudeTracker.getInstance().setDoubleUserProperty("d1_match_control", 1.0);
        }

        AppEventStats.trackNearbyModeClick(isChecked ? "open" : "close");
    }

    /**
     * Text mode is saved only under the "text_mode" preference, which refreshSettings reads back.
     */
    @OnClick(R.id.tb_text_mode_settings_fragment)
    public void onTextModeClicked(View view) {
        boolean isChecked = mTextModeToggleButton.isChecked();
        if (isChecked) {
            mTextModeToggleButton.setSelected(true);
            mTextModeToggleButton.setChecked(true);
        } else {
            mTextModeToggleButton.setSelected(false);
            mTextModeToggleButton.setChecked(false);
        }

        PreferenceStore.getInstance().putBoolean("text_mode", isChecked);
        if (settingsListener != null) {
            settingsListener.onSettingsFragmentTextModeButtonSelect(isChecked);
        }
        if (userSettings != null && userSettings.isNewUserCreateAtToday()) {
            AmplitudeTracker.getInstance().setDoubleUserProperty("d1_match_control", 1.0);
        }
    }

    /**
     * Turning global matching off goes through a confirmation dialog. Turning it on takes effect
     * at once, with no dialog.
     */
    @OnClick(R.id.tb_globe_showing)
    public void onGlobeShowingClicked(View view) {
        if (mGlobeShowingToggleButton.isSelected()) {
            //show dialog and ask user
            showGlobeCommitDialog();
        } else {
            //user select it, set to true and show global users
            mGlobeShowingToggleButton.setSelected(true);
            updateGlobalMatchStatus(true);
        }
    }

    /**
     * Confirming turns global matching off. Cancelling only dismisses the dialog, so the toggle
     * stays selected.
     */
    private void showGlobeCommitDialog() {
        CommitDialog commitDialog = new CommitDialog();
        commitDialog.setLeftBtnText(R.string.global_match_tip_btn1);
        commitDialog.setCancelText(R.string.btn_cancel);
        commitDialog.setMsg(R.string.global_match_tip);
        commitDialog.setCancelable(true);

        commitDialog.showDialog(getChildFragmentManager());
        commitDialog.setListener(new CommitDialog.CommitListener() {
            @Override
            public boolean onCommit(CommitDialog dialog, View view) {
                if (dialog != null)
                    dialog.dismiss();

                // The view may already be unbound by the time the user confirms, so both the
                // toggle change and the server update are skipped in that case.
                if (mGlobeShowingToggleButton != null) {
                    mGlobeShowingToggleButton.setSelected(false);
                    //user want to cancel global matching.
                    updateGlobalMatchStatus(false);
                }

                return false;
            }

            @Override
            public boolean onCancel(CommitDialog dialog, View view) {
                if (dialog != null)
                    dialog.dismiss();

                return false;
            }

            @Override
            public boolean onLeftBtnClicked(CommitDialog dialog, View view) {
                return false;
            }
        });
    }

    /**
     * Changes the local copy first, when there is one, so the UI state holds before the reply
     * arrives. The request is sent even when userSettings is null.
     */
    public void updateGlobalMatchStatus(boolean globalMatch) {
        //update local settings
        if (userSettings != null) {
            userSettings.setGlobalMatchStatus(globalMatch);
        }

        //update server settings
        UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest();
        updateProfileRequest.setGlobalMatchStatus(globalMatch);

        ApiClient3.getApiService().updateProfile(updateProfileRequest)
                .enqueue(new ApiClient3.ApiCallback() {
                    @Override
                    public void onResponseSuccess(Call retrofitCall, Object responseObject) {
                        User user = (User) responseObject;
                        // On success the server's User replaces the current user in
                        // CurrentUserManager. A failure changes nothing, so the local value stays
                        // as set.
                        handleUserResponse(retrofitCall, user);
                    }

                    @Override
                    public void onResponseFail(Call retrofitCall, Throwable error) {

                    }

                    public void handleUserResponse(retrofit2.Call<User> retrofitCall, User user) {
                        CurrentUserManager.getInstance().updateCurrentUser(user);

                    }
                });
    }

    /**
     * Does nothing unless refreshSettings has loaded a user. It then changes the local copy, sends
     * the new value to the server, and on success replaces the current user with the server's
     * reply.
     */
    public void updateShowGender(String showGender) {
        if (userSettings != null) {
            userSettings.setShowGender(showGender);

            UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest();
            updateProfileRequest.setShowGender(showGender);
            ApiClient3.getApiService().updateProfile(updateProfileRequest).enqueue(new ApiClient3.ApiCallback() {
                @Override
                public void onResponseSuccess(Call call, Object responseObject) {
                    User user = (User) responseObject;
                    handleUserResponse(call, user);
                }

                @Override
                public void onResponseFail(Call call, Throwable error) {
                }

                public void handleUserResponse(Call<User> call, User user) {
                    CurrentUserManager.getInstance().updateCurrentUser(user);
                }
            });
        }

        // Marks the analytics property for users created today, whether or not the server call
        // succeeds.
        if (userSettings != null && userSettings.isNewUserCreateAtToday()) {
            AmplitudeTracker.getInstance().setDoubleUserProperty("d1_match_control", 1.0);
        }
    }

    /**
     * Only forwards the request to the host through the listener. Without a listener nothing
     * happens.
     */
    public void closeFragment() {
        onCloseFragmentClicked();
    }

    /**
     * Turns text mode off without notifying the listener. If the views are unbound, it returns
     * before the preference is written.
     */
    public void resetTextMode() {
        if(mTextModeToggleButton == null)
            return;

        mTextModeToggleButton.setSelected(false);
        mTextModeToggleButton.setChecked(false);
        PreferenceStore.getInstance().putBoolean("text_mode", false);
    }

    /**
     * The same four rows are updated on each selection so that only one is ever selected. The
     * local preference stores "onlyF", while the user and server receive "female", the value
     * refreshSettings keeps.
     */
    @OnClick(R.id.ll_talk_to_girls)
    public void onTalkToGirlsClicked(View view) {
        //girl is selected
        if (userSettings == null)
            return;

        mTalkToBothLinearLayout.setSelected(false);
        mTalkToGuysLinearLayout.setSelected(false);
        mTalkToLGBTQLinearLayout.setSelected(false);
        mTalkToGirlsLinearLayout.setSelected(true);
        mGirlImageView.setSelected(true);
        mBoyImageView.setSelected(false);
        mBothImageView.setSelected(false);
        mLgbtqImageView.setSelected(false);
        setTalkToColors(true, false, false, false);
        PreferenceStore.getInstance().putString("GENDER_OPTION", "onlyF");
        updateShowGender("female");

        UiEventStats.reportMatchControlPanelClick("girls_prefer");
    }

    /**
     * Same as the girls handler. The preference stores "onlyM" and the server receives "male".
     */
    @OnClick(R.id.ll_talk_to_guys)
    public void onTalkToGuysClicked(View view) {
        //guy is selected
        if (userSettings == null)
            return;

        mTalkToBothLinearLayout.setSelected(false);
        mTalkToGirlsLinearLayout.setSelected(false);
        mTalkToLGBTQLinearLayout.setSelected(false);
        mTalkToGuysLinearLayout.setSelected(true);
        mGirlImageView.setSelected(false);
        mBoyImageView.setSelected(true);
        mBothImageView.setSelected(false);
        mLgbtqImageView.setSelected(false);
        setTalkToColors(false, true, false, false);
        PreferenceStore.getInstance().putString("GENDER_OPTION", "onlyM");
        updateShowGender("male");
        UiEventStats.reportMatchControlPanelClick("guys_prefer");
    }

    /**
     * Unlike girls and guys, the same "lgbtq" value goes to both the preference and the server.
     */
    @OnClick(R.id.ll_talk_to_lgbtq)
    public void onTalkToLGBTQClicked(View view) {
        //lgbtq is selected
        if (userSettings == null)
            return;

        mTalkToBothLinearLayout.setSelected(false);
        mTalkToGirlsLinearLayout.setSelected(false);
        mTalkToGuysLinearLayout.setSelected(false);
        mTalkToLGBTQLinearLayout.setSelected(true);
        mGirlImageView.setSelected(false);
        mBoyImageView.setSelected(false);
        mBothImageView.setSelected(false);
        mLgbtqImageView.setSelected(true);
        setTalkToColors(false, false, false, true);
        PreferenceStore.getInstance().putString("GENDER_OPTION", "lgbtq");
        updateShowGender("lgbtq");
        UiEventStats.reportMatchControlPanelClick("lgbtq");
    }

    /**
     * Has no userSettings guard of its own. selectTalkToBoth skips the view changes when unbound,
     * and updateShowGender skips the request when no user is loaded.
     */
    @OnClick(R.id.ll_talk_to_both)
    public void onTalkToBothClicked() {
        selectTalkToBoth();
        UiEventStats.reportMatchControlPanelClick("both");
    }

    /**
     * Tapping the panel background asks the host to close the fragment.
     */
    @OnClick(R.id.rl_match_control_all_view)
    public void onCloseFragmentClicked() {
        if (settingsListener != null) {
            settingsListener.onCloseMatchControlFragment();
        }
    }

    /**
     * Callable from outside. The preference is written even when the views are unbound and the row
     * highlight is skipped.
     */
    public void selectTalkToBoth() {
        if (mTalkToGuysLinearLayout != null) {
            mTalkToGuysLinearLayout.setSelected(false);
            mTalkToGirlsLinearLayout.setSelected(false);
            mTalkToLGBTQLinearLayout.setSelected(false);
            mTalkToBothLinearLayout.setSelected(true);
            mGirlImageView.setSelected(false);
            mBoyImageView.setSelected(false);
            mBothImageView.setSelected(true);
            mLgbtqImageView.setSelected(false);
            setTalkToColors(false, false, true, false);
        }
        updateShowGender("both");
        PreferenceStore.getInstance().putString("GENDER_OPTION", "both");
    }

    /**
     * Hiding stops the title animation and resets the title. Showing restarts the animation and
     * reloads the settings, so the panel reflects any change made while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logger.debug("onHiddenChanged hidden : " + hidden);
        //match control title animation.
        if (hidden) {
            // isShown is cleared before cancel() because cancelling fires onAnimationEnd. The end
            // listeners then see isShown false and do not start the next step.
            isShown = false;
            if (titleAnimator != null) {
                titleAnimator.cancel();
                titleAnimator = null;
            }
            //stop
            if (mTitleView == null)
                return;

            // Reset to the start pose (invisible, no offset) so the next show fades in from
            // nothing. The running title animator has already been cancelled above.
            mTitleView.setAlpha(0);
            // Returns the title to its start pose, invisible with no offset, so the next show
            // fades in from nothing.
            mTitleView.setTranslationY(0);
            cancelHideTimer();
        } else {
            isShown = true;
            //start
            startTitleAnimation();
            refreshSettings();
        }
    }

    /**
     * After a 270 ms delay the title fades from 0 to 0.8 alpha while rising 10 dp, over 230 ms, so
     * it is fully in place about 500 ms after showing. Then the pulse loop begins.
     */
    public void startTitleAnimation() {
        if (mTitleView == null || !isShown) {
            return;
        }

        mTitleView.setAlpha(0);
        mTitleView.setTranslationY(0);

        // Negative translationY moves the view up. dpToPx converts 10 dp to pixels for the current
        // screen.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(mTitleView, "translationY", 0, -DimensionUtils.dpToPx(10.0F));
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mTitleView, "alpha", 0, 0.8f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnimator).with(translationYAnimator);

        animatorSet.setDuration(230);
        animatorSet.setStartDelay(270);
        animatorSet.start();
        // Stored so onHiddenChanged can cancel the set during its delay or while it runs.
        titleAnimator = animatorSet;

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // An end caused by cancel, or by hiding while the animation ran, must not start
                // the pulse.
                if (mTitleView == null || !isShown) {
                    return;
                }

                pulseTitleAnimation();
            }
        });
    }

    /**
     * Each cycle fades 0.8 to 0.4 in 400 ms, then 0.4 back to 0.8 in 400 ms, and then calls
     * itself, giving an 800 ms loop. It stops once the view is unbound or isShown is false.
     */
    public void pulseTitleAnimation() {
        if (mTitleView == null || !isShown) {
            return;
        }

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mTitleView, "alpha", 0.8f, 0.4f);
        alphaAnimator.setDuration(400);
        alphaAnimator.start();
        // Each step replaces titleAnimator, so a hide always cancels the step that is currently
        // running.
        titleAnimator = alphaAnimator;
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mTitleView == null || !isShown) {
                    return;
                }

                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mTitleView, "alpha", 0.4f, 0.8f);
                alphaAnimator.setDuration(400);
                alphaAnimator.start();
                titleAnimator = alphaAnimator;
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (mTitleView == null || !isShown) {
                            return;
                        }

                        pulseTitleAnimation();
                    }
                });
            }
        });
    }

    /**
     * Colors the label of the chosen row blue and the other labels with the normal text color.
     * Callers pass exactly one true flag. The girl label stands in for all four labels when
     * checking whether the views are bound.
     */
    public void setTalkToColors(boolean isGirl, boolean isBoy, boolean isBoth, boolean isLgbtq) {
        if (mGirlTextView == null)
            return;

        mGirlTextView.setTextColor(ResourceUtil.getColor(isGirl ? R.color.blue : R.color.match_control_text_color));
        mBoyTextView.setTextColor(ResourceUtil.getColor(isBoy ? R.color.blue : R.color.match_control_text_color));
        mBothTextView.setTextColor(ResourceUtil.getColor(isBoth ? R.color.blue : R.color.match_control_text_color));
        mLgbtqTextView.setTextColor(ResourceUtil.getColor(isLgbtq ? R.color.blue : R.color.match_control_text_color));
    }
}
