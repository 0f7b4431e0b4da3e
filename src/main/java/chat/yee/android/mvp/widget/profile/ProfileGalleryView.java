/*
 * Shows a user's profile images and videos as pages in a ViewPager, with a clip progress
 * indicator, a mute toggle, a delayed loading animation and tap-to-page navigation. setImages
 * filters and sorts the profile's cards into the cards list, and the pager adapter turns each card
 * into a pooled image or video widget tagged with that card. When a page is selected, the previous
 * card's widget is detached and the new one gets this view as its Hook, which lends out a single
 * shared MonkeyPlayerView. Player state events flow back to the current widget and drive the
 * loading view. pause and resume are counted so nested callers balance, and mute state follows the
 * global AudioUtils voice setting through a level listener keyed by this view's hashCode.
 */
package chat.yee.android.mvp.widget.profile;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.data.ImageCard;
import chat.yee.android.data.UserProfile;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.widget.ClipProgressView;
import chat.yee.android.mvp.widget.MonkeyPlayerView;
import chat.yee.android.mvp.widget.StaticViewPager;
import chat.yee.android.player.IPlayer;
import chat.yee.android.stats.ProfileEventStats;
import chat.yee.android.util.AudioUtils;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.ViewUtils;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileGalleryView extends RelativeLayout implements ImageCardWidget.Hook {

    /**
     * Receives the target index of every tap-driven page move, including out-of-range targets (-1
     * or cards.size()) when a tap hits either end.
     */
    public interface OnClickedListener {
        void onCardStarClicked(int pos, boolean isRightClicked);
    }

    @BindView(R.id.indicator_view)
    ClipProgressView mIndicatorView;
    @BindView(R.id.viewpager)
    StaticViewPager mViewPager;
    @BindView(R.id.mute_view)
    View mMuteView;
    @BindView(R.id.place_holder_view)
    ImageView mPlaceHolderView;

    /**
     * Fixed pixel height forced in onMeasure; stays 0 in full-screen mode, which leaves measuring
     * to the parent's spec.
     */
    private int galleryHeight;
    private int statusBarHeight;
    /**
     * Read from the gallery_embedded attribute; embedded galleries keep their background, skip tap
     * navigation, start tracking on new widgets and pause child widgets on pause.
     */
    private boolean embedded;
    private int muteFadeDistance;
    private OnClickedListener clickedListener;
    /**
     * Chooses the empty state: the owner gets an inflated empty layout, others get a pager
     * background.
     */
    private boolean isMine;
    private UserProfile userProfile;
    /**
     * Card whose widget currently holds this view as its Hook; compared by identity in
     * onPageSelected.
     */
    private ImageCard currentCard;
    MonkeyPlayerView player;
    /**
     * Pools of reset widgets kept by the pager adapter, split by widget type so a page gets a
     * widget of the matching kind.
     */
    private ArrayList<ImageCardWidget> recycledImageWidgets = new ArrayList<>(2);
    private ArrayList<ImageCardWidget> recycledVideoWidgets = new ArrayList<>(2);
    /**
     * Filtered, sorted cards backing the pager adapter; the adapter, page listener and touch
     * listener all read this list.
     */
    private ArrayList<ImageCard> cards = new ArrayList<>(9);
    /**
     * Set only when pause stopped the player engine, so resume knows to restart it instead of
     * re-attaching the card.
     */
    private boolean resumedByPause = false;
    /**
     * Nesting depth of pause calls; isPaused is true while it is above zero.
     */
    private int pauseCount = 0;
    /**
     * Event source reported with voice toggles; setSource can replace it, and null disables the
     * tracking call.
     */
    private String source = "profile_moment";

    View emptyView;

    /**
     * Earliest time, in epoch milliseconds, at which vibrate may run again.
     */
    long lastVibrateTime;

    public ProfileGalleryView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ProfileGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ProfileGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public ProfileGalleryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflates the layout, reads the styled attributes, binds the views and wires the pager; every
     * constructor funnels here.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.lt_profile_gallery, this);

        boolean isFullScreen = false;
        boolean showIndicator = true;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProfileGalleryView, defStyleAttr, defStyleRes);
            isFullScreen = ta.getBoolean(R.styleable.ProfileGalleryView_gallery_fullScreen, false);
            showIndicator = ta.getBoolean(R.styleable.ProfileGalleryView_gallery_showIndicator, true);
            embedded = ta.getBoolean(R.styleable.ProfileGalleryView_gallery_embedded, false);
            ta.recycle();
        } else {
            embedded = false;
        }

        // Embedded galleries keep whatever background their host draws.
        if (!embedded) {
            setBackgroundColor(context.getResources().getColor(isFullScreen ? R.color.bg_profile_gallery : R.color.white));
        }

        ButterKnife.bind(this);

        // Aspect height from the screen width, e.g. a 1080 px wide screen gives 1080 / 0.8 = 1350
        // px.
        if (!isFullScreen) {
            galleryHeight = (int) (ScreenUtils.screenWidth / 0.8F);
        }

        // The indicator is pushed below the status bar, and the mute view margin is computed from
        // the same height; with the indicator off, statusBarHeight stays 0.
        if (showIndicator) {
            statusBarHeight = DimensionUtils.getStatusBarHeight(getContext());
            ViewUtils.addTopMargin(mIndicatorView, statusBarHeight);
            applyMuteViewMargin(1);
        }


        // Keeps one neighbouring page on each side alive, so only a few widgets exist at a time
        // and the small recycle pools are enough.
        mViewPager.setOffscreenPageLimit(1);

        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setAdapter(pagerAdapter);
        // Tap navigation applies only to standalone galleries.
        if (!isEmbedded()) {
            mViewPager.setOnTouchListener(touchListener);
        }

        muteFadeDistance = getResources().getDimensionPixelSize(R.dimen.dp16);

        // Registered here and again on resume and obtainPlayer; pause and release remove it.
        AudioUtils.getInstance().addLevelListener(audioLevelListener);
    }

    protected boolean isEmbedded() {
        return embedded;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Toggles voice under this view's hashCode, so the audio listener skips the resulting event,
     * and then updates the mute view and player directly.
     */
    @OnClick(R.id.mute_view)
    public void onMuteClick(View v) {
        AudioUtils.getInstance().toggleVoice(hashCode());

        if (source != null) {
            ProfileEventStats.trackVoiceSwitch(AudioUtils.getInstance().isVoiceEnabled(), source);
        }

        onVoiceEnableChange();
    }

    /**
     * Returns -1 when the pager is missing or has no cards, otherwise the current page index.
     */
    public int getIndex() {
        if (mViewPager == null) {
            return -1;
        }
        if (pagerAdapter == null ||
                pagerAdapter.getCount() == 0) {
            return -1;
        }
        return mViewPager.getCurrentItem();
    }

    /**
     * Moves one page left or right without animation; at an end it vibrates strongly, still
     * notifies the listener with the out-of-range index and returns false. For example, on page 2
     * of 3 cards a right tap targets index 3 and stops there. On a real move the listener is
     * notified before the page changes, then a light vibration follows.
     */
    public boolean scrollToAdjacent(boolean isRightClicked) {
        int index = mViewPager.getCurrentItem();
        int targetIndex;
        if (isRightClicked) {
            targetIndex = index + 1;
            if (targetIndex >= cards.size()) {
                vibrate(true);
                if (clickedListener != null) {
                    clickedListener.onCardStarClicked(targetIndex, isRightClicked);
                }
                return false;
            }
        } else {
            targetIndex = index - 1;
            if (targetIndex < 0) {
                vibrate(true);
                if (clickedListener != null) {
                    clickedListener.onCardStarClicked(targetIndex, isRightClicked);
                }
                return false;
            }
        }
        if (targetIndex >= 0 && index != targetIndex) {
            if (clickedListener != null) {
                clickedListener.onCardStarClicked(targetIndex, isRightClicked);
            }
            mViewPager.setCurrentItem(targetIndex, false);
            vibrate(false);
            return true;
        }
        return false;
    }

    /**
     * Throttled to one call per 100 ms: a strong buzz lasts 80 ms, a light one 40 ms, and any
     * failure from the vibrator service is only printed.
     */
    public void vibrate(boolean strong) {
        try {
            if (lastVibrateTime > System.currentTimeMillis()) {
                return;
            }
            lastVibrateTime = System.currentTimeMillis() + 100;
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null) {
                return;
            }
            if (strong) {
                vibrator.vibrate(80L);
            } else {
                vibrator.vibrate(40L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides only the height spec, and only when a fixed galleryHeight was computed in init.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (galleryHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(galleryHeight, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Fades the mute view linearly over muteFadeDistance pixels of scroll; with a distance of 48
     * px, an offset of 12 gives alpha 36 / 48 = 0.75, and 48 or more gives 0.
     */
    public void fadeMuteView(int scrollOffset) {
        if (mMuteView.getVisibility() != VISIBLE) {
            return;
        }
        int distance = muteFadeDistance - scrollOffset;
        if (distance <= 0) {
            mMuteView.setAlpha(0);
        } else {
            mMuteView.setAlpha(((float) distance) / muteFadeDistance);
        }
    }

    public void setIsMine(boolean isMine) {
        this.isMine = isMine;
    }

    /**
     * Drops cards whose audit failed and sorts the rest by ImageCard's natural ordering. Returns
     * null, never an empty list, when the profile, its image list, or the surviving cards are
     * empty. The result list is created only once a card passes, sized to the cards still left to
     * scan.
     */
    private List<ImageCard> filterImages(UserProfile userProfile) {
        if (userProfile == null) {
            return null;
        }
        List<ImageCard> cards = userProfile.getImages();
        if (cards == null || cards.isEmpty()) {
            return null;
        }
        List<ImageCard> filtered = null;
        int size = cards.size();
        for (int i = 0; i < size; i++) {
            ImageCard card = cards.get(i);
            if (card.isAuditFail()) {
                continue;
            }
            if (filtered == null) {
                filtered = new ArrayList<>(size - i);
            }
            filtered.add(card);
        }
        if (filtered != null) {
            Collections.sort(filtered);
        }
        return filtered;
    }

    /**
     * Rebuilds the pager only when the filtered list differs from what is shown, so repeated calls
     * with the same cards keep the current page and widgets.
     */
    public void setImages(UserProfile userProfile) {
        this.userProfile = userProfile;
        List<ImageCard> cardList = filterImages(userProfile);
        int totalScreen = cardList != null ? cardList.size() : 0;
        // With no cards left, the adapter is removed so the pager drops every page widget, and the
        // empty placeholder is shown.
        if (totalScreen == 0) {
            ViewUtils.setVisibilityChanged(mIndicatorView, false);
            cards.clear();
            mViewPager.setAdapter(null);
            onPlaceholderResetOrShow(true);
            return;
        }
        if (!hasImagesChanged(cardList)) {
            return;
        }
        // Clearing the adapter first makes the pager destroy and recycle the old widgets before
        // the new list is bound.
        mViewPager.setAdapter(null);
        onPlaceholderResetOrShow(false);
        cards.clear();
        cards.addAll(cardList);
        mViewPager.setAdapter(pagerAdapter);
        if (totalScreen > 1) {
            // The indicator is relaid when the count changes, and always when embedded; e.g. 3
            // cards gives setClipLayout(3, 60).
            if (isEmbedded() || mIndicatorView.getClipCount() != totalScreen) {
                mIndicatorView.setClipLayout(totalScreen, totalScreen * 20);
            }
            ViewUtils.setVisibilityChanged(mIndicatorView, true);
        } else {
            ViewUtils.setVisibilityChanged(mIndicatorView, false);
        }

        // The previous page index is kept when still in range, otherwise page 0, and the selection
        // listener is run directly so the hook, indicator and mute view match the shown page.
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem >= totalScreen) {
            currentItem = 0;
        }
        pageChangeListener.onPageSelected(currentItem);
    }

    /**
     * Compares the new list with cards by size and then by position, using indexOf (equals) for
     * each current card; any reorder counts as a change.
     */
    private boolean hasImagesChanged(List<ImageCard> images) {
        List<ImageCard> currentImages = this.cards;
        int currentSize = currentImages.size();
        if (currentSize != images.size()) {
            return true;
        }
        for (int i = 0; i < currentSize; i++) {
            if (images.indexOf(currentImages.get(i)) != i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the player hook from the old card's widget to the new one and switches the mute view
     * and loading view for the card kind.
     */
    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            ImageCard card = cards.get(i);
            // Re-selecting the same card only re-offers the hook, e.g. after setImages keeps the
            // same page.
            if (card == currentCard) {
                attachToLoader(card, ProfileGalleryView.this);
                return;
            }
            // Passing a null hook tells the old widget to let go of the shared player.
            if (currentCard != null) {
                attachToLoader(currentCard, null);
            }
            currentCard = card;

            // While paused the hook is withheld; resume attaches currentCard later.
            if (!isPaused()) {
                attachToLoader(card, ProfileGalleryView.this);
            }
            mIndicatorView.setSelected(i);

            // Video pages show the mute toggle and schedule the delayed loading view until the
            // player reports a state that hides it.
            if (card.isVideo()) {
                ViewUtils.setVisibilityChanged(mMuteView, true);
                onVoiceEnableChange();
                onBuffering();
            } else {
                ViewUtils.setVisibilityChanged(mMuteView, false);
                setLoadingVisible(false);
            }
        }
    };

    /**
     * Forwards every player state to the current card's widget first, then shows or hides the
     * loading view; state 4 schedules the delayed loading view, states -1, 0, 3 and 5 hide it, and
     * other states leave it as is.
     */
    private IPlayer.PlaybackStateListener playbackListener = new IPlayer.PlaybackStateListener() {
        @Override
        public void onStateChange(IPlayer player, int state) {
            if (currentCard == null) {
                return;
            }
            onPlayStateChanged(currentCard, ProfileGalleryView.this.player, state);
            switch (state) {
                case -1:
                    setLoadingVisible(false);
                    break;
                case 0:
                    setLoadingVisible(false);
                    break;
                case 3:
                    setLoadingVisible(false);
                    break;
                case 4:
                    onBuffering();
                    break;
                case 5:
                    setLoadingVisible(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Events tagged with this view's own hashCode are skipped because onMuteClick and resume
     * already apply their own change.
     */
    private AudioUtils.AudioLevelChangeListener audioLevelListener = (aHashCode, audioUtils, audioLevel, currentMusicLevel) -> {
        if (aHashCode == hashCode()) {
            return;
        }
        onVoiceEnableChange();
    };

    /**
     * Sets the mute view's top margin: status bar height plus a dimension
     * chosen by immersiveEffect (0, 1, or 2 for any other value). statusBarHeight stays 0 when the
     * indicator is hidden.
     */
    public void applyMuteViewMargin(int immersiveEffect) {
        int addingMarginRes;
        switch (immersiveEffect) {
            case 0:
                addingMarginRes = R.dimen.MT_mute_view_0_icon;
                break;
            case 1:
                addingMarginRes = R.dimen.MT_mute_view_1_icon;
                break;
            default:
                addingMarginRes = R.dimen.MT_mute_view_2_icon;
                break;
        }

        int addingMargin = getResources().getDimensionPixelSize(addingMarginRes);
        ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mMuteView.getLayoutParams();
        marginLayoutParams.topMargin = statusBarHeight + addingMargin;
        mMuteView.setLayoutParams(marginLayoutParams);
    }

    /**
     * Serves one widget per card, reusing widgets from the type pools; each widget is itself the
     * page key, so isViewFromObject compares by identity.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        // Only newly created widgets get startTracking when embedded; pooled ones are reused as
        // they are.
        ImageCardWidget obtainImageWidget() {
            if (recycledImageWidgets.isEmpty()) {
                ImageCardView imageWidget = new ImageCardView(getContext());
                if (isEmbedded()) {
                    imageWidget.startTracking();
                }
                return imageWidget;
            }
            return recycledImageWidgets.remove(0);
        }

        ImageCardWidget obtainVideoWidget() {
            if (recycledVideoWidgets.isEmpty()) {
                VideoCardView videoCardView = new VideoCardView(getContext());
                if (isEmbedded()) {
                    videoCardView.startTracking();
                }
                return videoCardView;
            }
            return recycledVideoWidgets.remove(0);
        }

        // Resets the widget before pooling it; widgets of type 2 go to the video pool, all others
        // to the image pool.
        void recycleWidget(ImageCardWidget widget) {
            widget.reset();
            if (widget.getType() != 2) {
                recycledImageWidgets.add(widget);
            } else {
                recycledVideoWidgets.add(widget);
            }
        }


        @Override
        public int getCount() {
            return cards.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageCard card = cards.get(position);

            ImageCardWidget imageCardView;

            // Card types 1 and 2 get a video widget; any other type gets an image widget.
            switch (card.getType()) {
                case 1:
                case 2:
                    imageCardView = obtainVideoWidget();
                    break;
                default:
                    imageCardView = obtainImageWidget();
            }

            View view = (View) imageCardView;
            // The card tag is what findViewWithTag uses in attachToLoader and onPlayStateChanged
            // to find this page's widget.
            view.setTag(card);
            if (isEmbedded() && LogHelper.isDebugEnabled()) {
                view.setTag(R.id.data_tag, userProfile.getUserId());
            }
            imageCardView.setCard(card);
            container.addView(view);
            return imageCardView;
        }

        // Removing the view before recycling matters because reset widgets are later added to the
        // pager again.
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);

            recycleWidget((ImageCardWidget) view);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    };

    /**
     * show true displays the empty state and hides the mute and placeholder views; show false
     * removes the empty layout or pager background and shows the placeholder view.
     */
    private void onPlaceholderResetOrShow(boolean show) {
        if (show) {
            // The owner's empty layout is inflated once, centered, and later only made visible
            // again; on reset it is removed and dropped, so the next show inflates it afresh.
            if (isMine) {
                if (emptyView == null) {
                    emptyView = LayoutInflater.from(getContext()).inflate(R.layout.lt_my_profile_gallery_empty, this, false);
                    LayoutParams layoutParams = (LayoutParams) emptyView.getLayoutParams();
                    layoutParams.addRule(CENTER_IN_PARENT);
                    addView(emptyView, layoutParams);
                } else {
                    ViewUtils.setVisibilityChanged(emptyView, true);
                }
            } else {
                // The pager background depends on whether the gallery has a fixed height or is
                // full screen.
                mViewPager.setBackgroundResource(galleryHeight > 0
                        ? R.drawable.bg_empty_gallery_profile
                        : R.drawable.bg_empty_gallery_profile_full_screen);
            }
            ViewUtils.setVisibilityChanged(mMuteView, false);
        } else {
            if (isMine) {
                if (emptyView != null) {
                    removeView(emptyView);
                    emptyView = null;
                }
            } else {
                mViewPager.setBackground(null);
            }
        }
        ViewUtils.setVisibilityChanged(mPlaceHolderView, !show);
    }

    /**
     * Null until a widget has asked for the player through obtainPlayer, and again after release.
     */
    private IPlayer getPlayer() {
        return player != null ? player.getPlayer() : null;
    }

    // Nested pause calls are counted; only the first one actually pauses playback.
    public boolean pause() {
        // Returns true only when this call actually paused the player engine, which happens only
        // if its state is at most 4.
        pauseCount++;
        if (pauseCount != 1) {
            return false;
        }
        setLoadingVisible(false);
        AudioUtils.getInstance().removeLevelListener(audioLevelListener);
        // Embedded galleries also tell every live page widget to pause.
        if (isEmbedded()) {
            pauseVisibleWidgets();
        }

        IPlayer playerEngine = getPlayer();
        if (playerEngine != null && playerEngine.getState() <= 4) {
            resumedByPause = true;
            playerEngine.pause();
            return true;
        }
        return false;
    }

    private void pauseVisibleWidgets() {
        int childCount = mViewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mViewPager.getChildAt(i);
            if (child instanceof ImageCardWidget) {
                ((ImageCardWidget) child).onPause();
            }
        }
    }

    /**
     * Only the call that brings the count back to zero does any work; resetting to 0 also absorbs
     * unmatched resume calls.
     */
    public void resume() {
        pauseCount--;
        if (pauseCount > 0) {
            return;
        }
        pauseCount = 0;
        AudioUtils audioUtils = AudioUtils.getInstance();
        // An embedded gallery whose profile has no song turns voice on while music is enabled.
        if (isEmbedded() && audioUtils.isMusicEnabled() && userProfile != null && userProfile.getSong() == null) {
            AudioUtils.getInstance().setVoiceEnabled(hashCode(), true);
        }
        audioUtils.addLevelListener(audioLevelListener);
        onVoiceEnableChange();
        // If pause stopped the engine and it is now in state 5, the engine is restarted and the
        // card is not re-attached.
        if (resumedByPause) {
            resumedByPause = false;
            IPlayer playerEngine = getPlayer();
            if (playerEngine != null && playerEngine.getState() == 5) {
                playerEngine.start();
                return;
            }
        }
        if (currentCard != null) {
            attachToLoader(currentCard, this);
        }
    }

    protected boolean isPaused() {
        return pauseCount > 0;
    }

    /**
     * Hands the hook, or null to detach, to the widget tagged with card and returns whether it was
     * found. If the pager has not created that page yet, it retries every 100 ms until the widget
     * appears or the gallery is paused.
     */
    private boolean attachToLoader(ImageCard card, ImageCardWidget.Hook hook) {
        ImageCardWidget imageCardView = (ImageCardWidget) mViewPager.findViewWithTag(card);
        if (imageCardView != null) {
            imageCardView.onAttachToHook(hook);
            return true;
        }
        if (!isPaused()) {
            mViewPager.postDelayed(() -> {
                onAttachToLoaderSafe(card, hook);
            }, 100);
        }
        return false;
    }

    /**
     * Re-checks the pause state when the delayed retry actually runs, since pause may have been
     * called in the meantime.
     */
    private void onAttachToLoaderSafe(ImageCard card, ImageCardWidget.Hook hook) {
        if (!isPaused()) {
            attachToLoader(card, hook);
        }
    }

    /**
     * No-op when the card's page widget is not currently alive in the pager.
     */
    private void onPlayStateChanged(ImageCard card, MonkeyPlayerView player, int state) {
        ImageCardWidget imageCardView = (ImageCardWidget) mViewPager.findViewWithTag(card);
        if (imageCardView != null) {
            imageCardView.onPlayStateChanged(player, state);
        }
    }

    /**
     * Delayed loading task; non-null means a show is already scheduled, which keeps repeated
     * buffering events from stacking tasks.
     */
    private Runnable pendingLoadingShow = null;

    // Shows the loading view only if buffering lasts longer than 300 ms.
    private void onBuffering() {
        // Calls from other threads are re-posted to this view so pendingLoadingShow is only
        // touched on the main thread.
        if (!ThreadUtils.isMainThread()) {
            post(this::onBufferingSafe);
            return;
        }
        if (pendingLoadingShow != null) {
            return;
        }
        pendingLoadingShow = this::showPendingLoading;
        ThreadUtils.getMainHandler().postDelayed(pendingLoadingShow, 300);
    }

    private void onBufferingSafe() {
        onBuffering();
    }

    private void showPendingLoading() {
        setLoadingVisible(true);
        pendingLoadingShow = null;
    }

    /**
     * Called on every hide, so a buffering delay that ends within 300 ms never shows the loading
     * view.
     */
    private void cancelPendingLoading() {
        if (pendingLoadingShow != null) {
            ThreadUtils.getMainHandler().removeCallbacks(pendingLoadingShow);
            pendingLoadingShow = null;
        }
    }

    /**
     * Thread-safe entry point: off the main thread it re-posts itself, and it does nothing once
     * the hosting Activity is finishing. Any exception while showing or hiding is swallowed.
     */
    public void setLoadingVisible(final boolean show) {
        if (!ThreadUtils.isMainThread()) {
            post(() -> setLoadingVisible(show));
            return;
        }
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        try {
            View view = loadingContainer;
            LottieAnimationView loadingView = this.loadingView;
            if (show) {
                // Showing is skipped while the player is already playing, so a late buffering task
                // does not cover playing video.
                if (player != null && player.isPlaying()) {
                    return;
                }
                // The loading layout and its Lottie animation are inflated on first show and
                // reused afterwards.
                if (loadingView == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.lt_gallery_loading_view, this, false);
                    loadingView = view.findViewById(R.id.loading_view);
                    addView(view);
                    this.loadingContainer = view;
                    this.loadingView = loadingView;
                    loadingView.setAnimation("loading.json");
                } else if (view.getVisibility() == VISIBLE) {
                    return;
                }
                view.setVisibility(VISIBLE);
                loadingView.playAnimation();
            } else {
                cancelPendingLoading();
                if (view.getVisibility() != VISIBLE) {
                    return;
                }
                loadingView.cancelAnimation();
                view.setVisibility(GONE);
            }
        } catch (Exception ignored) {
        }
    }

    View loadingContainer;
    LottieAnimationView loadingView;

    /**
     * Creates the single shared player on first use and returns it detached from any previous
     * parent, so the asking widget can add it to its own layout. Fixed-height galleries use resize
     * mode 1; full-screen ones use mode 3 and allow oversize. Each call also syncs the mute state
     * and re-registers the audio listener.
     */
    @Override
    public MonkeyPlayerView obtainPlayer() {
        MonkeyPlayerView imageCardPlayer = player;
        if (imageCardPlayer == null) {
            imageCardPlayer = new MonkeyPlayerView(getContext());
            if (galleryHeight > 0) {
                imageCardPlayer.setResizeMode(1);
            } else {
                imageCardPlayer.setResizeMode(3);
                imageCardPlayer.setAllowOversize(true);
            }

            imageCardPlayer.setStateListener(playbackListener);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageCardPlayer.setLayoutParams(layoutParams);
            imageCardPlayer.setLooping(true);
            player = imageCardPlayer;
        }
        onVoiceEnableChange();

        AudioUtils.getInstance().addLevelListener(audioLevelListener);

        ViewGroup parent = (ViewGroup) imageCardPlayer.getParent();
        if (parent != null) {
            parent.removeView(imageCardPlayer);
        }
        return imageCardPlayer;
    }

    /**
     * The mute view's activated state means muted, and it is updated only while the view is
     * visible; onPageSelected calls this right after showing it.
     */
    private void onVoiceEnableChange() {
        boolean mute = !AudioUtils.getInstance().isVoiceEnabled();
        if (mMuteView.getVisibility() == VISIBLE) {
            mMuteView.setActivated(mute);
        }
        if (player == null) {
            return;
        }
        player.setMute(mute);
    }

    /**
     * Removing the adapter makes the pager destroy and recycle all widgets; the player is released
     * and dropped, so a later obtainPlayer builds a new one.
     */
    public void release() {
        AudioUtils.getInstance().removeLevelListener(audioLevelListener);
        cards.clear();
        mViewPager.setCurrentItem(0);
        mViewPager.setAdapter(null);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    // A tap on the right half goes to the next card, on the left half to the previous one.
    private OnTouchListener touchListener = new OnTouchListener() {
        // Captured from the first ACTION_UP and then kept, so a later width change is not picked
        // up.
        private int halfWidth;
        private int downX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (cards.isEmpty()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    if (halfWidth == 0) {
                        halfWidth = v.getWidth() / 2;
                    }

                    scrollToAdjacent(downX >= halfWidth);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    public void setOnClickedListener(OnClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }
}
