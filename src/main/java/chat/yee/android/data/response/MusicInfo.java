package chat.yee.android.data.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A song from the music list. duration counts whole seconds; durationMS, path, proxyUrl and exists
 * are filled locally once the song is played or downloaded. Two infos with the same id are equal.
 */
public class MusicInfo implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("artist")
    private String artist;

    @SerializedName("cover_url")
    private String coverUrl;

    @SerializedName("audio_url")
    private String audioUrl;

    @SerializedName("duration")
    private long duration;

    private long durationMS;

    private String path;

    private String proxyUrl;

    private boolean exists;

    public MusicInfo() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public long getDuration() {
        return duration;
    }

    public long getDurationMS() {
        return durationMS;
    }

    public void setDurationMS(long durationMS) {
        this.durationMS = durationMS;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getProxyUrl() {
        return proxyUrl;
    }

    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    public boolean exists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MusicInfo && id == ((MusicInfo) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.artist);
        dest.writeString(this.coverUrl);
        dest.writeString(this.audioUrl);
        dest.writeLong(this.duration);
        dest.writeLong(this.durationMS);
        dest.writeString(this.path);
        dest.writeString(this.proxyUrl);
        dest.writeByte(this.exists ? (byte) 1 : (byte) 0);
    }

    protected MusicInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.artist = in.readString();
        this.coverUrl = in.readString();
        this.audioUrl = in.readString();
        this.duration = in.readLong();
        this.durationMS = in.readLong();
        this.path = in.readString();
        this.proxyUrl = in.readString();
        this.exists = in.readByte() != 0;
    }

    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel source) {
            return new MusicInfo(source);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };
}
