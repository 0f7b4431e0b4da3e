/*
 * Saves one page of music-list state (the page number, a has-more flag and the items) as a single
 * Gson JSON string under one preference key, and parses it back. A null list or a clear stores an
 * empty string there.
 */
package chat.yee.android.util;

import chat.yee.android.data.response.MusicInfo;

import com.google.gson.Gson;

import java.util.List;

public class MusicCache {
    /**
     * Overwrites whatever was stored before, so only the latest page survives.
     */
    public static void saveMusicList(int page, boolean hasMore, List<MusicInfo> music) {
        if (music != null) {
            MusicListData data = new MusicListData(page, hasMore, music);
            PreferenceStore.getInstance().putString("SP_MUSIC_LIST_DATA", new Gson().toJson(data));
        } else {
            PreferenceStore.getInstance().putString("SP_MUSIC_LIST_DATA", "");
        }
    }

    public static void clearMusicList() {
        PreferenceStore.getInstance().putString("SP_MUSIC_LIST_DATA", "");
    }

    /**
     * Any exception while reading or parsing returns null, so callers treat null as nothing
     * cached.
     */
    public static MusicListData loadMusicList() {
        try {
        String text = PreferenceStore.getInstance().getString("SP_MUSIC_LIST_DATA");
        return new Gson().fromJson(text, MusicListData.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static final class MusicListData {
        private int page;
        private boolean hasMore;

        private List<MusicInfo> musicList;

        /**
         * Lets Gson create the object before filling its fields from JSON.
         */
        public MusicListData() {

        }

        public MusicListData(int page, boolean hasMore, List<MusicInfo> music) {
            this.page = page;
            this.hasMore = hasMore;
            this.musicList = music;
        }

        public int getPage() {
            return page;
        }

        public boolean getHasMore() {
            return hasMore;
        }

        public List<MusicInfo> getMusicList() {
            return musicList;
        }
    }
}
