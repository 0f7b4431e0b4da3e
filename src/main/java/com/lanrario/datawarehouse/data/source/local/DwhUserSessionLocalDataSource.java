/*
 * Reads and inserts user sessions in the database session held by the DwhDatabaseHelper singleton,
 * calling the callback synchronously.
 */
package com.lanrario.datawarehouse.data.source.local;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanrario.datawarehouse.data.DwhUserSession;
import com.lanrario.datawarehouse.data.source.DwhUserSessionDataSource;
import com.lanrario.datawarehouse.helper.DwhDatabaseHelper;
import com.lanrario.datawarehouse.util.SharedPrefUtils;

import java.util.List;

public class DwhUserSessionLocalDataSource implements DwhUserSessionDataSource {

    @Override
    public void getUserSessionList(GetDataSourceCallback<List<DwhUserSession>> callback) {
        List<DwhUserSession> list = DwhDatabaseHelper.getInstance().getSession().getDwhUserSessionDao().queryBuilder()
                .build()
                .forCurrentThread()
                .list();
        // An empty table yields onDataNotAvailable rather than an empty list.
        if (list.isEmpty()) {
            callback.onDataNotAvailable();
        } else {
            // Sessions without auth get the shared-preferences value in memory only; no update is
            // written back.
            for (DwhUserSession session : list) {
                if (TextUtils.isEmpty(session.getAuth())) {
                    session.setAuth(SharedPrefUtils.getInstance().getString("CURRENT_DWH_AUTHORIZATION"));
                }
            }
            callback.onLoaded(list);
        }
    }

    @Override
    public void setUserSession(@NonNull DwhUserSession session, SetDataSourceCallback<DwhUserSession> callback) {
        // Unlike events, the session is inserted with its auth as given, and an insert failure
        // throws to the caller instead of reaching onError.
        DwhDatabaseHelper.getInstance().getSession().getDwhUserSessionDao().insert(session);
        callback.onUpdated(session);
    }

    @Override
    public void refresh() {
    }
}
