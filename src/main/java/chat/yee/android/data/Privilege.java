/*
 * Models one user privilege read from JSON: a type code, a count, an expiry time and a free-form
 * extra object. The validity checks choose by type. The time-based gender option compares expireAt
 * with the server clock from AppManager, while the count-based types compare count with zero.
 * equals and hashCode use only the type, so a hash set holds at most one privilege of each type.
 */
package chat.yee.android.data;

import chat.yee.android.base.AppManager;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Privilege {

    public static final int GENDER_OPTIONS_TIME = 1;

    @Deprecated
    public static final int GENDER_OPTIONS_COUNT = 2;

    public static final int SUPER_DM = 3;

    public static final int SUPER_LIKE = 4;

    @SerializedName("privilege")
    private int type;

    @SerializedName("count")
    private int count;

    @SerializedName("expire_at")
    private long expireAt;

    /**
     * Has no SerializedName, so its JSON key follows the Gson naming policy. It may be null, and
     * only isGenderOptionsUnLimitTime and isGenderOptionSubscribe read it, through the keys
     * unlimited and style.
     */
    private com.google.gson.JsonObject extra;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public com.google.gson.JsonObject getExtra() {
        return extra;
    }

    public void setExtra(com.google.gson.JsonObject extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "Privilege{" +
                "privilege=" + type +
                ", count=" + count +
                ", expireAt=" + expireAt +
                ", extra=" + extra +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Privilege privilege = (Privilege) o;
        // Count, expiry and extra are ignored, so two privileges of the same type are equal even
        // when their counts differ.
        return type == privilege.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }

    /**
     * SUPER_LIKE and unknown types fall to default and are never valid here. GENDER_OPTIONS_TIME
     * needs remaining time above zero, and the two count types need a count above zero.
     */
    public boolean isValid() {
        switch (type) {
            case GENDER_OPTIONS_TIME:
                return getRemainTime() > 0;
            case GENDER_OPTIONS_COUNT:
            case SUPER_DM:
                return getCount() > 0;
            default:
                return false;
        }
    }

    /**
     * Works like isValid but for gender options only, so SUPER_DM returns false here.
     */
    public boolean isGenderOptionValid() {
        switch (type) {
            case GENDER_OPTIONS_TIME:
                return getRemainTime() > 0;
            case GENDER_OPTIONS_COUNT:
                return getCount() > 0;
            default:
                return false;
        }
    }

    public boolean isGenderOptionsTime() {
        return type == GENDER_OPTIONS_TIME;
    }

    public boolean isGenderOptionsUnLimitTime() {
        if (!isGenderOptionsTime()) {
            return false;
        }
        final com.google.gson.JsonElement unlimited = extra == null ? null : extra.get("unlimited");
        final com.google.gson.JsonElement style = extra == null ? null : extra.get("style");
        // Counts as unlimited when style is the string "2" or when unlimited is true. getAsString
        // and getAsBoolean throw if the element is an object, an array or a JSON null.
        return (style != null && "2".equals(style.getAsString())) || (unlimited != null && unlimited.getAsBoolean());
    }

    public boolean isGenderOptionSubscribe() {
        if (!isGenderOptionsTime()) {
            return false;
        }
        final com.google.gson.JsonElement style = extra == null ? null : extra.get("style");
        // This is the style "2" case alone, so every subscription is also unlimited, but not every
        // unlimited privilege is a subscription.
        return style != null && "2".equals(style.getAsString());
    }

    @Deprecated
    public boolean isGenderOptionsCount() {
        return type == GENDER_OPTIONS_COUNT;
    }

    /**
     * Example: an expireAt of 10,000 with a server time of 4,000 gives 6,000, and a past expiry
     * gives a negative value. expireAt must be in milliseconds to match the server clock.
     */
    public long getRemainTime() {
        return getExpireAt() - AppManager.getInstance().getServerTimeMillis();
    }

    public boolean isSuperDM() {
        return type == SUPER_DM;
    }

    public boolean isSuperLike() {
        return type == SUPER_LIKE;
    }

    public boolean isInGenderOptionsTime() {
        return isGenderOptionsTime() && getRemainTime() > 0;
    }

    public boolean isGenderOptionsTimeExhausted() {
        if (!isGenderOptionsTime()) {
            return false;
        }
        final long remainTime = getExpireAt() - AppManager.getInstance().getServerTimeMillis();
        // Any remaining time under 600,000 ms (ten minutes), negative ones included, counts as
        // exhausted. For example, 300,000 is exhausted and 700,000 is not.
        return remainTime < 0 || remainTime < 600000L;
    }

    /**
     * Relies on the deprecated count type, so it is true only for type 2 with a positive count.
     */
    public boolean isInGenderOptionsCount() {
        return isGenderOptionsCount() && getCount() > 0;
    }

    @Deprecated
    public boolean isGenderOptionsCountExhausted() {
        // A count of 10 or less counts as exhausted, while 11 does not.
        return isGenderOptionsCount() && getCount() < 11;
    }

}
