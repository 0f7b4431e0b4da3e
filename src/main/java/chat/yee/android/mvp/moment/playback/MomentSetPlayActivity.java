package chat.yee.android.mvp.moment.playback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.story.IStory;
import chat.yee.android.dialog.BananaNotEnoughDialog;
import chat.yee.android.dialog.MomentGuideDialog;
import chat.yee.android.event.MomentFocusedEvent;
import chat.yee.android.event.MomentPlaybackEvent;
import chat.yee.android.event.RelationChangedEvent;
import chat.yee.android.event.RelationChangedEvent2;
import chat.yee.android.mvp.moment.MomentPage;
import chat.yee.android.mvp.moment.MomentRepository;
import chat.yee.android.mvp.widget.MiddleToast;
import chat.yee.android.mvp.widget.MomentPlayView;
import chat.yee.android.mvp.widget.MonkeyPlayerView;
import chat.yee.android.player.IPlayer;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.ThreadUtils;

import com.airbnb.lottie.LottieAnimationView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The moment player. Each story is a page of a ViewPager, shown by a MomentPlayView that plays
 * through the one MonkeyPlayerView this screen owns. A finished video moves on to the next page.
 * The stories come in the "data" extra or, without it, from the trending page (category 1) or the
 * cached following stories (category 2); trending pages are fetched further from the "pageNum"
 * cursor. The list the player was opened from is told which story is shown, and answers with the
 * story's position on screen, where the player shrinks to when it closes.
 */
