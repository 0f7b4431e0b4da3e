/*
 * Holds a user's hmu state, parsed from JSON through the Gson field names and passed between
 * Android components as a Parcelable. The writer and the Parcel constructor use the same order:
 * userId, expirationClick, then muteStatus. CREATOR rebuilds each object through that constructor.
 */
package chat.yee.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Hmu 状态
 */
public class HmuStatus implements Parcelable {
    /**
     * 用户 id
     */
    @SerializedName("user_id")
    private int userId;

    /**
     * hmu 点击失效时间
     */
    @SerializedName("expiration_click")
    private long expirationClick;

    /**
     * hmu 静音状态，1 表示已静音
     */
    @SerializedName("mute_status")
    private int muteStatus;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getExpirationClick() {
        return expirationClick;
    }

    public void setExpirationClick(long expirationClick) {
        this.expirationClick = expirationClick;
    }

    public int getMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(int muteStatus) {
        this.muteStatus = muteStatus;
    }

    /**
     * True only when muteStatus is exactly 1. Zero or any other value counts as not muted, and
     * that includes the int default left when the JSON omits the field.
     */
    public boolean isMuteHmu() {
        return muteStatus == 1;
    }

    @Override
    public String toString() {
        return "HmuStatus{" +
                "userId=" + userId +
                ", expirationClick=" + expirationClick +
                ", muteStatus=" + muteStatus +
                '}';
    }

    /**
     * The field order here must match the Parcel constructor below, or the long and the ints would
     * be read into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeLong(this.expirationClick);
        dest.writeInt(this.muteStatus);
    }

    public HmuStatus() {
    }

    protected HmuStatus(Parcel in) {
        this.userId = in.readInt();
        this.expirationClick = in.readLong();
        this.muteStatus = in.readInt();
    }

    public static final Parcelable.Creator<HmuStatus> CREATOR = new Parcelable.Creator<HmuStatus>() {
        @Override
        public HmuStatus createFromParcel(Parcel source) {
            return new HmuStatus(source);
        }

        @Override
        public HmuStatus[] newArray(int size) {
            return new HmuStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
