/*
 * Lazily builds one process-wide greenDAO database and keeps a single DaoMaster and DaoSession for
 * it. getInstance() uses double-checked locking on a volatile field, and the constructor opens the
 * writable database "dwh-db" through DwhConfig's application context, so DwhConfig must hold an
 * application before the first call. The nested open helper handles schema version changes by
 * dropping every table and recreating it, so an upgrade discards all stored rows.
 */
package com.lanrario.datawarehouse.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanrario.datawarehouse.DwhConfig;
import com.lanrario.datawarehouse.data.DaoMaster;
import com.lanrario.datawarehouse.data.DaoSession;

import org.greenrobot.greendao.database.Database;

public class DwhDatabaseHelper {

    private static volatile DwhDatabaseHelper INSTANCE;

    private static final String databaseName = "dwh-db";
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    public static DwhDatabaseHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (DwhDatabaseHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DwhDatabaseHelper();
                }
            }
        }

        return INSTANCE;
    }

    private DwhDatabaseHelper() {
        // Initialize database
        AppOpenHelper helper = new AppOpenHelper(DwhConfig.getApplication().getApplicationContext(), databaseName);
        // Opening the writable database runs onCreate or onUpgrade on the calling thread, so the
        // first getInstance() call pays that cost.
        Database db = helper.getWritableDb();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getSession() {
        return mDaoSession;
    }

    public DaoMaster getDaoMaster() {
        return mDaoMaster;
    }

    private static class AppOpenHelper extends DaoMaster.OpenHelper {
        public AppOpenHelper(Context context, String name) {
            super(context, name);
        }

        public AppOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // The true argument drops only tables that exist; onCreate then rebuilds the empty
            // schema for the new version.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }

        @Override
        public void onCreate(Database db) {
            // The true argument creates only missing tables, so a repeated call does not fail on
            // existing ones.
            DaoMaster.createAllTables(db, true);
        }
    }
}
