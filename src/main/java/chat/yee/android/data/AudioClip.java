/*
 * Carries one audio clip between Android components as a Parcelable: its id, file path, duration,
 * a start and end point, a bit set of edits applied to it and the attached music info. Callers
 * fill it through setters and addState. writeToParcel flattens every field in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package chat.yee.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import chat.yee.android.data.response.MusicInfo;

public class AudioClip implements Parcelable {

    private int id;
    private String path;
    private long duration;
    private long startPoint;
    private long endPoint;
    private int editState;
    private MusicInfo musicInfo;

    /**
     * The edit flags are separate bits so addState can combine them; with both applied, editState
     * is 1 | 2 = 3.
     */
    public static final int EDIT_STATE_TRIM = 1;
    public static final int EDIT_STATE_VOLUME = 2;

    public AudioClip() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(long startPoint) {
        this.startPoint = startPoint;
    }

    public long getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(long endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * Sets both ends in one call; the values are stored exactly as given.
     */
    public void setRange(long startPoint, long endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public int getEditState() {
        return editState;
    }

    /**
     * ORs the flag in, so states pile up and adding the same one twice changes nothing; no method
     * here clears a bit.
     */
    public void addState(int state) {
        this.editState = this.editState | state;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.path);
        dest.writeLong(this.duration);
        dest.writeLong(this.startPoint);
        dest.writeLong(this.endPoint);
        // musicInfo goes between endPoint and editState; the Parcel constructor reads in exactly
        // this order, and any change on one side shifts every later field on the other.
        dest.writeParcelable(this.musicInfo, flags);
        dest.writeInt(this.editState);
    }

    @Override
    public String toString() {
        return "AudioClip{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", duration=" + duration +
                ", startPoint=" + startPoint +
                ", endPoint=" + endPoint +
                ", musicInfo=" + musicInfo +
                '}';
    }

    protected AudioClip(Parcel in) {
        this.id = in.readInt();
        this.path = in.readString();
        this.duration = in.readLong();
        this.startPoint = in.readLong();
        this.endPoint = in.readLong();
        // MusicInfo's class loader is passed so the Parcel can rebuild that nested Parcelable.
        this.musicInfo = in.readParcelable(MusicInfo.class.getClassLoader());
        this.editState = in.readInt();
    }

    public static final Creator<AudioClip> CREATOR = new Creator<AudioClip>() {
        @Override
        public AudioClip createFromParcel(Parcel source) {
            return new AudioClip(source);
        }

        @Override
        public AudioClip[] newArray(int size) {
            return new AudioClip[size];
        }
    };
}
