/*
 * Wraps a Story with three boolean markers and makes the bundle Parcelable, so a Story can be
 * passed along with the markers set for it. The Parcel constructor reads the fields back in
 * exactly the order writeToParcel writes them.
 */
package chat.yee.android.data.story;

import android.os.Parcel;
import android.os.Parcelable;

public class StoryWrapper implements Parcelable {

    private Story story;

    private boolean isNearbyMoment;
    private boolean isFollowMoment;
    private boolean isTredingMoment;

    public Story getStory() {
        return story;
    }

    public void setStory(Story story) {
        this.story = story;
    }

    public boolean isNearbyMoment() {
        return isNearbyMoment;
    }

    public void setNearbyMoment(boolean nearbyMoment) {
        isNearbyMoment = nearbyMoment;
    }

    public boolean isFollowMoment() {
        return isFollowMoment;
    }

    public void setFollowMoment(boolean followMoment) {
        isFollowMoment = followMoment;
    }

    public boolean isTredingMoment() {
        return isTredingMoment;
    }

    public void setTredingMoment(boolean tredingMoment) {
        isTredingMoment = tredingMoment;
    }

    public static Parcelable.Creator<StoryWrapper> getCREATOR() {
        return CREATOR;
    }

    /**
     * Returns the story's cover thumbnail URL, or an empty string when no story is set.
     */
    public String getCover() {
        if (story != null) return story.getCoverThumbUrl();

        return "";
    }

    /**
     * Always returns an empty string; no field feeds it.
     */
    public String getName() {
        return "";
    }

    public static final Parcelable.Creator<StoryWrapper> CREATOR
            = new Parcelable.Creator<StoryWrapper>() {
        public StoryWrapper createFromParcel(Parcel in) {
            return new StoryWrapper(in);
        }

        public StoryWrapper[] newArray(int size) {
            return new StoryWrapper[size];
        }
    };

    public StoryWrapper() {
    }

    /**
     * Any non-zero byte reads as true; the read order of story, isNearbyMoment, isFollowMoment and
     * isTredingMoment must match writeToParcel, or the values land in the wrong fields.
     */
    protected StoryWrapper(Parcel in) {
        this.story = in.readParcelable(Story.class.getClassLoader());
        this.isNearbyMoment = in.readByte() != 0;
        this.isFollowMoment = in.readByte() != 0;
        this.isTredingMoment = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the story through its own Parcelable form, then each boolean as one byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.story, flags);
        dest.writeByte(this.isNearbyMoment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFollowMoment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTredingMoment ? (byte) 1 : (byte) 0);
    }
}
