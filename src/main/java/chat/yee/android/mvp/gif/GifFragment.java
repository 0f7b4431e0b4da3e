/*
 * Implements a bottom-sheet GIF picker. In its default mode it shows one tab page per category; in
 * a full-screen search mode it shows a single three-column grid of trending GIFs or search
 * results. The presenter is created in onCreate and started from onViewCreated, and it answers
 * through the contract's View callbacks, which build the pages, fill the grid or show suggestion
 * tags. The keyboard appearing switches the fragment to full-screen search, and
 * exitFullScreenSearch switches it back. The trending and search lists grow page by page, and each
 * load-more request uses the current list size as its offset. GIF picks and close requests go out
 * through GifFragmentListener.
 */
package chat.yee.android.mvp.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.adapter.GifResourceAdapter;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.GifCategory;
import chat.yee.android.data.resource.GifCategoryResource;
import chat.yee.android.data.resource.StringListResource;
import chat.yee.android.data.response.GifResponse;
import chat.yee.android.data.story.GifItem;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.KeyboardDetectHelper;
import chat.yee.android.helper.SoftInputHelper;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.widget.BlurSlideGroup;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.mvp.widget.flowview.FlowLayout;
import chat.yee.android.mvp.widget.flowview.TagAdapter;
import chat.yee.android.mvp.widget.flowview.TagFlowLayout;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.tracking.FacebookTracker;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * It also acts as the touch listener for its own root view and consumes every touch, so touches on
 * the sheet stop there.
 */
public class GifFragment extends BaseFragment implements View.OnTouchListener, GifFragmentContract.View {
    private final static LogHelper LOGGER = new LogHelper(GifFragment.class.getSimpleName());

    @BindView(R.id.slidegroup)
    BlurSlideGroup mSlideGroup;

    @BindView(R.id.edt_search_view)
    EditText mSearchEdit;

    @BindView(R.id.tv_empty)
    TextView mEmptyTextView;

    @BindView(R.id.tv_search_progress_title)
    TextView mSearchProgressTitle;

    @BindView(R.id.pb_gif)
    ProgressBar mSearchProgressBar;

    @BindView(R.id.tv_search_result_empty_view)
    TextView mSearchResultEmptyView;

