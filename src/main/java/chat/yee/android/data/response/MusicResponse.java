package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MusicResponse {

    @SerializedName("data")
    private MusicData data;

    public MusicData getData() {
        return data;
    }

    public static class MusicData {

        @SerializedName("music_infos")
        private List<MusicInfo> musicInfos;

        public List<MusicInfo> getMusicInfos() {
            return musicInfos;
        }
    }
}
