/*
 * Displays one moment in a card: the author's avatar and name, follow, like, share, mute and
 * "more" controls, and a video played through a player view borrowed from the hosting context.
 * setMoment resets the views and the per-moment counters, then bindMoment chooses which controls
 * show for the current play mode. startPlayback attaches the shared player view and resolves the
 * source, going through the video cache proxy on a background thread for http URLs. onStateChange
 * turns player states into loading, play-button and timing updates and statistics, and
 * stopPlayback reports watch and close stats before releasing the player. The hosting context may
 * also act as a FragmentActivity, an IPlayerViewProvider and a WidgetHook; without a WidgetHook,
 * sharing, reporting, blocking, downloading and deleting do nothing.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.data.BlockUser;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.UserTemp;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.story.BaseStory;
import chat.yee.android.data.story.IStory;
import chat.yee.android.data.story.Story;
import chat.yee.android.dialog.ActionSheetDialog;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.OtherProfileReportDialog;
import chat.yee.android.dialog.StoryLikedListDialog;
import chat.yee.android.dialog.UnFollowDialog;
import chat.yee.android.event.RelationChangedEvent;
import chat.yee.android.event.RelationChangedEvent2;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.manager.NetWorkStateManager;
import chat.yee.android.mvp.moment.playback.IPlayerViewProvider;
import chat.yee.android.mvp.moment.playback.MomentPlay;
import chat.yee.android.mvp.moment.playback.MomentPlayModel;
import chat.yee.android.player.IPlayer;
import chat.yee.android.stats.ProfileEventStats;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.stats.StorySession;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.AudioUtils;
import chat.yee.android.util.AvatarLoader;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.TimeUtils;
import chat.yee.android.util.ViewUtils;
import chat.yee.android.util.cache.BlockUserCache;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.danikula.videocache.HttpProxyCacheServer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Moment playback widget.
 */
