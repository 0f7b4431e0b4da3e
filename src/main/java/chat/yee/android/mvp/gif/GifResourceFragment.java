/*
 * Shows the GIFs of one category in a three-column grid and pages more in through
 * GifResourceFragmentPresenter. setCategory must be called before the page becomes visible.
 * setUserVisibleHint then starts the first load at offset 0, or, for the trending category, reuses
 * a first page saved in preferences that was created today. Each load-more gesture requests the
 * next page at an offset equal to the number of items held. The presenter answers through
 * onGetGifDataSuccess or onGetGifDataFailed, and both clear the loading flag so the next request
 * can start. Item taps and every trending list shown are reported to the
 * GifResourceFragmentListener.
 */
package chat.yee.android.mvp.gif;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.adapter.GifResourceAdapter;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.GifCategory;
import chat.yee.android.data.response.GifResponse;
import chat.yee.android.data.story.GifItem;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.PreferenceStore;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GifResourceFragment extends BaseFragment implements View.OnTouchListener, GifResourceFragmentContract.View {

  private static final LogHelper LOG = new LogHelper(GifResourceFragment.class.getSimpleName());

  @BindView(R.id.rlv_gif) RecyclerView mGifRecyclerView;
  @BindView(R.id.pb_gif) ProgressBar mProgressBar;
  @BindView(R.id.refresh_gif) TwinklingRefreshLayout mTwinklingRefreshLayout;

  // region instance variable
  Unbinder unbinder;
  /**
   * The category shown. Loads are skipped while it is null, and isTrending chooses between the
   * trending and the search request.
   */
  private GifCategory category;
  private GifResourceAdapter adapter;
  /**
   * Receives item taps and trending lists. It may be null, in which case both are dropped.
   */
  private GifResourceFragmentListener listener;
  /**
   * True from the moment a request is sent until the presenter reports success or failure.
   * loadData ignores calls while it is set, so load-more gestures cannot stack up requests.
   */
  private boolean loading;

  /**
   * All items loaded so far, with pages appended in order. Its size is the offset for the next
   * page, so after two pages of 20 the next request starts at 40.
   */
  private List<GifItem> gifList = new ArrayList<>();
  /**
   * JSON of the saved trending first page. It is read from preferences only while empty and kept
   * afterwards, so later visibility changes do not read it again.
   */
  private String cachedFirstPageJson;

  private GifResourceFragmentPresenter presenter;
  // endregion

  // region lifecycle methods
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The presenter is created here, and also in setUserVisibleHint if that method runs before
    // this one.
    presenter = new GifResourceFragmentPresenter(this);
  }

  public RecyclerView getRecyclerView() {
    return mGifRecyclerView;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_gif_resource, container, false);

    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // onTouch returns true, so touches on this page's root view are consumed here rather than
    // passed on to views behind it.
    view.setOnTouchListener(this);

    // Skips setup when no presenter exists or the layout has no bound progress bar.
    if (presenter == null || mProgressBar == null) {
      return;
    }

    initRefreshLayout();

    presenter.onViewCreated();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <PRESENTER extends BasePresenter> PRESENTER getPresenter() {
    return (PRESENTER) presenter;
  }

  public void initRefreshLayout() {
    mTwinklingRefreshLayout.setEnableOverScroll(false);
    // Only load-more is enabled, and only by pulling the footer, because pages are only ever
    // appended to gifList.
    mTwinklingRefreshLayout.setEnableRefresh(false);
    mTwinklingRefreshLayout.setEnableLoadmore(true);
    mTwinklingRefreshLayout.setAutoLoadMore(false);
    mTwinklingRefreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(getActivityContext()));
    mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
      @Override
      public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        if (gifList != null) {
          // The next offset is the current item count, for example 20 after the first page.
          loadData(gifList.size());
        }
        // The footer animation is closed at once; the new items arrive later through
        // onGetGifDataSuccess.
        refreshLayout.finishLoadmore();
      }
    });
  }

  public void loadData(int offset) {
    // Returns early while a request is outstanding; only the presenter's success or failure
    // callback resets the flag.
    if (this.category == null || presenter == null || loading) {
      return;
    }
    loading = true;

    if (this.category.isTrending()) {
      presenter.getTrendingData(offset);
    } else {
      presenter.getSearchData(this.category.getRealName(), offset);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Shows the already loaded items again on resume, without sending a new request.
    if (gifList != null && gifList.size() > 0) {
      showGifs(gifList);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    // Dropping the adapter makes the next showGifs call build a new layout manager and adapter for
    // the new view.
    adapter = null;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Loads only when the page is shown, has a category and holds no items yet, so switching back
    // to a filled page sends no request.
    if (isVisibleToUser && this.category != null &&
        (gifList == null || gifList.isEmpty())) {
      if (category.isTrending()) {
        // for trending, if first 20 items are cached for today, directly use them instead of hitting
        // backend
        if (TextUtils.isEmpty(cachedFirstPageJson)) {
          cachedFirstPageJson = PreferenceStore.getInstance().getString(
              "GIF_TRENDING_FIRST_PAGE_DATA");
        }

        if (!TextUtils.isEmpty(cachedFirstPageJson)) {
          GifResponse resp = JsonUtils.fromJson(cachedFirstPageJson, GifResponse.class);
          // isCreateToday checks the time stamp set when the page was saved; a page from an
          // earlier day falls through to a network load.
          if (resp != null && resp.isCreateToday()) {
            // The cached list replaces gifList, so the next load-more uses its size as the offset,
            // for example 20 for a full first page.
            gifList = resp.getGifResourceList();
            showGifs(gifList);
            return;
          }
        }
      }
      if (presenter == null) {
        presenter = new GifResourceFragmentPresenter(this);
      }
      loadData(0);
      if(mProgressBar != null) {
        mProgressBar.setVisibility(View.VISIBLE);
      }
    }
  }
  // endregion

  public void setCategory(GifCategory gifCategory) {
    this.category = gifCategory;
  }

  // region public interface

  public interface GifResourceFragmentListener {
    void onSelectGif(GifItem gif, GifCategory category);
    void onGetTrendingData(List<GifItem> gifList);
  }
  // endregion

  // region GifResourceFragmentContract.View interface

  @Override
  public void onGetGifDataSuccess(GifResponse data, boolean fromStart, boolean trending) {
    loading = false;
    if (mGifRecyclerView == null) {
      return;
    }
    // Missing or empty data only hides the progress bar. gifList stays unchanged, so the offset
    // for the next page does not advance.
    if ( data == null) {
      mProgressBar.setVisibility(View.GONE);
      return;
    }
    List<GifItem> listData = data.getGifResourceList();
    if (listData == null || listData.isEmpty()) {
      mProgressBar.setVisibility(View.GONE);
      return;
    }
    // Only the first trending page is saved, stamped with the current time so setUserVisibleHint
    // can later tell whether it is from today. For example, a trending response at offset 20 is
    // shown but not saved.
    if (fromStart && trending) {
      data.setFirstPageCreateAt(System.currentTimeMillis());
      PreferenceStore.getInstance().putString("GIF_TRENDING_FIRST_PAGE_DATA",
          JsonUtils.toJson(data));
    }
    // New items are appended, and then the whole list is shown again.
    gifList.addAll(listData);
    showGifs(gifList);
  }

  @Override
  public void onGetGifDataFailed(Throwable error) {
    loading = false;
    if(mProgressBar == null) {
      return;
    }
    mProgressBar.setVisibility(View.GONE);
  }

  public void showGifs(List<GifItem> gifList) {
    if(mGifRecyclerView == null) {
      return;
    }
    if(gifList != null && gifList.size() > 0) {
      mGifRecyclerView.setVisibility(View.VISIBLE);
      // The grid and the adapter are built once per view; later calls only replace the adapter's
      // items.
      if (adapter == null) {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mGifRecyclerView.setLayoutManager(layoutManager);
        adapter = new GifResourceAdapter(this);
        adapter.resetItems(gifList);
        adapter.setOnItemClickListener(onItemClickListener);
        mGifRecyclerView.setAdapter(adapter);
      } else {
        adapter.setItems(gifList);
      }
      // Every trending list that is shown, including one restored from the cache, is passed to the
      // listener.
      if(category != null && category.isTrending()) {
        if (listener != null) {
          listener.onGetTrendingData(gifList);
        }
      }
    } else {
      mGifRecyclerView.setVisibility(View.GONE);
    }
    mProgressBar.setVisibility(View.GONE);
  }

  public void setListener(GifResourceFragmentListener listener) {
    this.listener = listener;
  }

  public void updateGifList(List<GifItem> listData) {
    // Replaces the list reference, so later pages are appended to listData itself and its size
    // sets the next offset.
    gifList = listData;
    showGifs(gifList);
  }

  private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The adapter is null between onDestroyView and the next showGifs call, so a click in that
      // window is ignored.
      if(adapter == null || position < 0) {
        return;
      }
      GifItem gifResource = adapter.getItem(position);
      if(gifResource == null) {
        return;
      }
      if(listener != null) {
        listener.onSelectGif(gifResource, category);
      }
    }
  };

  // endregion

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return true;
  }
}