    @BindView(R.id.vp_gif)
    ViewPager mViewPager;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.root)
    View mRootView;

    @BindView(R.id.rlv_gif)
    RecyclerView mGifRecyclerView;

    @BindView(R.id.refresh_gif)
    TwinklingRefreshLayout mTwinklingRefreshLayout;

    @BindView(R.id.tv_search_giphy_title)
    TextView mSearchGiphyTitle;

    @BindView(R.id.iv_clear)
    ImageView mSearchClear;

    @BindView(R.id.ll_search_empty)
    LinearLayout mSearchEmptyLinearLayout;

    @BindView(R.id.ll_search)
    LinearLayout mSearchALL;

    @BindView(R.id.ll_search_progress)
    LinearLayout mSearchProgressALL;

    @BindView(R.id.rl_all_view)
    CardView mAllView;

    @BindView(R.id.iv_search_icon)
    ImageView mSearchIcon;

    @BindView(R.id.iv_search_back)
    ImageView mSearchBack;

    @BindView(R.id.tfl_gif_empty)
    TagFlowLayout mGifEmptyTagFlow;

    Unbinder unbinder;

    private List<String> categoryNames;
    private List<GifResourceFragment> gifResourceFragments;
    private GifResourceFragment trendingFragment;
    private GifFragmentPresenter presenter;
    private GifResourceAdapter gifResourceAdapter;
    private GifFragmentListener gifFragmentListener;
    private Bitmap blurBitmap;
    private GifCategory trendingCategory;
    private GifPagerAdapter pagerAdapter;

    private SoftInputHelper softInputHelper = new SoftInputHelper();
    private KeyboardDetectHelper keyboardDetectHelper;

    private boolean keyboardShown;
    private boolean fullScreen = false;

    private List<GifItem> trendingGifs = new ArrayList<>();
    private List<GifItem> searchGifs = new ArrayList<>();

    /**
     * Handles clicks in the shared search/trending grid, not in the category pages. It skips
     * negative positions and null items. The category passed on is null because this grid belongs
     * to no category.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (gifResourceAdapter == null || position < 0) {
                return;
            }
            GifItem gifItem = gifResourceAdapter.getItem(position);
            if (gifItem == null) {
                return;
            }
            if (gifFragmentListener != null) {
                hideKeyboard();
                gifFragmentListener.onSelectGif(gifItem, null);
            }
        }
    };
    /**
     * The keyboard state saved here decides what other handlers do: dragging the grid, moving the
     * sheet down and the back button each hide the keyboard first while it is shown. A keyboard
     * appearing also enters full-screen search.
     */
    private KeyboardDetectHelper.KeyboardListener keyboardListener = new KeyboardDetectHelper.KeyboardListener() {
        @Override
        public void onKeyboardChange(boolean show) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (keyboardDetectHelper == null) {
                return;
            }
            // This is stored before the show check so that a hide event also clears the flag.
            keyboardShown = show;
            LOGGER.debug("mKeyboardListener  show: " + show);
            if (show && mSearchEdit != null) {
                enterFullScreenSearch();
                // request focus
                mSearchEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mSearchEdit != null) {
                            mSearchEdit.requestFocus();
                        }
                    }
                }, 600);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made before any view exists, so onViewCreated can start it as soon as
        // the layout is bound.
        presenter = new GifFragmentPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gif, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Dragging the grid while the keyboard is up closes the keyboard, so more results have
        // room to show.
        mGifRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && keyboardShown) {
                    hideKeyboard();
                }
            }
        });
        mSlideGroup.slideIn();
        mSlideGroup.setViewPager(mViewPager);

        // On close, the dimmed background goes back to transparent before the host is told.
        // onHiddenChanged sets the dim colour again when the fragment reappears.
        mSlideGroup.setmListener(new BlurSlideGroup.SlideListener() {
            @Override
            public void onClose() {
                if(mRootView != null) {
                    mRootView.setBackgroundResource(R.color.transparent);
                }
                if (gifFragmentListener != null) {
                    hideKeyboard();
                    gifFragmentListener.onCloseFragmentClicked();
                }
            }

            @Override
            public void onMoveDown() {
                if(keyboardShown) {
                    hideKeyboard();
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mSlideGroup != null) {
                    // This relies on gifResourceFragments being in the same order as the pager
                    // pages. GifPagerAdapter reads that same list, so the two stay in step.
                    mSlideGroup.setTargetView(gifResourceFragments.get(position).getRecyclerView());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A bitmap passed to setBlurBitmap before the view existed is cached and applied here.
        if (blurBitmap != null) {
            mSlideGroup.setBitmap(blurBitmap);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view swallows all touches (onTouch returns true), so taps on empty parts of the
        // sheet never reach the views behind it.
        view.setOnTouchListener(this);
        initKeyboardDetector();

        // The keyboard detector is set up even when there is no presenter. Only the presenter
        // start and the refresh and editor setup depend on one.
        if (presenter == null) {
            return;
        }
        presenter.onViewCreated();

        setupRefreshLayout();
        setupSearchEditor();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the window to pan with the keyboard hidden while this fragment is resumed. onPause
        // hands the previous mode back through restoreSoftInputMode.
        applySoftInputMode();
        // Resets any offset left on the slide group, so the sheet shows in its resting position on
        // each resume.
        mSlideGroup.setScrollY(0);
    }

    @Override
    public void onPause() {
        super.onPause();

        restoreSoftInputMode();
        // This is the only place the fragment clears the flag. enterFullScreenSearch and
        // exitFullScreenSearch never touch it; only setFullScreen sets it.
        fullScreen = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard is hidden before unbind, because hiding it needs the bound search field's
        // window token.
        hideKeyboard();
        unbinder.unbind();
    }

    public void hideKeyboard() {
        if (mSearchEdit != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
            }
        }
    }

    /**
     * This is an unchecked cast: the caller chooses PRESENTER, and the object returned is always
     * the GifFragmentPresenter.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <PRESENTER extends BasePresenter> PRESENTER getPresenter() {
        return (PRESENTER) presenter;
    }

    /**
     * Builds two parallel lists in category order: tab titles and page fragments. Null categories
     * are skipped in both, so the indexes stay aligned. A null or empty result returns early and
     * leaves the pager without an adapter.
     */
    @Override
    public void onGetGifCategoriesSuccess(GifCategoryResource gifCategoryResource) {
        LOGGER.debug("onGetGifCategoriesSuccess gifCategoryResource : " + gifCategoryResource);
        if (gifCategoryResource == null) {
            return;
        }
        List<GifCategory> categories = gifCategoryResource.getList();
        if (categories == null || categories.isEmpty()) {
            return;
        }
        categoryNames = new ArrayList<>();
        gifResourceFragments = new ArrayList<>();
        for (GifCategory category : categories) {
            if (category == null) {
                continue;
            }
            categoryNames.add(category.getDisplayName());
            // If more than one category is trending, each one gets a page, but trendingCategory
            // and trendingFragment keep only the last one.
            if (category.isTrending()) {
                trendingCategory = category;

                trendingFragment = new GifResourceFragment();
                trendingFragment.setCategory(category);
                gifResourceFragments.add(trendingFragment);
                trendingFragment.setListener(new GifResourceFragment.GifResourceFragmentListener() {
                    @Override
                    public void onGetTrendingData(List<GifItem> gifItems) {
                        // The list the trending page delivers replaces trendingGifs outright.
                        // Later load-more pages are appended to it, and its size is the next
                        // trending offset.
                        trendingGifs = gifItems;
                        showGifs(gifItems);
                    }

                    @Override
                    public void onSelectGif(GifItem gifItem, GifCategory category) {
                        if (gifFragmentListener != null) {
                            hideKeyboard();
                            gifFragmentListener.onSelectGif(gifItem, category);
                        }
                    }
                });
            } else {
                GifResourceFragment gifResourceFragment = new GifResourceFragment();
                gifResourceFragment.setCategory(category);
                gifResourceFragments.add(gifResourceFragment);
                gifResourceFragment.setListener(new GifResourceFragment.GifResourceFragmentListener() {
                    @Override
                    public void onSelectGif(GifItem gifItem, GifCategory category) {
                        if (gifFragmentListener != null) {
                            hideKeyboard();
                            gifFragmentListener.onSelectGif(gifItem, category);
                        }
                    }

                    @Override
                    public void onGetTrendingData(List<GifItem> gifItems) {

                    }
                });
            }
        }

        // setup pager adapter
        pagerAdapter = new GifPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        if (categoryNames != null && categoryNames.size() > 0) {
            // The offscreen limit equals the page count. For example, with 5 categories all 5 page
            // fragments stay alive while the user swipes.
            mViewPager.setOffscreenPageLimit(categoryNames.size());
        }

        // Child 0 of the TabLayout is its tab strip. A 1dp divider with 22dp padding is drawn
        // between tabs only, not at the ends.
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabStrip.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_white15_1dp));
        tabStrip.setDividerPadding(DimensionUtils.dpToPxInt(22.0F));

        mTabLayout.addOnTabSelectedListener(mTabSelectedListener);
        // The first page's list is the initial drag target. Later pages become the target through
        // onPageSelected.
        mSlideGroup.setTargetView(gifResourceFragments.get(0).getRecyclerView());
    }

    /**
     * Appends a page of trending GIFs, redraws the grid and gives the full list to the trending
     * tab, so both views show the same items. An empty or null response changes nothing, and the
     * progress row is left as it was.
     */
    @Override
    public void onGetTrendingDataSuccess(GifResponse gifResponse) {
        if (mGifRecyclerView == null) {
            return;
        }
        if (gifResponse == null) {
            return;
        }
        List<GifItem> gifItems = gifResponse.getGifResourceList();
        if (gifItems == null || gifItems.isEmpty()) {
            return;
        }
        trendingGifs.addAll(gifItems);
        showGifs(trendingGifs);
        if (trendingFragment != null) {
            trendingFragment.updateGifList(trendingGifs);
        }
    }

    /**
     * A new search replaces searchGifs, and a continued search appends to it. For example, a first
     * search returning 25 items leaves a size of 25, so the next loadMore asks for offset 25. A
     * new search with no results shows the empty layout and asks for suggestion tags instead of
     * drawing the grid.
     */
    @Override
    public void onGetSearchDataSuccess(GifResponse gifResponse, boolean isNewSearch) {
        if (mGifRecyclerView == null) {
            return;
        }
        // A null response only hides the progress row, so the grid keeps whatever it showed
        // before.
        if (gifResponse == null) {
            mSearchProgressALL.setVisibility(View.GONE);
            return;
        }
        List<GifItem> gifItems = gifResponse.getGifResourceList();
        if (isNewSearch && (gifItems == null || gifItems.isEmpty())) {
            mSearchProgressALL.setVisibility(View.GONE);
            mSearchResultEmptyView.setVisibility(View.GONE);
            mSearchEmptyLinearLayout.setVisibility(View.VISIBLE);
            if (presenter != null) {
                presenter.getGifSearchSuggestions();
            }
            return;
        } else if (isNewSearch) {
            searchGifs = gifItems;
        } else if (gifItems != null) {
            searchGifs.addAll(gifItems);
        }
        // The results header is shown again here, because a new search or a failure hides it.
        mSearchResultEmptyView.setVisibility(View.VISIBLE);
        showGifs(searchGifs);
    }

    /**
     * On failure, only the progress row and the results header are hidden. The grid and both GIF
     * lists stay as they were.
     */
    @Override
    public void onGetGifDataFailed(Throwable throwable) {
        if (mSearchProgressALL == null) {
            return;
        }
        mSearchProgressALL.setVisibility(View.GONE);
        mSearchResultEmptyView.setVisibility(View.GONE);
    }

    /**
     * Fills the empty-result area with suggestion tags, one inflated TextView per string. No click
     * handling is attached to the tags here.
     */
    @Override
    public void onGetGifSearchSuggestions(StringListResource stringListResource) {
        if (stringListResource == null) {
            return;
        }
        if (mGifEmptyTagFlow == null) {
            return;
        }
        List<String> tags = stringListResource.getList();
        if (tags == null || tags.isEmpty()) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (inflater == null) {
            return;
        }
        TagAdapter mTagAdapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String tag) {
                TextView tv = (TextView) inflater.inflate(R.layout.video_gif_empty_text, mGifEmptyTagFlow, false);
                if (tv != null) {
                    tv.setText(tag);
                }
                return tv;
            }
        };
        mGifEmptyTagFlow.setAdapter(mTagAdapter);
        mGifEmptyTagFlow.setVisibility(View.VISIBLE);
    }

    /**
     * The selected tab gets a custom title view with the tab's text. Clearing the custom view on
     * unselect brings back the tab's default look.
     */
    private TabLayout.OnTabSelectedListener mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.title_text_layout, null);
            textView.setText(tab.getText());
            tab.setCustomView(textView);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.setCustomView(null);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Pull-to-refresh and overscroll are turned off. Load-more is on, but only fires when the user
     * pulls at the bottom.
     */
    public void setupRefreshLayout() {
        mTwinklingRefreshLayout.setEnableOverScroll(false);
        mTwinklingRefreshLayout.setEnableRefresh(false);
        mTwinklingRefreshLayout.setEnableLoadmore(true);
        mTwinklingRefreshLayout.setAutoLoadMore(false);
        mTwinklingRefreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(getActivityContext()));
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout tkRefreshLayout) {
                super.onLoadMore(tkRefreshLayout);
                loadMore();
                // The footer finishes right after loadMore sends its request. It does not wait for
                // the response, which arrives later through the presenter callbacks.
                tkRefreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * The grid is built lazily. The first non-empty list creates the three-column layout and the
     * adapter with resetItems, and later lists go through setItems. A null or empty list hides the
     * grid. In both cases the progress row is hidden.
     */
    public void showGifs(List<GifItem> gifItems) {
        if (mGifRecyclerView == null) {
            return;
        }
        if (gifItems != null && gifItems.size() > 0) {
            mSearchEmptyLinearLayout.setVisibility(View.GONE);
            mGifRecyclerView.setVisibility(View.VISIBLE);
            if (gifResourceAdapter == null) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                mGifRecyclerView.setLayoutManager(gridLayoutManager);
                gifResourceAdapter = new GifResourceAdapter(this);
                gifResourceAdapter.resetItems(gifItems);
                gifResourceAdapter.setOnItemClickListener(itemClickListener);
                mGifRecyclerView.setAdapter(gifResourceAdapter);
            } else {
                gifResourceAdapter.setItems(gifItems);
            }
        } else {
            mGifRecyclerView.setVisibility(View.GONE);
        }
        mSearchProgressALL.setVisibility(View.GONE);
    }

    public void setupSearchEditor() {
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (presenter == null) {
                    return true;
                }
                mSearchGiphyTitle.setVisibility(View.GONE);
                // Passing null hides the grid and the progress row. The next lines show the
                // progress row again while the search runs.
                showGifs(null);
                String keyString = String.valueOf(textView.getText());
                mSearchProgressALL.setVisibility(View.VISIBLE);
                // Offset 0 asks for results starting from the first one.
                presenter.getSearchData(keyString, 0);
                trackSearch(keyString);
                return true;
            }
        });
    }

    /**
     * Logs the same GIF_SEARCH_RESULT event with the keyword to three analytics services.
     */
    public void trackSearch(String key) {
        FacebookTracker.getInstance().logEventWithParam("GIF_SEARCH_RESULT", "keyword", key);
        AnalyticsTracker.getInstance().trackEventWithValues("GIF_SEARCH_RESULT", "keyword", key);
        AnalyticsReporter.logEvent("GIF_SEARCH_RESULT", "keyword", key);
    }

    /**
     * Loads the next page of whichever list the grid is showing. Empty search text means trending,
     * requested at trendingGifs.size(); otherwise it means search, requested at searchGifs.size().
     * For example, 50 trending items held means offset 50.
     */
    public void loadMore() {
        if (mSearchEdit == null || presenter == null) {
            return;
        }
        String keyString = mSearchEdit.getText().toString();
        if (TextUtils.isEmpty(keyString)) {
            presenter.getTrendingData(trendingGifs.size());
        } else {
            presenter.getSearchData(keyString, searchGifs.size());
        }
    }

    /**
     * Panning keeps the input field visible above the keyboard. The hidden state keeps the
     * keyboard from opening by itself on resume.
     */
    private void applySoftInputMode() {
        FragmentActivity activity = getActivity();
        if (activity == null || softInputHelper == null) {
            return;
        }
        softInputHelper.setSoftInputMode(activity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void restoreSoftInputMode() {
        FragmentActivity activity = getActivity();
        if (activity == null || softInputHelper == null) {
            return;
        }
        softInputHelper.restoreSoftInputMode(activity);
    }

    /**
     * The detector is created only once and needs an attached activity. If there is none, keyboard
     * changes are never reported.
     */
    private void initKeyboardDetector() {
        if (keyboardDetectHelper != null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        keyboardDetectHelper = new KeyboardDetectHelper(activity);
        keyboardDetectHelper.setKeyboardListener(keyboardListener);
    }

    public void setGifFragmentListener(GifFragmentListener gifFragmentListener) {
        this.gifFragmentListener = gifFragmentListener;
    }

    /**
     * Each time the fragment is shown again, the background is dimmed, full-screen search is
     * exited, which clears the search text, and the sheet slides back in.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            if(mRootView != null) {
                mRootView.setBackgroundResource(R.color.black50);
            }
            exitFullScreenSearch();
            mSlideGroup.slideIn();
        }
    }

    /**
     * The bitmap is cached so that onCreateView can apply it if the view is not bound yet.
     */
    public void setBlurBitmap(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
        if (mSlideGroup != null) {
            mSlideGroup.setBitmap(blurBitmap);
        }
    }

    @OnClick(R.id.tv_empty)
    public void onEmptyClicked() {
        if (gifFragmentListener != null) {
            hideKeyboard();
            gifFragmentListener.onCloseFragmentClicked();
        }
    }

    /**
     * The first press only closes an open keyboard. A press with no keyboard showing leaves
     * full-screen search.
     */
    @OnClick(R.id.iv_search_back)
    public void onSearchBackClicked() {
        if(keyboardShown){
            hideKeyboard();
        } else {
            exitFullScreenSearch();
        }
    }

    @OnClick(R.id.iv_clear)
    public void onClearClicked() {
        if(mSearchEdit == null){
            return;
        }
        mSearchEdit.setText("");
    }

    /**
     * Clearing the text in full-screen mode brings back the trending grid. When
     * exitFullScreenSearch clears the text, the empty-text view is already visible again, so only
     * the clear button and the empty layout are hidden.
     */
    @OnTextChanged(R.id.edt_search_view)
    public void onInputTextChanged() {
        if(mSearchEdit == null){
            return;
        }
        String searchText = mSearchEdit.getText().toString();
        if (TextUtils.isEmpty(searchText)) {
            mSearchClear.setVisibility(View.GONE);
            mSearchEmptyLinearLayout.setVisibility(View.GONE);
            // set Giphy view
            if (isEmptyTextGone()) {
                mSearchGiphyTitle.setVisibility(View.VISIBLE);
                mSearchResultEmptyView.setVisibility(View.GONE);
                showGifs(trendingGifs);
            }
        } else {
            mSearchClear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * These are the callbacks to the hosting screen, covering entering and leaving full-screen
     * search, closing, and picking a GIF. The category is null for picks made in the
     * search/trending grid.
     */
    public interface GifFragmentListener {
        void onFragmentFullScreen();
        void onFragmentIncompleteScreen();
        void onCloseFragmentClicked();
        void onSelectGif(GifItem gifItem, GifCategory gifCategory);
    }

    /**
     * Switches to search mode. The tabs and pager are hidden, the grid inside the refresh layout
     * is shown, the card corners become square, and the slide group's drag target becomes the
     * search grid. Hiding mEmptyTextView here is what isEmptyTextGone reads as being in
     * full-screen search.
     */
    public void enterFullScreenSearch() {
        if(mEmptyTextView == null){
            return;
        }

        mEmptyTextView.setVisibility(View.GONE);
        if (mSlideGroup != null) {
            mSlideGroup.setCurrentTargetView(mGifRecyclerView);
        }
        mSearchIcon.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mSearchGiphyTitle.setVisibility(View.VISIBLE);
        mSearchResultEmptyView.setVisibility(View.GONE);
        mTwinklingRefreshLayout.setVisibility(View.VISIBLE);
        mSearchBack.setVisibility(View.VISIBLE);
        mAllView.setRadius(0.0F);
        if (gifFragmentListener != null) {
            gifFragmentListener.onFragmentFullScreen();
        }
    }

    /**
     * Reverses enterFullScreenSearch: the slide group gets back its previous target, and the card
     * corners return to 12dp. Clearing the text fires onInputTextChanged, which hides the clear
     * button.
     */
    public void exitFullScreenSearch() {
        if(mEmptyTextView == null){
            return;
        }

        if (mSlideGroup != null) {
            mSlideGroup.restoreTargetView();
        }
        mSearchBack.setVisibility(View.GONE);
        mTwinklingRefreshLayout.setVisibility(View.GONE);
        mSearchGiphyTitle.setVisibility(View.GONE);
        mSearchResultEmptyView.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.VISIBLE);
        mSearchIcon.setVisibility(View.VISIBLE);
        mSearchEdit.setText("");
        mAllView.setRadius(DimensionUtils.dpToPxInt(12.0F));
        if (gifFragmentListener != null) {
            gifFragmentListener.onFragmentIncompleteScreen();
        }
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Returns true only while in full-screen search, because mEmptyTextView is hidden only by
     * enterFullScreenSearch. It returns false once the view is unbound.
     */
    public boolean isEmptyTextGone() {
        if (mEmptyTextView != null) {
            return mEmptyTextView.getVisibility() == View.GONE;
        }
        return false;
    }

    /**
     * Pages and titles come from the parallel lists built in onGetGifCategoriesSuccess, so
     * position i is the same category in both.
     */
    class GifPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public GifPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return gifResourceFragments.get(position);
        }

        @Override
        public int getCount() {
            return gifResourceFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return categoryNames.get(position);
        }
    }
}
