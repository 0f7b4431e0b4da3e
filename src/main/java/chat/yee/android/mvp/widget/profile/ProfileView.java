/*
 * Profile card widget that inflates its layout, fills the name, age, location, constellation, mood
 * and bio rows from a UserProfile, and runs an optional looping music preview for the profile's
 * song. bindProfile ends in bindMusic, which waits for a trigger (updateVisibleRange, onScrolled,
 * setCanShowMusicEnterAnim, onResume) before showMusic plays the entry animation. The end of that
 * animation calls startMusicPlayback, which defers through PendingMusicPlay until the button has a
 * width and then hands off to playMusicUrl and the lazily built ExoMediaPlayer. Player state
 * callbacks toggle the loading spinner, fade the volume in through VolumeFader and switch the
 * button between its rotating and breathing animations. Hosts must forward onResume, onPause and
 * onStop and call release. The static musicShown flag is shared by every instance.
 */
package chat.yee.android.mvp.widget.profile;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.User;
import chat.yee.android.data.UserProfile;
import chat.yee.android.data.response.GuideTasks;
import chat.yee.android.data.response.MusicInfo;
import chat.yee.android.fragment.card.CardFragment;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.manager.NetWorkStateManager;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.mvp.widget.CircularProgressView;
import chat.yee.android.mvp.widget.ViewLayoutHolder;
import chat.yee.android.mvp.widget.ViewScaler;
import chat.yee.android.player.ExoMediaPlayer;
import chat.yee.android.player.IPlayer;
import chat.yee.android.stats.AppEventStats;
import chat.yee.android.stats.ProfileEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.AudioUtils;
import chat.yee.android.util.AvatarLoader;
import chat.yee.android.util.CancelAwareAnimatorListener;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.OnlineStatusHelper;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.ViewUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ProfileView extends PercentRelativeLayout {

    /**
     * Static, so it is shared by every ProfileView; it is set only in showMusic and never cleared
     * here, so once one view has run the entry animation, later views skip showMusic and take the
     * already-shown branches.
     */
    private static boolean musicShown;
    @BindView(R.id.iv_verify) View mVerifyIconView;
    @BindView(R.id.verify_entry_stub) ViewStub mVerifyStub;
    @BindView(R.id.name_view) TextView mNameView;
    @BindView(R.id.age_view) TextView mAgeView;
    @BindView(R.id.location_container) View mLocationContainer;
    @BindView(R.id.location_icon) ImageView mLocationIconView;
    @BindView(R.id.location_view) TextView mLocationView;
    @BindView(R.id.constellation_container) View mConstellationContainer;
    @BindView(R.id.constellation_icon) ImageView mConstellationIcon;
    @BindView(R.id.constellation_view) TextView mConstellationView;
    @BindView(R.id.mood_container) View mMoodContainer;
    @BindView(R.id.mood_icon) ImageView mMoodIconView;
    @BindView(R.id.mood_view) TextView mMoodView;
    @BindView(R.id.bio_container) View mBioContainer;
    @BindView(R.id.bio_icon) ImageView mBioIconView;
    @BindView(R.id.bio_view) TextView mBioView;
    @BindView(R.id.music_container) View mMusicView;
    @BindView(R.id.music_cover_container) View mMusicBtn;
    @BindView(R.id.music_cover_view) ImageView mMusicCoverView;
    @BindView(R.id.music_ripple_view) LottieAnimationView mMusicRippleView;
    @BindView(R.id.music_loading_view) CircularProgressView mMusicLoadingView;
    @BindView(R.id.music_breath_view) LottieAnimationView mMusicBreathView;
    @BindView(R.id.music_play_btn) View mMusicPlayBtn;
    @BindView(R.id.music_name_container) View mMusicNameContainer;
    @BindView(R.id.music_name) TextView mMusicNameView;
    @BindView(R.id.music_author) TextView mMusicAuthorView;
    @BindView(R.id.sc_view) View mSCView;
    @BindView(R.id.social_container) View mSocialContainer;
    @BindView(R.id.task_panel_stub) ViewStub mTaskPanelStub;
    @BindView(R.id.ll_hot) View mPopularView;
    @BindView(R.id.verified_stub) ViewStub mVerifiedStub;
    @BindView(R.id.lottie_view) LottieAnimationView mLottieView;
    private UserProfile profile;
    private MusicInfo music;
    /**
     * Absolute Y of the music button's bottom edge plus 50dp, computed by computeMusicThreshold
     * and compared with the visible range.
     */
    private int musicScrollThreshold;
    /**
     * Non-null while a deferred play is polling for a laid-out button; startMusicPlayback refuses
     * to start another play while it is set.
     */
    private PendingMusicPlay pendingPlay;
    /**
     * Created lazily by playMusicUrl and nulled only by release, so a released view builds a fresh
     * player on its next play.
     */
    private ExoMediaPlayer player;
    /**
     * The fade currently in progress; VolumeFader clears this field itself when it finishes or is
     * cancelled.
     */
    private VolumeFader volumeFader;
    private Handler handler = ThreadUtils.getMainHandler();
    private boolean isMine;
    /**
     * Stays 0 until the first enter animation caches the button's width; the exit animation
     * shrinks the button back to this size.
     */
    private int musicBtnWidth;
    View verifyView;
    View verifiedView;
    /**
     * Label passed to ProfileEventStats when the user toggles the music by tapping it.
     */
    private String source = "profile_card";
    /**
     * Gate for the automatic entry animation; re-enabled by fetchTaskInfo once task info has
     * loaded or failed.
     */
    private boolean canShowMusicEnterAnim = true;
    private EntryClickListener entryClickListener;
    /**
     * Set permanently once the gate is switched off; after that, canAutoPlayMusic allows auto-play
     * only when the button lies inside the visible range.
     */
    private boolean enterAnimSkipped = false;
    /**
     * One-shot flag so onScrolled posts showMusic at most once per view.
     */
    private boolean musicEnterTriggered = false;
    /**
     * True while an under-age profile has collapsed this view to the name's height; bindProfile
     * uses it to restore the rows.
     */
    private boolean layoutHeightFixed = false;
    private boolean paused;
    /**
     * Counts state-3 callbacks since the last startMusicPlayback reset it to 0; only the first one
     * fades in and plays the enter animation.
     */
    private int playCount = 0;
    /**
     * Compared against musicScrollThreshold, so callers should pass a range in the same coordinate
     * space as ViewUtils.getAbsoluteY.
     */
    private int visibleTop;
    private int visibleBottom;
    private boolean isCard;
    /**
     * Delayed runnable that will show the spinner; onClickMusic treats a non-null value as
     * playback in progress.
     */
    private Runnable loadingCheck = null;

    TextView taskBananaView;
    ProgressBar taskProgressBar;
    TextView taskProgressView;
    private View taskPanelView;

    /**
     * Maps player states to UI: state 3 hides the spinner, state 4 schedules it, and states -1 and
     * 5 run the exit animation.
     */
    private IPlayer.PlaybackStateListener playbackListener = new IPlayer.PlaybackStateListener() {
        @Override
        public void onStateChange(IPlayer player, int state) {
            switch (state) {
                case 3:
                    setLoadingVisible(false);
                    // Post-increment: after startMusicPlayback sets playCount to 0, the first
                    // state-3 callback sees 0 and goes on, while later ones (for example after a
                    // state-4 stall) see 1 or more and only hide the spinner.
                    if (playCount++ == 0) {
                        // A fader that is already running is left alone rather than restarted.
                        if (volumeFader == null) {
                            startVolumeFadeIn();
                        }
                        playEnterAnimation();
                    }
                    break;
                case 4:
                    scheduleLoadingCheck();
                    break;
                case -1:
                case 5:
                    playExitAnimation();
                    break;
                default:
            }
        }
    };

    public ProfileView(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public ProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The layout must be inflated before ButterKnife.bind, since every @BindView field comes
        // from it.
        LayoutInflater.from(context).inflate(R.layout.lt_profile_view, this);

        ButterKnife.bind(this);

        // Clipping is turned off so the music button can draw outside its parent when showMusic
        // scales it up to 1.4.
        setClipChildren(false);
        setClipToPadding(false);

        // Without attributes, the view uses the profile styling with black text and icons.
        // The attribute defaults to true.
        boolean isProfile = true;
        if (attrs != null) {
            // Styled attributes are read only when XML attributes exist; code-created views keep
            // the black profile styling.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileView, defStyleAttr, defStyleRes);
            isProfile = a.getBoolean(R.styleable.ProfileView_profile_ownProfileStyle, true);
            a.recycle();
        }

        if (isProfile) {
            mLocationIconView.setColorFilter(Color.BLACK);
            mConstellationIcon.setColorFilter(Color.BLACK);
            mMoodIconView.setColorFilter(Color.BLACK);
            mBioIconView.setColorFilter(Color.BLACK);
            mNameView.setTextColor(Color.BLACK);
            mAgeView.setTextColor(Color.BLACK);
            mLocationView.setTextColor(Color.BLACK);
            mConstellationView.setTextColor(Color.BLACK);
            mMoodView.setTextColor(Color.BLACK);
            mBioView.setTextColor(Color.BLACK);
            mMusicNameView.setTextColor(Color.BLACK);
            mMusicAuthorView.setTextColor(getResources().getColor(R.color.black30));
        }

        // INVISIBLE keeps the music row's space in the layout until showMusic or bindMusic reveals
        // it.
        mMusicView.setVisibility(INVISIBLE);

        // Registered here and again in onResume; onPause removes it so fades from other senders
        // are ignored while paused.
        AudioUtils.getInstance().addLevelListener(audioLevelListener);

        // Lottie asset loading errors are swallowed, which leaves the online animation unset.
        try {
            mLottieView.setImageAssetsFolder("lsj/");
            mLottieView.setAnimation("online.json");
        }catch (Exception e){
            // ignore
        }

    }

    /**
     * Stores the range, recomputes the threshold from the current layout, and posts showMusic
     * after 500ms when every gate passes; a second queued post returns early inside showMusic
     * because musicShown is already set.
     */
    public void updateVisibleRange(int top, int bottom) {
        visibleTop = top;
        visibleBottom = bottom;
        computeMusicThreshold();
        if (canShowMusicEnterAnim && !musicShown && !paused && music != null && canAutoPlayMusic()) {
            postDelayed(this::showMusicFromLayout, 500);
        }
    }

    private void showMusicFromLayout() {
        showMusic("layout");
    }

    /**
     * Example: a button at absolute Y 1200 with height 60 on a 3x screen (50dp = 150px) gives a
     * threshold of 1410.
     */
    private void computeMusicThreshold() {
        musicScrollThreshold = (int) ViewUtils.getAbsoluteY(mMusicBtn)
                + mMusicBtn.getMeasuredHeight()
                + DimensionUtils.dpToPxInt(50);
    }

    /**
     * When scrolled to a certain position, the music animation will be started.
     */
    public void onScrolled(int top, int bottom) {
        // Once the music is shown, scrolling no longer updates the stored range.
        if (musicShown) {
            return;
        }

        visibleTop = top;
        visibleBottom = bottom;

        if (musicEnterTriggered || music == null) {
            return;
        }

        // Example: with a threshold of 1410, a scroll whose visible bottom reaches 1410 triggers
        // the reveal once and then latches musicEnterTriggered.
        if (bottom >= musicScrollThreshold) {
            musicEnterTriggered = true;
            postDelayed(this::showMusicFromScroll, 500);
        }
    }

    private void showMusicFromScroll() {
        showMusic("Scroll");
    }

    /**
     * Returns this so calls can be chained.
     */
    public ProfileView setEntryClickListener(EntryClickListener entryClickListener) {
        this.entryClickListener = entryClickListener;
        return this;
    }

    /**
     * Enabling the gate shows the music immediately, with no 500ms delay, if it is still unshown
     * and can auto-play; disabling it latches enterAnimSkipped, which no code in this class
     * resets.
     */
    public void setCanShowMusicEnterAnim(boolean canShowMusicEnterAnim) {
        this.canShowMusicEnterAnim = canShowMusicEnterAnim;

        if (canShowMusicEnterAnim) {
            if (!musicShown && !paused) {
                if (music != null && canAutoPlayMusic()) {
                    showMusic("Set");
                }
            }
        } else {
            enterAnimSkipped = true;
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIsMine(boolean isMine) {
        this.isMine = isMine;
    }

    /**
     * Does nothing without layout params, and layoutHeightFixed then stays unchanged;
     * bindProfile's layout listener covers that case by retrying after layout.
     */
    private void setFixedNameHeight(boolean fixed) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            layoutHeightFixed = fixed;
            lp.height = fixed ? mNameView.getHeight() : LayoutParams.WRAP_CONTENT;
            setLayoutParams(lp);
        }
    }

    /**
     * Under-age profiles collapse to the name and return early, skipping the verify, task, online,
     * location and music steps; other profiles first undo an earlier collapse, then bind each row
     * and the song last.
     */
    public void bindProfile(UserProfile profile) {
        this.profile = profile;

        mNameView.setText(profile.getFirstName());

        if (User.isUnderAge(profile)) { // Remove Other Info under 18
            bindMusic(null);

            ViewUtils.setVisibilityChanged(mAgeView, false);
            ViewUtils.setVisibilityChanged(findViewById(R.id.base_info_container), false);
            ViewUtils.setVisibilityChanged(findViewById(R.id.music_container), false);
            ViewUtils.setVisibilityChanged(mBioContainer, false);

            // Before the first layout the name height is 0, so a one-shot listener waits for a
            // layout with a positive right edge; it re-reads the currently bound profile because
            // another profile may be bound in the meantime.
            if (mNameView.getHeight() == 0 || getLayoutParams() == null) {
                addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (right > 0) {
                            v.removeOnLayoutChangeListener(this);
                            if (User.isUnderAge(ProfileView.this.profile)) {
                                setFixedNameHeight(true);
                            }
                        }
                    }
                });
            } else {
                setFixedNameHeight(true);
            }

            return;
        }

        // Restores the rows that an earlier under-age bind hid in this same view; the bio and age
        // rows are set again below.
        if (layoutHeightFixed) {
            setFixedNameHeight(false);
            ViewUtils.setVisibilityChanged(findViewById(R.id.base_info_container), true);
            ViewUtils.setVisibilityChanged(findViewById(R.id.music_container), true);
        }

        // For the user's own profile, exactly one of the verified badge and the verify entry is
        // shown, and the onboarding task panel is refreshed.
        if (isMine) {
            if (User.isVerified(profile.getCharacter())) {
                setVerifiedVisible(true);
                setVerifyVisible(false);
            } else {
                setVerifiedVisible(false);
                setVerifyVisible(true);
            }

            fetchTaskInfo();
        }

        // A profile that is not flagged under-age but reports an age below 18 still hides the age
        // label.
        if (profile.getAge() < 18) {
            ViewUtils.setVisibilityChanged(mAgeView, false);
        } else {
            mAgeView.setText(String.valueOf(profile.getAge()));
            ViewUtils.setVisibilityChanged(mAgeView, true);
        }

        // Official accounts show the social row and skip the verify icon, popular badge and online
        // status updates.
        if (profile.isOfficial()) {
            ViewUtils.setVisibilityChanged(mSocialContainer, true);
            ViewUtils.setVisibilityChanged(mVerifyIconView, false);
        } else {
            ViewUtils.setVisibilityChanged(mSocialContainer, false);
            // The verify icon appears only on someone else's profile that is verified; the user-id
            // check also covers isMine being unset for the current user.
            ViewUtils.setVisibilityChanged(mVerifyIconView,
                    !isMine
                    && CurrentUserManager.getInstance().getUserId() != profile.getUserId()
                    && User.isVerified(profile.getCharacter()));

            ViewUtils.setVisibilityChanged(mPopularView, profile.isCardPopular() && isCard);

            updateOnlineStatus(profile);
        }

        // Location falls back from city to state to country; for example, an empty city with a
        // non-empty state shows the state.
        String location = profile.getCity();
        if (TextUtils.isEmpty(location)) {
            location = profile.getState();
        }

        if (TextUtils.isEmpty(location)) {
            location = profile.getCountry();
        }

        bindInfoRow(mLocationContainer, mLocationView, location);

        // A non-null result is read as a pair of resource ids: index 0 is the icon and index 1 the
        // label text.
        int[] stars = AvatarLoader.getConstellationInfo(profile.getConstellation());

        if (stars != null) {
            ViewUtils.setVisibilityChanged(mConstellationContainer, true);
            mConstellationIcon.setImageResource(stars[0]);
            mConstellationView.setText(getResources().getText(stars[1]));
        } else {
            ViewUtils.setVisibilityChanged(mConstellationContainer, false);
        }

        bindInfoRow(mMoodContainer, mMoodView, profile.getMood());

        bindInfoRow(mBioContainer, mBioView, profile.getBio());

        bindMusic(profile.getSong());
    }

    /**
     * Shows the online animation when the user is online, hides it otherwise.
     * @param profile
     */
    private void updateOnlineStatus(UserProfile profile) {
        if (OnlineStatusHelper.getInstance().isUserOnline(profile)) {
            showOnlineStatus();
        } else if (mLottieView != null) {
            mLottieView.cancelAnimation();
            mLottieView.setVisibility(GONE);
        }
    }

    /**
     * An empty or null value hides the row and leaves its previous text in place.
     */
    private void bindInfoRow(View rowView, TextView textView, String value) {
        if (TextUtils.isEmpty(value)) {
            ViewUtils.setVisibilityChanged(rowView, false);
        } else {
            ViewUtils.setVisibilityChanged(rowView, true);
            textView.setText(value);
        }
    }

    /**
     * Ids of 0 or less count as no song. A real song replaces the current one, resets the button
     * to its idle state, loads the cover, and either waits for the reveal or, if the row is
     * already shown, displays it and (outside cards) plays at once.
     */
    private void bindMusic(MusicInfo value) {
        if (value == null || value.getId() <= 0) {
            music = null;
            mMusicNameView.setSelected(false);

            ViewUtils.setVisibilityChanged(mMusicView, false);
            setBreathVisible(false);
            ViewUtils.setVisibilityChanged(mMusicBreathView, false);
        } else {
            // Outside cards, rebinding the same song keeps the current playback running; cards
            // always rebind.
            if (!isCard && value.equals(music)) {
                return;
            }

            // stopMusic returns false when no player exists, so the exit animation is run here
            // directly to reset the button.
            if (!stopMusic()) {
                playExitAnimation();
            }

            music = value;

            mMusicNameView.setText(value.getName());
            mMusicNameView.setSelected(true);

            mMusicAuthorView.setText(value.getArtist());

            // Errors while building or starting the cover request, such as a bad URL, are only
            // logged.
            try {
                Glide.with(getContext())
                        .load(Uri.parse(value.getCoverUrl()))
                        .apply(new RequestOptions()
                                .placeholder(R.color.music_place_holder)
                                .dontAnimate())
                        .into(mMusicCoverView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The first reveal is delayed 500ms and gated like the other triggers.
            if (!musicShown) {
                if (canShowMusicEnterAnim && !paused && canAutoPlayMusic()) {
                    postDelayed(this::showMusicFromUpdate, 500);
                }
            } else {
                ViewUtils.setVisibilityChanged(mMusicView, true);
                if (!isCard) {
                    startMusicPlayback("update music");
                }
            }
        }
    }

    private void showMusicFromUpdate() {
        showMusic("Update");
    }

    /**
     * The stub is inflated on first show and the result cached, because a ViewStub can be inflated
     * only once; later calls just toggle the inflated view.
     */
    private void setVerifiedVisible(boolean visible) {
        if (!visible) {
            ViewUtils.setVisibilityChanged(verifiedView, false);
        } else {
            if (verifiedView == null) {
                if (mVerifiedStub == null) {
                    return;
                }
                View v = mVerifiedStub.inflate();
                v.setOnClickListener(v1 -> onVerifiedClick(v1));
                verifiedView = v;
            } else {
                ViewUtils.setVisibilityChanged(verifiedView, true);
            }
        }
    }

    private void onVerifiedClick(View v) {
        notifyVerifyEntryClick();
    }

    /**
     * Same lazy-inflate pattern as setVerifiedVisible; both entries report onVerifyEntryClick to
     * the listener.
     */
    private void setVerifyVisible(boolean visible) {
        if (!visible) {
            ViewUtils.setVisibilityChanged(verifyView, false);
        } else {
            if (verifyView == null) {
                if (mVerifyStub == null) {
                    return;
                }
                View v = mVerifyStub.inflate();
                v.setOnClickListener(v1 -> onVerifyClick(v1));
                verifyView = v;
            } else {
                ViewUtils.setVisibilityChanged(verifyView, true);
            }
        }
    }

    private void onVerifyClick(View v) {
        notifyVerifyEntryClick();
    }

    private void notifyVerifyEntryClick() {
        if (entryClickListener != null) {
            entryClickListener.onVerifyEntryClick();
        }
    }

    /**
     * Each exit path, whether onboarding is done, the fetch succeeds or the fetch fails,
     * re-enables the music gate if it was switched off, so auto-play resumes once the task state
     * is known.
     */
    public void fetchTaskInfo() {
        CurrentUserManager manager = CurrentUserManager.getInstance();
        if (manager.isOnboardingDone()) {
            removeTaskPanel();

            if (!canShowMusicEnterAnim) {
                setCanShowMusicEnterAnim(true);
            }

            return;
        }

        manager.fetchGuideTasks(false, false, new ICallback<GuideTasks>() {
            @Override
            public void onResult(GuideTasks guideTasks) {
                bindTaskInfo(guideTasks);

                if (!canShowMusicEnterAnim) {
                    setCanShowMusicEnterAnim(true);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (t != null) {
                    t.printStackTrace();
                }

                if (!canShowMusicEnterAnim) {
                    setCanShowMusicEnterAnim(true);
                }
            }
        });
    }

    /**
     * Does nothing without task data or a current user. Finished tasks remove the panel; otherwise
     * the panel is inflated once and its children cached, then the reward text, progress bar and
     * percent label are refreshed and the guide-bar event is tracked on every bind.
     */
    private void bindTaskInfo(GuideTasks guideTasks) {
        if (guideTasks == null) {
            return;
        }

        CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }

        if (guideTasks.isFinished()) {
            removeTaskPanel();
        } else {
            if (taskPanelView == null) {
                if (mTaskPanelStub == null) {
                    return;
                }

                taskPanelView = mTaskPanelStub.inflate();
                taskBananaView = taskPanelView.findViewById(R.id.task_banana_view);
                taskProgressBar = taskPanelView.findViewById(R.id.task_progress_bar);
                taskProgressView = taskPanelView.findViewById(R.id.task_progress_view);
                taskPanelView.setOnClickListener(this::onTaskClick);
            }

            // The reward label is the localized prefix with the total super-like count appended.
            taskBananaView.setText(ResourceUtil.getString(R.string.string_ride)+guideTasks.getAllTaskSuperLikeCount());
            int progress = user.getProfileProgress();
            taskProgressBar.setProgress(progress);
            taskProgressView.setText(AppManager.getAppContext().getString(R.string.format_percent, progress));
            AppEventStats.trackGuideBar();
        }
    }

    private void onTaskClick(View view) {
        notifyTaskEntryClick();
    }

    private void notifyTaskEntryClick() {
        if (entryClickListener != null) {
            entryClickListener.onTaskEntryClick();
        }
    }

    private void removeTaskPanel() {
        if (taskPanelView == null) {
            return;
        }

        // Removing the inflated panel and nulling the stub means bindTaskInfo's stub check returns
        // early afterwards, so the panel stays gone for this view.
        ViewGroup parent = (ViewGroup) taskPanelView.getParent();
        parent.removeView(taskPanelView);
        taskPanelView = null;
        mTaskPanelStub = null;
    }

    /**
     * && binds tighter than ||, so this means (gate open and never skipped) or (button top at or
     * below visibleTop and threshold at or above visibleBottom). The button top is recovered by
     * undoing computeMusicThreshold: 1410 - 60 - 150 = 1200, and with a visible range of 0..1500
     * both checks pass.
     */
    private boolean canAutoPlayMusic() {
        return canShowMusicEnterAnim && !enterAnimSkipped ||
                (musicScrollThreshold - mMusicBtn.getHeight() - DimensionUtils.dpToPxInt(50)) >= visibleTop
                && musicScrollThreshold <= visibleBottom;
    }

    @OnClick(R.id.music_cover_container)
    public void onClickMusic() {
        // An active player, a queued spinner, or a visible spinner all count as playing, so a tap
        // during loading stops playback instead of starting a second one.
        if (isPlayerActive() || loadingCheck != null
                || mMusicLoadingView != null && mMusicLoadingView.getVisibility()
                == VISIBLE) {
            stopMusicWithFade();
            // This view's hashCode is the sender id, which lets audioLevelListener ignore the
            // change it caused itself.
            AudioUtils.getInstance().setMusicEnabled(hashCode(), false);
            if (source != null)
            ProfileEventStats.trackVoiceSwitch(false, source);
        } else {
            AudioUtils.getInstance().setMusicEnabled(hashCode(), true);
            startMusicPlayback("click");
            if (source != null)
            ProfileEventStats.trackVoiceSwitch(true, source);
        }
    }

    public boolean isPlayerActive() {
        // A missing player counts as state 0, so only states 1 through 4 count as active.
        int state = player != null ? player.getState() : 0;
        return state > 0 && state <= 4;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Refuses while the entry animation runs (the row's tag is set), music is globally disabled,
     * the view is paused, a play is active or pending, or a video-chat card is showing. Returns
     * true when playback has either started or been deferred until the button has a width.
     */
    public boolean startMusicPlayback(String lable) {
        if (mMusicView.getTag() != null
                || !AudioUtils.getInstance().isMusicEnabled()
                || paused
                || isPlayerActive()
                || pendingPlay != null
                || isVideoChatCardShown()) {
            return false;
        }

        String url = null;

        if (music != null) {
            url = music.getAudioUrl();
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Reset so the next state-3 callback counts as the first one and triggers the fade-in and
        // enter animation.
        playCount = 0;

        if (mMusicBtn.getWidth() <= 0) {
            if (pendingPlay == null || !pendingPlay.isSameMusic(music)) {
                pendingPlay = new PendingMusicPlay(music, url);
                pendingPlay.start();
            }
        } else {
            cancelPendingPlay();
            playMusicUrl(music, url);
        }

        return true;
    }

    /**
     * Matches fragments by simple class name; if several match, the last one decides the result.
     */
    private boolean isVideoChatCardShown() {
        Context context = getContext();
        if (context instanceof VideoChatActivity) {
            FragmentManager fragmentManager = ((VideoChatActivity) context).getSupportFragmentManager();
            boolean isShow = false;
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (TextUtils.equals(fragment.getClass().getSimpleName(), CardFragment.class.getSimpleName())) {
                    isShow = ((CardFragment) fragment).isShowing();
                }
            }
            return isShow;
        }
        return false;
    }

    /**
     * Only removes the queued runnable; a PendingMusicPlay that is already running reschedules
     * through the same handler.
     */
    public void cancelPendingPlay() {
        if (pendingPlay != null) {
            handler.removeCallbacks(pendingPlay);
            pendingPlay = null;
        }
    }

    /**
     * The player starts muted so VolumeFader can raise the volume. Non-http sources start
     * directly; http sources go through the proxy on a background thread. The spinner check is
     * scheduled in both cases.
     */
    private void playMusicUrl(MusicInfo info, String url) {
        if (isPlayerActive()) {
            return;
        }

        if (player == null) {
            player = new ExoMediaPlayer(getContext());
            player.setLooping(true);
            player.setStateListener(playbackListener);
        }

        player.setVolume(0);

        cancelVolumeFade();

        if (!url.startsWith("http")) {
            player.setSource(url);
            player.start();
        } else {
            prepareMusic(info, url);
        }

        scheduleLoadingCheck();
    }

    /**
     * Calls itself again on a background thread when invoked on the main thread, then resolves the
     * proxy URL with spaces encoded and posts the start back to this view.
     */
    private void prepareMusic(MusicInfo info, String url) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    prepareMusic(info, url);
                }
            });
            return;
        }

        String finalUrl = AppManager.getInstance().getVideoProxy().getProxyUrl(TextUtil.encodeSpaces(url));
        post(() -> startPlayer(info, finalUrl));
    }

    private void startPlayer(MusicInfo info, String url) {
        // Maybe changed
        if (player != null && info == music && NetWorkStateManager.isConnected()) {
            player.setSource(url);
            player.start();
        }
    }

    /**
     * Idempotent in both directions; the ripple animation is loaded once and set to repeat
     * forever. Any exception is swallowed.
     */
    private void setRippleVisible(boolean visible) {
        try {
            LottieAnimationView view = mMusicRippleView;
            if (visible) {
                if (view.getVisibility() == VISIBLE) {
                    return;
                }

                if (view.getAnimation() == null) {
                    view.setAnimation("music_ripple.json");
                    view.setRepeatCount(ObjectAnimator.INFINITE);
                }

                view.setVisibility(VISIBLE);
                view.playAnimation();
            } else {
                if (view.getVisibility() != VISIBLE) {
                    return;
                }
                view.setVisibility(GONE);
                view.cancelAnimation();
                mMusicNameView.postInvalidate();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Idle cue: the Lottie breath plays while the button's scale pulses between 1.0 and 1.1,
     * reversing every 800ms. The animator is stored in the breath view's tag so hiding can cancel
     * it. Hiding uses INVISIBLE, and showing needs a song and an unpaused view.
     */
    private void setBreathVisible(boolean visible) {
        try {
            LottieAnimationView view = mMusicBreathView;
            if (visible) {
                if (music == null || paused || view.getVisibility() == VISIBLE) {
                    return;
                }

                if (view.getAnimation() == null) {
                    view.setAnimation("music_breath.json");
                    view.setRepeatCount(ObjectAnimator.INFINITE);
                }

                view.setVisibility(VISIBLE);

                final View btn = mMusicBtn;

                ObjectAnimator animatorY = ObjectAnimator.ofFloat(new ViewScaler(btn), "scale", 1.0f, 1.1f);
                animatorY.setInterpolator(null);
                animatorY.setDuration(800);
                animatorY.setRepeatCount(ObjectAnimator.INFINITE);
                animatorY.setRepeatMode(ObjectAnimator.REVERSE);
                animatorY.addListener(new CancelAwareAnimatorListener() {
                    int repeats = 0;
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                        // Each reversal counts as a repeat, so the Lottie restarts on every second
                        // one, once per full 1600ms grow-and-shrink cycle: at repeat 1 nothing
                        // happens, at repeat 2 it restarts.
                        if (++repeats % 2 == 0) {
                            view.cancelAnimation();
                            view.playAnimation();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        view.playAnimation();
                    }
                });

                view.setTag(animatorY);
                animatorY.start();
            } else {
                if (view.getVisibility() != VISIBLE) {
                    return;
                }

                view.setVisibility(INVISIBLE);
                Animator animator = (Animator) view.getTag();
                if (animator != null) {
                    animator.cancel();
                }
                view.cancelAnimation();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Used at the end of a fade-out, so the song is paused rather than stopped.
     */
    private void pausePlayer() {
        if (isPlayerActive()) {
            cancelPendingPlay();

            player.pause();
        }
    }

    /**
     * Returns true only when a player existed and was stopped.
     */
    public boolean stopMusic() {
        cancelPendingPlay();

        if (player != null) {
            player.stop();
            playExitAnimation();
            setLoadingVisible(false);
            return true;
        }

        return false;
    }

    /**
     * At most one check is queued; if state 3 arrives within 50ms, setLoadingVisible(false)
     * cancels it and the spinner never flashes.
     */
    private void scheduleLoadingCheck() {
        if (loadingCheck != null) {
            return;
        }

        loadingCheck = () -> showLoadingIndicator();
        ThreadUtils.getMainHandler().postDelayed(loadingCheck, 50);
    }

    private void showLoadingIndicator() {
        setLoadingVisible(true);
        loadingCheck = null;
    }

    private void cancelLoadingCheck() {
        if (loadingCheck != null) {
            ThreadUtils.getMainHandler().removeCallbacks(loadingCheck);

            loadingCheck = null;
        }
    }

    /**
     * Hiding cancels any queued check first. When setVisibilityChanged returns false, the
     * indeterminate mode and play-button toggle are skipped and false is returned.
     */
    private boolean setLoadingVisible(boolean visible) {
        if (visible) {
            if (!ViewUtils.setVisibilityChanged(mMusicLoadingView, true)) {
                return false;
            }
            mMusicLoadingView.setIndeterminate(true);
            ViewUtils.setVisibilityChanged(mMusicPlayBtn, false);
        } else {
            cancelLoadingCheck();
            if (!ViewUtils.setVisibilityChanged(mMusicLoadingView, false)) {
                return false;
            }
            mMusicLoadingView.setIndeterminate(false);
            ViewUtils.setVisibilityChanged(mMusicPlayBtn, true);
        }
        return true;
    }

    /**
     * The activated flag on the play button marks the playing state and blocks a second enter run.
     * Example with a 100px button: it shrinks to 80 in 100ms, shows the ripple, grows to 120 in
     * 200ms, then rotates forever at 2000ms per turn. Because the rotation is infinite, the set
     * only ends when it is cancelled.
     */
    private void playEnterAnimation() {
        final View btn = this.mMusicBtn;

        if (mMusicPlayBtn.isActivated()) {
            return;
        }

        setBreathVisible(false);

        mMusicPlayBtn.setActivated(true);

        mMusicRippleView.setAlpha(1f);

        cancelButtonAnimation();

        // The first measured width is cached so later animations scale from the unscaled size, not
        // from a size left mid-animation.
        final int initSize = musicBtnWidth <= 0 ? (musicBtnWidth = btn.getWidth()) : musicBtnWidth;

        ViewLayoutHolder viewHolder = new ViewLayoutHolder(btn);

        ObjectAnimator frontAnimator = ObjectAnimator.ofInt(viewHolder, "size", initSize, (int) (initSize * 0.8f));
        frontAnimator.setDuration(100);
        frontAnimator.setInterpolator(null);
        frontAnimator.addListener(new CancelAwareAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isCancelled()) {
                    return;
                }

                setRippleVisible(true);
            }
        });

        ObjectAnimator midAnimator = ObjectAnimator.ofInt(viewHolder, "size", (int) (initSize * 0.8f), (int) (initSize * 1.2f));
        midAnimator.setDuration(200);
        midAnimator.setInterpolator(null);

        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(btn, "rotation", 360f);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setInterpolator(null);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        AnimatorSet animatorSet = new AnimatorSet();

        // Storing the set in the button's tag lets cancelButtonAnimation stop it from anywhere.
        btn.setTag(animatorSet);
        animatorSet.addListener(new CancelAwareAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btn.setTag(null);
            }
        });
        animatorSet.playSequentially(frontAnimator, midAnimator, rotateAnimator);
        animatorSet.start();
    }

    /**
     * Only runs from the activated state. It resets the rotation, then fades the ripple over 100ms
     * while shrinking the button from 120% back to the cached width over 200ms (120 to 100 for a
     * 100px button), and posts the breathing animation unless it was cancelled.
     */
    private void playExitAnimation() {
        final View btn = this.mMusicBtn;

        if (!mMusicPlayBtn.isActivated()) {
            return;
        }

        mMusicPlayBtn.setActivated(false);

        setRippleVisible(false);

        cancelButtonAnimation();

        btn.setRotation(0f);

        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(mMusicRippleView, "alpha", 1f, 0f);
        fadeAnimator.setDuration(100);
        fadeAnimator.setInterpolator(null);

        ViewLayoutHolder viewHolder = new ViewLayoutHolder(btn);
        ObjectAnimator midAnimator = ObjectAnimator.ofInt(viewHolder, "size", (int) (musicBtnWidth * 1.2f), musicBtnWidth);
        midAnimator.setDuration(200);
        midAnimator.setInterpolator(null);

        AnimatorSet animatorSet = new AnimatorSet();

        btn.setTag(animatorSet);
        animatorSet.addListener(new CancelAwareAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btn.setTag(null);

                if (isCancelled()) {
                    return;
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        setBreathVisible(true);
                    }
                });
            }
        });
        animatorSet.playTogether(fadeAnimator, midAnimator);
        animatorSet.start();
    }

    /**
     * Cancels whichever enter or exit set is stored in the button's tag.
     */
    private void cancelButtonAnimation() {
        View btn = this.mMusicBtn;
        Animator animator = (Animator) btn.getTag();
        if (animator != null) {
            animator.cancel();
            btn.setTag(null);
        }
    }

    /**
     * The label is only used for debug logging. A non-null tag on the music row means an entry
     * animation is already running.
     */
    private void showMusic(String lable) {
        if (LogHelper.isDebugEnabled()) {
            Log.d("ProfileGallery", "ShowMusic: " + lable + "  ");
        }

        if (musicShown || mMusicView.getTag() != null) {
            return;
        }

        if (music == null) {
            return;
        }

        // Both flags are set before animating, so triggers that arrive during the animation return
        // early.
        musicEnterTriggered = true;
        musicShown = true;

        final View btn = this.mMusicBtn;
        final View information = this.mMusicNameContainer;

        final int delta = getResources().getDimensionPixelSize(R.dimen.dp20);
        final ViewScaler scaler = new ViewScaler(btn);

        // Timeline for a button that starts at scale 0: from 0 to 330ms it rotates to 80 degrees
        // and scales to 1.4; from 330 to 560ms to -30 degrees and 1.2; from 560 to 790ms to 10
        // degrees and 1.1; from 790 to 1020ms back to 0 degrees and 1. The name block slides in
        // 20dp and fades in between 400 and 560ms.
        scaler.setScale(0);
        information.setTranslationX(-delta);
        information.setAlpha(0f);

        ViewUtils.setVisibilityChanged(mMusicView, true);

        ObjectAnimator expandAnim = ObjectAnimator.ofFloat(btn, "rotation", 0, 80f);
        expandAnim.setDuration(330);
        expandAnim.setInterpolator(null);

        ObjectAnimator expandScaleAnim = ObjectAnimator.ofFloat(scaler, "scale", 0, 1.4f);
        expandScaleAnim.setDuration(330);
        expandScaleAnim.setInterpolator(null);

        final int delay = 330;
        ObjectAnimator minusAnim = ObjectAnimator.ofFloat(btn, "rotation", 80f, -30f);
        minusAnim.setDuration(230).setStartDelay(delay);
        minusAnim.setInterpolator(null);

        ObjectAnimator minusScaleAnim = ObjectAnimator.ofFloat(scaler, "scale", 1.4f, 1.2f);
        minusScaleAnim.setDuration(230).setStartDelay(delay);
        minusScaleAnim.setInterpolator(null);

        ObjectAnimator infoNameAnim = ObjectAnimator.ofFloat(information, "translationX", -delta, 0);
        infoNameAnim.setDuration(160).setStartDelay(400);
        infoNameAnim.setInterpolator(null);

        ObjectAnimator infoAlphaAnim = ObjectAnimator.ofFloat(information, "alpha", 0f, 1f);
        infoAlphaAnim.setDuration(160).setStartDelay(400);
        infoAlphaAnim.setInterpolator(null);

        ObjectAnimator shrinkAnim = ObjectAnimator.ofFloat(btn, "rotation", -30f, 10f);
        shrinkAnim.setDuration(230).setStartDelay(560);
        shrinkAnim.setInterpolator(null);

        ObjectAnimator shrinkScaleAnim = ObjectAnimator.ofFloat(scaler, "scale", 1.2f, 1.1f);
        shrinkScaleAnim.setDuration(230).setStartDelay(560);
        shrinkScaleAnim.setInterpolator(null);

        ObjectAnimator reverseAnim = ObjectAnimator.ofFloat(btn, "rotation", 10f, 0f);
        reverseAnim.setDuration(230).setStartDelay(790);
        reverseAnim.setInterpolator(null);

        ObjectAnimator reverseScaleAnim = ObjectAnimator.ofFloat(scaler, "scale", 1.1f, 1f);
        reverseScaleAnim.setDuration(230).setStartDelay(790);
        reverseScaleAnim.setInterpolator(null);

        final AnimatorSet animatorSet = new AnimatorSet();
        // The tag marks the entry animation as in progress; startMusicPlayback and onResume both
        // check it.
        mMusicView.setTag(animatorSet);

        animatorSet.playTogether(expandAnim, expandScaleAnim, minusAnim, minusScaleAnim,
                infoNameAnim, infoAlphaAnim, shrinkAnim, shrinkScaleAnim, reverseAnim, reverseScaleAnim);
        animatorSet.addListener(new CancelAwareAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                mMusicView.setTag(null);
                scaler.setScale(1);

                if (paused) {
                    return;
                }

                // Short-circuit: when voice is enabled, playback is never attempted and only the
                // breath cue is scheduled; otherwise the breath cue follows only if playback was
                // refused. showBreathIfIdle re-checks in case a player became active during the
                // 200ms wait.
                if (AudioUtils.getInstance().isVoiceEnabled() || !startMusicPlayback("Anim")) {
                    postDelayed(this::showBreathIfIdle, 200);
                }

            }

            private void showBreathIfIdle() {
                if (!paused && !isPlayerActive()) {
                    setBreathVisible(true);
                }
            }
        });
        animatorSet.start();

    }

    /**
     * Only fades in a player that is already playing; VolumeFader.start returns null without a
     * player.
     */
    private void startVolumeFadeIn() {
        cancelVolumeFade();

        if (!isPlaying()) {
            return;
        }

        volumeFader = new VolumeFader().start(true);
    }

    /**
     * Stops at once if nothing is playing. A fade-out already in progress is left to finish, and a
     * fade-in is replaced by a fade-out that pauses the player when it ends.
     */
    private void stopMusicWithFade() {
        if (!isPlaying()) {
            stopMusic();
            return;
        }

        if (volumeFader != null && !volumeFader.isFadingIn()) {
            return;
        }

        playExitAnimation();
        cancelVolumeFade();
        volumeFader = new VolumeFader().start(false);
    }

    private void cancelVolumeFade() {
        if (volumeFader != null) {
            volumeFader.cancel();
        }
    }

    /**
     * Frees the player and resets the spinner and breath cue; the next play builds a new player.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }

        setLoadingVisible(false);

        setBreathVisible(false);
    }

    @OnClick(R.id.sc_view)
    public void onClickSC() {
        // Tapping the Snapchat view does nothing on the user's own profile or before a profile is
        // bound.
        if (isMine || profile == null) {
            return;
        }
        ActivityNavigator.openSnapchat(getContext(), profile.getSnapchatUserName());
    }

    /**
     * Refreshes the online badge, restarts the name marquee through setSelected, and either queues
     * the reveal or, when the music is already shown and no entry animation is running, shows the
     * breath cue (music disabled) or resumes playback. The level listener is re-added on every
     * path that reaches it.
     */
    public void onResume() {
        if (profile != null) {
            updateOnlineStatus(profile);
        }

        paused = false;
        mMusicNameView.setSelected(true);

        if (canShowMusicEnterAnim) {
            if (!musicShown) {
                if (music != null && canAutoPlayMusic()) {
                    postDelayed(this::showMusicFromResume, 500);
                }
            } else if (music != null && mMusicView.getTag() == null) {
                ViewUtils.setVisibilityChanged(mMusicView, true);
                if (!AudioUtils.getInstance().isMusicEnabled()) {
                    post(this::showBreathFromPost);
                    AudioUtils.getInstance().addLevelListener(audioLevelListener);
                    return;
                } else {
                    startMusicPlayback("resume");
                }
            }
        }
        AudioUtils.getInstance().addLevelListener(audioLevelListener);
    }

    private void showMusicFromResume() {
        showMusic("Resume");
    }

    private void showBreathFromPost() {
        setBreathVisible(true);
    }

    /**
     * Playback itself keeps going here; only onStop stops the player. Removing the listener stops
     * fades caused by other senders while paused.
     */
    public void onPause() {
        paused = true;
        mMusicNameView.setSelected(false);
        setBreathVisible(false);
        setLoadingVisible(false);
        AudioUtils.getInstance().removeLevelListener(audioLevelListener);
    }

    public void onStop() {
        onPause();

        stopMusic();
    }

    private void showOnlineStatus() {
        if (mLottieView != null) {
            ViewUtils.setVisibilityChanged(mLottieView, true);
            // The loop start is posted to the view's queue so it runs after the visibility change.
            mLottieView.post(this::startLottieLoop);
        }
    }

    private void startLottieLoop() {
        if (mLottieView != null) {
            try {
                mLottieView.setRepeatCount(ObjectAnimator.INFINITE);
                mLottieView.playAnimation();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Card mode reserves 84dp of end padding on the bio row; turning card mode off does not remove
     * it.
     */
    public void setCard(boolean card) {
        isCard = card;
        if (isCard) {
            if (mBioContainer != null) {
                mBioContainer.setPaddingRelative(0, 0, DimensionUtils.dpToPxInt(84), 0);
            }
        }
    }

    /**
     * Polls every 200ms until the view is unpaused, music is enabled, the same song is still bound
     * and the button has a width, then clears pendingPlay if it still points here and plays.
     * Otherwise it keeps rescheduling until cancelPendingPlay removes it from the handler.
     */
    private class PendingMusicPlay implements Runnable {
        private MusicInfo music;
        private String url;
        private boolean cancelled;

        public PendingMusicPlay(MusicInfo info, String url) {
            this.music = info;
            this.url = url;
        }

        public boolean isSameMusic(MusicInfo info) {
            // Compares with equals rather than identity, and null never matches.
            return info != null && info.equals(music);
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }

            if (!paused && AudioUtils.getInstance().isMusicEnabled() && music.equals(ProfileView.this.music) && mMusicBtn.getWidth() > 0) {
                if (pendingPlay == this) pendingPlay = null;
                playMusicUrl(music, url);
                return;
            }

            schedule();
            if (LogHelper.isDebugEnabled()) {
                Log.i("ProfileGallery", "Schedule play");
            }
        }

        public void start() {
            cancelled = false;
            schedule();
        }

        private void schedule() {
            handler.postDelayed(this, 200);
        }
    }

    /**
     * Ignores changes this view sent itself, and fades the music out when music is disabled
     * globally or the voice flag goes from set to cleared.
     */
    private AudioUtils.AudioLevelChangeListener audioLevelListener = new AudioUtils.AudioLevelChangeListener() {
        @Override
        public void onAudioLevelChangeChange(int sender, AudioUtils audio, int oldFlags, int newFlags) {
            if (sender == ProfileView.this.hashCode()) {
                return;
            }

            if (!audio.isMusicEnabled() || (AudioUtils.isVoiceFlag(oldFlags) && !AudioUtils.isVoiceFlag(newFlags))) {
                stopMusicWithFade();
                return;
            }
        }
    };

    /**
     * Three 300ms steps. Fade-in sets the volume to 0.3 and 0.6, then about 0.9, which is snapped
     * to 1. Fade-out sets it to 0.7 and 0.4, then about 0.1, which is snapped to 0. The fourth run
     * ends the fade about 1200ms after start and pauses the player after a fade-out.
     */
    private class VolumeFader implements Runnable {
        private int step = 0;
        private boolean running;
        private boolean fadeIn;

        public boolean isFadingIn() {
            return fadeIn;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }

            step++;

            if (step <= 3) {
                float progress = 0.3f * step;

                if (player != null) {
                    if (fadeIn) {
                        if (progress >= 0.9f) {
                            progress = 1f;
                        }

                        player.setVolume(progress);
                    } else {
                        progress = 1 - progress;

                        if (progress <= 0.1f) {
                            progress = 0;
                        }

                        player.setVolume(progress);
                    }
                }

                scheduleNext();
            } else {
                running = false;
                volumeFader = null;
                if (!fadeIn) {
                    pausePlayer();
                }
            }
        }

        /**
         * Sets the starting volume to 0 or 1 before the first step; without a player it returns
         * null, and callers store that in volumeFader.
         */
        public VolumeFader start(boolean fadeIn) {
            this.fadeIn = fadeIn;
            this.step = 0;
            this.running = true;

            if (player == null) {
                return null;
            }

            player.setVolume(fadeIn ? 0 : 1);

            scheduleNext();

            return this;
        }

        private void scheduleNext() {
            handler.postDelayed(this, 300);
        }

        /**
         * Stops future steps and clears volumeFader, which lets stopMusicWithFade and
         * startVolumeFadeIn start a new fade.
         */
        public void cancel() {
            running = false;
            handler.removeCallbacks(this);
            volumeFader = null;
        }
    }

    /**
     * Host callbacks: the onboarding task panel reports onTaskEntryClick, and both the verify and
     * verified entries report onVerifyEntryClick.
     */
    public interface EntryClickListener {

        void onTaskEntryClick();

        void onVerifyEntryClick();
    }
}
