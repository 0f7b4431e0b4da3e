/*
 * Holds a spotlight entry that Gson parses from a user id, an expiry time in seconds and a
 * duration in minutes. It turns these into milliseconds, or into whole remaining minutes measured
 * against the server clock from AppManager. It is also Parcelable, writing and reading its three
 * fields in the same order.
 */
package chat.yee.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import chat.yee.android.base.AppManager;

public class SpotlightInfo implements Parcelable {

    @SerializedName("user_id")
    private int userId;
    @SerializedName("expired_at")
    private long expiredAt;
    private int duration;


    /**
     * Converts the stored minutes to milliseconds, so a duration of 5 returns 300000.
     */
    public int getDuration() {
        return duration * 1000 * 60;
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
        return (long) expiredAt * 1000;
    }

    /**
     * Remaining whole minutes, rounded up by the +1 and capped at duration. With 150 s left,
     * 150/60+1 = 3; with exactly 300 s left and a duration of 5, the result 6 is capped to 5.
     * Integer division truncates toward zero, so 30 s past expiry gives 0+1 = 1.
     */
    public long format() {
        long remainderTime = expiredAt - AppManager.getInstance().getServerTimeMillis() / 1000;
        remainderTime = remainderTime / 60 + 1;
        if (remainderTime > duration) {
            remainderTime = duration;
        }
        return remainderTime;
    }

    /**
     * Milliseconds until expiry, negative once the expiry has passed.
     */
    public long getRemainderTime() {
        return getExpiredAt() - AppManager.getInstance().getServerTimeMillis();
    }

    public void setExpiredAt(int expiredAt) {
        this.expiredAt = expiredAt;
    }


    /**
     * Same rounding and cap as format(), but from a countdown in milliseconds: 90000 ms gives 1+1
     * = 2 minutes.
     */
    public long format(long millisUntilFinished) {
        long remainderTime = millisUntilFinished / 1000 / 60 + 1;
        if (remainderTime > duration) {
            remainderTime = duration;
        }
        return remainderTime;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeLong(this.expiredAt);
        dest.writeInt(this.duration);
    }

    public SpotlightInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other would mix up the values.
     */
    protected SpotlightInfo(Parcel in) {
        this.userId = in.readInt();
        this.expiredAt = in.readLong();
        this.duration = in.readInt();
    }

    public static final Creator<SpotlightInfo> CREATOR = new Creator<SpotlightInfo>() {
        @Override
        public SpotlightInfo createFromParcel(Parcel source) {
            return new SpotlightInfo(source);
        }

        @Override
        public SpotlightInfo[] newArray(int size) {
            return new SpotlightInfo[size];
        }
    };
}
