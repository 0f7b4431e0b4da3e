package chat.yee.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A famous-chat material: a recorded person the user can "match" with. The URLs come from the
 * "famous" resource; enabled is true once the material is unlocked. The local paths and select are
 * set on the device after the files are downloaded or the item is picked.
 */
public class MonkeyFamous implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("age")
    private int age;

    @SerializedName("city")
    private String city;

    @SerializedName("gender")
    private String gender;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("gif_url")
    private String gifUrl;

    @SerializedName("video_url")
    private String videoUrl;

    @SerializedName("snap_video_url")
    private String snapVideoUrl;

    @SerializedName("default_famous")
    private boolean defaultFamous;

    @SerializedName("enabled")
    private boolean enabled;

    private boolean select;

    private String localVideoPath;

    private String localBitmapPath;

    private String snapVideoPath;

    public MonkeyFamous() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public boolean isMale() {
        return "male".equals(gender);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getSnapVideoUrl() {
        return snapVideoUrl;
    }

    public boolean isDefaultFamous() {
        return defaultFamous;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public void setLocalBitmapPath(String localBitmapPath) {
        this.localBitmapPath = localBitmapPath;
    }

    public String getSnapVideoPath() {
        return snapVideoPath;
    }

    public void setSnapVideoPath(String snapVideoPath) {
        this.snapVideoPath = snapVideoPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.age);
        dest.writeString(this.city);
        dest.writeString(this.gender);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.gifUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.snapVideoUrl);
        dest.writeByte(this.defaultFamous ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        dest.writeString(this.localVideoPath);
        dest.writeString(this.localBitmapPath);
        dest.writeString(this.snapVideoPath);
    }

    protected MonkeyFamous(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.age = in.readInt();
        this.city = in.readString();
        this.gender = in.readString();
        this.avatarUrl = in.readString();
        this.gifUrl = in.readString();
        this.videoUrl = in.readString();
        this.snapVideoUrl = in.readString();
        this.defaultFamous = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
        this.select = in.readByte() != 0;
        this.localVideoPath = in.readString();
        this.localBitmapPath = in.readString();
        this.snapVideoPath = in.readString();
    }

    public static final Creator<MonkeyFamous> CREATOR = new Creator<MonkeyFamous>() {
        @Override
        public MonkeyFamous createFromParcel(Parcel source) {
            return new MonkeyFamous(source);
        }

        @Override
        public MonkeyFamous[] newArray(int size) {
            return new MonkeyFamous[size];
        }
    };
}
