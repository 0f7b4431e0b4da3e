/*
 * Presenter for the GIF picker screen. It fetches GIF categories and search suggestions through
 * ResourceCache callbacks, and fetches trending or search pages of 20 through ApiClient3, passing
 * each result to the GifFragmentContract.View. The view lives in a field that detachView clears,
 * and responses arrive asynchronously, so every callback checks isViewAttached() before touching
 * it. Paged requests first call ensureGifKey, which reads the API key from the current user's
 * general configs once and caches it in gifKey. When no key is available, the view is told of the
 * failure and no request is sent.
 */
package chat.yee.android.mvp.gif;

import android.text.TextUtils;

import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.resource.GifCategoryResource;
import chat.yee.android.data.resource.StringListResource;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.data.response.GifResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ResourceCache;

import com.blankj.utilcode.util.LogUtils;

import retrofit2.Call;

public class GifFragmentPresenter extends BaseMvpPresenter implements GifFragmentContract.Presenter {

  private static final LogHelper LOG = new LogHelper(GifFragmentPresenter.class.getSimpleName());

  /**
   * Set in the constructor and cleared by detachView; the asynchronous callbacks read it only
   * after their isViewAttached() check.
   */
  private GifFragmentContract.View view;

  /**
   * Cached API key. It stays empty until ensureGifKey reads a non-empty value from the general
   * configs, and later requests then reuse it without looking it up again.
   */
  private String gifKey;

  public GifFragmentPresenter(GifFragmentContract.View view) {
    this.view = view;
  }

  @Override
  protected void detachView() {
    this.view = null;
  }

  @Override
  public BaseView getView() {
    return this.view;
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onDestroy() {
  }

  @Override
  public void onViewCreated() {
    getGifCategories();
  }

  // request gif categories from backend
  @Override
  public void getGifCategories() {
    ResourceCache.getInstance().fetchGifCategories(new ICallback<GifCategoryResource>() {
      @Override
      public void onResult(GifCategoryResource treeResource) {
        LOG.debug("APIResourceManager getGifCategories onResult treeResource : " + treeResource);
        // A null resource is dropped, so the view gets no callback at all for this request,
        // neither success nor failure.
        if (treeResource == null) {
          return;
        }
        if (isViewAttached()) {
          view.onGetGifCategoriesSuccess(treeResource);
        }
      }

      @Override
      public void onError(Throwable error) {
        LogUtils.d("APIResourceManager getGifCategories onError error : " + error);
      }
    });
  }

  // request gif search suggestions from backend
  @Override
  public void getGifSearchSuggestions() {
    ResourceCache.getInstance().fetchGifSearchKeywords(new ICallback<StringListResource>() {
      @Override
      public void onResult(StringListResource resource) {
        LOG.debug("APIResourceManager getGifSearchSuggestions onResult treeResource : " + resource);
        if (isViewAttached()) {
          view.onGetGifSearchSuggestions(resource);
        }
      }

      @Override
      public void onError(Throwable error) {
        LogUtils.d("APIResourceManager getGifSearchSuggestions onError error : " + error);
      }
    });
  }

  // request trending data from backend
  @Override
  public void getTrendingData(final int offset) {
    LOG.debug("getTrendingData()");

    ensureGifKey();
    // ensureGifKey has already reported the failure to the view, so an empty key here only needs
    // an early return.
    if (TextUtils.isEmpty(gifKey)) {
      return;
    }

    // Asks for a page of 20 items beginning at offset; for example, offset 40 requests the page
    // that starts after the first 40 trending items.
    ApiClient3.getGiphyApiService().getGifTrending(gifKey, 20, offset)
        .enqueue(new ApiClient3.ApiCallback<GifResponse>() {
          @Override
          public void onResponseSuccess(Call<GifResponse> call, GifResponse response) {
            LOG.debug("getTrendingData getGifTrending success");
            if (isViewAttached()) {
              view.onGetTrendingDataSuccess(response);
            }
          }

          @Override
          public void onResponseFail(Call<GifResponse> call, Throwable error) {
            LOG.debug("getTrendingData() onResponseFail error : " + error);
            if (isViewAttached()) {
              view.onGetGifDataFailed(error);
            }
          }
        });
  }

  // request search result data from backend
  @Override
  public void getSearchData(String query, final int offset) {
    LOG.debug("getSearchData()");

    ensureGifKey();
    if (TextUtils.isEmpty(gifKey)) {
      return;
    }

    ApiClient3.getGiphyApiService().getGifSearch(gifKey, query, 20, offset).enqueue(new ApiClient3.ApiCallback<GifResponse>() {
      @Override
      public void onResponseSuccess(Call<GifResponse> call, GifResponse response) {
        LOG.debug("getGifSearch success : " + response);
        if (isViewAttached()) {
          // The second argument is true only for the first page, so a fresh search can be told
          // apart from a further page: offset 0 gives true, while offset 20 gives false.
          view.onGetSearchDataSuccess(response, offset <= 0);
        }
      }

      @Override
      public void onResponseFail(Call<GifResponse> call, Throwable error) {
        LOG.debug("getGifSearch() onResponseFail error : " + error);
        if (isViewAttached()) {
          view.onGetGifDataFailed(error);
        }
      }
    });
  }

  /**
   * Looks up the key only while gifKey is empty, so the configs are read again on each call until
   * a non-empty key is found. Both failure paths pass a null error to onGetGifDataFailed and leave
   * gifKey empty, which makes the calling request method return without sending anything.
   */
  public void ensureGifKey() {
    if (TextUtils.isEmpty(gifKey)) {
      GeneralConfigs generalConfigs = CurrentUserManager.getInstance().getGeneralConfigs();
      if (generalConfigs == null) {
        if (isViewAttached()) {
          view.onGetGifDataFailed(null);
        }
        return;
      }
      gifKey = generalConfigs.getGifKey();
      if (TextUtils.isEmpty(gifKey)) {
        if (isViewAttached()) {
          view.onGetGifDataFailed(null);
        }
        return;
      }
    }
  }
}
