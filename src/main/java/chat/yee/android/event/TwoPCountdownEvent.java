package chat.yee.android.event;

import com.google.gson.annotations.SerializedName;

/**
 * Showable event at the normal level with an 8000 ms show window instead of 4000, holding an
 * absolute expire_time from Gson.
 */
public class TwoPCountdownEvent extends ShowableEvent {

    @SerializedName("expire_time")
    private long expireTime;

    public TwoPCountdownEvent() {
        super(ShowableEvent.LEVEL_NORMAL, 8000);
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Returns ms until expiry, which turns negative once passed: expiry 5000 ms ago gives -5000.
     */
    public long getRemainingTime() {
        return getExpireTime() - System.currentTimeMillis();
    }

    public boolean isActive() {
        return getExpireTime() - System.currentTimeMillis() > 0;
    }
}
