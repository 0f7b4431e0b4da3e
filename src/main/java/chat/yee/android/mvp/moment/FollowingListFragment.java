/*
 * Shows a two-column staggered feed of stories from followed accounts, and swaps it for a list of
 * users with a follow-all button when the presenter calls onNoneList. FollowingMomentPresenter
 * loads the data and calls back through the FollowingMomentListView methods. Those fill the
 * adapter, put a placeholder Story with id 0 at the top when the following entry is enabled, and
 * attach or drop the loading footer as hasMore changes. Scroll callbacks drive the back-to-top
 * button, trigger loadMore near the end and feed exposure tracking: updateVisibleStories keeps
 * start times of on-screen stories and turns them into durations when they leave, and
 * reportExposure sends and resets them. A MomentFocusedEvent scrolls to a story and answers with
 * that item view's anchor.
 */
package chat.yee.android.mvp.moment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.adapter.HeaderFooterAdapter;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.User;
import chat.yee.android.data.story.Story;
import chat.yee.android.event.MomentFocusedEvent;
import chat.yee.android.event.MomentPlaybackEvent;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.mvp.moment.playback.MomentPlay;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutHeader;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.tracking.StoryListTracker;

import com.airbnb.lottie.LottieAnimationView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowingListFragment extends BaseFragment
        implements FollowMomentListAdapter.OnStoryClickListener,
        FollowingMomentListView {

    /**
     * Two-span vertical layout created once with the adapter; the scroll, paging, exposure and
     * back-to-top code read both spans' positions through int[2] arrays.
     */
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Wraps the story adapter so the loading footer can be attached while the presenter has more
     * pages and removed when it has none.
     */
    private HeaderFooterAdapter momentWrapper;
    private HeaderFooterAdapter noneWrapper;
    private FollowingMomentPresenter presenter;
    private FollowMomentListAdapter momentAdapter;
    private MomentNoneListAdapter noneAdapter;
    /**
     * Set after the first feed load in onActivityCreated, so a re-created view does not load the
     * feed again.
     */
    private boolean initialized;
    private View loadingView;
    private View footerView;
    private int screenHeight;
    /**
     * Half of 304dp in pixels; paging starts only when the furthest visible item's bottom lies
     * less than this far below screenHeight.
     */
    private int halfHeaderHeight;
    /**
     * Kept across onDestroyView so onCreateView reuses the same inflated layout and rebinds it
     * instead of inflating again.
     */
    private View rootView;
    private Unbinder unbinder;
    @BindView(R.id.moment_list) RecyclerView momentList;
    @BindView(R.id.none_moment_list) RecyclerView noneList;
    @BindView(R.id.none_refresh_layout) TwinklingRefreshLayout userRefreshLayout;
    @BindView(R.id.refresh_layout) TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.back_top) View back_top;

    /**
     * Mirrors the last setUserVisibleHint value; reportVisibleStories sends nothing while it is
     * false.
     */
    boolean userVisible;
    /**
     * Time in ms before which back-to-top fades are ignored; set 200 ms ahead whenever a fade
     * starts, matching the fade duration.
     */
    long lastBackTopToggleTime;
    /**
     * Becomes true once the placeholder has been inserted, or when there was no adapter yet, so
     * setUserVisibleHint inserts it at most once.
     */
    boolean noneListLoaded;
    /**
     * Set when a story is opened and cleared in onResume; in between, further story taps and
     * paging from onScrolled are blocked.
     */
    boolean clickBusy;

    @Override
    public BasePresenter getPresenter() {
        return ensurePresenter();
    }

    /**
     * Creates the presenter on first call, so getPresenter, both refresh listeners and the initial
     * load share one instance.
     */
    public FollowingMomentPresenter ensurePresenter() {
        if (presenter == null) {
            presenter = new FollowingMomentPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_following_list, container, false);
        }

        // Binding again on every view creation is needed because onDestroyView unbinds, which
        // nulls the bound view fields.
        unbinder = ButterKnife.bind(this, rootView);

        // The check avoids registering twice, which EventBus rejects with an exception;
        // onDestroyView unregisters, so each new view registers once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setupLists();

        setupEmptyState();

        halfHeaderHeight = DimensionUtils.dpToPxInt(304f) / 2;
        screenHeight = ScreenUtils.getPreferredHeight();

        return rootView;
    }

    private void setupEmptyState() {

    }

    /**
     * Both refresh layouts reload the whole feed on pull, with their own load-more turned off
     * because paging is driven from onScrolled.
     */
    private void setupLists() {
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setHeaderView(new TwinklingRefreshLayoutHeader(getContext()));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                ensurePresenter().loadFollowingFeed();
            }
        });
        userRefreshLayout.setEnableLoadmore(false);
        userRefreshLayout.setHeaderView(new TwinklingRefreshLayoutHeader(getContext()));
        userRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                ensurePresenter().loadFollowingFeed();
            }
        });

        // The adapter, wrapper, footer and scroll listener are created only on the first call;
        // when the view is re-created, the RecyclerView from the kept rootView still holds them.
        if (momentAdapter == null) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            momentList.setLayoutManager(layoutManager);
            momentAdapter = new FollowMomentListAdapter(this, this);
            final SimpleItemAnimator itemAnimator = (SimpleItemAnimator) momentList.getItemAnimator();
            if (itemAnimator != null) {
                // Turning off change animations stops an item from cross-fading each time it is
                // rebound.
                itemAnimator.setSupportsChangeAnimations(false);
            }
            momentWrapper = new HeaderFooterAdapter(momentAdapter);
            // The footer is kept in a field so it can be attached again after removeFooter once
            // more pages appear.
            footerView = View.inflate(getContext(), R.layout.view_moment_list_footer, null);
            loadingView = footerView.findViewById(R.id.pb_loading_view_refresh_view);
            momentWrapper.setFooter(footerView);
            momentList.setAdapter(momentWrapper);
            updateSpanCount();

        momentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Once scrolling stops, visible stories are force-sent and exposure durations are
                // reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (momentAdapter != null) {
                        reportVisibleStories(false, true);
                        reportExposure(true);
                    }
                }
                else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    StoryListTracker.getInstance().reportMoment1stUse("feed_swipe");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    // Any exception from the button, paging or tracking code is swallowed so a
                    // scroll frame cannot crash the list.
                    try {
                        updateBackTopVisibility(dy);
                        // track
                        reportVisibleStories(false, false);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        }
    }

    /**
     * Besides the button, this updates exposure tracking, triggers paging and keeps the footer in
     * step with hasMore on every scroll frame.
     */
    private void updateBackTopVisibility(int dy) {
        updateVisibleStories();
        final int[] lastVisibleItemPositions = new int[2];
        layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
        // The larger of the two spans' last positions is the furthest item reached in either
        // column.
        final int pos = Math.max(lastVisibleItemPositions[0], lastVisibleItemPositions[1]);

        // do some cancel to avoid multiple small trans when scrolling
        if (System.currentTimeMillis() >= lastBackTopToggleTime) {

            // Up to position 8 the button is hidden whatever the direction; further down it shows
            // on upward scrolls (dy < 0) and hides on downward ones, and moves of 4 px or less
            // change nothing.
            if (pos <= 8) {
                if (back_top.getAlpha() != 0) {
                    back_top.animate().alpha(0).setDuration(200).start();
                    back_top.setClickable(false);
                    lastBackTopToggleTime = System.currentTimeMillis() + 200;
                }
            }
            else if (Math.abs(dy) > 4) {
                if (dy < 0) {
                    if (back_top.getAlpha() != 1) {
                        back_top.animate().alpha(1).setDuration(200).start();
                        back_top.setClickable(true);
                        lastBackTopToggleTime = System.currentTimeMillis() + 200;
                    }
                }
                else {
                    if (back_top.getAlpha() != 0) {
                        back_top.animate().alpha(0).setDuration(200).start();
                        back_top.setClickable(false);
                        lastBackTopToggleTime = System.currentTimeMillis() + 200;
                    }
                }
            }

        }

        if (presenter.hasMore()) {
            // Together the two checks hold when pos + 6 >= count, e.g. with 20 items from pos 14
            // on; the item at pos must also end within halfHeaderHeight below the screen height
            // and no story launch may be pending.
            if (pos + 5 >= getMomentCount() || pos + 6 >= getMomentCount()) {
                if (layoutManager.findViewByPosition(pos).getBottom() - screenHeight < halfHeaderHeight
                        && !clickBusy) {
                    // load more
                    presenter.loadMore();
                }
            }

            // we need to keep this footer when there is more
            if (!momentWrapper.hasFooter()) {
                momentWrapper.setFooter(footerView);
            }
        }
        else if (momentWrapper.hasFooter()) {
            momentWrapper.removeFooter();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads the feed once per fragment instance; a re-created view keeps the data already in
        // the adapter.
        if (initialized) {
            return;
        }

        loadInitialData();
        initialized = true;
    }

    private void loadInitialData() {
        ensurePresenter().loadFollowingFeed();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // On becoming visible, the tracker's span count, the visible-story report and the
            // exposure start times are refreshed before the placeholder check.
            updateSpanCount();
            reportVisibleStories(false, true);
            updateVisibleStories();

            // the header entry is inserted only once
            if (momentAdapter != null && !noneListLoaded
                    && GeneralConfigHelper.getInstance().isFollowingEntryEnabled()
                    && (momentAdapter.getItems().isEmpty()
                    || ((Story) momentAdapter.getItems().get(0)).getStoryId() != 0)) {
                // A Story with id 0 is the placeholder; checking item 0 avoids adding a second one
                // when onInitList or onUpdateList already put one there.
                momentAdapter.insertItem(0, new Story());
                noneListLoaded = true;
            }
            else if (momentAdapter == null) {
                // With no adapter yet the flag is still set, so later visibility changes never
                // insert; onInitList and onUpdateList add the placeholder themselves.
                noneListLoaded = true;
            }
            if (noneList != null) {
                if (noneList.getVisibility() == View.VISIBLE && noneAdapter != null) {
                    noneAdapter.notifyDataSetChanged();
                }
            }

            if (presenter != null) {
                presenter.refreshIfPending();
            }
        }
        else {
            // Becoming hidden sends the current start times and clears them, ending the timing of
            // stories that were on screen.
            reportExposure(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListLoc(MomentFocusedEvent event) {
        // Events whose level differs from this instance's hashCode are ignored.
        if (event.level == hashCode()) {
            scrollToStory(event, false);
        }
    }

    private void scrollToStory(MomentFocusedEvent event, boolean afterScroll) {
        if (momentList != null && momentAdapter != null) {
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)
                    momentList.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            int firstPos[] = new int[2];
            int lastPos[] = new int[2];

            // Only completely visible items count, so a story cut off at the edge is scrolled to
            // before its anchor is sent.
            layoutManager.findFirstCompletelyVisibleItemPositions(firstPos);
            layoutManager.findLastCompletelyVisibleItemPositions(lastPos);
            final int min = Math.min(firstPos[0], firstPos[1]);
            final int max = Math.max(lastPos[0], lastPos[1]);
            final int index;
            // With the entry enabled the placeholder takes position 0, so an event index of 4 is
            // looked up as 5.
            if (GeneralConfigHelper.getInstance().isFollowingEntryEnabled()) {
                index = event.index + 1;
            }
            else {
                index = event.index;
            }
            final int position;
            position = momentAdapter.findPositionForStory(index, (int) event.momentId);

            if (position >= min && position <= max) {
                final View v = layoutManager.findViewByPosition(position);
                if (v != null) {
                    // The anchor is built from the item's view and posted with the event's group
                    // index and moment id.
                    final MomentPlay.Anchor anchor = new MomentPlay.Anchor(v);
                    MomentPlaybackEvent.post(event.getGroupIndex(), event.momentId, anchor);
                }
            }
            else if (!afterScroll) {
                // The retry is posted so it runs after the scroll is laid out, and afterScroll =
                // true keeps it from scrolling again if the story is still not fully visible.
                momentList.scrollToPosition(position);
                momentList.post(() -> scrollToStoryAndAnchor(event));
            }
        }
    }

    private void scrollToStoryAndAnchor(MomentFocusedEvent event) {
        scrollToStory(event, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the register in onCreateView, so a re-created view does not leave a second
        // subscription behind.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Unbinding nulls the bound views, which is why several callbacks check a view for null
        // before touching it.
        unbinder.unbind();
    }

    @Override
    public void onLoadMore(List<Story> allStories, boolean hasMore) {
        if (momentAdapter == null || loadingView == null || momentWrapper == null ||
                footerView == null) {
            return;
        }

        // The old count is taken before the reset so only the tail is announced as inserted, e.g.
        // 21 items before (20 stories plus placeholder) and 41 after gives a range at 21 of length
        // 20.
        final int endIndex = momentAdapter.getItemCount();
        momentAdapter.resetItems(allStories);

        // resetItems replaced the list with the presenter's full list, so the placeholder has to
        // be put back at index 0.
        if (GeneralConfigHelper.getInstance().isFollowingEntryEnabled()) {
            momentAdapter.addItem(0, new Story());
        }

        momentAdapter.notifyItemRangeInserted(endIndex, momentAdapter.getItemCount() - endIndex);

        // we need to keep this footer when there is more
        if (hasMore) {
            if (!momentWrapper.hasFooter()) {
                momentWrapper.setFooter(footerView);
            }
        }
        else if (momentWrapper.hasFooter()) {
            momentWrapper.removeFooter();
        }
    }

    @Override
    public void onInitDataFail(Throwable e) {
    }

    @Override
    public void onUpDataFail(Throwable e) {
    }

    @Override
    public void onLoadMoreFail(Throwable e) {
    }

    @Override
    public void onUpdateList(List<Story> allStories) {
        if (momentAdapter == null || refreshLayout == null) {
            return;
        }

        // Switching to the feed hides the user list layout and its follow-all group.
        userRefreshLayout.setVisibility(View.GONE);

        mFollowAllGroup.setVisibility(View.GONE);

        refreshLayout.setVisibility(View.VISIBLE);
        momentAdapter.setItems(allStories);
        if (GeneralConfigHelper.getInstance().isFollowingEntryEnabled()) {
            momentAdapter.addItem(0, new Story());
        }
        if (momentList != null) {
            // we need to report visible stories after scrolled to top
            momentList.scrollToPosition(0);
            // Posting defers the report, with delay and forceSend both true, until the list has
            // been laid out at the top.
            momentList.post(this::reportAfterUpdate);
        }
    }

    private void reportAfterUpdate() {
        reportVisibleStories(true, true);
    }

    @Override
    public void onInitList(List<Story> allStories) {
        if (momentAdapter == null) {
            return;
        }
        // Unlike onUpdateList, the scroll position and layout visibility are left as they are.
        momentAdapter.setItems(allStories);
        if (GeneralConfigHelper.getInstance().isFollowingEntryEnabled()) {
            momentAdapter.addItem(0, new Story());
        }
        if (momentList != null) {
            // we need to report visible stories after init
            momentList.post(this::reportAfterInit);
        }
    }

    private void reportAfterInit() {
        reportVisibleStories(true, true);
    }

    @Override
    public void onFinishRefreshing() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.finishRefreshing();
    }

    @Override
    public void onUserFinishRefreshing() {
        if (userRefreshLayout == null) {
            return;
        }
        userRefreshLayout.finishRefreshing();
    }

    @Override
    public void onNotify() {
        if (momentAdapter != null) {
            momentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNoneList(List<User> userList) {
        if (userRefreshLayout == null) {
            return;
        }
        userRefreshLayout.finishRefreshing();

        // The follow-all controls go back to their starting state (full width, scale 1, text
        // shown, animation hidden), undoing any earlier cut animation.
        userRefreshLayout.setVisibility(View.VISIBLE);
        mFollowAllGroup.setVisibility(View.VISIBLE);
        mFollowAllBtn.setVisibility(View.VISIBLE);
        mLottieView.setVisibility(View.GONE);
        mFollowAllText.setVisibility(View.VISIBLE);
        mFollowAllBtn.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        mFollowAllBtn.requestLayout();
        mFollowAllBtn.setScaleX(1f);
        mFollowAllBtn.setScaleY(1f);
        refreshLayout.setVisibility(View.GONE);
        // A new adapter and wrapper are built on every call; profile taps pass the source tag
        // "following_feed_suggestion" and follow toggles go to the presenter.
        noneAdapter = new MomentNoneListAdapter(this,
                new MomentNoneListAdapter.OnHolderActionListener() {
                    @Override
                    public void onItemClick(View v, User user, int position) {
                        ActivityNavigator.openUserProfile(getActivity(), user,
                                "following_feed_suggestion");
                    }

                    @Override
                    public void onFollowClick(boolean follow, User user, int position) {
                        if (presenter != null) {
                            presenter.setFollowing(follow, user);
                        }
                    }
                });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        noneList.setLayoutManager(mLayoutManager);

        noneWrapper = new HeaderFooterAdapter(noneAdapter);
        noneAdapter.setItems(userList);
        // Header and footer are set here each time because the wrapper itself is new.
        noneWrapper.setHeader(View.inflate(getActivity(),
                R.layout.follow_moment_head, null));
        noneWrapper.setFooter(View.inflate(getActivity(),
                R.layout.view_empty_footer, null));
        noneList.setAdapter(noneWrapper);
    }

    @Override
    public void onNotifyUserList() {
        if (noneAdapter != null) {
            noneAdapter.notifyDataSetChanged();
        }
    }

    @BindView(R.id.cv_follow_all) View mFollowAllBtn;
    @BindView(R.id.tv_follow_all) View mFollowAllText;
    @BindView(R.id.cv_follow_group) View mFollowAllGroup;
    @BindView(R.id.lottie_view) LottieAnimationView mLottieView;

    @Override
    public void showCutAnimation() {

        // The same layout params object is mutated on every animation frame and applied with
        // requestLayout.
        final ViewGroup.LayoutParams lp = mFollowAllBtn.getLayoutParams();
        mFollowAllText.setVisibility(View.INVISIBLE);
        // Shrinks the button from its current width to 52dp over 255 ms; its end listener then
        // starts the scale-down in animateFollowAll.
        final ValueAnimator cutAnimator = ValueAnimator.ofInt(mFollowAllBtn.getWidth(),
                DimensionUtils.dpToPxInt(52));
        cutAnimator.setDuration(255);
        cutAnimator.addUpdateListener(animation -> applyButtonWidth(lp, animation));
        cutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateFollowAll();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        cutAnimator.start();
    }

    /**
     * Returns early when the view was unbound while the animation was still running.
     */
    private void applyButtonWidth(ViewGroup.LayoutParams lp, ValueAnimator animation) {
        if (mFollowAllBtn == null || lp == null) {
            return;
        }
        lp.width = (int) animation.getAnimatedValue();
        mFollowAllBtn.requestLayout();
    }

    private void animateFollowAll() {
        // Scales the button from 1 to 0 over 195 ms; when that ends the text returns, the Lottie
        // animation plays, and the feed is reloaded when it finishes.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(195);
        valueAnimator.addUpdateListener(animation -> {
            applyButtonScale(animation);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mFollowAllText != null) {
                    mFollowAllText.setVisibility(View.VISIBLE);
                }
                if (mLottieView == null) {
                    return;
                }
                mLottieView.setVisibility(View.VISIBLE);
                mLottieView.setAnimation("set_password.json");
                mLottieView.playAnimation();
                // Clearing earlier listeners before adding the new one means each run adds a
                // single reload listener instead of stacking one per earlier run.
                mLottieView.removeAllAnimatorListeners();
                mLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (presenter != null) {
                            presenter.loadFollowingFeed();
                        }
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    private void applyButtonScale(ValueAnimator animation) {
        if (mFollowAllBtn == null) {
            return;
        }
        Float value = (Float) animation.getAnimatedValue();
        mFollowAllBtn.setScaleX(value);
        mFollowAllBtn.setScaleY(value);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStoryClick(View sharedImage, Story story, int index) {
        // A second tap before onResume clears clickBusy is ignored, so only one player launch
        // starts.
        if (clickBusy) {
            return;
        }
        clickBusy = true;
        final List<Story> stories = new ArrayList<>(momentAdapter.getItems());
        // The placeholder is removed from a copy of the adapter's list and the index shifts so it counts
        // only real stories. For example, a tap at 3 becomes 2.
        if (stories.size() > 0 && stories.get(0).getStoryId() == 0) {
            stories.remove(0);
            --index;
        }

        final String nextMarker;
        // The player is given the next page number as a string while more pages exist, and
        // "END_OF_DATA" otherwise.
        if (presenter.hasMore()) {
            nextMarker = String.valueOf(presenter.getNextPage());
        }
        else {
            nextMarker = "END_OF_DATA";
        }
        // The presenter's stories are cached in MomentRepository before the player opens.
        MomentRepository.getInstance().setCachedStories(presenter.getStories());
        ActivityNavigator.openMomentPlayer(null, this, sharedImage,
                null, index, 2, 0, nextMarker,
                123);
    }

    @Override
    public void onFamousMomentClick() {
        ActivityNavigator.openMonkeyFamousFromFragment(this,
                "trending_all");
    }

    @OnClick(R.id.back_top)
    public void onViewClicked() {
        if (momentList != null) {
            momentList.scrollToPosition(0);
            if (layoutManager != null) {
                final int[] positions = new int[2];
                layoutManager.findLastVisibleItemPositions(positions);
                // Positions are read right after scrollToPosition, before the new layout, so they
                // still describe where the tap came from; four items count as a page, e.g. last
                // position 13 gives ceil(13 / 4.0) = 4.
                int pageIndex = (int) Math.ceil((Math.max(positions[0], positions[1])) / 4.0);
                StoryListTracker.getInstance().reportBttClick(String.valueOf(pageIndex),
                        "following");
            }
        }
    }

    public int getMomentCount() {
        // Counts the inner adapter's items, the placeholder included, but not the wrapper's
        // footer.
        return momentAdapter.getItemCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onPause();
        }
        // Clearing the flag on return lets stories be opened again and paging resume.
        clickBusy = false;
    }

    public void updateSpanCount() {
        if (layoutManager != null) {
            try {
                int[] lastVisibleItems = new int[2];
                int[] firstVisibleItems = new int[2];
                final int[] lastPositions = layoutManager.findLastVisibleItemPositions(lastVisibleItems);
                final int[] firstPositions = layoutManager.findFirstVisibleItemPositions(firstVisibleItems);
                // Capacity is measured on the first span only, e.g. first 0 and last 7 give 8;
                // values under 4 are raised to 4.
                int screenCapacity = lastPositions[0] - firstPositions[0] + 1;
                StoryListTracker.getInstance().spanCount = Math.max(screenCapacity, 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.cv_follow_all)
    public void onFollowViewClicked() {
        if (presenter != null) {
            presenter.followAllSuggested();
        }
    }

    /**
     * False when the layout is unbound, since the null check fails first.
     */
    public boolean isNoneListHidden() {
        return userRefreshLayout != null
                && userRefreshLayout.getVisibility() == View.GONE;
    }

    public void refreshFeed() {
        if (presenter != null) {
            presenter.loadFollowingFeed();
        }
    }

    /**
     * Last visible range seen by updateVisibleStories; reportExposure sets both to 0 so the next
     * update sees a change and recomputes.
     */
    int firstVisiblePos;
    int lastVisiblePos;

    /**
     * Story id to the time its current stretch on screen began.
     */
    HashMap<Long, Long> exposureStartTimes = new HashMap<>(); // ms
    /**
     * Story id to the total time on screen of stories that have since left the visible range.
     */
    HashMap<Long, Long> exposureDurations = new HashMap<>(); // ms

    public void reportExposure(boolean isFinish) {
        // Runs while the feed layout is shown, or when it is unbound; skipped while the user list
        // layout has replaced the feed.
        if (refreshLayout == null || refreshLayout.getVisibility() != View.GONE) {
            if (isFinish) {
                // isFinish = true sends the accumulated durations. Otherwise the start times are
                // sent and cleared.
                StoryListTracker.getInstance().reportCoverShow("following", exposureDurations);
            }
            else {
                HashMap<Long, Long> temp = new HashMap<>(exposureStartTimes);
                exposureStartTimes.clear();

                StoryListTracker.getInstance().reportCoverShowWithTime("following", temp, false);
            }

            // reset
            firstVisiblePos = 0;
            lastVisiblePos = 0;
            // Both branches drop the stored durations; a new map is assigned rather than the old
            // one cleared, so the map handed to reportCoverShow is left as sent.
            exposureDurations = new HashMap<>();
        }
    }

    public void updateVisibleStories() {
        if (layoutManager == null || momentAdapter == null) {
            return;
        }
        final int[] positions = new int[2];
        layoutManager.findFirstVisibleItemPositions(positions);
        final int minFirstPos = Math.min(positions[0], positions[1]);

        int lastPositions[] = new int[2];
        layoutManager.findLastVisibleItemPositions(lastPositions);
        final int maxLastPos = Math.max(lastPositions[0], lastPositions[1]);

        // Nothing is recomputed while the range is unchanged, since the same stories are still on
        // screen.
        if (lastVisiblePos != maxLastPos || firstVisiblePos != minFirstPos) {
            lastVisiblePos = maxLastPos;
            firstVisiblePos = minFirstPos;

            // While hidden the new range is stored but no timing is started or ended.
            if (!getUserVisibleHint()) {
                return;
            }

            List<Story> stories = momentAdapter.getItems();

            HashMap<Long, Long> temp = new HashMap<>();

            // E.g. range 2..5 then 4..7: stories at 4 and 5 keep their start times, 6 and 7 start
            // now, and 2 and 3 stay behind in exposureStartTimes to become durations below.
            for (int index = firstVisiblePos; index <= lastVisiblePos; index++) {
                // from min to max in range
                if (index >= 0 && index < stories.size()) {
                    final long storyId = stories.get(index).getStoryId();
                    // Id 0 is the placeholder and is never timed.
                    if (storyId != 0) {
                        final Long add = exposureStartTimes.get(storyId);
                        if (add == null) {
                            // this is a new story to be added to exposureStartTimes
                            temp.put(stories.get(index).getStoryId(),
                                    System.currentTimeMillis());
                        }
                        else {
                            Long before = exposureStartTimes.remove(storyId);
                            // but now it's still in range, so keep it.
                            temp.put(stories.get(index).getStoryId(), before);
                        }
                    }
                }
            }
            // stories left in exposureStartTimes have gone out of range: add up their durations
            for (Long key : exposureStartTimes.keySet()) {
                // E.g. a story shown from 1000 to 4000 ms that already had 2000 ms stored ends
                // with 5000 ms; a story with no stored total gets 3000 ms.
                final Long startTime = exposureStartTimes.get(key);
                Long duration = exposureDurations.get(key);
                if (duration != null) {
                    // if it has already been in exposureDurations
                    if (startTime != null) {
                        // if it has ever been in this startTime map
                        duration = duration + (System.currentTimeMillis() - startTime);
                    }
                }
                else {
                    // if it's a new key
                    if (startTime != null) {
                        duration = System.currentTimeMillis() - startTime;
                    }
                }
                exposureDurations.put(key, duration);
            }

            // Rebuilt from temp so the map holds exactly the stories in the current range.
            exposureStartTimes.clear();
            exposureStartTimes.putAll(temp);
        }
    }

    /**
     * Hands the completely visible positions and the current list to the tracker, passing delay
     * and forceSend through, and swallows any exception.
     */
    private void reportVisibleStories(boolean delay, boolean forceSend) {
        try {
            if (!userVisible) {
                return;
            }

            if (layoutManager == null || momentAdapter == null) {
                return;
            }

            final int lastVisibleItems[] = new int[2];
            layoutManager.findLastCompletelyVisibleItemPositions(lastVisibleItems);

            final List<Story> stories = momentAdapter.getItems();

            StoryListTracker.getInstance().trackLoadedBackward(lastVisibleItems, stories, delay, forceSend);
        } catch (Exception ignored) {
        }
    }
}
