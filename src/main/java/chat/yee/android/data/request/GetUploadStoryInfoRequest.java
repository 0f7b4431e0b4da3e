/*
 * Describes a story video upload: size, duration, texts, stickers, location, and optional
 * material, song and cover choices, serialized by Gson under the snake_case keys of
 * @SerializedName. Stickers can be set either as a ready string or from a Sticker list, which
 * setStickerList turns into that string through Sticker.convertStickers. The optional ids and the
 * cover choice use boxed types so they can stay null. writeToParcel and the Parcel constructor
 * carry all twelve fields in one shared order, using writeValue for the nullable boxed ones and
 * writeIntArray for the sticker type array.
 */
package chat.yee.android.data.request;

import android.os.Parcel;
import android.os.Parcelable;

import chat.yee.android.data.story.Sticker;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class GetUploadStoryInfoRequest implements Parcelable {
    @SerializedName("video_size")
    private long video_size;

    /**
     * Holds the stickers already converted to a single string. setStickers and setStickerList both
     * write here, and whichever is called later wins.
     */
    @SerializedName("stickers")
    private String stickers;

    @SerializedName("video_duration")
    private int duration;

    @SerializedName("video_text")
    private String videoText;

    @SerializedName("cover_text")
    private String coverText;

    /**
     * Travels alongside latitude and longitude. The coordinates are primitives, so they read 0.0
     * when never set.
     */
    @SerializedName("allow_nearby")
    private boolean allowNearby;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * The Java name differs from the key famous_id that Gson writes.
     */
    @SerializedName("famous_id")
    private Integer materialId;

    @SerializedName("song_id")
    private Integer songId;

    @SerializedName("cover_chose")
    private Boolean coverChose;

    @SerializedName("sticker_type")
    private int[] stickerType;

    public GetUploadStoryInfoRequest() {
    }

    public long getVideo_size() {
        return video_size;
    }

    public void setVideo_size(long video_size) {
        this.video_size = video_size;
    }

    public String getStickers() {
        return stickers;
    }

    public void setStickers(String stickers) {
        this.stickers = stickers;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * A null list and an empty list both leave stickers as null, so no converted empty value is
     * ever stored.
     */
    public void setStickerList(List<Sticker> stickerList) {
        if (stickerList != null && !stickerList.isEmpty()) {
            this.stickers = Sticker.convertStickers(stickerList);
        } else {
            this.stickers = null;
        }
    }

    public String getVideoText() {
        return videoText;
    }

    public void setVideoText(String videoText) {
        this.videoText = videoText;
    }

    public String getCoverText() {
        return coverText;
    }

    public void setCoverText(String coverText) {
        this.coverText = coverText;
    }

    public boolean isAllowNearby() {
        return allowNearby;
    }

    public void setAllowNearby(boolean allowNearby) {
        this.allowNearby = allowNearby;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Integer getMaterialId() {
        return materialId;
    }

    /**
     * Takes a primitive int that is boxed on assignment, so this setter can never put null back.
     * Null comes only from a fresh object or from a parcel that held null; setSongId works the
     * same way.
     */
    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public Integer getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public Boolean getCoverChose() {
        return coverChose;
    }

    public void setCoverChose(Boolean coverChose) {
        this.coverChose = coverChose;
    }

    public int[] getStickerType() {
        return stickerType;
    }

    public void setStickerType(int[] stickerType) {
        this.stickerType = stickerType;
    }

    @Override
    public String toString() {
        return "GetUploadStoryInfoRequest{" +
                "video_size=" + video_size +
                ", stickers='" + stickers + '\'' +
                ", duration=" + duration +
                ", videoText='" + videoText + '\'' +
                ", coverText='" + coverText + '\'' +
                ", allowNearby=" + allowNearby +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", materialId=" + materialId +
                ", songId=" + songId +
                ", coverChose=" + coverChose +
                ", stickerType=" + Arrays.toString(stickerType) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.video_size);
        dest.writeString(this.stickers);
        dest.writeInt(this.duration);
        dest.writeString(this.videoText);
        dest.writeString(this.coverText);
        dest.writeByte(this.allowNearby ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // writeValue records a type tag before each value and writes a null marker for null, so
        // the boxed optionals come back as null after the round trip.
        dest.writeValue(this.materialId);
        dest.writeValue(this.songId);
        dest.writeValue(this.coverChose);
        // writeIntArray stores the length first and also handles a null array, which
        // createIntArray in the constructor gives back as null.
        dest.writeIntArray(this.stickerType);
    }

    protected GetUploadStoryInfoRequest(Parcel in) {
        this.video_size = in.readLong();
        this.stickers = in.readString();
        this.duration = in.readInt();
        this.videoText = in.readString();
        this.coverText = in.readString();
        this.allowNearby = in.readByte() != 0;
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        // readValue returns the boxed object, or null, as written. Each cast must match the type
        // writeValue saw, which holds while the setters accept only Integer and Boolean values.
        this.materialId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.songId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.coverChose = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.stickerType = in.createIntArray();
    }

    public static final Creator<GetUploadStoryInfoRequest> CREATOR = new Creator<GetUploadStoryInfoRequest>() {
        @Override
        public GetUploadStoryInfoRequest createFromParcel(Parcel source) {
            return new GetUploadStoryInfoRequest(source);
        }

        @Override
        public GetUploadStoryInfoRequest[] newArray(int size) {
            return new GetUploadStoryInfoRequest[size];
        }
    };
}
