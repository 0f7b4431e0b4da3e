/*
 * Represents a signed-in user stored in ObjectBox, keyed by a hash of its uid rather than by the
 * stored id field. equals and hashCode rest on uid alone, compareTo orders users by most recent
 * sync first, and accessToken is kept only in memory. create builds a user whose lastSyncAt is the
 * epoch, and clone copies the three value fields.
 */
package world.holla.lib.model;

import android.support.annotation.NonNull;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Transient;

import java.util.Date;

@Entity
public class User implements Comparable<User>, IModel {

    @Id(assignable = true)
    private long id;

    @Index
    private String uid;

    /**
     * compareTo needs this non-null on both sides; create sets it to the epoch.
     */
    private Date lastSyncAt;
    /**
     * Transient, so it is not written to the database and a user read back from storage has no
     * token.
     */
    @Transient
    private String accessToken;

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Date getLastSyncAt() {
        return lastSyncAt;
    }

    public void setLastSyncAt(Date lastSyncAt) {
        this.lastSyncAt = lastSyncAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Derives the key from uid's hash, so uid must be set before calling, and the same uid always
     * yields the same id. setId writes the field, but this method does not read it.
     */
    @Override
    public long getId() {
        return this.getUid().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        // Only uid decides equality, which matches hashCode.
        return uid != null ? uid.equals(user.uid) : user.uid == null;
    }

    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("User{");
        // Goes through getId, so printing requires a non-null uid.
        sb.append("id=").append(getId());
        sb.append(", uid='").append(uid).append('\'');
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append(", lastSyncAt=").append(lastSyncAt);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Copies uid, lastSyncAt and accessToken but not the id field, since getId recomputes the key
     * from uid. The Date object is shared, not duplicated.
     */
    @Override
    public User clone() {
        User user = new User();
        user.setUid(this.uid);
        user.setLastSyncAt(this.lastSyncAt);
        user.setAccessToken(this.accessToken);
        return user;
    }

    /**
     * Descending by lastSyncAt: a user synced later sorts first, and users made by create, still
     * at the epoch, sort last.
     */
    @Override
    public int compareTo(@NonNull User o) {
        return o.lastSyncAt.compareTo(this.lastSyncAt);
    }

    /**
     * The epoch start marks the user as never synced.
     */
    public static User create(String uid) {
        User user = new User();
        user.setUid(uid);
        user.setLastSyncAt(new Date(0));
        return user;
    }
}
