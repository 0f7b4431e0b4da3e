/*
 * Loads trending or search pages of 20 GIFs for GifResourceFragment through ApiClient3 and hands
 * each response or error to the view. Both requests first call ensureGifKey, which caches the API
 * key from the current user's general configs and reports failure to the view when no key is
 * available. Each successful response carries two flags: whether the page started at offset 0, and
 * whether it came from the trending request.
 */
package chat.yee.android.mvp.gif;

import android.text.TextUtils;

import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.data.response.GifResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.util.ApiClient3;

import retrofit2.Call;

public class GifResourceFragmentPresenter extends BaseMvpPresenter implements GifResourceFragmentContract.Presenter {

  private static final LogHelper LOG = new LogHelper(GifResourceFragmentPresenter.class.getSimpleName());

  /**
   * Empty until ensureGifKey finds a non-empty key, which is then reused by every later request.
   */
  private String gifKey;
  private GifResourceFragmentContract.View view;

  public GifResourceFragmentPresenter(GifResourceFragmentContract.View view) {
    this.view = view;
  }

  @Override
  protected void detachView() {
    this.view = null;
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

  /**
   * Nothing is loaded here; the fragment starts its first load from setUserVisibleHint.
   */
  @Override
  public void onViewCreated() {

  }

  // getTrendingData request trending data from giphy server
  @Override
  public void getTrendingData(final int offset) {
    LOG.debug("getTrendingData()");

    ensureGifKey();
    if (TextUtils.isEmpty(gifKey)) {
      return;
    }

    ApiClient3.getGiphyApiService().getGifTrending(gifKey, 20, offset)
        .enqueue(new ApiClient3.ApiCallback<GifResponse>() {
          @Override
          public void onResponseSuccess(Call<GifResponse> call, GifResponse response) {
            LOG.debug("getTrendingData getGifTrending success");
            if (isViewAttached()) {
              // offset == 0 marks the first page, which the view saves as the trending cache;
              // offset 20 gives false, so that page is only shown.
              view.onGetGifDataSuccess(response, offset == 0, true);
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

  // getSearchData request search result data from giphy server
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
        LOG.debug("getGifSearch success");
        if (isViewAttached()) {
          // Search pages pass false for the trending flag, so they are never saved as the trending
          // cache.
          view.onGetGifDataSuccess(response, offset == 0, false);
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

  @Override
  public BaseView getView() {
    return this.view;
  }

  /**
   * Both failure paths send a null error and leave gifKey empty. The caller then returns, and the
   * view only clears its loading flag and hides its progress bar.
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
