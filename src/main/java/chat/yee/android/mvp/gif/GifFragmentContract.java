/*
 * Defines the contract between the GIF picker's presenter and its view. The presenter fetches
 * categories, paged trending and search results, and suggestions; the view gets one success
 * callback for each kind of result and one shared failure callback.
 */
package chat.yee.android.mvp.gif;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.resource.GifCategoryResource;
import chat.yee.android.data.resource.StringListResource;
import chat.yee.android.data.response.GifResponse;

public interface GifFragmentContract {

    interface Presenter extends BasePresenter {
        void onViewCreated();
        void getGifCategories();
        void getTrendingData(int offset);
        /**
         * The offset is the number of results already held, and 0 starts a new search.
         */
        void getSearchData(String query, int offset);
        void getGifSearchSuggestions();
    }

    interface View extends BaseView {
        void onGetGifCategoriesSuccess(GifCategoryResource gifCategoryResource);
        void onGetTrendingDataSuccess(GifResponse gifResponse);
        void onGetSearchDataSuccess(GifResponse gifResponse, boolean isNewSearch);
        void onGetGifDataFailed(Throwable throwable);
        void onGetGifSearchSuggestions(StringListResource stringListResource);
    }
}
