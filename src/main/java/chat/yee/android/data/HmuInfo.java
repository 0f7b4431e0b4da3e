/*
 * Holds one user's HMU state parsed from JSON by Gson: an expiry in server seconds, a duration in
 * minutes, a mute flag, a click type and a free count. Time checks compare the expiry with
 * AppManager's server clock, not the device clock. Equality and hashing use only userId, while
 * compareTo orders by expiry, so two equal entries can still compare as unequal. A Parcel carries
 * only userId, expiredAt, hmuClickType and hmuFreeCount, so duration and isMuted come back as
 * defaults.
 */
package chat.yee.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import chat.yee.android.base.AppManager;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class HmuInfo implements Parcelable, Comparable<HmuInfo> {

    @SerializedName("user_id")
    private int userId;
    @SerializedName("expired_at")
    private long expiredAt;
    private int duration;                //单位分钟
    @SerializedName("is_muted")
    private boolean isMuted;
    @SerializedName("hmu_click_type")
    private int hmuClickType;
    @SerializedName("hmu_free_count")
    private int hmuFreeCount;

    public int getDuration() {
        // Converts minutes to milliseconds as an int; for example, 15 gives 900000.
        return duration * 60 * 1000;
    }

    public int getDurationMin() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getExpiredAt() {
        // Stored in seconds but returned in milliseconds.
        return expiredAt * 1000;
    }

    public long format() {
        // Whole minutes left plus one, capped at duration. Example: 150 s left gives 2 + 1 = 3,
        // and exactly 120 s also gives 3. Integer division truncates toward zero, so 30 s past
        // expiry still gives 1.
        long et = ((expiredAt - AppManager.getInstance().getServerTimeMillis() / 1000) / 60) + 1;
        return et > duration ? duration : et;
    }

    public long getRemainderTime() {
        // Milliseconds left on the server clock; negative once expired.
        return getExpiredAt() - AppManager.getInstance().getServerTimeMillis();
    }

    public long format(long expiredAt) {
        // Same rule as format() but on a millisecond amount the caller passes, divided by 60000.
        // Example: 90000 gives 1 + 1 = 2, capped at duration.
        long duration = expiredAt / (1000 * 60) + 1;
        return duration > this.duration ? this.duration : duration;
    }

    /**
     * Takes seconds, as the JSON field does; getExpiredAt scales the value to milliseconds.
     */
    public void setExpiredAt(int expiredAt) {
        this.expiredAt = expiredAt;
    }

    public int getHmuClickType() {
        return hmuClickType;
    }

    public void setHmuClickType(int hmuClickType) {
        this.hmuClickType = hmuClickType;
    }

    public int getHmuFreeCount() {
        return hmuFreeCount;
    }

    public void setHmuFreeCount(int hmuFreeCount) {
        this.hmuFreeCount = hmuFreeCount;
    }

    public boolean isFree() {
        // Click type 0 counts as free.
        return hmuClickType == 0;
    }

    public boolean isActive() {
        // Needs a positive expiry that the server clock has not yet passed; the expiry moment
        // itself still counts as active.
        return expiredAt > 0 && expiredAt * 1000 >= AppManager.getInstance().getServerTimeMillis();
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void setMuted(boolean muted) {
        isMuted = muted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor below field for field.
        dest.writeInt(this.userId);
        dest.writeLong(this.expiredAt);
        dest.writeInt(this.hmuClickType);
        dest.writeInt(this.hmuFreeCount);
    }

    public HmuInfo() {
    }

    protected HmuInfo(Parcel in) {
        this.userId = in.readInt();
        this.expiredAt = in.readLong();
        this.hmuClickType = in.readInt();
        this.hmuFreeCount = in.readInt();
    }

    public static final Parcelable.Creator<HmuInfo> CREATOR = new Parcelable.Creator<HmuInfo>() {
        @Override
        public HmuInfo createFromParcel(Parcel source) {
            return new HmuInfo(source);
        }

        @Override
        public HmuInfo[] newArray(int size) {
            return new HmuInfo[size];
        }
    };

    @Override
    public String toString() {
        return "HmuInfo{" +
                "userId=" + userId +
                ", expiredAt=" + expiredAt +
                ", hmuClickType=" + hmuClickType +
                ", hmuFreeCount=" + hmuFreeCount +
                '}';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        HmuInfo hmuInfo = (HmuInfo) other;
        // The user id alone decides identity, so entries for the same user are equal whatever
        // their expiry.
        return userId == hmuInfo.userId;
    }

    @Override
    public int hashCode() {

        return Objects.hash(userId);
    }

    /**
     * Sorts by expiredAt ascending. It returns 1 whenever the other side is null or has no
     * positive expiry, except that two entries with no positive expiry compare as equal.
     */
    @Override
    public int compareTo(HmuInfo hmuInfo) {
        long otherExpiredAt = hmuInfo != null ? hmuInfo.expiredAt : 0;
        if (otherExpiredAt <= 0) return hmuInfo != null && expiredAt <= 0 ? 0 : 1;
        // Only the sign of the difference is returned, so a large gap cannot overflow an int
        // result.
        long diff = expiredAt - otherExpiredAt;
        if (diff > 0) return 1;
        if (diff < 0) return -1;
        return 0;
    }
}
