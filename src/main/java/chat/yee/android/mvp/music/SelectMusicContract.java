/*
 * Pairs the calls the music screen makes into its presenter with the callbacks the presenter makes
 * back into the screen. Browsing and searching each have their own list-update, load-more, end and
 * failure callbacks. The playback callbacks take a fromSearch flag that tells the screen which of
 * the two lists the previewed entry belongs to, so it can update the right rows.
 */
package chat.yee.android.mvp.music;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.response.MusicInfo;

import java.util.List;

public interface SelectMusicContract {
    interface Presenter extends BasePresenter{

        void getMusicList();

        void getMoreMusicList();

        void search(String keyword);

        boolean playMusic(MusicInfo musicInfo);

        void searchLoadMore(String keyword);

        void resetPlayer();
    }

    interface IView extends BaseView{

        void loadFail();

        void refresh();

        void updateMusic(List<MusicInfo> musicInfoList);

        void loadMoreMusic(List<MusicInfo> musicInfoList);

        void loadMoreEnd();

        void resetLoadMore(boolean reachedEnd);

        void clearSelect();

        void onMusicPlaying(boolean fromSearch);

        void onMusicLoading(boolean fromSearch);

        void onAuditionFailed(boolean fromSearch);

        void searchLoadFail();

        void searchUpdateMusic(List<MusicInfo> musicInfoList);

        void searchLoadMoreFail();

        void searchLoadMoreMusic(List<MusicInfo> musicInfoList);

        void searchLoadMoreEnd();

        void clearSearch();

        void onSelectMusic(MusicInfo musicInfo);

        void onShowProgressDialog();

        void onDownloadError();

        void hideSelectedView();
    }
}
