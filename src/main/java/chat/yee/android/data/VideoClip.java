/*
 * Describes a local video by path, duration, thumbnail path and rotation, and can be passed
 * between Android components as a Parcelable. Rotation starts at -1, meaning not yet known;
 * prepareVideoInfo reads it from the file's metadata, and once it holds another value later calls
 * return at once. The parcel carries path, duration, thumbPath and rotation in that order, but not
 * id, so a clip rebuilt from a parcel has id 0.
 */
package chat.yee.android.data;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import chat.yee.android.base.AppManager;

import java.io.IOException;

public class VideoClip implements Parcelable {
    private long id;
    private String path;
    private long duration;
    private String thumbPath;
    /**
     * -1 means unread; any other value, including 0, stops prepareVideoInfo from reading again.
     */
    private int rotation = -1;

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    protected VideoClip(Parcel in) {
        path = in.readString();
        duration = in.readLong();
        thumbPath = in.readString();
        rotation = in.readInt();
    }

    public static final Creator<VideoClip> CREATOR = new Creator<VideoClip>() {
        @Override
        public VideoClip createFromParcel(Parcel in) {
            return new VideoClip(in);
        }

        @Override
        public VideoClip[] newArray(int size) {
            return new VideoClip[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public VideoClip(String path) {
        this.path = path;
    }

    public VideoClip(String path, long duration) {
        this.path = path;
        this.duration = duration;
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

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Any failure, such as a source that cannot be opened or missing rotation metadata that makes
     * parseInt throw, is printed and leaves rotation at -1, so a later call tries again.
     */
    public void prepareVideoInfo() {
        if (rotation != -1) {
            return;
        }
        MediaMetadataRetriever metadataRetriever = null;
        try {
            metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(AppManager.getAppContext(), Uri.parse(path));
            String rotationInfo = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            rotation = Integer.parseInt(rotationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (metadataRetriever != null) {
                try {
                    metadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeString(thumbPath);
        dest.writeInt(rotation);
    }
}
