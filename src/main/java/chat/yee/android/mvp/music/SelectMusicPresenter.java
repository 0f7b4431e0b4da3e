/*
 * Drives the music screen: it loads pages of the browse list, from MusicCache first and otherwise
 * from the API, runs keyword searches with their own paging, plays a looping preview of the tapped
 * entry and downloads the chosen one. The searching flag switches between the two modes, and API
 * callbacks check it when they return and drop results that belong to the other mode. Previews
 * play through a proxy URL, and onStateChange matches the player's source against currentMusic's
 * proxy URL to report loading, playing or failure. onDestroy releases the player and saves the
 * browse list, its page and its end flag to MusicCache.
 */
package chat.yee.android.mvp.music;

import android.text.TextUtils;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.IProgressCallback;
import chat.yee.android.data.response.MusicInfo;
import chat.yee.android.data.response.MusicResponse;
import chat.yee.android.helper.CachedFileDownloader;
import chat.yee.android.manager.NetWorkStateManager;
import chat.yee.android.player.ExoMediaPlayer;
import chat.yee.android.player.IPlayer;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.MusicCache;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SelectMusicPresenter extends BaseMvpPresenter<SelectMusicContract.IView> implements SelectMusicContract.Presenter, IPlayer.PlaybackStateListener {

    private SelectMusicContract.IView view;
    /**
     * Next browse page to request; it starts at 1 and increases after each successful page
     * response.
     */
    private int page = 1;
    /**
     * Every browse entry loaded so far; it is used to drop duplicates from later pages and is
     * saved to MusicCache in onDestroy.
     */
    List<MusicInfo> musicList = new ArrayList<>();
    private String keyword;
    /**
     * True from search() or enterSearch() until exitSearch(); browse callbacks that return while
     * it is true are ignored.
     */
    private boolean searching;
    /**
     * Next search page: search() fetches page 1 and then sets this to 2.
     */
    private int searchPage = 1;
    private ExoMediaPlayer player;
    /**
     * Entry whose preview was last requested; resetPlayer sets it to null, after which
     * onStateChange ignores all player events.
     */
    private MusicInfo currentMusic;
    /**
     * Set when a browse page comes back empty, restored from and saved to MusicCache, and handed
     * to resetLoadMore when search ends.
     */
    private boolean reachedEnd;

    @Override
    public BaseView getBaseView() {
        return getView();
    }

    SelectMusicPresenter(SelectMusicContract.IView view) {
        this.view = view;

        // The player is built here, so the view's activity context has to be available when the
        // presenter is constructed.
        initPlayer();
    }

    private void initPlayer() {
        player = new ExoMediaPlayer(view.getActivityContext());
        player.setLooping(true);
        player.setStateListener(this);
    }

    @Override
    protected void detachView() {
        view = null;
    }

    public SelectMusicContract.IView getView() {
        return view;
    }

    @Override
    public void getMusicList() {
        page = 1;

        // A cached list restores the entries, page and end flag and skips the network entirely;
        // the cache's getHasMore value goes into reachedEnd, which is the same flag that onDestroy
        // saves.
        MusicCache.MusicListData data = MusicCache.loadMusicList();
        if (data != null && data.getMusicList() != null) {
            musicList.clear();
            musicList.addAll(data.getMusicList());
            page = data.getPage();
            reachedEnd = data.getHasMore();

            if (isViewAttached()) {
                getView().updateMusic(musicList);
                view.resetLoadMore(reachedEnd);
            }

            return;
        }
        // Without a cache, page 1 is requested, and musicList is not cleared first, so entries it
        // already holds are filtered out below.
        ApiClient3.getApiService().getMusic(page).enqueue(new ApiClient3.ApiCallback<MusicResponse>() {
            @Override
            public void onResponseSuccess(Call<MusicResponse> call, MusicResponse response) {
                if (!searching && isViewAttached() && response != null && response.getData() != null) {
                    page++;
                    List<MusicInfo> list = response.getData().getMusicInfos();
                    List<MusicInfo> toAdd = new ArrayList<>();
                    // Duplicates are found with contains, that is MusicInfo.equals; for example,
                    // if A is already loaded and the page returns A and B, only B is shown and
                    // added.
                    for (MusicInfo musicInfo : list) {
                        if (musicList.contains(musicInfo)) {
                            continue;
                        }
                        toAdd.add(musicInfo);
                    }
                    getView().updateMusic(toAdd);
                    musicList.addAll(toAdd);
                }
            }

            @Override
            public void onResponseFail(Call<MusicResponse> call, Throwable t) {
                if (searching) {
                    return;
                }
                if (isViewAttached()) {
                    getView().loadFail();
                }
            }
        });
    }

    @Override
    public void getMoreMusicList() {
        // When a non-empty keyword is active, load-more pages the search results. enterSearch sets
        // an empty keyword, so a load-more before the first search() requests a browse page, and
        // that result is then dropped because searching is true.
        if (searching && !TextUtils.isEmpty(keyword)) {
            searchLoadMore(keyword);
            return;
        }
        ApiClient3.getApiService().getMusic(page).enqueue(new ApiClient3.ApiCallback<MusicResponse>() {
            @Override
            public void onResponseSuccess(Call<MusicResponse> call, MusicResponse response) {
                if (searching) {
                    return;
                }
                if (!isViewAttached() || response == null || response.getData() == null) {
                    return;
                }
                List<MusicInfo> list = response.getData().getMusicInfos();
                // A null or empty page marks the end: reachedEnd is set and the view is told to
                // stop loading more, while page stays where it was.
                if (list != null && list.size() > 0) {
                    page++;
                    List<MusicInfo> toAdd = new ArrayList<>();
                    for (MusicInfo info : list) {
                        if (musicList.contains(info)) {
                            continue;
                        }
                        toAdd.add(info);
                    }
                    getView().loadMoreMusic(toAdd);
                    musicList.addAll(toAdd);
                } else {
                    reachedEnd = true;
                    getView().loadMoreEnd();
                }
            }

            @Override
            public void onResponseFail(Call<MusicResponse> call, Throwable t) {
                if (searching) {
                    return;
                }
                if (isViewAttached()) {
                    getView().loadFail();
                }
            }
        });
    }

    @Override
    public boolean playMusic(MusicInfo musicInfo) {
        // currentMusic is set before the player changes, so onStateChange credits the coming state
        // events to this entry.
        currentMusic = musicInfo;
        if (player.isPlaying()) {
            player.stop();
        }
        // auditionMusic moves off the main thread, so this returns before playback starts, and the
        // result is always false.
        auditionMusic(musicInfo);
        return false;
    }

    @Override
    public void search(String keyword) {
        // Every new keyword sets searching and resets paging to page 1.
        this.keyword = keyword;
        searching = true;
        searchPage = 1;
        ApiClient3.getApiService().searchMusic(1, keyword).enqueue(new ApiClient3.ApiCallback<MusicResponse>() {
            @Override
            public void onResponseSuccess(Call<MusicResponse> call, MusicResponse response) {
                if (!searching || !isViewAttached() || response == null || response.getData() == null) {
                    return;
                }
                List<MusicInfo> musicInfos = response.getData().getMusicInfos();
                // The tracker is told whether the search found anything.
                StoryEventTracker.reportMusicSearch(musicInfos != null && musicInfos.size() > 0, keyword);
                getView().searchUpdateMusic(musicInfos);
                // A new result list replaces the old one, so the preview is reset here, on success
                // and on failure alike.
                resetPlayer();
                searchPage++;
            }

            @Override
            public void onResponseFail(Call<MusicResponse> call, Throwable t) {
                if (!searching || !isViewAttached()) {
                    return;
                }
                getView().searchLoadFail();
                resetPlayer();
            }
        });
    }

    @Override
    public void searchLoadMore(String keyword) {
        // Pages with the keyword argument rather than the field. Unlike browse pages, results are
        // passed on without removing duplicates.
        ApiClient3.getApiService().searchMusic(searchPage, keyword).enqueue(new ApiClient3.ApiCallback<MusicResponse>() {
            @Override
            public void onResponseSuccess(Call<MusicResponse> call, MusicResponse response) {
                if (!searching || !isViewAttached() || response == null || response.getData() == null) {
                    return;
                }
                List<MusicInfo> musicInfos = response.getData().getMusicInfos();
                if (musicInfos != null && musicInfos.size() > 0) {
                    getView().searchLoadMoreMusic(response.getData().getMusicInfos());
                    searchPage++;
                } else {
                    getView().searchLoadMoreEnd();
                }
            }

            @Override
            public void onResponseFail(Call<MusicResponse> call, Throwable t) {
                if (!searching || !isViewAttached()) {
                    return;
                }
                getView().searchLoadMoreFail();
            }
        });
    }

    /**
     * Shows progress and stops the preview before fetching. On success the local path is set on
     * the entry and it goes to onSelectMusic; on error the view is told. Progress updates are
     * ignored.
     */
    public void downloadMusic(MusicInfo musicInfo) {
        if (isViewAttached()) {
            view.onShowProgressDialog();
        }

        resetPlayer();

        new CachedFileDownloader(musicInfo.getAudioUrl(), new IProgressCallback<String>() {
            @Override
            public void onResult(String result) {
                onDownloaded(result);
            }

            public void onDownloaded(String path) {
                if (isViewAttached()) {
                    // The path is set only while the view is attached, so a download that finishes
                    // after detach leaves musicInfo without a path.
                    musicInfo.setPath(path);
                    view.onSelectMusic(musicInfo);
                }
            }

            @Override
            public void onProgressUpdate(long total, long progress) {

            }

            @Override
            public void onError(Throwable throwable) {
                if (isViewAttached()) {
                    view.onDownloadError();
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
        }
        // Only a non-empty browse list is saved; search results never enter musicList, so they are
        // never cached.
        if (musicList != null && musicList.size() > 0) {
            MusicCache.saveMusicList(page, reachedEnd, musicList);
        }
    }

    private void auditionMusic(final MusicInfo musicInfo) {
        String audioUrl = musicInfo.getAudioUrl();
        // Reached from playMusic on the UI thread, so the first pass reposts itself to a
        // background thread and returns, and the second pass does the URL work there.
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    auditionMusic(musicInfo);
                }
            });
            return;
        }
        audioUrl = TextUtil.encodeSpaces(audioUrl);

        // The proxy URL is stored on the entry because onStateChange compares it with the player's
        // source.
        final String proxyUrl = AppManager.getInstance().getVideoProxy().getProxyUrl(audioUrl);
        musicInfo.setProxyUrl(proxyUrl);

        // The player and the network are checked off the UI thread and again inside the posted
        // runnable, since either may change before it runs.
        if (player != null && NetWorkStateManager.isConnected()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (player != null && NetWorkStateManager.isConnected()) {
                        player.setSource(proxyUrl);
                        player.start();
                    } else if (isViewAttached()) {
                        // Passing searching lets the view update whichever list is on screen.
                        view.onAuditionFailed(searching);
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isViewAttached()) {
                        view.onAuditionFailed(searching);
                    }
                }
            });
        }
    }

    @Override
    public void resetPlayer() {
        // Clearing currentMusic makes onStateChange ignore any further player events until a new
        // preview is requested.
        currentMusic = null;
        if (player != null) {
            player.reset();
        }
    }

    /**
     * Does nothing unless searching. Otherwise it restores the browse list's load-more state,
     * stops the preview and clears the keyword.
     */
    public void exitSearch() {
        if (!searching) {
            return;
        }

        if (isViewAttached()) {
            view.resetLoadMore(reachedEnd);
        }

        resetPlayer();
        searching = false;
        keyword = "";
    }

    /**
     * Entering search clears the selection and hides the selected-entry view before any keyword is
     * typed, and searching turns true at once, so browse callbacks still in flight are dropped.
     */
    public void enterSearch() {
        if (searching) {
            return;
        }

        if(isViewAttached()) {
            view.clearSelect();
            view.hideSelectedView();
        }

        resetPlayer();
        searching = true;
        keyword = "";
    }

    @Override
    public void onStateChange(IPlayer player, int playbackState) {
        // Example: after resetPlayer, currentMusic is null and every event returns here; events
        // whose source differs from the entry's proxy URL are skipped as well.
        if (currentMusic == null) {
            return;
        }
        if (player.getSource().equals(currentMusic.getProxyUrl()) && isViewAttached()) {
            // exists is reset on every matching event and set back only in the ready state, so the
            // row shows the loader for any other state.
            currentMusic.setExists(false);
            // 3: ready to play, -1: playback error
            if (playbackState == 3) {
                currentMusic.setExists(true);
                view.onMusicPlaying(searching);
                // The duration is read only once the player is ready, and it is stored on the
                // entry.
                long duration = player.getDuration();
                currentMusic.setDurationMS(duration);
            } else if (playbackState == -1) {
                view.onAuditionFailed(searching);
            } else {
                view.onMusicLoading(searching);
            }
        }
    }

    @Override
    public void onStop() {
        // Stopping the screen stops the preview and tells the view to clear both its selection and
        // its search.
        resetPlayer();
        if(isViewAttached()) {
            view.clearSelect();
            view.clearSearch();
        }
    }
}
