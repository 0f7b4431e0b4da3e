/*
 * Represents a story the current user posted; it is stored with ObjectBox and passed between
 * Android components as a Parcelable. Owner-related getters answer from the current session or
 * from fixed values: getUserId reads CurrentUserManager, name, photo and gender are null, and
 * isFollowed and isLiked return true. updateTime and selectPosition are @Transient and not stored.
 * selectPosition is parceled after BaseStory's fields, but updateTime is not, so a copy rebuilt
 * from a Parcel has updateTime 0 and needUpdate() returns true.
 */
package chat.yee.android.data.db;

import android.os.Parcel;
import android.os.Parcelable;

import chat.yee.android.data.story.BaseStory;
import chat.yee.android.helper.CurrentUserManager;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Transient;

@Entity
public class MyStory extends BaseStory {

    @Transient
    private long updateTime;
    @Transient
    private int selectPosition;

    @Override
    public long getStoryId() {
        // The story id is the entity key itself, which is also what MyStoryCursor sends as the
        // record key.
        return getEntityId();
    }

    @Override
    public int getUserId() {
        return CurrentUserManager.getInstance().getUserId();
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public String getPhotoUrl() {
        return null;
    }

    @Override
    public String getGender() {
        return null;
    }

    @Override
    public int getCharacter() {
        return 0;
    }

    @Override
    public boolean isFollowed() {
        return true;
    }

    @Override
    public int getFollowStatus() {
        return 0;
    }

    @Override
    public boolean isLiked() {
        return true;
    }

    /**
     * isLiked is fixed at true for this type, so this setter stores nothing.
     */
    @Override
    public void setLiked(boolean liked) {
    }

    @Override
    public String getFirstName() {
        return null;
    }

    @Override
    public int getEntityType() {
        return ENTITY_TYPE_MY_STORY;
    }

    @Override
    public void incrementLikeCount() {
        setLikeCount(getLikeCount() + 1);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    // Stale after one minute, or if never updated
    public boolean needUpdate() {
        // Example: if updateTime is 1,000,000 ms and the clock reads 1,059,999, the difference is
        // 59,999, which is below 60000, so the result is false. One millisecond later the
        // difference reaches 60000 and the result is true.
        return updateTime <= 0 || System.currentTimeMillis() - updateTime >= 60000L;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        // Fields are written as BaseStory's first, then selectPosition. The Parcel constructor
        // must read them in exactly this order.
        dest.writeInt(selectPosition);
    }

    public MyStory() {
    }

    protected MyStory(Parcel in) {
        super(in);
        // Reads selectPosition last, matching writeToParcel. Reading it before super(in) would
        // shift every BaseStory field.
        this.selectPosition = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MyStory> CREATOR = new Parcelable.Creator<MyStory>() {
        @Override
        public MyStory createFromParcel(Parcel source) {
            return new MyStory(source);
        }

        @Override
        public MyStory[] newArray(int size) {
            return new MyStory[size];
        }
    };
}
