/*
 * Reads and writes events in the database session held by the DwhDatabaseHelper singleton,
 * stamping events with the auth string stored in shared preferences under
 * CURRENT_DWH_AUTHORIZATION. Callbacks run synchronously, before each method returns.
 */
package com.lanrario.datawarehouse.data.source.local;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanrario.datawarehouse.data.DaoSession;
import com.lanrario.datawarehouse.data.DwhEvent;
import com.lanrario.datawarehouse.data.DwhEventDao;
import com.lanrario.datawarehouse.data.source.DwhEventDataSource;
import com.lanrario.datawarehouse.helper.DwhDatabaseHelper;
import com.lanrario.datawarehouse.util.SharedPrefUtils;

import java.util.List;

public class DwhEventLocalDataSource implements DwhEventDataSource {

    @Override
    public void getEventList(GetDataSourceCallback<List<DwhEvent>> callback) {
        List<DwhEvent> dwhEventList;
        try {
            DwhEventDao dwhEventDao = DwhDatabaseHelper.getInstance().getSession().getDwhEventDao();
            // The built query is bound to the calling thread through forCurrentThread.
            dwhEventList = dwhEventDao.queryBuilder()
                    .build()
                    .forCurrentThread()
                    .list();
            // Events saved without auth get the current value filled in; no update is issued, so
            // only the returned objects change, not the stored rows.
            for (DwhEvent event : dwhEventList) {
                if (TextUtils.isEmpty(event.getAuth())) {
                    event.setAuth(SharedPrefUtils.getInstance().getString("CURRENT_DWH_AUTHORIZATION"));
                }
            }
        } catch (Exception e) {
            // Any failure, from the helper or from the query, is reported as no data; the return
            // skips the empty check on a list that was never assigned.
            e.printStackTrace();
            callback.onDataNotAvailable();
            return;
        }
        if (dwhEventList.isEmpty()) {
            callback.onDataNotAvailable();
        } else {
            callback.onLoaded(dwhEventList);
        }
    }

    @Override
    public void getSpecificList(String auth, GetDataSourceCallback<List<DwhEvent>> callback) {
    }

    @Override
    public void setEvent(@NonNull DwhEvent event, SetDataSourceCallback<DwhEvent> callback) {
        try {
            DwhEventDao dwhEventDao = DwhDatabaseHelper.getInstance().getSession().getDwhEventDao();
            // Whatever auth the caller set is replaced with the current stored value before the
            // insert.
            event.setAuth(SharedPrefUtils.getInstance().getString("CURRENT_DWH_AUTHORIZATION"));
            dwhEventDao.insert(event);
            callback.onUpdated(event);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    @Override
    public void deleteEvents(List<DwhEvent> events, SetDataSourceCallback<Boolean> callback) {
        DaoSession session = DwhDatabaseHelper.getInstance().getSession();
        // The batch is deleted in one transaction, and clearing the session then drops cached
        // entities so later queries do not hand back deleted rows. Exceptions here reach the
        // caller rather than onError.
        session.getDwhEventDao().deleteInTx(events);
        session.clear();
        callback.onUpdated(true);
    }

    @Override
    public void refresh() {
    }
}
