/*
 * A story as shown to the viewer: BaseStory data plus the viewer's like and follow state and the
 * author's profile fields. Gson fills it from server JSON, ObjectBox stores it as an entity, and
 * it passes between components as a Parcelable. The tag predicates read BaseStory's tag list.
 * Identity depends only on the story id, so two copies with different like or follow state are
 * equal. The Parcel layout puts BaseStory's fields first, then this class's fields in a fixed
 * order that the Parcel constructor mirrors.
 */
package chat.yee.android.data.story;

import android.os.Parcel;
import android.os.Parcelable;

import chat.yee.android.util.FlagUtils;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Transient;

import java.util.List;
import java.util.Objects;

@Entity
public class Story extends BaseStory {

    @SerializedName("liked")
    private boolean liked;
    @SerializedName("followed")
    private boolean followed;
    @SerializedName("follow_status")
    private int followStatus;

    @SerializedName("user_id")
    private int userId;
    @SerializedName("unique_name")
    private String userName;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("gender")
    private String gender;
    /**
     * Bit field read from the JSON key user_flag; isMomentCreator tests flag 1 in it.
     */
    @SerializedName("user_flag")
    private int character;

    /**
     * Has no SerializedName, so Gson uses the key distance; the cursor stores it as a double
     * property.
     */
    private double distance;

    /**
     * Transient keeps labels out of the ObjectBox store, yet they are still written to and read
     * from the Parcel.
     */
    @Transient
    private List<String> labels;

    @Override
    public boolean isLiked() {
        return liked;
    }

    @Override
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @Override
    public boolean isFollowed() {
        return followed;
    }

    @Override
    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    @Override
    public int getUserId() {
        return userId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public boolean isHighLight() {
        return isHighlight(this);
    }

    @Override
    public boolean isForU() {
        // Each tag predicate returns false when the story has no tag list, and otherwise checks
        // for one exact tag string, here u.
        List<String> tags = getTags();
        return tags != null && tags.contains("u");
    }

    @Override
    public boolean isForFeatured() {
        List<String> tags = getTags();
        return tags != null && tags.contains("ch");
    }

    @Override
    public boolean isNew() {
        List<String> tags = getTags();
        return tags != null && tags.contains("new");
    }

    @Override
    public boolean isBanana() {
        List<String> tags = getTags();
        return tags != null && tags.contains("banana");
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public int getCharacter() {
        return character;
    }

    public void setCharacter(int character) {
        this.character = character;
    }

    public boolean isMomentCreator() {
        return isMomentCreator(character);
    }

    /**
     * Static, so callers that hold only the raw user_flag value can run the same check as the
     * instance method.
     */
    public static boolean isMomentCreator(int character) {
        return FlagUtils.hasFlag(character, 1);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both use only getStoryId, so the two agree and a fresh copy of a
        // story matches the old one as a set element or map key.
        if (this == o) return true;
        if (!(o instanceof Story)) return false;
        Story story = (Story) o;
        return getStoryId() == story.getStoryId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getStoryId());
    }

    @Override
    public void incrementLikeCount() {
        // Only bumps the in-memory count by one; nothing here persists the change.
        setLikeCount(getLikeCount() + 1);
    }

    @Override
    public int getEntityType() {
        return ENTITY_TYPE_COMMON;
    }

    public boolean getLiked() {
        return this.liked;
    }

    public boolean getFollowed() {
        return this.followed;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Booleans go as single bytes, 1 for true, and the reader treats any nonzero byte as true.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.followStatus);
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.firstName);
        dest.writeString(this.photoUrl);
        dest.writeString(this.gender);
        dest.writeInt(this.character);
        dest.writeDouble(this.distance);
        // writeStringList accepts null, and createStringArrayList then gives back null, so an
        // unset labels list survives the trip.
        dest.writeStringList(this.labels);
    }

    public Story() {
    }

    protected Story(Parcel in) {
        super(in);
        this.liked = in.readByte() != 0;
        this.followed = in.readByte() != 0;
        this.followStatus = in.readInt();
        this.userId = in.readInt();
        this.userName = in.readString();
        this.firstName = in.readString();
        this.photoUrl = in.readString();
        this.gender = in.readString();
        this.character = in.readInt();
        this.distance = in.readDouble();
        this.labels = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds Story objects from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<Story> CREATOR = new Parcelable.Creator<Story>() {
        @Override
        public Story createFromParcel(Parcel source) {
            return new Story(source);
        }

        @Override
        public Story[] newArray(int size) {
            return new Story[size];
        }
    };

}