public class MomentSetPlayActivity extends BaseInviteCallActivity implements MomentSetPlayContract.View,
        MomentPlay.WidgetHook, IPlayerViewProvider, IPlayer.PlaybackStateListener {

    private static final String END_OF_DATA = "END_OF_DATA";

    View mWindowBackground;
    ViewGroup mContentContainer;
    ViewPager mViewPager;
    View mLeftFlicker;
    ViewGroup mLikeGuideContainer;
    View mLikeGuideOverlayView;
    LottieAnimationView mLikeGuideView;
    ViewGroup mLikeAnimContainer;

    private final List<MomentPlayModel> moments = new ArrayList<>();
    private final SparseArray<MomentPlayView> pages = new SparseArray<>();

    private MomentSetPlayPresenter presenter;
    private MonkeyPlayerView playerView;
    private MomentPlayView currentPage;
    private MomentPagerAdapter pagerAdapter;
    private GestureDetector gestureDetector;

    /**
     * The hashCode of the fragment or activity that opened the player.
     */
    private int ownerId;
    private int playMode;
    private int parentCategory;
    private String source;
    private int[] users;
    private String nextPage;
    private boolean loadingMore;
    private MomentPlay.Anchor anchor;

    private boolean pagePaused;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private String closeAction;
    private boolean closing;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_set_play);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        ownerId = intent.getIntExtra("id", 0);
        playMode = intent.getIntExtra("type", 0);
        parentCategory = intent.getIntExtra("parent_category", 0);
        source = intent.getStringExtra("source");
        users = intent.getIntArrayExtra("users");
        nextPage = intent.getStringExtra("pageNum");
        anchor = intent.getParcelableExtra("anchor");
        int startIndex = intent.getIntExtra("index", 0);

        List<? extends IStory> stories = null;
        Serializable data = intent.getSerializableExtra("data");
        if (data instanceof List) {
            stories = (List<? extends IStory>) data;
        } else if (parentCategory == 1) {
            stories = new ArrayList<>(MomentRepository.getInstance().getPage().getStories());
        } else if (parentCategory == 2) {
            stories = new ArrayList<>(MomentRepository.getInstance().getCachedStories());
        }
        addMoments(stories);
        if (moments.isEmpty()) {
            closing = true;
            super.finish();
            return;
        }

        presenter = new MomentSetPlayPresenter(this);
        presenter.setContainer(mContentContainer);

        playerView = new MonkeyPlayerView(this);
        playerView.setStateListener(this);

        pagerAdapter = new MomentPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(Math.max(0, Math.min(startIndex, moments.size() - 1)), false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }

            @Override
            public void onPageSelected(int position) {
                loadMoreIfNeeded(position);
            }
        });

        mLikeGuideContainer.setVisibility(View.GONE);
        mLikeGuideOverlayView.setOnClickListener(v -> hideLikeGuide());

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return currentPage != null
                        && currentPage.dispatchDoubleClick(true, (int) e.getRawX(), (int) e.getRawY());
            }
        });

        playEnterAnimation();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void addMoments(List<? extends IStory> stories) {
        if (stories == null) {
            return;
        }
        for (IStory story : stories) {
            if (story == null || containsStory(story.getStoryId())) {
                continue;
            }
            MomentPlayModel model = new MomentPlayModel(story);
            model.setPageIndex(playMode);
            model.setStatus(parentCategory);
            model.setCaption(source);
            moments.add(model);
        }
    }

    private boolean containsStory(long storyId) {
        for (MomentPlayModel model : moments) {
            if (model.getStoryId() == storyId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public MonkeyPlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    // -------------------------------------------------  Pages  --------------------------------------------------------------

    private class MomentPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return moments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MomentPlayView page = new MomentPlayView(MomentSetPlayActivity.this);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            MomentPlayModel model = moments.get(position);
            model.delegate = page;
            page.setMoment(model);
            pages.put(position, page);
            refreshStory(model);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            MomentPlayView page = (MomentPlayView) object;
            if (page == currentPage) {
                currentPage.stopPlayback();
                currentPage = null;
            }
            MomentPlayModel model = page.getMoment();
            if (model != null && model.delegate == page) {
                model.delegate = null;
            }
            page.setMoment(null);
            pages.remove(position);
            container.removeView(page);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            MomentPlayView page = (MomentPlayView) object;
            if (page == currentPage) {
                return;
            }
            if (currentPage != null) {
                closeAction = "swipe";
                currentPage.stopPlayback();
                closeAction = null;
            }
            currentPage = page;
            MomentPlayModel model = page.getMoment();
            if (model != null) {
                MomentFocusedEvent.post(parentCategory, ownerId, position, model.getStoryId());
            }
            if (!pagePaused) {
                page.startPlayback();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            MomentPlayModel model = ((MomentPlayView) object).getMoment();
            int index = model != null ? moments.indexOf(model) : -1;
            return index >= 0 ? index : POSITION_NONE;
        }
    }

    /**
     * Stories of my own that changed since cached are fetched again, and stories opened from a
     * chat or a notification come without their video, so they are loaded first.
     */
    private void refreshStory(MomentPlayModel model) {
        if (model.needsUpdate()) {
            presenter.updateStory(model);
        } else if (model.getVideoUrl() == null) {
            presenter.loadStory(model);
        }
    }

    private void loadMoreIfNeeded(int position) {
        if (loadingMore || parentCategory != 1 || nextPage == null || END_OF_DATA.equals(nextPage)
                || position < moments.size() - 2) {
            return;
        }
        loadingMore = true;
        MomentRepository.getInstance().fetchTrendingPage(position, nextPage, new ICallback<MomentPage>() {
            @Override
            public void onResult(MomentPage page) {
                loadingMore = false;
                if (isFinishing() || page == null) {
                    return;
                }
                nextPage = page.hasMore() ? page.getFetchTag() : END_OF_DATA;
                addMoments(page.getStories());
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable error) {
                loadingMore = false;
            }
        });
    }

    private void showNextPage() {
        int next = mViewPager.getCurrentItem() + 1;
        if (next < moments.size()) {
            mViewPager.setCurrentItem(next, true);
        }
    }

    // -------------------------------------------------  Player  --------------------------------------------------------------

    @Override
    public void onStateChange(IPlayer player, int state) {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(() -> onStateChange(player, state));
            return;
        }
        MomentPlayView page = currentPage;
        if (page == null) {
            return;
        }
        page.onStateChange(player, state);
        // A finished video moves on to the next story.
        if (state == 6 && !page.playbackNext(false)) {
            showNextPage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pagePaused = false;
        if (currentPage != null) {
            currentPage.onResume();
        }
    }

    @Override
    protected void onPause() {
        pagePaused = true;
        if (currentPage != null) {
            currentPage.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        closeAction = "close";
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).onDestroy();
        }
        pages.clear();
        if (playerView != null) {
            playerView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Reports back which story was shown, and shrinks into its place in the list when that place
     * is known.
     */
    @Override
    public void finish() {
        if (closing) {
            return;
        }
        closing = true;
        Intent result = new Intent();
        result.putExtra("index", mViewPager != null ? mViewPager.getCurrentItem() : 0);
        setResult(Activity.RESULT_OK, result);
        if (anchor != null && anchor.width > 0 && mContentContainer != null) {
            animateToAnchor(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    MomentSetPlayActivity.super.finish();
                    overridePendingTransition(0, 0);
                }
            });
        } else {
            super.finish();
            overridePendingTransition(0, R.anim.dialog_alpha_out);
        }
    }

    private void playEnterAnimation() {
        if (anchor == null || anchor.width <= 0) {
            return;
        }
        mWindowBackground.setAlpha(0f);
        mWindowBackground.animate().alpha(1f).setDuration(250).start();
        mContentContainer.setPivotX(0);
        mContentContainer.setPivotY(0);
        mContentContainer.setScaleX(anchor.width / (float) Math.max(1, ScreenUtils.getScreenWidth()));
        mContentContainer.setScaleY(anchor.height / (float) Math.max(1, ScreenUtils.getScreenHeight()));
        mContentContainer.setTranslationX(anchor.anchorX);
        mContentContainer.setTranslationY(anchor.anchorY);
        mContentContainer.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0)
                .setDuration(250).start();
    }

    private void animateToAnchor(Animator.AnimatorListener listener) {
        mWindowBackground.animate().alpha(0f).setDuration(250).start();
        mContentContainer.setPivotX(0);
        mContentContainer.setPivotY(0);
        mContentContainer.animate()
                .scaleX(anchor.width / (float) Math.max(1, mContentContainer.getWidth()))
                .scaleY(anchor.height / (float) Math.max(1, mContentContainer.getHeight()))
                .translationX(anchor.anchorX)
                .translationY(anchor.anchorY)
                .setDuration(250)
                .setListener(listener)
                .start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentPlayback(MomentPlaybackEvent event) {
        MomentPlayModel model = currentPage != null ? currentPage.getMoment() : null;
        if (model != null && model.getStoryId() == event.position) {
            anchor = event.anchor;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelationChanged(RelationChangedEvent event) {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).receiveRelationChangedEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockChanged(RelationChangedEvent2 event) {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).receiveBlockChangedEvent(event);
        }
    }

    // -------------------------------------------------  WidgetHook  --------------------------------------------------------------

    @Override
    public boolean isUserMode() {
        return users != null;
    }

    @Override
    public boolean isDragging() {
        return scrollState == ViewPager.SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean isPagePaused() {
        return pagePaused;
    }

    @Override
    public boolean shouldStatsStop() {
        return closeAction != null;
    }

    @Override
    public String getCloseAction() {
        return closeAction;
    }

    @Override
    public String getEntry() {
        return source;
    }

    @Override
    public void prefetchNext() {
        int next = mViewPager.getCurrentItem() + 1;
        if (next < moments.size()) {
            MomentPlayModel.initPlayer(this, moments.get(next));
        }
    }

    /**
     * The swipe guide is shown the first time a moment plays, the double-tap guide the next time.
     */
    @Override
    public void checkShowGuide() {
        PreferenceStore store = PreferenceStore.getInstance();
        if (!store.getBoolean("MOMENT_SWIPE_GUIDE_SHOWN", false)) {
            store.putBoolean("MOMENT_SWIPE_GUIDE_SHOWN", true);
            MomentGuideDialog dialog = new MomentGuideDialog();
            dialog.setAnchorView(mContentContainer);
            dialog.showDialog(getSupportFragmentManager());
        } else if (!store.getBoolean("MOMENT_LIKE_GUIDE_SHOWN", false)) {
            store.putBoolean("MOMENT_LIKE_GUIDE_SHOWN", true);
            mLikeGuideContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideLikeGuide() {
        mLikeGuideContainer.setVisibility(View.GONE);
    }

    /**
     * true: the like went through; false: there were not enough bananas for it.
     */
    @Override
    public void showBananaTips(boolean show) {
        if (show) {
            MiddleToast.showResource(R.string.moment_banana_tips);
        } else {
            BananaNotEnoughDialog dialog = new BananaNotEnoughDialog();
            dialog.showDialog(getSupportFragmentManager());
        }
    }

    @Override
    public void showBlurOverlay(boolean show, Bitmap frame) {
        if (show && frame != null) {
            mWindowBackground.setBackground(new BitmapDrawable(getResources(), frame));
        } else {
            mWindowBackground.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * A banana pops up where the moment was tapped and, for a like, flies to the banana counter at
     * (targetViewX, targetViewY).
     */
    @Override
    public void startLikeAnim(int x, int y, int targetViewX, int targetViewY, boolean isLike,
                              final Animator.AnimatorListener listener) {
        final ImageView banana = new ImageView(this);
        banana.setImageResource(R.drawable.ic_banana_open);
        int size = DimensionUtils.dpToPxInt(48);
        int[] origin = new int[2];
        mLikeAnimContainer.getLocationOnScreen(origin);
        mLikeAnimContainer.addView(banana, new FrameLayout.LayoutParams(size, size));
        banana.setX(x - origin[0] - size / 2f);
        banana.setY(y - origin[1] - size / 2f);
        banana.setScaleX(0f);
        banana.setScaleY(0f);
        banana.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                banana.animate().setListener(null);
                if (isLike) {
                    banana.animate().x(targetViewX - origin[0]).y(targetViewY - origin[1])
                            .scaleX(0.5f).scaleY(0.5f).alpha(0.3f).setDuration(400)
                            .withEndAction(() -> removeLikeAnim(banana, listener)).start();
                } else {
                    banana.animate().alpha(0f).setDuration(300)
                            .withEndAction(() -> removeLikeAnim(banana, listener)).start();
                }
            }
        }).start();
    }

    private void removeLikeAnim(View banana, Animator.AnimatorListener listener) {
        mLikeAnimContainer.removeView(banana);
        if (listener != null) {
            listener.onAnimationEnd(null);
        }
    }

    // -------------------------------------------------  Moment actions  --------------------------------------------------------------

    @Override
    public void report(MomentPlayModel momentPlayModel, String reportDetail) {
        presenter.reportMoment(momentPlayModel, reportDetail);
    }

    @Override
    public void block(MomentPlayModel momentPlayModel) {
        if (momentPlayModel != null) {
            presenter.blockUser(momentPlayModel.getUserId());
        }
    }

    @Override
    public void download(MomentPlayModel momentPlayModel) {
        presenter.downloadMoment(momentPlayModel);
    }

    @Override
    public void share(MomentPlayModel momentPlayModel) {
        presenter.shareMoment(momentPlayModel);
    }

    @Override
    public void delete(MomentPlayModel momentPlayModel) {
        presenter.deleteMoment(momentPlayModel);
    }

    // -------------------------------------------------  Presenter results  --------------------------------------------------------------

    @Override
    public void onStoryLoaded(MomentPlayModel moment) {
        if (currentPage != null && currentPage.getMoment() == moment && !pagePaused) {
            currentPage.startPlayback();
        }
    }

    @Override
    public void onLoadStoryFail(MomentPlayModel moment, Throwable e) {
        if (moment.delegate != null) {
            moment.delegate.showLoading(false);
        }
    }

    @Override
    public void onStoryUpdated(MomentPlayModel moment) {
        onStoryLoaded(moment);
    }

    @Override
    public void onUpdateStoryFailed(MomentPlayModel moment, Throwable e) {
    }

    @Override
    public void onReported(MomentPlayModel moment) {
        MiddleToast.showMessage(getString(R.string.report_toast_des));
    }

    @Override
    public void onReportFail(MomentPlayModel moment, Throwable e) {
        MiddleToast.showMessage(getString(R.string.string_connect_failed));
    }

    @Override
    public void onUserBlocked() {
        MiddleToast.showMessage(getString(R.string.string_blocked));
    }

    @Override
    public void onUserBlockFail(Throwable e) {
        MiddleToast.showMessage(getString(R.string.string_connect_failed));
    }

    @Override
    public void onDownloadProgressUpdate(MomentPlayModel moment, long bytesRead, long contentLength) {
    }

    @Override
    public void onDownloadFail(MomentPlayModel moment, Throwable e) {
        MiddleToast.showMessage(getString(R.string.moment_save_errortips));
    }

    @Override
    public void onDownloadSuccess(MomentPlayModel moment, String filePath) {
        MiddleToast.showMessage(getString(R.string.moment_savedtips));
    }

    @Override
    public void onShareSuccess(MomentPlayModel moment) {
    }

    @Override
    public void onShareFailed(MomentPlayModel moment, Throwable e) {
        MiddleToast.showMessage(getString(R.string.mf_share_fail_tip));
    }

    /**
     * The deleted story's page goes away; without pages left the player closes.
     */
    @Override
    public void onDeleted(MomentPlayModel moment) {
        moments.remove(moment);
        if (moments.isEmpty()) {
            finish();
            return;
        }
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteFail(MomentPlayModel momentPlayModel, Throwable e) {
        MiddleToast.showMessage(getString(R.string.string_connect_failed));
    }
}