public class MomentPlayView extends CardView implements
        View.OnClickListener, MomentPlay, MomentPlay.Widget<MomentPlayModel>, VideoSurfaceContainer.VideoScaleListener {
    /**
     * Static, so every instance shares one cached screen position of the banana view. playLikeAnim
     * fills it on first use, and again whenever X is still 0 or less.
     */
    private static int bananaLocationX = 0;
    private static int bananaLocationY = 0;


    @BindView(R.id.mute_view)
    View mMuteView;
    @BindView(R.id.visit_view)
    View mVisitView;

    @BindView(R.id.share_view)
    View mShareView;

    @BindView(R.id.overlay_container)
    ViewGroup mOverlayContainer;

    /**
     * Inflated lazily from mVSStatus by refreshStatusView and null until then, so code touching it
     * must allow for null, as resetViews does.
     */
    TextView statusView;

    /**
     * Inflated lazily from mVSNATips by showUnavailable. naTipsView is looked up only on that
     * first inflation.
     */
    View naTipsLayout;
    TextView naTipsView;

    /**
     * A ViewStub can be inflated only once. The null check on statusView in refreshStatusView
     * keeps it to a single inflate.
     */
    @BindView(R.id.vs_status)
    ViewStub mVSStatus;

    @BindView(R.id.vs_na_tips)
    ViewStub mVSNATips;


    @BindView(R.id.avatar_view)
    ImageView mAvatarView;

    @BindView(R.id.iv_creator)
    ImageView mCreatorView;

    @BindView(R.id.first_name_view)
    TextView mFirstNameView;

    @BindView(R.id.item_name)
    View mItemName;

    @BindView(R.id.follow_view)
    View mFollowView;

    @BindView(R.id.more_view)
    View mMoreView;

    @BindView(R.id.date_view)
    TextView mDateView;

    @BindView(R.id.tips_view)
    View mTipsView;

    @BindView(R.id.famous_entry_view)
    View mFamousEntryView;

    @BindView(R.id.bottom_bar)
    View mBottomBar;

    @BindView(R.id.like_view)
    View mLikeView;

    @BindView(R.id.banana_view)
    View mBananaView;

    @BindView(R.id.visit_count_view)
    TextView mVisitCountView;

    @BindView(R.id.like_count_view)
    TextView mLikeCountView;

    @BindView(R.id.thumb_view)
    ImageView mThumbView;

    @BindView(R.id.play_btn)
    ImageView mPlayBTN;

    @BindView(R.id.loading_panel)
    View mLoadingPanel;

    @BindView(R.id.loading_view)
    LottieAnimationView mLoadingView;

    /**
     * Moment playback model.
     */
    private volatile MomentPlayModel moment;

    /**
     * The media player.
     */
    MonkeyPlayerView monkeyPlayerView;

    /**
     * Only bindMoment sets this, by comparing the moment's user id with the current user's. On the
     * mode-3 path of setMoment that skips bindMoment, it keeps the value from the previous moment.
     */
    private boolean isOwnMoment;

    /**
     * Copied from moment.isLoaded() in setMoment. When true it hides follow, more and like in
     * modes 2 and 3 and the default mode, and makes canInteract return false.
     */
    private boolean isPrivate;

    /**
     * True when the author changed since the last moment, or when updateInfo forces it. bindMoment
     * then rebinds avatar and name, clears the cached blockUser and sets this back to false.
     */
    private boolean needsRebind;

    /**
     * Set only when the context is a FragmentActivity. Read through getFragmentActivity, which
     * also rejects an activity that is finishing.
     */
    private FragmentActivity activity;

    /**
     * The unfollow confirmation currently shown. dismissUnFollowDialog closes it and clears it
     * once the unfollow request ends.
     */
    private BaseFragmentDialog unFollowDialog;

    /**
     * Looked up lazily from BlockUserCache in onClickMore, cleared on author rebind, and kept in
     * step by receiveBlockChangedEvent.
     */
    private BlockUser blockUser;

    /**
     * Source of the shared player view. When it is null, startPlayback attaches nothing and
     * returns before playing.
     */
    private IPlayerViewProvider playerViewProvider;

    private WidgetHook widgetHook;

    /**
     * Set when autoPause pauses the player, or when state 3 arrives while the page is paused or
     * dragging. Cleared only by autoResume. While set, showPlayBTN(true) and state 5 leave the
     * play button hidden.
     */
    private boolean autoPaused;

    /**
     * Per-moment counters, zeroed in setMoment. startCount and errorCount only make sure
     * prefetchNext runs on the first state 2 or -1. loadingCount counts state-4 callbacks, and a
     * value of exactly 1 marks the load whose timing is reported. playCount counts state-3
     * callbacks and lets reportPlaybackClose choose between a stop report and a load-cancel
     * report.
     */
    private int startCount;
    private int loadingCount;
    private int errorCount;
    private int playCount;
    /**
     * True for local files, and for proxy URLs that were already fully cached. It suppresses the
     * loading panel and load statistics in onStateChange.
     */
    private boolean preFetched = false;
    /**
     * Guards against concurrent like requests. Each response path of likeMoment(int[]) clears it
     * again.
     */
    private boolean liking = false;

    /**
     * Time of the first state-4 callback for this moment, and the start point of
     * currentLoadSeconds.
     */
    private long loadStartTime;
    private long bufferStartTime;
    /**
     * Set on completion (state 6) and cleared by the next state 3, which then reports a replay
     * start.
     */
    private boolean completed;
    private int completionCount;
    /**
     * Shifted forward by each pause length, so that now minus this value is the time actually
     * watched. Example: start at 1000 ms, pause at 4000, resume at 6000 moves it to 3000, and a
     * close at 8000 gives 5 s watched.
     */
    private long playStartMillis;
    /**
     * Time of the latest pause after playback started, or 0 when not paused.
     */
    private long pauseMillis;
    /**
     * Player duration captured at the first start, used for the duration in the stop report.
     */
    private long durationMillis;

    /**
     * Shared by every dialog this view opens. Each one calls autoPause before showing, and this
     * listener resumes playback when it closes.
     */
    private BaseFragmentDialog.OnDismissListener dismissListener = new BaseFragmentDialog.OnDismissListener() {
        @Override
        public void onDismiss(BaseFragmentDialog dialog) {
            autoResume();
        }
    };

    /**
     * Each constructor passes what it has to init; defStyleRes is always 0.
     */
    public MomentPlayView(@NonNull Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public MomentPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public MomentPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Inflates the layout into this card and binds the views. ButterKnife.bind must come after
        // inflation, or the @BindView ids would not be found yet.
        setElevation(0f);

        LayoutInflater.from(context).inflate(R.layout.lt_moment_play, this);
        ButterKnife.bind(this);

        int pad = getResources().getDimensionPixelSize(R.dimen.dp20);
        // Passes the dp20 size as the last two of expandTouchArea's four padding arguments, so the
        // follow button is easier to tap.
        ViewUtils.expandTouchArea(mFollowView, 0, 0, pad, pad);

        // The host context may take any mix of these three roles; each missing one leaves its
        // field null.
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        }
        if (context instanceof IPlayerViewProvider) {
            this.playerViewProvider = (IPlayerViewProvider) context;
        }
        if (context instanceof WidgetHook) {
            this.widgetHook = (WidgetHook) context;
        }
    }

    @Override
    public void setMoment(MomentPlayModel moment) {
        // Keep the previous moment before overwriting it, so that needsRebind can compare the
        // authors.
        MomentPlayModel lastMoment = this.moment;
        this.moment = moment;
        // Runs even for a null moment, so overlays left from the previous moment are always
        // cleared.
        resetViews(false);
        if (moment == null || moment.story == null) {
            return;
        }
        this.isPrivate = moment.isLoaded();
        // Zero the per-moment counters and timestamps, so loads and plays of the previous moment
        // do not leak into reportPlaybackClose or currentLoadSeconds.
        this.startCount = 0;
        this.loadingCount = 0;
        this.errorCount = 0;
        this.playCount = 0;
        this.loadStartTime = 0;
        this.bufferStartTime = 0;
        this.completed = false;
        this.completionCount = 0;
        this.playStartMillis = 0;
        this.pauseMillis = 0;
        this.durationMillis = 0;

        // Example: previous author 42 and new author 42 gives false, and the avatar and name stay
        // as they are. A different author, or no previous moment, gives true.
        this.needsRebind = lastMoment == null || lastMoment.getUserId() != moment.getUserId();
        // Refresh the follow status before binding, because refreshFollowView reads it from the
        // moment.
        moment.refreshFollowStatus();
        // In mode 3 with no video URL yet, only the author and thumbnail are shown. bindMoment and
        // its per-mode visibility setup are skipped.
        if (getPlayMode() == 3 && moment.getVideoUrl() == null) {
            updateUserInfo();
            loadThumbnail(moment.getThumbnailUrl());
        } else {
            bindMoment(moment);
        }
    }

    /**
     * Reset overlays before binding a moment.
     */
    public void resetViews(boolean all) {
        // With all true the avatar also goes back to the placeholder (male default). In either
        // case the background, thumbnail, loading panel, play button and not-available tips are
        // cleared, the bottom bar is shown and the status text hidden.
        if (all) {
            loadAvatar(null, true);
        }
        mOverlayContainer.setBackground(null);
        loadThumbnail(null);
        showLoading(false);
        showPlayBTN(false);
        if (naTipsLayout != null) {
            naTipsLayout.setVisibility(GONE);
        }
        ViewUtils.setVisibilityChanged(mBottomBar, true);
        ViewUtils.setVisibilityChanged(statusView, false); //Hide status tips
    }

    @Override
    public void updateInfo() {
        // Forces the author to be rebound as well. A moment must be set, because bindMoment reads
        // it directly.
        needsRebind = true;
        bindMoment(moment);
    }

    @Override
    public void updateThumbnail() {
        // With no moment, the thumbnail falls back to the placeholder.
        loadThumbnail(moment != null ? moment.getThumbnailUrl() : null);
    }

    /**
     * Shows the famous-entry view only when the remote config flag is on. Its only caller is the
     * default-mode branch of bindMoment, for famous stories outside user mode.
     */
    private void refreshFamousEntry() {
        if (GeneralConfigHelper.getInstance().isMfMomentPlayerEntryEnabled()) {
            ViewUtils.setVisibilityChanged(mFamousEntryView, true);
        } else {
            ViewUtils.setVisibilityChanged(mFamousEntryView, false);
        }
    }

    /**
     * Rebind avatar & name of the story author.
     */
    @Override
    public void updateUserInfo() {
        // Rebinds only the avatar and name; the counts and controls are left as they are.
        bindStory(getStory());
    }

    /**
     * Own stories take the avatar, character and gender from the current user and leave both names
     * null, so bindName is skipped. Other stories must be Story instances, because of the cast.
     */
    private void bindStory(@Nullable IStory story) {
        if (story == null) {
            return;
        }
        String avatar;
        String uniqueName;
        String firstName = null;
        int character;
        boolean male;
        if (isOwnMoment || BaseStory.isMyStoryEntity(story)) {
            CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
            avatar = currentUser.getThumbAvatar();
            uniqueName = null;
            character = currentUser.getCharacter();
            male = currentUser.isMale();
        } else {
            Story otherStory = (Story) story;
            avatar = otherStory.getPhotoUrl();
            uniqueName = otherStory.getUserName();
            firstName = otherStory.getFirstName();
            character = otherStory.getCharacter();
            male = Story.isMaleAuthor(otherStory);
        }
        loadAvatar(avatar, male);
        // The name views are rewritten only when at least one name is known; otherwise they keep
        // what they showed before.
        if (uniqueName != null || firstName != null) {
            bindName(uniqueName, firstName, character);
        }
    }

    private void bindMoment(MomentPlayModel moment) {
        // Ownership and the interaction ban are both false when there is no current user.
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        this.isOwnMoment = currentUser != null && moment.getUserId() == currentUser.getUserId();
        boolean userInteractionBan = (currentUser != null && currentUser.isInteractionBan());
        if (needsRebind) {
            blockUser = null;
        }

        IStory story = moment.story;
        // A moment without a story shows the generic not-available overlay, except in feed mode
        // where showUnavailable returns at once.
        if (story == null) {
            showUnavailable(null);
            return;
        }
        if (needsRebind) {
            bindStory(story);
            needsRebind = false;
        }

        // The thumbnail and like count are refreshed on every bind, unlike the author, which
        // depends on needsRebind.
        loadThumbnail(moment.getThumbnailUrl());
        setLikeCount(story.getLikeCount());

        boolean ownMoment = isOwnMoment;
        boolean isPrivate = this.isPrivate;
        // Mode 1 is what isFeedMode tests and mode 2 what isProfileMode tests; a missing moment
        // gives 0 and falls into the default branch. Mode 1 shows the date, visits and status but
        // no follow, and draws the like view as not selected. The other modes draw it selected and
        // hide it for private moments or banned users.
        switch (getPlayMode()) {
            case 1:
                ViewUtils.setVisibilityChanged(mFollowView, false);
                ViewUtils.setVisibilityChanged(mItemName, false);
                ViewUtils.setVisibilityChanged(mDateView, true);
                ViewUtils.setVisibilityChanged(mVisitView, true);
                ViewUtils.setVisibilityChanged(mMoreView, true);
                ViewUtils.setVisibilityChanged(mLikeView, true);
                mLikeView.setActivated(false);
                mLikeView.setSelected(false);
                // Only mode 1 shows the visit count and refreshes the audit status view.
                refreshDate();
                applyModeBarLayout();
                setVisitCount(story.getViewCount());
                refreshStatusView();
                break;

            case 2:
                // In mode 2, follow and more are hidden for private moments, whoever owns them.
                ViewUtils.setVisibilityChanged(mFollowView, !isPrivate);
                ViewUtils.setVisibilityChanged(mItemName, true);
                ViewUtils.setVisibilityChanged(mDateView, false);
                ViewUtils.setVisibilityChanged(mVisitView, false);
                ViewUtils.setVisibilityChanged(mMoreView, !isPrivate);

                if (isPrivate) {
                    ViewUtils.setVisibilityChanged(mLikeView, false);
                } else {
                    mLikeView.setActivated(false);
                    mLikeView.setSelected(true);
                    ViewUtils.setVisibilityChanged(mLikeView, !userInteractionBan); //Hidden if user interaction banned.
                }
                applyModeBarLayout();
                refreshFollowView();
                refreshLikeView();
                break;

            case 3:
                // Mode 3 hides the follow, name and more controls for the viewer's own moment and
                // shows its date instead.
                ViewUtils.setVisibilityChanged(mFollowView, !ownMoment && !isPrivate);
                ViewUtils.setVisibilityChanged(mItemName, !ownMoment);
                ViewUtils.setVisibilityChanged(mDateView, ownMoment);
                ViewUtils.setVisibilityChanged(mVisitView, false);
                ViewUtils.setVisibilityChanged(mMoreView, !ownMoment && !isPrivate);

                if (isPrivate) {
                    ViewUtils.setVisibilityChanged(mLikeView, false);
                } else {
                    mLikeView.setActivated(false);
                    mLikeView.setSelected(true);
                    ViewUtils.setVisibilityChanged(mLikeView, !userInteractionBan); //Hidden if user interaction banned.
                }
                applyModeBarLayout();
                if (!ownMoment) {
                    refreshLikeView();
                    refreshFollowView();
                } else {
                    refreshDate();
                }
                break;

            default:
                ViewUtils.setVisibilityChanged(mFollowView, !ownMoment && !isPrivate);
                ViewUtils.setVisibilityChanged(mItemName, !ownMoment);
                ViewUtils.setVisibilityChanged(mDateView, ownMoment);
                ViewUtils.setVisibilityChanged(mVisitView, false);
                // Unlike mode 3, the default mode keeps "more" visible on the viewer's own moment,
                // unless it is private.
                ViewUtils.setVisibilityChanged(mMoreView, !isPrivate);
                applyModeStatLayout();

                if (!ownMoment) {
                    if (isPrivate) {
                        ViewUtils.setVisibilityChanged(mLikeView, false);
                    } else {
                        mLikeView.setActivated(false);
                        mLikeView.setSelected(true);
                        ViewUtils.setVisibilityChanged(mLikeView, !userInteractionBan); //Hidden if user interaction banned.
                    }
                    refreshLikeView();
                    refreshFollowView();
                } else {
                    mLikeView.setActivated(false);
                    mLikeView.setSelected(true);
                    refreshDate();
                }
                // The famous entry is only turned on here; showUnavailable hides it again if it
                // runs below.
                if (Story.isFamous(story)
                        && !isUserMode()
                ) {
                    refreshFamousEntry();
                }
                break;
        }

        // Unless the moment is under review or duplicated, the not-available overlay is shown,
        // with banned or removed text when the story says so. startPlayback applies the same test
        // and starts no video for such moments.
        if (!moment.isUnderReview() && !moment.isDuplicated()) {
            showUnavailable(story);
        }
    }

    /**
     * Both layout hooks have empty bodies, so the calls to them in bindMoment change no layout.
     */
    private void applyModeBarLayout() {
    }

    private void applyModeStatLayout() {
    }

    @Nullable
    protected IStory getStory() {
        return moment != null ? moment.story : null;
    }

    /**
     * Returns the moment's status, or 0 without a moment.
     */
    protected int getParentCategoryId() {
        return moment != null ? moment.getStatus() : 0;
    }

    /**
     * Returns the moment's type, or 0 without a moment; the mode checks throughout this class read
     * it.
     */
    protected int getPlayMode() {
        return moment != null ? moment.getType() : 0;
    }

    /**
     * Approved stories show the bottom bar, share and date. Stories under audit show the bar and
     * date but no share. Any other status hides all three and may show a status text instead.
     */
    private void refreshStatusView() {
        IStory story = getStory();
        if (story == null) {
            return;
        }
        if (Story.isAuditOK(story)) { //Approved
            ViewUtils.setVisibilityChanged(mBottomBar, true);
            ViewUtils.setVisibilityChanged(mShareView, true);
            ViewUtils.setVisibilityChanged(mDateView, true);
            return;
        }
        if (Story.isAuditing(story)) { //Under review
            ViewUtils.setVisibilityChanged(mBottomBar, true);
            ViewUtils.setVisibilityChanged(mShareView, false);
            ViewUtils.setVisibilityChanged(mDateView, true);
            return;
        }
        ViewUtils.setVisibilityChanged(mBottomBar, false);
        ViewUtils.setVisibilityChanged(mShareView, false);
        ViewUtils.setVisibilityChanged(mDateView, false);
        if (statusView == null) {
            // Inflated on first need only; a second inflate of the stub would fail.
            statusView = mVSStatus.inflate().findViewById(R.id.status_view);
        }

        int textRes = -1;
        // Status 11 shows the not-approved text on a black overlay. Status 15 shows the duplicate
        // note with the view activated and returns before the background is set. Any other status
        // hides the text.
        switch (story.getStatus()) {
            case 11:
                textRes = R.string.moment_notapproved;
                statusView.setActivated(false);
                break;

            case 15:
                statusView.setActivated(true);
                statusView.setVisibility(VISIBLE);
                statusView.setText(R.string.duplicate_bottom_note);
                return;
        }

        if (textRes != -1) {
            statusView.setVisibility(VISIBLE);
            statusView.setText(textRes);
            mOverlayContainer.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            statusView.setVisibility(GONE);
        }
    }

    private void bindName(@Nullable String uniqueName, @Nullable String firstName, int character) {
        // The first name is shown only when non-empty. The creator badge follows the character
        // value through User.isMomentCreator.
        if (!TextUtils.isEmpty(firstName)) {
            mFirstNameView.setText(firstName);
            ViewUtils.setVisibilityChanged(mFirstNameView, true);
        } else {
            ViewUtils.setVisibilityChanged(mFirstNameView, false);
        }

        ViewUtils.setVisibilityChanged(mCreatorView, User.isMomentCreator(character));
    }

    private int getFollowStatus() {
        return moment != null ? moment.getFollowStatus() : 0;
    }

    /**
     * Statuses 1 and 3 count as followed; any other value, including 0 when there is no moment,
     * does not.
     */
    private boolean isFollowed() {
        int status = getFollowStatus();
        return status == 1 || status == 3;
    }

    private void refreshFollowView() {
        // updateFollowStatus below does the same thing for callers outside this class.
        updateFollowView(getFollowStatus());
    }

    @Override
    public void updateFollowStatus() {
        updateFollowView(getFollowStatus());
    }

    /**
     * Update follow view with follow status.
     */
    public void updateFollowView(int followStatus) {
        // Status 1 activates the button and status 3 selects it; any other value clears both
        // states, and the drawable state then decides how it looks.
        if (mFollowView == null) {
            return;
        }
        switch (followStatus) {
            case 1:
                mFollowView.setActivated(true);
                mFollowView.setSelected(false);
                break;

            case 3:
                mFollowView.setActivated(false);
                mFollowView.setSelected(true);
                break;

            default:
                mFollowView.setActivated(false);
                mFollowView.setSelected(false);
                break;
        }
    }

    private void refreshLikeView() {
        IStory story = getStory();
        // Only common Story entities carry a liked flag; for any other story the like view is left
        // unchanged.
        if (BaseStory.isCommonEntity(story)) {
            Story commonStory = (Story) story;
            setLikeEnabled(commonStory.isLiked());
        }
    }

    /**
     * Passing true makes the like view unclickable and half transparent and disables the banana
     * view; passing false restores both. likeMoment passes true while a request is in flight.
     */
    private void setLikeEnabled(boolean enabled) {
        if (enabled) {
            mLikeView.setClickable(false);
            mLikeView.setAlpha(0.5f);
            if (mBananaView != null) {
                mBananaView.setEnabled(false);
            }
        } else {
            mLikeView.setClickable(true);
            mLikeView.setAlpha(1f);
            if (mBananaView != null) {
                mBananaView.setEnabled(true);
            }
        }
    }

    private void refreshDate() {
        // Returns quietly when the view is unbound or there is no story; otherwise shows the
        // creation time formatted by TimeUtils.
        if (mDateView == null) {
            return;
        }
        IStory story = getStory();
        if (story == null) {
            return;
        }
        mDateView.setText(TimeUtils.formatDate(story.getCreatedAt()));
    }

    private void setLikeCount(int likeCount) {
        // The count is formatted by TextUtil, so large numbers may be shortened for display.
        mLikeCountView.setText(TextUtil.formatCount(getContext(), likeCount));
    }

    private void setVisitCount(int visitCount) {
        if (mVisitCountView == null) {
            return;
        }
        String visitText = TextUtil.formatCount(getContext(), visitCount);
        mVisitCountView.setText(visitText);
    }

    private void showUnavailable(@Nullable IStory story) {
        // Feed mode never shows this overlay, so the status view from refreshStatusView is the
        // only feedback there.
        if (isFeedMode()) {
            return;
        }
        int textRes = -1;
        // Text priority: banned, then removed, then the generic not-available text, which is also
        // used when no story is given.
        if (story != null) {
            if (Story.isBanned(story)) {
                textRes = R.string.moment_ban_txt;
            } else if (Story.isRemoved(story)) {
                textRes = R.string.moment_remove_txt;
            }
        }
        if (textRes == -1) {
            textRes = R.string.moment_notavailable;
        }

        ViewUtils.setVisibilityChanged(mBottomBar, false);
        ViewUtils.setVisibilityChanged(mFamousEntryView, false);

        // On the first call the freshly inflated tips are visible by default; on later calls the
        // layout hidden by resetViews is shown again.
        mOverlayContainer.setBackgroundResource(R.color.me_fragment_my_storv_cover_color);
        if (naTipsLayout == null) {
            naTipsLayout = mVSNATips.inflate();
            if (naTipsLayout != null) {
                naTipsView = naTipsLayout.findViewById(R.id.na_tips_view);
            }
        } else {
            naTipsLayout.setVisibility(VISIBLE);
        }
        naTipsView.setText(textRes);
    }


    /**
     * Load moment thumbnail.
     * @param url Optional.
     */
    private void loadThumbnail(String url) {
        // An empty or null URL cancels any pending Glide load, shows the placeholder and clears
        // the tag, so the next real URL is always loaded.
        if (TextUtils.isEmpty(url)) {
            Glide.with(getContext())
                    .clear(mThumbView);
            mThumbView.setImageResource(R.drawable.shape_moment_play_thumb_place_holder);
            mThumbView.setTag(R.id.data_tag, null);
            return;
        }

        // The same URL with an image already present is skipped, which avoids reloading and
        // flicker when a moment is rebound.
        if (url.equals(mThumbView.getTag(R.id.data_tag))
                && mThumbView.getDrawable() != null) {
            return; //Same url already shown.
        }
        // The tag is set before the request starts, so repeated calls for the same URL are skipped
        // once the image arrives.
        mThumbView.setTag(R.id.data_tag, url);

        // Glide.with throws IllegalArgumentException when the context's activity is already
        // destroyed; that case is ignored and the thumbnail stays as it was.
        try {
            Glide.with(getContext())
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Center crop is applied only to loaded images, not to the
                            // placeholder.
                            mThumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mThumbView.setImageDrawable(new BitmapDrawable(getResources(), resource));
                        }
                    });
        } catch (IllegalArgumentException ignore) {
        }
    }

    /**
     * Load author's photo
     *
     * @param avatar   nullable
     * @param maleUser gender of the author
     */
    private void loadAvatar(String avatar, boolean maleUser) {
        AvatarLoader.loadAvatar(getContext(), mAvatarView, avatar, maleUser);
    }

    public boolean isFeedMode() {
        return getPlayMode() == 1;
    }

    public boolean isProfileMode() {
        return getPlayMode() == 2;
    }

    /**
     * Show the tips view for a few seconds.
     */
    private void showTipsTemporarily() {
        // Does nothing while the tips are visible, so only one delayed hide is queued. Otherwise
        // the tips hide after 3000 ms.
        if (mTipsView.getVisibility() == VISIBLE) {
            return;
        }
        mTipsView.setVisibility(VISIBLE);
        ThreadUtils.getMainHandler().postDelayed(hideTipsRunnable, 3000L);
    }

    /**
     * A single Runnable instance, so that hideTips(true) can remove exactly the pending callback.
     */
    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            hideTips(false);
        }
    };

    private void hideTips(boolean cancelPending) {
        if (cancelPending) {
            ThreadUtils.getMainHandler().removeCallbacks(hideTipsRunnable);
        }
        mTipsView.setVisibility(GONE);
    }

    /**
     * Take the provided player view and detach it from its old parent.
     */
    private MonkeyPlayerView detachPlayerView() {
        // The player view is shared and may still sit in another container. A view can have only
        // one parent, and addView would throw if it were not removed first.
        MonkeyPlayerView playerView = playerViewProvider != null ? playerViewProvider.getPlayerView() : null;
        if (playerView != null && playerView.getParent() != null) {
            ViewGroup viewParent = (ViewGroup) playerView.getParent();
            viewParent.removeView(playerView);
        }
        return playerView;
    }

    public MomentPlayModel getMoment() {
        return moment;
    }

    // -------------------------------------------------  Playback  --------------------------------------------------------------

    /**
     * Start playing {@link MomentPlayModel}.
     */
    @Override
    public void startPlayback() {
        // Without a moment, only the mute icon is refreshed.
        final MomentPlayModel moment = this.moment;
        if (moment == null) {
            updateMute();
            return;
        }
        // Only moments under review or duplicated play here. If such a moment is also expired, the
        // tips show for 3 s and the next one is prefetched instead. Every other moment just
        // prefetches the next and returns.
        if (moment.isUnderReview() || moment.isDuplicated()) {
            if (moment.isExpired()) {
                showTipsTemporarily();
                prefetchNext();
                updateMute();
                return;
            }
        } else {
            prefetchNext();
            updateMute();
            return;
        }
        final String url = moment.getVideoUrl();
        // With no URL, mode 3 shows the loading panel after the usual 200 ms delay; any other mode
        // shows the not-available overlay.
        if (TextUtils.isEmpty(url)) {
            if (getPlayMode() == 3) {
                showLoading(true);
            } else {
                showUnavailable(moment.story);
            }
            updateMute();
            return;
        }

        // The player is attached once per session and released in reportStats, so the story-start
        // report fires once for each attach, not on each call.
        if (monkeyPlayerView == null) {
            MonkeyPlayerView playerView = detachPlayerView();
            if (playerView == null) {
                return;
            }
            monkeyPlayerView = playerView;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            // Added at child index 1, so it draws above this card's first child and below the
            // rest.
            addView(playerView, 1, layoutParams);

            playerView.setScaleListener(this);
            StoryEventTracker.reportStoryStart(moment); //Report story start
        }
        // Mute is applied before the source is set, so new playback starts with the current audio
        // setting.
        updateMute();

        // Matches both http and https. Anything else is played directly as a local path and
        // counted as prefetched.
        if (url.startsWith("http")) {
            preFetched = false;
            loadSource(moment, url); //Remote video, resolved through the cache proxy
        } else {
            preFetched = true;
            monkeyPlayerView.setSource(url); //Local video
            monkeyPlayerView.play();

        }
        if (moment.isShared()) {
            StorySession.startPlayTimer();
        }
    }

    /**
     * Resolve the video url through the cache proxy off the main thread, then play it.
     */
    private void loadSource(@NonNull MomentPlayModel target, @NonNull String url) {
        // Re-runs itself on a background thread, so the proxy lookups are kept off the main
        // thread.
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    loadSource(target, url);
                }
            });
            return;
        }
        String encodedUrl = TextUtil.encodeSpaces(url);
        HttpProxyCacheServer videoProxy = AppManager.getInstance().getVideoProxy();
        // Cache state is read before the proxy URL is built. A file that is already cached marks
        // the playback as prefetched, which hides the loading panel and load statistics.
        boolean preFetch = videoProxy.isCached(encodedUrl);
        String source = videoProxy.getProxyUrl(encodedUrl);
        // Gives up when the player was released, the view moved to another moment, or there is no
        // network, even if the file is cached.
        if (monkeyPlayerView == null
                || target != moment
                || !NetWorkStateManager.isConnected()
                ) {
            return;
        }

        // Checked again on the main thread, because the moment or the player may have changed
        // while the background work ran.
        post(new Runnable() {
            @Override
            public void run() { //Double check
                if (monkeyPlayerView == null
                        || target != moment
                        || !NetWorkStateManager.isConnected()) {
                    return;
                }
                preFetched = preFetch;
                monkeyPlayerView.setSource(source);
                monkeyPlayerView.play();
            }
        });
    }

    private void updateMute() {
        // The mute view reflects the global music setting even when no player is attached.
        boolean mute = !AudioUtils.getInstance().isMusicEnabled();
        mMuteView.setActivated(mute);
        if (monkeyPlayerView == null) {
            return;
        }
        this.monkeyPlayerView.setMute(mute);
    }

    private void prefetchNext() {
        if (widgetHook != null) {
            widgetHook.prefetchNext();
        }
    }

    /**
     * Compute the watched percentage of the moment, or -1 if not applicable.
     */
    private float computePlayPercent(MomentPlayModel moment) {
        // Only moments under review get a percentage; every other moment gives -1, which
        // reportStats turns into a null ratio.
        if (moment == null || !moment.isUnderReview()) {
            return -1;
        }

        float result;
        // Before the first completion, the percentage is position over duration. Example: position
        // 3000 ms of 12000 ms gives 25. A negative value is raised to 0, and an unknown duration
        // or missing player gives 0. After any completion the result is 100.
        if (completionCount < 1/* Never replay */) {
            result = 0f;
            IPlayer player = getPlayer();
            if (player != null) {
                long duration = player.getDuration();
                if (duration > 0L) {
                    result = player.getTimeStamp() * 100f / duration;
                    if (result < 0f) {
                        result = 0f;
                    }
                }
            }
        } else {
            result = 100f;
        }

        return result;
    }

    @Override
    public void stopPlayback() {
        // Close stats are sent only when the hook asks for them; watched state and player release
        // always follow.
        boolean reportStats = widgetHook != null && widgetHook.shouldStatsStop();
        reportStats(reportStats);
    }

    /**
     * Report watch stats and release the player.
     *
     * @param forceEnd    also reports the close stats when true
     */
    void reportStats(final boolean forceEnd) {
        // The close report runs first, while the player and counters still hold this playback's
        // values.
        if (forceEnd) {
            reportPlaybackClose();
        }
        final MomentPlayModel moment = this.moment;
        if (moment != null) {
            int playType = moment.getType();
            String source;
            Float watchRatio = null;
            // Example: type 0 outside user mode reports source "momentFeed" with the watch ratio
            // and stops the session play timer. In user mode the source is "momentFollowing" when
            // the caption is "following_list", otherwise "ringStatus". Type 1 and any unlisted
            // type report nothing, and type 3 reports nothing for own moments.
            switch (playType) {
                case 0:
                    if (isUserMode()) {
                        source = "following_list".equals(moment.getCaption()) ? "momentFollowing" : "ringStatus";
                    } else {
                        source = "momentFeed";
                        float playPercent = isOwnMoment ? -1 : computePlayPercent(moment);
                        watchRatio = playPercent == -1 ? null : playPercent;
                        StorySession.stopPlayTimer(); // adds this play to the session time
                    }
                    break;

                case 2:
                    source = "otherProfile";
                    break;

                case 3:
                    source = isOwnMoment ? null : "chat";
                    break;

                default:
                    source = null;
                    break;
            }

            if (source != null) {
                MomentPlayModel.updateWatched(moment, watchRatio, source);
            }
        }

        // After the stats, the player is stopped and handed back by releasePlayer.
        if (monkeyPlayerView == null) {
            return;
        }
        this.monkeyPlayerView.stop();
        releasePlayer();
    }

    public void releasePlayer() {
        // The view is detached and released, and the reference cleared, so the next startPlayback
        // takes a fresh view from the provider.
        if (monkeyPlayerView != null) {
            MonkeyPlayerView playerView = monkeyPlayerView;
            removeView(playerView);
            playerView.release();
            monkeyPlayerView = null;
        }
    }

    /**
     * Hide overlays with optional animation.
     */
    @Override
    public void hideOverlays(boolean anim) {
        // Cancel any running fade first, so a showOverlays animation does not fight this one. With
        // anim, the fade takes 500 ms; otherwise the overlays vanish at once.
        ViewPropertyAnimator animator = mOverlayContainer.animate();
        animator.cancel();
        if (anim) {
            animator.alpha(0f).setDuration(500).start();
        } else {
            mOverlayContainer.setAlpha(0f);
        }
    }

    /**
     * Show UI overlays such as player controller.
     */
    @Override
    public void showOverlays() {
        // Always animated, over 300 ms, after cancelling any running fade.
        ViewPropertyAnimator animator = mOverlayContainer.animate();
        animator.cancel();
        animator.alpha(1f).setDuration(300).start();
    }

    /**
     * Auto pause the player, usually called in onPause of lifecycle.
     */
    @Override
    public boolean autoPause() {
        IPlayer player = getPlayer();
        // Pauses only players whose state is 4 or lower. The result tells the caller whether a
        // pause happened, and autoPaused records it for autoResume.
        if (player != null && player.getState() <= 4) {
            autoPaused = true;
            player.pause();
            return true;
        }
        return false;
    }

    /**
     * Auto resume the player, usually called in onResume of lifecycle.
     */
    @Override
    public void autoResume() {
        // Resumes only what autoPause paused, and not while the host page is paused. A player in
        // state 5 is restarted in place; any other state, or no player at all, goes through
        // startPlayback again.
        if (autoPaused && !isPagePaused()) {
            autoPaused = false;
            IPlayer player = getPlayer();
            if (player != null && player.getState() == 5) {
                player.start();
            } else {
                startPlayback(); //Loading or player released.
            }
        }
    }

    @Override
    public boolean isPreFetched() {
        return preFetched;
    }

    /**
     * Get player, return null if not available.
     */
    public IPlayer getPlayer() {
        // Null once releasePlayer has run or before startPlayback has attached a view.
        if (monkeyPlayerView != null) {
            return monkeyPlayerView.getPlayer();
        }
        return null;
    }

    /**
     * Returns the host's entry name, or null without a hook.
     */
    private String getSource() {
        return widgetHook != null ? widgetHook.getEntry() : null;
    }

    // -------------------------------------------------  Click Handlers  --------------------------------------------------------------

    @Override
    public void onClick(View v) {

    }

    @OnClick(R.id.avatar_view)
    public void onClickAvatar(View view) {
        openProfile();
    }

    /**
     * Open author's profile.
     */
    private void openProfile() {
        // No navigation for the viewer's own moment, or in profile mode.
        if (isOwnMoment || isProfileMode()) {
            return;
        }
        FragmentActivity activity = getFragmentActivity();
        if (activity == null) {
            return;
        }
        MomentPlayModel moment = this.moment;
        if (moment == null) {
            return;
        }
        IStory story = moment.story;
        if (story == null) {
            return;
        }
        // When the user is not cached, a minimal User is built from the story's id, photo and
        // names so the profile screen has something to show.
        IUser user = ConversationUserService.getInstance().getCachedUser(story.getUserId());
        if (user == null) {
            User newUser = new User();
            user = newUser;
            newUser.setUserId(story.getUserId());
            newUser.setThumbAvatar(story.getPhotoUrl());
            newUser.setFirstName(story.getFirstName());
            newUser.setUniqueName(story.getUserName());
        }
        // The flag passed is true only for play mode 0.
        ActivityNavigator.openUserProfileWithFlag(activity, user, "story_player", getPlayMode() == 0);
        if (moment.isShared()) {
            StorySession.recordProfileEnter();
        }
    }

    @OnClick(R.id.follow_view)
    public void onClickFollow(View view) {
        toggleFollow();
    }

    /**
     * Toggle following status.
     */
    private void toggleFollow() {
        // A followed author gets a confirmation dialog first; otherwise the follow request is sent
        // at once.
        MomentPlayModel moment = this.moment;
        if (moment == null) {
            return;
        }
        IStory story = moment.story;
        if (!BaseStory.isCommonEntity(story)) {
            return;
        }
        if (isFollowed()) {
            showUnFollowDialog();
        } else {
            // Looked up before the request, so the success callback updates the cached user object
            // read here.
            IUser user = ConversationUserService.getInstance().getCachedUser(story.getUserId());

            // Disabled during the request to block double taps; both callbacks enable it again and
            // refresh it.
            mFollowView.setEnabled(false);
            ApiClient3.getApiService()
                    .followUser(story.getUserId())
                    .enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
                        @Override
                        public void onResponseFail(Call<FollowResponse> call, Throwable e) {
                            if (mFollowView != null) {
                                mFollowView.setEnabled(true);
                            }
                            refreshFollowView();
                        }

                        @Override
                        public void onResponseSuccess(Call<FollowResponse> call, FollowResponse followResult) {
                            ((Story) story).setFollowed(true);
                            if (user != null) {
                                // Counters change locally on success: the author's followers and
                                // follow status go up by one, and the current user's following
                                // count goes up by one and is saved back.
                                user.setFollowerCount(user.getFollowerCount() + 1);
                                user.setFollowStatus(user.getFollowStatus() + 1);
                                ConversationUserService.getInstance().updateUserInfo(user, getContext().hashCode());

                                CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                                if (currentUser != null) {
                                    currentUser.setFollowingCount(currentUser.getFollowingCount() + 1);
                                    CurrentUserManager.getInstance().setCurrentUser(currentUser);
                                }
                            } else {
                                // Without a full cached user, the lighter cached record is bumped,
                                // but only when it is not already counted as following.
                                UserTemp simpleUser = ConversationUserService.getInstance().findCachedUser(story.getUserId());
                                if (simpleUser != null && !simpleUser.isFollowingLogical()) {
                                    simpleUser.setFollowStatus(simpleUser.getFollowStatus() + 1);
                                }
                            }

                            if (mFollowView != null) {
                                mFollowView.setEnabled(true);
                            }
                            refreshFollowView();
                        }
                    });
            // Reported when the request is sent, not when it succeeds, with -1 as the user id when
            // the user is not cached.
            StoryEventTracker.reportFollow(true, "story_playing", story.getStoryId(), user == null ? -1 : user.getUserId());
            if (moment.isShared()) {
                StorySession.recordFollow();
            }
        }
    }

    private void unfollowUser() {
        // Only common Story entities can be unfollowed.
        IStory story = getStory();
        if (!Story.isCommonEntity(story)) {
            return;
        }
        mFollowView.setEnabled(false);
        IUser user = ConversationUserService.getInstance().getCachedUser(story.getUserId());

        ApiClient3.getApiService()
                .unfollowUser(story.getUserId())
                .enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
                    @Override
                    public void onResponseFail(Call<FollowResponse> call, Throwable e) {
                        // On failure the dialog closes and the button is enabled again, but the
                        // follow view is not refreshed.
                        if (mFollowView != null) {
                            mFollowView.setEnabled(true);
                        }
                        dismissUnFollowDialog();
                    }

                    @Override
                    public void onResponseSuccess(Call<FollowResponse> call, FollowResponse followResult) {
                        dismissUnFollowDialog();
                        if (mFollowView != null) {
                            mFollowView.setEnabled(true);
                        }
                        ((Story) story).setFollowed(false);
                        if (user != null) {
                            // Mirror of the follow success path: every counter goes down by one,
                            // and the lighter cached record is changed only when it still counts
                            // as following.
                            user.setFollowerCount(user.getFollowerCount() - 1);
                            user.setFollowStatus(user.getFollowStatus() - 1);
                            ConversationUserService.getInstance().updateUserInfo(user, getContext().hashCode());

                            CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                            if (currentUser != null) {
                                currentUser.setFollowingCount(currentUser.getFollowingCount() - 1);
                                CurrentUserManager.getInstance().setCurrentUser(currentUser);
                            }
                        } else {
                            UserTemp simpleUser = ConversationUserService.getInstance().findCachedUser(story.getUserId());
                            if (simpleUser != null && simpleUser.isFollowingLogical()) {
                                simpleUser.setFollowStatus(simpleUser.getFollowStatus() - 1);
                            }
                        }

                        refreshFollowView();
                    }
                });
        // Reported when the request is sent, with -1 when the user is not cached.
        StoryEventTracker.reportFollow(false, "story_playing", story.getStoryId(), user == null ? -1 : user.getUserId());
    }

    public void showUnFollowDialog() {
        // Pauses playback, which dismissListener resumes. The dialog only receives a User carrying
        // the author's gender.
        FragmentActivity activity = getFragmentActivity();
        if (activity == null) {
            return;
        }
        IStory story = getStory();
        if (story == null) {
            return;
        }
        autoPause();
        User u = new User();
        u.setGender(story.getGender());
        UnFollowDialog dialog = new UnFollowDialog();
        unFollowDialog = dialog;
        dialog.setData(u, "story_playing");
        dialog.setListener(new UnFollowDialog.UnFollowDialogListener() {
            @Override
            public void unFollowClicked() {
                unfollowUser();
            }
        });
        dialog.setOnDismissListener(dismissListener);
        dialog.showDialog(activity.getSupportFragmentManager());
    }

    @Nullable
    private FragmentActivity getFragmentActivity() {
        // A finishing activity counts as none, so no dialog is shown on it.
        return this.activity != null && !activity.isFinishing() ? activity : null;
    }

    public void dismissUnFollowDialog() {
        // Safe to call repeatedly; the field is cleared after the first dismissal.
        if (unFollowDialog != null) {
            unFollowDialog.dismissSafely();
            unFollowDialog = null;
        }
    }

    @OnClick(R.id.more_view)
    public void onClickMore(View view) {
        // The sheet differs by ownership. Others' moments offer report, block and cancel; the
        // viewer's own offer save (only when approved), remove and cancel.
        FragmentActivity activity = getFragmentActivity();
        if (activity == null) {
            return;
        }
        MomentPlayModel moment = this.moment;
        if (moment == null) {
            return;
        }
        IStory story = moment.story;
        if (story == null) {
            return;
        }
        autoPause();
        Resources resources = getResources();
        if (!isOwnMoment) {
            // The cached user is taken now and passed to the block dialog; it may be null.
            IUser user = ConversationUserService.getInstance().getCachedUser(story.getUserId());

            //Report or block
            ActionSheetDialog appFloatDialog = new ActionSheetDialog();
            appFloatDialog.setFullScreen(true);
            appFloatDialog.addItem(new ActionSheetDialog.ActionSheetItem(activity, R.id.report_button, R.string.string_report, true));
            // Looked up once per author and cached until the next rebind. A blocked author gets a
            // disabled, greyed "blocked" item instead of the block action.
            if (blockUser == null) {
                blockUser = BlockUserCache.getInstance().findByEntityId(story.getUserId());
            }
            if (blockUser != null && blockUser.isBlocked()) {
                appFloatDialog.addItem(new ActionSheetDialog.ActionSheetItem(activity, R.id.item_block, R.string.string_blocked, false)
                        .setEnabled(false).setColorRes(R.color.text_chat_progress_color));
            } else {
                appFloatDialog.addItem(new ActionSheetDialog.ActionSheetItem(activity, R.id.item_block, R.string.string_block, true));
            }
            appFloatDialog.addItem(new ActionSheetDialog.ActionSheetItem(activity, R.id.cancel_btn, R.string.btn_cancel));

            appFloatDialog.setOnDismissListener(dismissListener);
            appFloatDialog.setCanceledOnOutsideTouch(true);
            appFloatDialog.setItemClickListener(new ActionSheetDialog.ItemClickListener() {
                @Override
                public void onItemClick(ActionSheetDialog dialog, View view, int action) {
                    // Every item closes the sheet after its handler runs.
                    switch (action) {
                        case R.id.cancel_btn:
                            StoryEventTracker.reportStoryMoreButton(moment, "cancel", null);
                            break;

                        case R.id.report_button:
                            showReportDialog();
                            break;

                        case R.id.item_block:
                            showBlockDialog(user);
                            break;
                    }
                    dialog.dismiss();
                }
            });
            appFloatDialog.showDialog(activity.getSupportFragmentManager());
        } else {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog();
            actionSheetDialog.setFullScreen(true);


            // Saving is offered only for approved moments.
            if (Story.isAuditOK(story)) {
                //Save
                actionSheetDialog.addItem(new ActionSheetDialog.ActionSheetItem(activity, R.id.item_save, resources.getString(R.string.btn_save)));
            }
            //Remove
            actionSheetDialog.addItem(new ActionSheetDialog.ActionSheetItem(activity, R.id.item_remove, resources.getString(R.string.btn_remove), true));
            //Cancel
            actionSheetDialog.addItem(new ActionSheetDialog.ActionSheetItem(activity, R.id.cancel_btn, resources.getString(R.string.btn_cancel)));

            actionSheetDialog.setCanceledOnOutsideTouch(true);
            actionSheetDialog.setOnDismissListener(dismissListener);
            actionSheetDialog.setItemClickListener(new ActionSheetDialog.ItemClickListener() {
                @Override
                public void onItemClick(ActionSheetDialog dialog, View view, int action) {
                    switch (action) {
                        case R.id.item_save:
                            downloadMoment();
                            StoryEventTracker.reportMoreButtonAction(story.getStoryId(), "morebtn_save");
                            break;

                        case R.id.item_remove:
                            showRemoveDialog();
                            StoryEventTracker.reportMoreButtonAction(story.getStoryId(), "morebtn_remove");
                            break;

                        case R.id.cancel_btn:
                            StoryEventTracker.reportMoreButtonAction(story.getStoryId(), "morebtn_cancel");
                            break;
                    }
                    dialog.dismiss();
                }
            });
            actionSheetDialog.showDialog(activity.getSupportFragmentManager());
        }
    }


    private void showRemoveDialog() {
        // Confirming closes the dialog, asks the hook to delete the moment and reports the
        // confirmation.
        FragmentActivity activity = getFragmentActivity();
        if (activity == null) {
            return;
        }
        IStory story = getStory();
        if (story == null) {
            return;
        }
        autoPause();
        CommitDialog commitDialog = new CommitDialog();
        commitDialog.setFullScreen(true);
        commitDialog.setMsg(R.string.moment_remove_tip)
                .setLeftBtnText(R.string.btn_yes)
                .setCancelText(R.string.btn_cancel);
        commitDialog.setListener(new CommitDialog.CommitListener() {
            @Override
            public boolean onCommit(CommitDialog dialog, View view) {
                dialog.dismiss();
                deleteMoment();
                StoryEventTracker.reportMoreButtonAction(story.getStoryId(), "remove_confirm");
                return true;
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
        commitDialog.setOnDismissListener(dismissListener);
        commitDialog.showDialog(activity.getSupportFragmentManager());
    }

    //Block user
    private void showBlockDialog(@Nullable IUser user) {
        // The name and gender come from the cached user when there is one, otherwise from the
        // story.
        FragmentActivity activity = getFragmentActivity();
        if (activity == null) {
            return;
        }
        IStory story = getStory();
        if (story == null) {
            return;
        }
        autoPause();
        CommitDialog commitDialog = new CommitDialog();
        commitDialog.setFullScreen(true);
        commitDialog.setCommitText(ResourceUtil.getString(R.string.string_block)).setCancelText(ResourceUtil.getString(R.string.btn_cancel));

        String firstName;
        boolean maleUser;

        if (user == null) {
            firstName = story.getFirstName();
            maleUser = Story.isMaleAuthor(story);
        } else {
            firstName = user.getFirstName();
            maleUser = user.isMale();
        }
        // A missing name becomes an empty string, so the formatted messages never receive null.
        if (firstName == null) {
            firstName = "";
        }
        commitDialog.setMsg(ResourceUtil.formatString(R.string.popup_block_check_title, firstName));
        // The description text is chosen by the author's gender.
        if (maleUser) {
            commitDialog.setDesc(ResourceUtil.formatString(R.string.block_confirm_des_m, firstName));
        } else {
            commitDialog.setDesc(ResourceUtil.formatString(R.string.block_confirm_des_f, firstName));
        }
        commitDialog.setListener(new CommitDialog.CommitListener() {
            @Override
            public boolean onCommit(CommitDialog dialog, View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Confirming only closes the dialog and hands the moment to the hook's block.
                blockUser();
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
            public boolean onLeftBtnClicked(CommitDialog commitDialog, View view) {
                return false;
            }
        });
        commitDialog.setOnDismissListener(dismissListener);
        commitDialog.showDialog(activity.getSupportFragmentManager());
    }

    private void showReportDialog() {
        // Any choice in the report dialog calls reportMoment with a null reason; the selected
        // index is not passed on.
        FragmentActivity activity = getFragmentActivity();
        if (activity == null) {
            return;
        }
        MomentPlayModel moment = this.moment;
        if (moment == null) {
            return;
        }
        autoPause();
        OtherProfileReportDialog reportDialog = new OtherProfileReportDialog();
        reportDialog.setPlayback(moment);
        reportDialog.setOnDismissListener(dismissListener);
        reportDialog.setCanceledOnOutsideTouch(true);
        reportDialog.setReportListener(new OtherProfileReportDialog.OnClickReportListener() {
            @Override
            public void onClickReport(int i) {
                reportMoment(null);
            }
        });
        reportDialog.showDialog(activity.getSupportFragmentManager());
    }

    @OnClick(R.id.share_view)
    public void onClickShare(View v) {
        // Sharing is left entirely to the hook and does nothing without one.
        if (widgetHook != null) {
            widgetHook.share(moment);
        }
    }


    @OnClick(R.id.mute_view)
    public void onClickMute(View view) {

        // This view's hash is passed to toggleMusic() to tag the change.
        AudioUtils.getInstance().toggleMusic(hashCode());
        // The audio setting is global, so the new state is tracked and then applied to this view's
        // player and icon.
        ProfileEventStats.trackVoiceSwitch(AudioUtils.getInstance().isMusicEnabled(), "story_play");
        updateMute();
    }

    @OnClick(R.id.famous_entry_view)
    public void onClickFamous(View view) {
        FragmentActivity activity = getFragmentActivity();
        if (activity == null) {
            return;
        }
        // Needs a live activity; otherwise the tap is ignored.
        ActivityNavigator.openMonkeyFamous(activity, "moment_player");
    }

    @OnClick(R.id.like_view)
    public void onClickLike(View view) {
        // On the viewer's own moment the like button opens the list of likers instead of liking.
        if (isOwnMoment) {
            showLikedList();
        } else {
            likeMoment();
        }
    }

    /**
     * Like the moment only if user didn't like it.
     */
    private boolean likeMoment() {
        // Button path: no location, so no animation plays, and the stats record it as a
        // non-double-tap like.
        return likeMoment(null);
    }

    /**
     * Like the moment only if user didn't like it.
     *
     * @param location the location of banana
     */
    private boolean likeMoment(@Nullable final int[] location) {
        // Each early exit (a request already running, no moment or user, no story, already liked,
        // interaction ban) plays the animation with animNeeded false when a tap location is given,
        // and returns false.
        if (liking) {
            if (location != null) {
                playLikeAnim(location[0], location[1], false);
            }
            return false;
        }
        MomentPlayModel playback = this.moment;
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (playback == null || currentUser == null) {
            if (location != null) {
                playLikeAnim(location[0], location[1], false);
            }
            return false;
        }
        final IStory story = playback.story;
        if (story == null || story.isLiked() || currentUser.isInteractionBan()) {
            if (location != null) {
                playLikeAnim(location[0], location[1], false);
            }
            return false;
        }
        // Lock and dim the like view before the request; the failure path undoes both.
        liking = true;
        setLikeEnabled(true);

        String sourceName = StoryEventTracker.getSourceName(playback);
        Map<String, String> map = new HashMap<>();
        map.put("source_type", sourceName);

        ApiClient3.getApiService()
                .updateStoryLiked(story.getStoryId(), map)
                .enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
                    @Override
                    public void onResponseFail(Call<FollowResponse> call, Throwable e) {
                        if (location != null) {
                            playLikeAnim(location[0], location[1], false);
                        }
                        setLikeEnabled(false);
                        liking = false;
                    }

                    @Override
                    public void onResponseSuccess(Call<FollowResponse> call, FollowResponse followResult) {
                        if (followResult != null) {
                            // Result 1 marks the like as done. Result 5 shows the banana tips with
                            // true and then marks it done too. Result 4 shows them with false and
                            // returns without marking. Any other result just releases the lock.
                            switch (followResult.getResult()) {
                                case 1:
                                    break;

                                case 4:
                                    if (widgetHook != null) {
                                        widgetHook.showBananaTips(false);
                                    }
                                    liking = false;
                                    return;

                                case 5:
                                    if (widgetHook != null) {
                                        widgetHook.showBananaTips(true);
                                    }
                                    break;

                                default:
                                    liking = false;
                                    return;
                            }
                            if (location != null) {
                                playLikeAnim(location[0], location[1], true);
                            }
                            // The story is updated locally and the count redrawn; the like view
                            // stays dimmed because the story is now liked.
                            story.setLiked(true);
                            story.incrementLikeCount();
                            setLikeCount(story.getLikeCount());
                        }
                        liking = false;
                    }
                });
        // Reported when the request is sent. location == null separates button likes from
        // double-tap likes.
        StoryEventTracker.reportSendBanana(StoryEventTracker.getSourceName(playback), location == null, playback);
        return true;
    }

    /**
     * Show liked user list.
     */
    private void showLikedList() {
        // Pauses playback while the list shows; dismissListener resumes it.
        FragmentActivity activity = getFragmentActivity();
        if (activity == null) {
            return;
        }
        IStory story = getStory();
        if (story == null) {
            return;
        }
        autoPause();
        StoryLikedListDialog dialog = StoryLikedListDialog.newInstance(story.getStoryId(), story.getLikeCount());
        dialog.setOnDismissListener(dismissListener);
        dialog.showDialog(activity.getSupportFragmentManager());
        StoryEventTracker.reportLikeListShow(story.getStoryId(), getPlayMode());
    }

    /**
     * Start like banana anim.
     */
    public void playLikeAnim(int startX, int startY, boolean animNeeded) {
        // Needs the hook to draw the animation. The banana's screen position is read once and then
        // reused by every instance through the static fields.
        if (widgetHook == null) {
            return;
        }
        if (bananaLocationX <= 0) {
            int[] location = ViewUtils.getScreenLocation(mBananaView);
            bananaLocationX = location[0];
            bananaLocationY = location[1];
        }
        widgetHook.startLikeAnim(startX, startY, bananaLocationX, bananaLocationY, animNeeded, null);
    }

    private void reportMoment(String reason) {
        // Reporting is done by the hook with the current moment.
        MomentPlayModel moment = this.moment;
        if (moment == null) {
            return;
        }
        if (widgetHook != null) {
            widgetHook.report(moment, reason);
        }
    }

    private void blockUser() {
        if (widgetHook != null) {
            widgetHook.block(moment);
        }
    }

    private void downloadMoment() {
        if (widgetHook != null) {
            widgetHook.download(moment);
        }
    }

    private void deleteMoment() {
        if (widgetHook != null) {
            widgetHook.delete(moment);
        }
    }

    /**
     * Events whose relation type equals this view's hashCode are skipped. Otherwise the follow
     * view is redrawn when the changed user is the current moment's author.
     */
    @Override
    public void receiveRelationChangedEvent(RelationChangedEvent event) {
        if (event.getRelationType() == this.hashCode()) {
            return;
        }
        IUser user = event.getUser();
        if (user != null && moment != null && moment.getUserId() == user.getUserId()) {
            refreshFollowView();
        }
    }

    @Override
    public void receiveBlockChangedEvent(RelationChangedEvent2 event) {
        if (event.getRelationType() == this.hashCode()) {
            return;
        }
        // Nothing to update until onClickMore has looked up the block state. A matching uid copies
        // the new status, so the next sheet shows it.
        if (blockUser == null) {
            return;
        }
        BlockUser blockUserEvent = event.getBlockUser();
        if (blockUserEvent != null && blockUser.getUid() == blockUserEvent.getUid()) {
            blockUser.setBlockStatus(event.getBlockUser().getBlockStatus());
        }
    }

    /**
     * Paging and single clicks are not handled here; returning false leaves them to the caller.
     */
    @Override
    public boolean playbackPrev() {
        return false;
    }

    @Override
    public boolean playbackNext(boolean auto) {
        return false;
    }

    @Override
    public boolean dispatchClick(int x, int y) {
        return false;
    }

    @Override
    public boolean dispatchDoubleClick(boolean like, int x, int y) {
        // A like gesture likes the moment only when canInteract allows it, and is silently dropped
        // otherwise. Any other double tap only plays the animation. The event is always reported
        // as consumed.
        if (like) {
            if (canInteract()) {
                likeMoment(new int[]{x, y});
            }
        } else {
            playLikeAnim(x, y, true);
        }
        return true;
    }

    /**
     * Liking is allowed if user isn't the sender of the story and the story isn't private.
     */
    private boolean canInteract() {
        // False for the viewer's own moment and for private moments.
        return !isOwnMoment && !isPrivate;
    }

    /**
     * Each of these three answers false without a hook.
     */
    public boolean isPagePaused() {
        return widgetHook != null && widgetHook.isPagePaused();
    }

    public boolean isDragging() {
        return widgetHook != null && widgetHook.isDragging();
    }

    public boolean isUserMode() {
        return widgetHook != null && widgetHook.isUserMode();
    }

    // --------------------------------------------------  IPlayer Events  -----------------------------------------------------

    @Override
    public void onStateChange(IPlayer mp, int state) {
        // Events arriving with no moment are dropped.
        MomentPlayModel moment = this.moment;
        if (moment == null) {
            return;
        }
        switch (state) {
            case -1:
                showLoading(false);
                showPlayBTN(true);
                // On error the play button is offered, and the next moment is prefetched only on
                // the first error.
                if (errorCount == 0) {
                    prefetchNext();
                }
                errorCount++;
                break;

            case 0:
                showLoading(false);
                break;

            case 2:
                // The first state 2 of the moment starts prefetching the next one.
                if (startCount == 0) {
                    prefetchNext();
                }
                startCount++;
                break;

            case 3:
                showLoading(false);
                showPlayBTN(false);
                // A start that arrives while the page is paused or being dragged is paused at once
                // and marked autoPaused, so autoResume picks it up later.
                if (isPagePaused() || isDragging()) {
                    monkeyPlayerView.pause();
                    autoPaused = true;
                } else if (moment.isShared()) {
                    StorySession.stopPauseTimer();
                }

                // The first start after exactly one load and no completion shows the guide,
                // records the start time and duration, and reports the play with its load seconds.
                // A start after a completion is reported as a replay with 0 load seconds.
                if (loadingCount == 1 && completionCount == 0) {
                    if (widgetHook != null) {
                        widgetHook.checkShowGuide();
                    }
                    playStartMillis = System.currentTimeMillis();
                    long duration = mp != null ? mp.getDuration() : 0;
                    durationMillis = duration;
                    StoryEventTracker.reportStoryPlay(moment, currentLoadSeconds(), false);
                } else if (completed) {
                    StoryEventTracker.reportStoryPlay(moment, 0, true);
                }
                // Coming back from a pause moves playStartMillis forward by the pause length, so
                // the time paused is not counted as watched.
                if (pauseMillis > 0) {
                    long now = System.currentTimeMillis();
                    long diff = now - pauseMillis;
                    if (diff > 0) {
                        playStartMillis += diff;
                    }
                    pauseMillis = 0;
                }
                completed = false;
                playCount++;
                break;

            case 4:
                // Prefetched or local sources skip the loading panel and the load report, and
                // expired moments also skip the report.
                if (!preFetched) {
                    showLoading(true);
                }
                showPlayBTN(false);
                // Only the first load of a moment sets loadStartTime, so currentLoadSeconds
                // measures from the earliest load.
                if (loadingCount == 0) {
                    loadStartTime = System.currentTimeMillis();
                    bufferStartTime = 0;
                }
                loadingCount++;
                if (!preFetched && !moment.isExpired()) {
                    StoryEventTracker.reportStoryLoad(moment);
                }
                break;

            case 5:
                // The play button is offered only when the pause came from the user, not from
                // autoPause, a paused page or a drag.
                if (!autoPaused && !isPagePaused() && !isDragging()) {
                    showPlayBTN(true);
                }
                showLoading(false);
                // bufferStartTime is set only at the first pause after exactly one remote load,
                // and never again for this moment. currentLoadSeconds() subtracts the time since
                // then.
                if (!preFetched && loadingCount == 1 && loadStartTime > 0 && bufferStartTime == 0) {
                    // bufferStartTime is recorded here, once per moment.
                    bufferStartTime = System.currentTimeMillis();
                }
                // Pauses before the first start are not timed, because playStartMillis is still 0.
                if (playStartMillis > 0) {
                    pauseMillis = System.currentTimeMillis();
                }
                if (moment.isShared()) {
                    StorySession.startPauseTimer();
                }
                break;

            // A completionCount above 1 marks a repeated viewing in both this report and
            // reportPlaybackClose().
            case 6:
                // completionCount counts every completion; completed makes the next start report a
                // replay.
                completionCount++;
                completed = true;
                StoryEventTracker.reportStoryPlayOver(moment, completionCount > 1);
                break;

            default:
                break;
        }
    }

    /**
     * The pending delayed show of the loading panel; non-null means one is already queued.
     */
    private Runnable loadingRunnable;

    private void scheduleLoading() {
        // Runs only on the main thread, posting itself there if needed. At most one delayed show
        // is pending; it fires after 200 ms, so short loads never flash the panel.
        if (!ThreadUtils.isMainThread()) {
            post(new Runnable() {
                @Override
                public void run() {
                    scheduleLoading();
                }
            });
            return;
        }
        if (loadingRunnable != null) {
            return;
        }
        loadingRunnable = new Runnable() {
            @Override
            public void run() {
                setLoadingVisible(true);
                loadingRunnable = null;
            }
        };
        ThreadUtils.getMainHandler().postDelayed(loadingRunnable, 200);
    }

    private void cancelLoadingDelayed() {
        // Drops a queued show that has not fired yet.
        if (loadingRunnable != null) {
            ThreadUtils.getMainHandler().removeCallbacks(loadingRunnable);
            loadingRunnable = null;
        }
    }

    @Override
    public void showLoading(boolean loading) {
        // Showing is delayed through scheduleLoading; hiding is immediate and also cancels any
        // queued show.
        if (loading) {
            scheduleLoading();
        } else {
            setLoadingVisible(false);
        }
    }

    private void setLoadingVisible(final boolean loading) {
        // Off the main thread, this goes back through showLoading, so a request to show is delayed
        // again.
        if (!ThreadUtils.isMainThread()) {
            post(new Runnable() {
                @Override
                public void run() {
                    showLoading(loading);
                }
            });
            return;
        }
        try {
            View loadingPanel = mLoadingPanel;
            LottieAnimationView loadingView = mLoadingView;

            if (loading) {
                // While the player is playing, or when the panel is already visible, there is
                // nothing to do. The Lottie file is set only once and then replayed.
                if (monkeyPlayerView != null && monkeyPlayerView.isPlaying()) {
                    return; //No need to show loading while playing
                }
                if (loadingPanel.getVisibility() == VISIBLE) {
                    return;
                }
                loadingPanel.setVisibility(VISIBLE);
                if (loadingView.getAnimation() == null) {
                    loadingView.setAnimation("loading.json");
                }
                loadingView.playAnimation();
            } else {
                // Cancel a queued show first, so a pending runnable cannot bring the panel back
                // after it is hidden.
                cancelLoadingDelayed();
                if (loadingPanel.getVisibility() != VISIBLE) {
                    return;
                }
                loadingPanel.setVisibility(GONE);
                loadingView.cancelAnimation();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showPlayBTN(final boolean show) {
        // View changes are always made on the main thread, posting there when needed.
        if (!ThreadUtils.isMainThread()) {
            post(new Runnable() {
                @Override
                public void run() {
                    showPlayBTN(show);
                }
            });
            return;
        }
        if (show) {
            showLoading(false);
            // While autoPaused, the method returns before any visibility change, so the button
            // keeps its current visibility.
            if (autoPaused) {
                return;
            }
            // The button pops in from scale 0 to 1 over 100 ms.
            mPlayBTN.setScaleX(0f);
            mPlayBTN.setScaleY(0f);
            mPlayBTN.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(100)
                    .start();
            showLoading(false);
        }
        mPlayBTN.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Both callbacks below have empty bodies.
     */
    @Override
    public void swipeUp() {

    }

    @Override
    public void onVideoScaled(float scale) {

    }

    // ---------------------------------------------------  Activity LifeCycle  ---------------------------------------------------

    @Override
    public void onPause() {
        // Goes through autoPause, so onResume only resumes what was paused here.
        autoPause();
    }

    @Override
    public void onResume() {
        // The global audio setting may have changed while the page was away, so mute is updated
        // before resuming.
        updateMute();
        autoResume();
    }

    @Override
    public void onDestroy() {
        // Going through stopPlayback sends the close stats, if the hook asks for them, and
        // releases the player.
        stopPlayback();
    }

    /**
     * Report play/swipe stats.
     */
    private void reportPlaybackClose() {
        // Needs a moment and a close action from the hook; without either, nothing is reported.
        MomentPlayModel moment = this.moment;
        if (moment == null) {
            return;
        }
        String closeAction = widgetHook != null ? widgetHook.getCloseAction() : null;
        if (closeAction == null) {
            return;
        }
        // After at least one start, the watched seconds are reported with a minimum of 1. The
        // duration is reported as 0 when unknown and as at least 1 otherwise; for example, 800 ms
        // gives 0 s, which is raised to 1. The repeat flag is set when more than one completion
        // happened.
        if (playCount > 0) {
            int watchSeconds = playStartMillis > 0 ? (int) ((System.currentTimeMillis() - playStartMillis) / 1000) : 0;
            if (watchSeconds <= 0) {
                watchSeconds = 1;
            }
            int duration = 0;
            if (durationMillis > 0) {
                duration = (int) (durationMillis / 1000);
                if (duration <= 0) {
                    duration = 1;
                }
            }
            StoryEventTracker.reportStoryPlayStop(moment, closeAction, watchSeconds, duration, completionCount > 1);
        } else if (!preFetched && loadStartTime > 0) {

            // A remote load that never started playing is reported as cancelled, with its load
            // seconds and size in KB. Example: 2,048,000 bytes gives 2000 KB; a size of 0 or less
            // passes through as is.
            long videoSize = moment.getVideoSize();
            long videoSizeKb = videoSize > 0 ? videoSize / 1024 : videoSize;
            StoryEventTracker.reportStoryLoadCancel(moment, currentLoadSeconds(), videoSizeKb);
        }
    }

    /**
     * This measures loading time, not watching time. It counts seconds from the first load to now,
     * minus the time since bufferStartTime was set. For example, a load at 0 ms, a first pause at
     * 3000 ms and now at 5000 ms give (5000 - 0 - 2000) / 1000 = 3. It is 0 for prefetched or local
     * sources and for loads that never started, and it is clamped at 0.
     */
    private int currentLoadSeconds() {
        boolean remote = !preFetched && loadStartTime > 0;
        if (!remote) {
            return 0;
        }
        long buffer = bufferStartTime > 0 ? (System.currentTimeMillis() - bufferStartTime) : 0;
        int seconds = (int) ((System.currentTimeMillis() - loadStartTime - buffer) / 1000);
        return seconds < 0 ? 0 : seconds;
    }

}
