/*
 * Shows stories in a two-column staggered grid with pull-to-refresh, a back-to-top button and
 * paging driven by scrolling, and reports exposure and position data to StoryListTracker.
 * MomentPresenter loads the data and answers through the MomentListView callbacks. EventBus
 * events, filtered by listId or by this fragment's hashCode, start refreshes, append pages or
 * focus one story for playback. When the famous-entry config is on, a blank Story sits at adapter
 * index 0 as a placeholder, and the code that inserts, tracks or clicks items recognises it by its
 * story id of 0. The root view, adapter and scroll listener are kept when the view is recreated,
 * and EventBus is registered in onCreateView and unregistered in onDestroyView.
 */
package chat.yee.android.mvp.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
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
import chat.yee.android.data.story.Story;
import chat.yee.android.event.MomentFocusedEvent;
import chat.yee.android.event.MomentPlaybackEvent;
import chat.yee.android.event.StoriesLoadedEvent;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.mvp.moment.playback.MomentPlay;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutHeader;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.tracking.StoryListTracker;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentListFragment extends BaseFragment implements MomentListAdapter.ActionListener, MomentListView {

    @BindView(R.id.moment_list)
    RecyclerView momentList;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.back_top)
    View back_top;

    /**
     * Wraps adapter so that the loading footer can be added or removed depending on whether more
     * stories exist.
     */
    private HeaderFooterAdapter wrapperAdapter;
    private MomentPresenter presenter;
    private MomentListAdapter adapter;

    /**
     * rootView is inflated once and then reused. footerView is kept so it can be attached again
     * after removeFooter.
     */
    private View footerView, loadingView, rootView;
    private RecyclerView.OnScrollListener scrollListener;
    private StaggeredGridLayoutManager layoutManager;

    /**
     * Both are set in onCreateView. handleScroll loads more once the last visible item's bottom is
     * less than loadMoreOffset pixels below screenHeight.
     */
    private int screenHeight, loadMoreOffset;

    private Unbinder unbinder;

    /**
     * Compared with MomentCursor.position in refreshMoment and passed to the repository, presenter
     * and tracker. LIST_FOR_NONE makes loadDataIfNeeded skip the initial load.
     */
    private int listId = LIST_FOR_FRAGMENT;

    /**
     * handleScroll starts no new back_top fade before this time. It is set to the current time
     * plus the 200 ms fade length.
     */
    long lastBackTopAnimTime;

    @Override
    public BasePresenter getPresenter() {
        return getMomentPresenter();
    }

    /**
     * Created lazily, so that getPresenter, onRefresh and loadDataIfNeeded all share one instance.
     */
    public MomentPresenter getMomentPresenter() {
        if (presenter == null) {
            presenter = new MomentPresenter(this);
        }
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the inflated root keeps the RecyclerView and its adapter across view recreation.
        // The fields are still rebound each time, because onDestroyView unbinds them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_moment_list, container, false);
        }

        unbinder = ButterKnife.bind(this, rootView);

        // EventBus throws if the same object registers twice, and a reused fragment reaches this
        // line again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initViews();

        // Half of the pixel value DimensionUtils returns for 304 dp. handleScroll compares the
        // last item's bottom edge against this distance.
        loadMoreOffset = DimensionUtils.dpToPxInt(304.0F) / 2;
        screenHeight = ScreenUtils.getPreferredHeight();

        return rootView;
    }

    private void initViews() {
        // The layout's own load-more is off because paging is triggered from handleScroll.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setHeaderView(new TwinklingRefreshLayoutHeader(getContext()));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                StoryListTracker.getInstance().reportTrendingFetch(listId);
                getMomentPresenter().refreshList(listId);
            }
        });

        // Because rootView is reused, the RecyclerView already holds the layout manager, adapter
        // and footer on later calls, so they are built only once.
        if (adapter == null) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            momentList.setLayoutManager(layoutManager);
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) momentList.getItemAnimator();
            if (itemAnimator != null) {
                // Without change animations, updates such as the payload rebind in
                // onActivityResult redraw items in place rather than cross-fading.
                itemAnimator.setSupportsChangeAnimations(false);
            }

            adapter = new MomentListAdapter(MomentListFragment.this, this);
            wrapperAdapter = new HeaderFooterAdapter(adapter);

            footerView = View.inflate(getContext(), R.layout.view_moment_list_footer, null);
            loadingView = footerView.findViewById(R.id.pb_loading_view_refresh_view);

            wrapperAdapter.setFooter(footerView);

            momentList.setAdapter(wrapperAdapter);

            // Must run after layoutManager is set above, otherwise it returns at once.
            updatePreloadCount();
        }

        // Removes the listener added by an earlier initViews call, so that each scroll is handled
        // only once.
        if (scrollListener != null) momentList.removeOnScrollListener(scrollListener);
        momentList.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the visible stories are reported and accumulated exposure
                // is flushed. The start of a drag is reported as a first use of the feed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (adapter != null) {
                        reportVisibleStories(false, true);
                        reportExposure(true);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    StoryListTracker.getInstance().reportMoment1stUse("feed_swipe");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    // Errors from position lookups are swallowed so that a single scroll frame
                    // cannot crash the list.
                    try {
                        handleScroll(dy);
                        reportVisibleStories(false, false);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Runs on every scroll frame. It updates exposure tracking, fades back_top in or out, and then
     * decides on load-more and on the footer.
     */
    private void handleScroll(int dy) {
        trackVisibleItems();

        int[] lastPos = new int[2];
        layoutManager.findLastVisibleItemPositions(lastPos);

        // With two spans, the larger of the two last positions is the item lowest in the grid.
        int last = Math.max(lastPos[0], lastPos[1]);

        // The cooldown stops a new fade from starting while one is still running. Example: with
        // last at 12 and dy at -6, back_top fades to alpha 1 and becomes clickable. A dy of 3 is
        // within the 4-pixel dead zone and changes nothing. Any last of 8 or less hides the
        // button.
        if (System.currentTimeMillis() >= lastBackTopAnimTime) {
            if (last <= 8) {
                if (back_top.getAlpha() != 0) {
                    back_top.animate().alpha(0).setDuration(200).start();
                    back_top.setClickable(false);
                    lastBackTopAnimTime = System.currentTimeMillis() + 200;
                }
            } else if (Math.abs(dy) > 4) {
                if (dy < 0) {
                    if (back_top.getAlpha() != 1) {
                        back_top.animate().alpha(1).setDuration(200).start();
                        back_top.setClickable(true);
                        lastBackTopAnimTime = System.currentTimeMillis() + 200;
                    }
                } else {
                    if (back_top.getAlpha() != 0) {
                        back_top.animate().alpha(0).setDuration(200).start();
                        back_top.setClickable(false);
                        lastBackTopAnimTime = System.currentTimeMillis() + 200;
                    }
                }
            }
        }


        // Example: with getItemCount at 30, any last of 24 or more passes the count test. loadMore
        // then runs only if that item's bottom is less than loadMoreOffset below screenHeight and
        // no item tap is pending. The footer is shown while the repository reports more stories
        // and removed otherwise.
        if (MomentRepository.getInstance().hasMoreStories(listId)) {
            // Preload load more
            if (last + 5 >= getItemCount() || last + 6 >= getItemCount()) {
                View lastView = layoutManager.findViewByPosition(last);
                if (lastView.getBottom() - screenHeight < loadMoreOffset) {
                    if (!isClicking)
                        presenter.loadMore(listId);
                }
            }

            if (!wrapperAdapter.hasFooter()) {
                wrapperAdapter.setFooter(footerView);
            }
        } else {
            if (wrapperAdapter.hasFooter()) {
                wrapperAdapter.removeFooter();
            }
        }
    }

    /**
     * First and last positions seen by the previous trackVisibleItems call. An unchanged pair
     * skips all work. reportExposure resets both to 0.
     */
    int lastVisiblePos;
    int firstVisiblePos;
    /**
     * Maps the story id of each story now on screen to the time it became visible.
     */
    HashMap<Long, Long> visibleStartTimes = new HashMap<>();

    /**
     * Maps story id to the total milliseconds visible, for stories that have left the screen since
     * the last flush.
     */
    HashMap<Long, Long> exposureDurations = new HashMap<>();

    public void trackVisibleItems() {

        if (layoutManager != null && adapter != null) {

            // 得到第一个和最后一个可见的index
            int[] positions = new int[2];
            layoutManager.findFirstVisibleItemPositions(positions);
            int first = Math.min(positions[0], positions[1]);

            positions = new int[2];
            layoutManager.findLastVisibleItemPositions(positions);
            int last = Math.max(positions[0], positions[1]);

            if ((lastVisiblePos == last) && (firstVisiblePos == first)) {
                return;
            } else {
                lastVisiblePos = last;
                firstVisiblePos = first;
            }

            // Time is recorded only while the fragment's user-visible hint is set.
            if (getUserVisibleHint()) {

                List<Story> items = adapter.getItems();
                int listSize = items.size();
                // Example: the map holds A since 100 and B since 200, and a scroll at 500 shows B
                // and C. newMap becomes B:200 and C:500. A is the only key left in
                // visibleStartTimes, so 400 ms is added to A's exposure.
                HashMap<Long, Long> newMap = new HashMap<>();

                for (int i = first; i <= last; i++) {
                    if (i < 0 || i >= listSize) continue;

                    long storyId = items.get(i).getStoryId();
                    // Story id 0 marks the placeholder, which is never tracked.
                    if (storyId == 0) continue;

                    if (visibleStartTimes.get(storyId) == null) {
                        newMap.put(items.get(i).getStoryId(), System.currentTimeMillis());
                    } else {
                        // remove moves the entry across, so only stories that went off screen
                        // remain for the loop below.
                        Long startTime = visibleStartTimes.remove(storyId);
                        newMap.put(items.get(i).getStoryId(), startTime);
                    }
                }

                // 累加离开屏幕的显示时间
                for (Long id : visibleStartTimes.keySet()) {
                    Long startTime = visibleStartTimes.get(id);
                    Long exposureDuration = exposureDurations.get(id);
                    if (exposureDuration == null) {
                        if(startTime != null)
                            exposureDuration = System.currentTimeMillis() - startTime;
                    } else {
                        if(startTime != null)
                            exposureDuration += System.currentTimeMillis() - startTime;
                    }

                    exposureDurations.put(id, exposureDuration);
                }

                // After the swap, visibleStartTimes holds exactly the stories in the current
                // range.
                visibleStartTimes.clear();
                visibleStartTimes.putAll(newMap);

                StoryListTracker.getInstance().updateListPosition(listId, first, last);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadDataIfNeeded();
    }

    private void loadDataIfNeeded() {
        if (listId == LIST_FOR_NONE) return;
        getMomentPresenter().loadInitialList();
    }

    boolean placeholderAdded, isUserVisible, isClicking;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Set before anything else, because reportVisibleStories, called next, returns early
        // unless this flag is true.
        isUserVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            reportVisibleStories(false, true);
            trackVisibleItems();
            updatePreloadCount();

            // Inserts the placeholder at most once per fragment. If the adapter does not exist
            // yet, the flag is set anyway, because onInitList inserts its own placeholder.
            if (adapter != null && !placeholderAdded && needsPlaceholder()) {
                adapter.addItem(0, new Story());
                placeholderAdded = true;
            } else if (adapter == null) {
                placeholderAdded = true;
            }
        } else {
            // Becoming hidden flushes the current start times through reportExposure(false).
            reportExposure(false);
        }
    }

    /**
     * With isFinish true, the accumulated durations of stories that left the screen are sent. With
     * false, a copy of the current start times is sent and the originals are cleared. Both paths
     * then reset the cached positions so the next trackVisibleItems call recomputes.
     * exposureDurations is replaced rather than cleared, so this class never empties the map it
     * just handed to the tracker.
     */
    public void reportExposure(boolean isFinish) {
        if (isFinish) {
            StoryListTracker.getInstance().reportCoverShow("trending", exposureDurations);
        } else {
            HashMap<Long, Long> temp = new HashMap<>(visibleStartTimes);
            visibleStartTimes.clear();
            StoryListTracker.getInstance().reportCoverShowWithTime("trending", temp, false);
        }

        firstVisiblePos = 0;
        lastVisiblePos = 0;
        exposureDurations = new HashMap<>();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMoment(MomentCursor event) {
        // Only cursor events for this listId start a refresh. The cursor is passed to the tracker
        // first.
        if (event == null || event.position != listId || refreshLayout == null) return;

        StoryListTracker.getInstance().setAction(event.getCursor());
        refreshLayout.startRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void momentAppended(StoriesLoadedEvent event) {
        // Events carry the hashCode of their owning fragment in level, so pages meant for another
        // instance are ignored.
        if (event.level != hashCode()) return;

        MomentPage page = MomentRepository.getInstance().handleTrendingResponse(event);

        if (page != null) {
            // needsPlaceholder fails when index 0 is already a placeholder, which keeps it to a
            // single entry. The whole list is then notified because an insert at 0 shifts every
            // item.
            adapter.addItems(page.getStories());

            // MF入口 占位
            if (needsPlaceholder())
                adapter.insertItem(0, new Story());

            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListLoc(MomentFocusedEvent event) {
        if (event.level != hashCode()) return;

        scrollToLocation(event, false);
    }

    /**
     * Example: with the famous entry on, event.index 3 is looked up as index 4, stepping over the
     * placeholder. If pos lies within the completely visible range, its view anchors a playback
     * event. Otherwise the list scrolls there and one retry is posted; retery true stops any
     * further attempt.
     */
    private void scrollToLocation(MomentFocusedEvent event, boolean retery) {
        if (momentList == null
                || adapter == null) return;

        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)
                momentList.getLayoutManager();
        if (layoutManager == null) return;

        // 可见第一个&可见最后一个
        int[] firstPositions = new int[2];
        int[] lastPositions = new int[2];

        layoutManager.findFirstCompletelyVisibleItemPositions(firstPositions);
        layoutManager.findLastCompletelyVisibleItemPositions(lastPositions);

        int visibleMin = Math.min(firstPositions[0], firstPositions[1]);
        int visibleMax = Math.max(lastPositions[0], lastPositions[1]);

        int findIndex = GeneralConfigHelper.getInstance().isMfMomentFamousEntryEnabled() ? event.index + 1 : event.index;
        int pos = adapter.findStoryPosition(findIndex, (int) event.momentId);

        if (pos >= visibleMin && pos <= visibleMax) {
            View firstChild = layoutManager.findViewByPosition(pos);
            // The view can be null if pos is not laid out, and then no event is posted.
            if (firstChild != null) {
                MomentPlay.Anchor anchor = new MomentPlay.Anchor(firstChild);
                MomentPlaybackEvent.post(event.getGroupIndex(), event.momentId, anchor);
            }
        } else if(!retery){
            // Scroll to the item first, then look it up again once laid out
            momentList.scrollToPosition(pos);
            momentList.post(() -> scrollToLocation(event));
        }
    }

    private void scrollToLocation(MomentFocusedEvent event) {
        scrollToLocation(event, true);
    }

    @Override
    public void onInitDataFail(Throwable t) {
    }

    @Override
    public void onUpDataFail(Throwable t) {
    }

    @Override
    public void onLoadMoreFail(Throwable t) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unbinding nulls the bound views, which is why later callbacks check momentList or
        // refreshLayout for null.
        unbinder.unbind();
    }

    /** The famous entry is on and index 0 holds no placeholder yet. */
    private boolean needsPlaceholder() {
        return GeneralConfigHelper.getInstance().isMfMomentFamousEntryEnabled()
                && (adapter.getItems().isEmpty() || adapter.getItems().get(0).getStoryId() != 0);
    }

    @Override
    public void onLoadMore(List<Story> moments, boolean hasMore) {
        // Does nothing until initViews has built the adapter and footer.
        if (adapter == null || loadingView == null || wrapperAdapter == null || footerView == null)
            return;

        // A placeholder insert shifts every item, so the whole list is notified.
        adapter.addItems(moments);

        // MF入口 占位
        if (needsPlaceholder())
            adapter.insertItem(0, new Story());

        adapter.notifyDataSetChanged();

        // The footer is kept only while the presenter reports more pages.
        if (hasMore) {
            if (!wrapperAdapter.hasFooter())
                wrapperAdapter.setFooter(footerView);
        } else {
            if (wrapperAdapter.hasFooter())
                wrapperAdapter.removeFooter();
        }
    }

    @Override
    public void onUpdateList(List<Story> moments) {
        if (adapter == null || refreshLayout == null) return;

        // setItems replaces the whole list, so the placeholder is inserted without a
        // needsPlaceholder check.
        adapter.setItems(moments);

        // MF入口 占位
        if(GeneralConfigHelper.getInstance().isMfMomentFamousEntryEnabled())
            adapter.insertItem(0, new Story());

        if (momentList != null) {
            momentList.scrollToPosition(0);
            // Posting defers the report until the list has been laid out from position 0, so the
            // completely visible positions are current.
            momentList.post(this::refreshAfterUpdate);
        }
    }

    private void refreshAfterUpdate() {
        reportVisibleStories(true, true);
    }

    @Override
    public void onFinishRefreshing() {
        if (refreshLayout == null) return;

        refreshLayout.finishRefreshing();
    }

    @Override
    public void onInitList(List<Story> moments) {
        if (adapter == null) return;

        adapter.setItems(moments);

        // MF入口 占位
        if(GeneralConfigHelper.getInstance().isMfMomentFamousEntryEnabled())
            adapter.insertItem(0, new Story());

        if (momentList != null) {
            // Posted for the same reason as in onUpdateList, so the report runs after the first
            // layout.
            momentList.post(this::loadAfterInit);
        }
    }

    private void loadAfterInit() {
        reportVisibleStories(true, true);
    }

    /**
     * Returns quietly while the fragment is hidden or before the views exist, and swallows lookup
     * errors. The flags are passed unchanged to trackLoadedForward.
     */
    private void reportVisibleStories(boolean update, boolean ignoreItemVisible) {
        try {
            if (!isUserVisible) return;
            if (layoutManager == null || adapter == null) return;

            int[] lastPos = new int[2];
            layoutManager.findLastCompletelyVisibleItemPositions(lastPos);
            List<Story> currentStories = adapter.getItems();

            StoryListTracker.getInstance().trackLoadedForward(lastPos, currentStories, update, ignoreItemVisible);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code that onItemClick passes to openMomentPlayer.
        if (requestCode != 123 || resultCode != Activity.RESULT_OK || data == null)
            return;

        try {
            if (adapter == null) return;
            // The "payload" argument rebinds every item as a partial change, so existing views are
            // kept.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "payload");
        } catch (Exception ignore) {
        }
    }

    private static final int LIST_FOR_NONE = -1;
    private static final int LIST_FOR_FRAGMENT = 0;

    @Override
    public void onItemClick(View itemView, Story story, int position) {

        // isClicking blocks repeated taps and handleScroll's load-more until onResume clears it.
        if (isClicking) return;
        isClicking = true;

        List<Story> items = new ArrayList<>(adapter.getItems());
        // Example: a tap at position 3 with a placeholder at 0 sends position 2, the index among
        // the real stories.
        if (items.size() > 0 && items.get(0).getStoryId() == 0) {
            items.remove(0);
            position--;
        }

        MomentPage currentPage = MomentRepository.getInstance().getPage();

        ActivityNavigator.openMomentPlayer(
                null,
                this,
                itemView,
                null,
                position,
                1,
                0,
                currentPage.hasMore() ? currentPage.getFetchTag() : "END_OF_DATA",
                123);
    }

    @Override
    public void onMoreClick() {
        ActivityNavigator.openMonkeyFamousFromFragment(this, "trending_all");
    }

    @OnClick(R.id.back_top)
    public void onViewClicked() {
        if (momentList != null) {
            // The scroll only takes effect at the next layout, so last below still reflects how
            // far the user had scrolled. Example: a last of 13 reports ceil(13 / 4.0) = 4.
            momentList.scrollToPosition(0);
            int[] lastPos = new int[2];
            if (layoutManager == null) return;
            layoutManager.findLastVisibleItemPositions(lastPos);
            int last = Math.max(lastPos[0], lastPos[1]);

            int pageCount = (int) Math.ceil((double) last / 4.0);
            StoryListTracker.getInstance().reportBttClick(String.valueOf(pageCount), "trending");
        }
    }

    public int getItemCount() {
        // Count of the inner adapter, used by handleScroll's load-more test.
        return adapter.getItemCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so that taps and load-more work again after the player closes.
        isClicking = false;
    }

    /**
     * Stores the last visible position minus the first visible position, both of the first column,
     * plus one, as spanCount, never below 4.
     * Values 9 and 2 give 8; 3 and 2 give 4.
     */
    public void updatePreloadCount() {
        // Runs on first build and whenever the fragment becomes visible. On an error the trace is
        // printed and spanCount keeps its old value.
        if (layoutManager == null) return;

        try {
            int lastPos[] = new int[2];
            int firstPos[] = new int[2];

            StoryListTracker.getInstance().spanCount = Math.max((layoutManager.findLastVisibleItemPositions(lastPos)[0] - layoutManager.findFirstVisibleItemPositions(firstPos)[0] + 1), 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
