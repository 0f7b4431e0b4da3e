package com.lanrario.datawarehouse.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DWH_EVENT".
 */
public class DwhEventDao extends AbstractDao<DwhEvent, Long> {

    public static final String TABLENAME = "DWH_EVENT";

    /**
     * Properties of entity DwhEvent. Ordinals are the column positions.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventName = new Property(1, String.class, "eventName", false, "EVENT_NAME");
        public final static Property At = new Property(2, long.class, "at", false, "AT");
        public final static Property SessionId = new Property(3, String.class, "sessionId", false, "SESSION_ID");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property Attributes = new Property(5, String.class, "attributes", false, "ATTRIBUTES");
        public final static Property UserProperties = new Property(6, String.class, "userProperties", false, "USER_PROPERTIES");
        public final static Property Auth = new Property(7, String.class, "auth", false, "AUTH");
    }

    public DwhEventDao(DaoConfig config) {
        super(config);
    }

    public DwhEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DWH_EVENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"EVENT_NAME\" TEXT," +
                "\"AT\" INTEGER NOT NULL ," +
                "\"SESSION_ID\" TEXT," +
                "\"USER_ID\" TEXT," +
                "\"ATTRIBUTES\" TEXT," +
                "\"USER_PROPERTIES\" TEXT," +
                "\"AUTH\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DWH_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DwhEvent entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getEventName());
        stmt.bindLong(3, entity.getAt());
        bindText(stmt, 4, entity.getSessionId());
        bindText(stmt, 5, entity.getUserId());
        bindText(stmt, 6, entity.getAttributes());
        bindText(stmt, 7, entity.getUserProperties());
        bindText(stmt, 8, entity.getAuth());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DwhEvent entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getEventName());
        stmt.bindLong(3, entity.getAt());
        bindText(stmt, 4, entity.getSessionId());
        bindText(stmt, 5, entity.getUserId());
        bindText(stmt, 6, entity.getAttributes());
        bindText(stmt, 7, entity.getUserProperties());
        bindText(stmt, 8, entity.getAuth());
    }

    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindText(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DwhEvent readEntity(Cursor cursor, int offset) {
        return new DwhEvent(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getLong(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    public void readEntity(Cursor cursor, DwhEvent entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setEventName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAt(cursor.getLong(offset + 2));
        entity.setSessionId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAttributes(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserProperties(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAuth(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(DwhEvent entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DwhEvent entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DwhEvent entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
