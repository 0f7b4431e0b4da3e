package chat.yee.android.data;

import android.os.Parcel;

import chat.yee.android.data.db.DBRelationUser;

import io.objectbox.annotation.Entity;

/**
 * A user as the server returns it, and as the user cache stores it. All profile fields come from
 * BaseUser; accessTime records when the cached copy was last used, so old copies can be trimmed.
 */
@Entity
public class User extends BaseUser {

    private long accessTime;

    public User() {
    }

    protected User(Parcel in) {
        super(in);
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    /**
     * Makes this user the current user, with the tokens of its login.
     */
    public CurrentUser createCurrentUser(String token, String refreshToken, boolean fromSync) {
        return doCreateCurrentUser(token, refreshToken, fromSync);
    }

    public CurrentUser updateCurrentUser(CurrentUser currentUser) {
        return doUpdateCurrentUser(currentUser);
    }

    public DBRelationUser getDBRelationUser() {
        return createRelationUser();
    }

    public BlockUser getBlockUser() {
        return createBlockUser();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
