/*
 * Stores a BaseUser as its own ObjectBox entity, set apart by the ENTITY_TYPE_RELATION type code;
 * all parceling is left to BaseUser.
 */
package chat.yee.android.data.db;

import android.os.Parcel;

import chat.yee.android.data.BaseUser;

import io.objectbox.annotation.Entity;

@Entity
public class DBRelationUser extends BaseUser {
    public DBRelationUser(){}

    protected DBRelationUser(Parcel in) {
        super(in);
    }

    @Override
    public int getEntityType() {
        return ENTITY_TYPE_RELATION;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, which defers to BaseUser for
     * reading.
     */
    public static final Creator<DBRelationUser> CREATOR = new Creator<DBRelationUser>() {
        @Override
        public DBRelationUser createFromParcel(Parcel source) {
            return new DBRelationUser(source);
        }

        @Override
        public DBRelationUser[] newArray(int size) {
            return new DBRelationUser[size];
        }
    };
}
