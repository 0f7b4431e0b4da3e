/*
 * Pairs the GIF page view, which receives a page with first-page and trending flags or a failure,
 * with the presenter that loads trending or search pages by offset.
 */
package chat.yee.android.mvp.gif;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.response.GifResponse;

public interface GifResourceFragmentContract {

  interface View extends BaseView {

    void onGetGifDataSuccess(GifResponse data, boolean fromStart, boolean trending);

    void onGetGifDataFailed(Throwable error);
  }

  interface Presenter extends BasePresenter {

    void onViewCreated();

    void getTrendingData(int offset);

    void getSearchData(String query, int offset);
  }
}
