/*
 * Lets the user pick up to a caller-given number of their own stories from a paged grid, previews
 * the highlighted pick, and posts the picks back through an EditProfileSelectResultEvent. onCreate
 * reads the limit and a start index from the Intent and binds views, then loadInitialStories
 * fetches the first page. The refresh layout's load-more pull calls loadMoreStories with the saved
 * nextPage cursor, and both loaders feed showStories, which builds or updates the adapter. Taps go
 * through itemClickListener, which keeps selectedStories, each story's 1-based select position and
 * the adapter highlight in step, then calls showPreview. The Use button posts the selection and
 * closes the screen.
 */
package chat.yee.android.mvp.moment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.event.EditProfileSelectResultEvent;
import chat.yee.android.adapter.SelectMomentAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.data.response.MyStoryResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.MomentGridLayoutManager;
import chat.yee.android.mvp.widget.MonkeyPlayerView;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.player.IPlayer;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.cache.StoryCacheManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SelectMomentActivity extends BaseInviteCallActivity {

    @BindView(R.id.iv_back)
    ImageView mBackView;

    @BindView(R.id.tv_title)
    TextView mTitleView;
    @BindView(R.id.tv_use)
    TextView mUseView;

    @BindView(R.id.videoView_moment_list)
    MonkeyPlayerView mPlayerView;

    @BindView(R.id.rl_moment_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.trl_moment_list)
    TwinklingRefreshLayout mTwinklingRefreshLayout;

    @BindView(R.id.fl_show_moment)
    FrameLayout mShowMomentView;
    @BindView(R.id.iv_thumb_view)
    ImageView mMomentThumbView;

    @BindView(R.id.pb_progress)
    ProgressBar mLoadingView;

    @BindView(R.id.ll_empty_remind)
    LinearLayout mEmptyRemindView;

    /**
     * Set by loadInitialStories; while it is null, loadMoreStories refuses to page.
     */
    private CurrentUser userSession;
    /**
     * Cursor from the last successful response; null means no further page is requested.
     */
    private String nextPage;

    /**
     * Upper bound on the size of selectedStories, read from the "data" extra and 0 if absent.
     */
    private int maxSelectCount;
    /**
     * Read from the "index" extra and passed unchanged into the result event.
     */
    private int startIndex;
    /**
     * Stays null until the first accepted tap; its order defines each story's select position
     * (index + 1).
     */
    private List<MyStory> selectedStories;
    /**
     * All loaded pages in display order: the first page replaces it and later pages are appended.
     */
    private List<MyStory> stories = new ArrayList<>();
    private SelectMomentAdapter adapter;

    private Dialog loadingDialog;
    /**
     * Blocks overlapping load-more requests; cleared when the request succeeds or fails.
     */
    private boolean isLoadingMore;

    /**
     * With a limit of 3: tapping A, B and C numbers them 1, 2 and 3 and, now full, hides the
     * select background; tapping A moves the highlight to 1; tapping A again drops it, renumbers B
     * to 1 and C to 2, restores the background since 2 is one under the limit, and highlights and
     * previews C.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (adapter == null) {
                return;
            }

            MyStory story = (MyStory) adapter.getItem(position);
            if (story == null) {
                return;
            }

            // Silently banned stories can't be picked.
            if (story.isSilentBan()) {
                return;
            }

            // First pick: the story becomes number 1 and is highlighted; with a limit of 1 the
            // list is already full, so every cell loses its select background and all are redrawn.
            if (selectedStories == null) {
                story.setSelectPosition(1);
                adapter.setHighlightPosition(1);
                selectedStories = new ArrayList<>();
                selectedStories.add(story);

                if (selectedStories.size() == maxSelectCount) {
                    adapter.setHideSelectBackground(true);
                    adapter.refresh();
                } else {
                    adapter.refreshItem(position);
                }
            } else {
                // A positive select position means the story is already picked.
                int selectPosition = story.getSelectPosition();
                if (selectPosition > 0) {
                    // Tapping the highlighted pick removes it and renumbers the rest, so positions
                    // stay 1..n without gaps.
                    if (selectPosition == adapter.getHighlightPosition()) {
                        story.setSelectPosition(0);
                        selectedStories.remove(story);
                        int selectedCount = selectedStories.size();

                        if (selectedCount > 0) {
                            for (int i = 0; i < selectedCount; i++) {
                                MyStory item = selectedStories.get(i);
                                if (item != null) {
                                    item.setSelectPosition(i + 1);
                                }
                            }

                            // Dropping from full to one under the limit brings the select
                            // background back.
                            if (selectedCount == (maxSelectCount - 1)) {
                                adapter.setHideSelectBackground(false);
                            }

                            // The last remaining pick becomes the highlighted one and the preview
                            // target.
                            story = selectedStories.get(selectedCount - 1);
                            adapter.setHighlightPosition(selectedCount);
                            adapter.refresh();
                        } else {
                            // Nothing left, so no highlight; with a limit of 1 the list was full,
                            // so the background returns for every cell.
                            adapter.setHighlightPosition(0);
                            if (selectedCount == (maxSelectCount - 1)) {
                                adapter.setHideSelectBackground(false);
                                adapter.refresh();
                            } else {
                                adapter.refreshItem(position);
                            }
                        }
                    } else {
                        // Tapping a picked but not highlighted story only moves the highlight to
                        // it; a second tap then removes it.
                        int index = selectedStories.indexOf(story);
                        if (index > -1) {
                            adapter.setHighlightPosition(index + 1);
                            adapter.refresh();
                        }
                    }
                } else {
                    // An unpicked story while the list is full is ignored and the preview is
                    // unchanged.
                    if (selectedStories.size() == maxSelectCount) {
                        return;
                    }

                    // Appends as the next number, e.g. with 2 picked it becomes 3 and takes the
                    // highlight.
                    int nextSelectPosition = selectedStories.size() + 1;
                    story.setSelectPosition(nextSelectPosition);
                    adapter.setHighlightPosition(nextSelectPosition);
                    selectedStories.add(story);

                    if (selectedStories.size() == maxSelectCount) {
                        adapter.setHideSelectBackground(true);
                    }
                    adapter.refresh();
                }
            }

            // The preview title carries the total number of picks, not the story's own position;
            // with no picks the preview is hidden and Use is disabled.
            if (selectedStories != null) {
                int selectedCount = selectedStories.size();
                if (selectedCount < 1) {
                    showPreview(null, 0);
                } else {
                    showPreview(story, selectedCount);
                }
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_list);

        Intent intent = getIntent();
        maxSelectCount = intent.getIntExtra("data", 0);
        startIndex = intent.getIntExtra("index", 0);

        // Views must be bound before setupRefreshLayout and any callback touch them.
        ButterKnife.bind(this);

        setupRefreshLayout();

        loadInitialStories();
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter; the activity does its own loading.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the player and dismisses the dialog so neither outlives the activity.
        if (mPlayerView != null) {
            mPlayerView.release();
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackClicked() {
        onBackPressed();
    }

    @OnClick(R.id.tv_use)
    public void onUseClicked() {
        // Use does nothing until at least one story is picked.
        if (selectedStories == null || selectedStories.isEmpty()) {
            return;
        }

        // Posts the picks in select order together with the start index read in onCreate.
        EditProfileSelectResultEvent.post(null,
                selectedStories,
                1,
                startIndex);

        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The exit animation replaces the default transition.
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    public void setupRefreshLayout() {
        mTwinklingRefreshLayout.setEnableOverScroll(false);
        // Only bottom load-more is enabled, and it fires on the user's pull rather than
        // automatically.
        mTwinklingRefreshLayout.setEnableRefresh(false);
        mTwinklingRefreshLayout.setEnableLoadmore(true);
        mTwinklingRefreshLayout.setAutoLoadMore(false);

        mTwinklingRefreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(getActivityContext()));

        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (mRecyclerView == null) {
                    return;
                }

                // The footer closes at once rather than when the request returns; isLoadingMore
                // keeps repeated pulls from stacking requests.
                loadMoreStories(nextPage);
                refreshLayout.finishLoadmore();
            }
        });
    }


    public void loadInitialStories() {
        // Without a current user nothing loads and the grid stays in its initial state.
        userSession = CurrentUserManager.getInstance().getCurrentUser();
        if (userSession == null) {
            return;
        }

        showLoadingOnMain();
        // A null cursor asks for the first page.
        ApiClient3.getApiService().getMyStories(null).enqueue(new ApiClient3.ApiCallback<MyStoryResponse>() {
            @Override
            public void onResponseSuccess(Call call, MyStoryResponse response) {
                handleResponse(call, response);
            }

            @Override
            public void onResponseFail(Call call, Throwable t) {
                // On failure only the dialog is hidden; the stories stay as they were.
                hideLoading();
            }

            public void handleResponse(Call<MyStoryResponse> call, MyStoryResponse response) {
                if (response == null || mRecyclerView == null) {
                    return;
                }

                // Copies the page, caches it and shows it, then makes it the new stories list and
                // keeps the cursor for the next pull.
                List<MyStory> list = new ArrayList<>(response.getMyStoryList());
                StoryCacheManager.getInstance().saveAll(list);
                showStories(list);

                stories = list;
                nextPage = response.getNextPage();
                mTwinklingRefreshLayout.setEnableLoadmore(true);

                hideLoading();
            }
        });
    }

    public void loadMoreStories(String nextPageId) {
        // A missing cursor means the last page was reached, so load-more is turned off.
        if (userSession == null || nextPageId == null) {
            mTwinklingRefreshLayout.setEnableLoadmore(false);
            return;
        }
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;

        ApiClient3.getApiService().getMyStories(nextPageId).enqueue(new ApiClient3.ApiCallback<MyStoryResponse>() {
            @Override
            public void onResponseSuccess(Call call, MyStoryResponse response) {
                handleResponse(call, response);
            }

            @Override
            public void onResponseFail(Call call, Throwable t) {
                isLoadingMore = false;
            }

            public void handleResponse(Call<MyStoryResponse> call, MyStoryResponse response) {
                isLoadingMore = false;
                if (response == null || mRecyclerView == null) {
                    return;
                }

                List<MyStory> list = new ArrayList<>(response.getMyStoryList());
                StoryCacheManager.getInstance().saveAll(list);
                // A non-empty page is appended and the whole accumulated list is shown again; an
                // empty page ends paging.
                if (list.size() > 0) {
                    stories.addAll(list);
                    showStories(stories);

                    nextPage = response.getNextPage();
                    mTwinklingRefreshLayout.setEnableLoadmore(true);
                } else {
                    mTwinklingRefreshLayout.setEnableLoadmore(false);
                }
            }
        });
    }

    public void showStories(List<MyStory> stories) {
        if (mRecyclerView == null) {
            return;
        }

        // Null and empty lists both switch to the empty reminder and hide the grid.
        if (stories != null && stories.size() > 0) {
            // show story list
            mEmptyRemindView.setVisibility(View.GONE);
            mTwinklingRefreshLayout.setVisibility(View.VISIBLE);

            // The first non-empty list creates a 3-column vertical grid and the adapter, wired to
            // itemClickListener.
            if (adapter == null) {
                MomentGridLayoutManager manager = new MomentGridLayoutManager(this, 3);
                manager.setOrientation(RecyclerView.VERTICAL);
                mRecyclerView.setLayoutManager(manager);

                adapter = new SelectMomentAdapter(this);
                adapter.setOnItemClickListener(itemClickListener);
                adapter.resetItems(stories);
                mRecyclerView.setAdapter(adapter);
            } else {
                // Later lists keep the background hidden if the selection is already full, so
                // newly loaded cells don't look pickable.
                if (selectedStories != null && (selectedStories.size() == maxSelectCount)) {
                    adapter.setHideSelectBackground(true);
                }
                adapter.setItems(stories);
            }
        } else {
            // empty story list
            mTwinklingRefreshLayout.setVisibility(View.GONE);
            mEmptyRemindView.setVisibility(View.VISIBLE);
        }
    }

    public void showPreview(MyStory story, int order) {
        if (mPlayerView == null) {
            return;
        }

        // A null story hides the preview, restores the default subtitle, and dims and disables
        // Use.
        if (story == null) {
            mShowMomentView.setVisibility(View.GONE);
            mTitleView.setText(ResourceUtil.getString(R.string.subtitle_gallery));
            mUseView.setEnabled(false);
            mUseView.setAlpha(0.3f);
        } else {
            mShowMomentView.setVisibility(View.VISIBLE);
            mUseView.setEnabled(true);
            mUseView.setAlpha(1.0f);
            // The title is the order value followed by the localized text, e.g. 2 picks gives "2 "
            // plus that string.
            mTitleView.setText(order + " " + ResourceUtil.getString(R.string.title_photo_use));

            // Plays the story video looped with sound; the listener swaps the spinner and the
            // player as the state changes.
            mPlayerView.setResizeMode(3);
            mPlayerView.setAllowOversize(true);
            mPlayerView.setLooping(true);
            mPlayerView.setMute(false);
            mPlayerView.setSource(story.getVideoUrl());
            mPlayerView.play();

            mPlayerView.setStateListener(playbackListener);

            // Thumbnail load failures are swallowed so the rest of the preview still shows.
            try {
                Glide.with(this)
                        .load(story.getCoverThumbUrl())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.shape_me_fragment_mystory_cover)
                                .fitCenter()
                                .dontAnimate())
                        .into(mMomentThumbView);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private IPlayer.PlaybackStateListener playbackListener = new IPlayer.PlaybackStateListener() {
        @Override
        public void onStateChange(final IPlayer player, final int playbackState) {
            // States -1, 2 and 3 hide the spinner and show the player, 0 does the reverse, and any
            // other state leaves both as they are.
            switch (playbackState) {
                case -1:
                case 2:
                case 3:
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                        mPlayerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 0:
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mPlayerView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initImmersionBar() {
        // White status bar with dark status icons.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init();
    }

    public void showLoadingOnMain() {
        // The dialog is created once and reused; show is skipped if it is already visible.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFactory.getInstance().createProgressDialog(this);
        }

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // No dismiss while finishing; onDestroy dismisses the dialog and drops it then.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
