/*
 * Holds a card's extra scoring data as Gson reads it. Gson fills each private field from the
 * snake_case JSON key in its @SerializedName and writes the fields back under those keys. Getters
 * and setters expose the fields, and toString prints all six.
 */
package chat.yee.android.data;

import com.google.gson.annotations.SerializedName;

/**
 * With no declared constructor, Gson uses the implicit one, so a key absent from the JSON leaves
 * its field at 0, 0.0 or false.
 */
public class CardExtra{
    //距离相关
    @SerializedName("relative_distance")
    private double relativeDistance;
    //年龄相关
    @SerializedName("relative_age")
    private int relativeAge;
    //活跃度相关
    @SerializedName("active_time")
    private int activeTime;
    @SerializedName("swipe_time")
    private int swipeTime;
    @SerializedName("profile_integrity")
    private int profileIntegrity;
    //认证相关
    @SerializedName("swipe_with_verify")
    private boolean swipeWithVerify;

    /**
     * relativeDistance is the only double; a fractional JSON number such as 1.5 parses here but
     * makes Gson fail for any of the int fields.
     */
    public double getRelativeDistance() {
        return relativeDistance;
    }

    public void setRelativeDistance(double relativeDistance) {
        this.relativeDistance = relativeDistance;
    }

    public int getRelativeAge() {
        return relativeAge;
    }

    public void setRelativeAge(int relativeAge) {
        this.relativeAge = relativeAge;
    }

    public int getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    public int getSwipeTime() {
        return swipeTime;
    }

    public void setSwipeTime(int swipeTime) {
        this.swipeTime = swipeTime;
    }

    public int getProfileIntegrity() {
        return profileIntegrity;
    }

    public void setProfileIntegrity(int profileIntegrity) {
        this.profileIntegrity = profileIntegrity;
    }

    public boolean isSwipeWithVerify() {
        return swipeWithVerify;
    }

    public void setSwipeWithVerify(boolean swipeWithVerify) {
        this.swipeWithVerify = swipeWithVerify;
    }

    @Override
    public String toString() {
        return "CardExtra{" +
                "relativeDistance=" + relativeDistance +
                ", relativeAge=" + relativeAge +
                ", activeTime=" + activeTime +
                ", swipeTime=" + swipeTime +
                ", profileIntegrity=" + profileIntegrity +
                ", swipeWithVerify=" + swipeWithVerify +
                '}';
    }
}
