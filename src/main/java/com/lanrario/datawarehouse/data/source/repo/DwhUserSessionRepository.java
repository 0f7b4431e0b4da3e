/*
 * Caches the user session list in memory in front of DwhUserSessionLocalDataSource: the first
 * getUserSessionList loads and keeps the list, later calls receive a copy, and setUserSession or
 * refresh drop the cache so the next read goes back to the database.
 */
package com.lanrario.datawarehouse.data.source.repo;

import android.support.annotation.NonNull;

import com.lanrario.datawarehouse.data.DwhUserSession;
import com.lanrario.datawarehouse.data.source.DwhUserSessionDataSource;
import com.lanrario.datawarehouse.data.source.local.DwhUserSessionLocalDataSource;

import java.util.ArrayList;
import java.util.List;

public class DwhUserSessionRepository implements DwhUserSessionDataSource {

    private DwhUserSessionLocalDataSource mLocalDataSource;

    /**
     * Null until a non-empty load succeeds; an empty table leaves it null, so each read queries
     * again.
     */
    private List<DwhUserSession> mDwhUserSessionList;

    public DwhUserSessionRepository(DwhUserSessionLocalDataSource localDataSource) {
        mLocalDataSource = localDataSource;
    }

    @Override
    public void getUserSessionList(final GetDataSourceCallback<List<DwhUserSession>> callback) {
        if (mDwhUserSessionList != null) {
            // A copy, so changes a caller makes to its list do not reach the cache.
            List<DwhUserSession> list = new ArrayList<>(mDwhUserSessionList);
            callback.onLoaded(list);
            return;
        }

        // Load from Local
        mLocalDataSource.getUserSessionList(new GetDataSourceCallback<List<DwhUserSession>>() {
            @Override
            public void onLoaded(@NonNull List<DwhUserSession> data) {
                mDwhUserSessionList = data;
                callback.onLoaded(mDwhUserSessionList);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void setUserSession(@NonNull DwhUserSession session, final SetDataSourceCallback<DwhUserSession> callback) {
        mLocalDataSource.setUserSession(session, new SetDataSourceCallback<DwhUserSession>() {
            @Override
            public void onUpdated(@NonNull DwhUserSession data) {
                // Invalidated after an insert because the stored sessions now differ from the
                // cached ones.
                mDwhUserSessionList = null;
                callback.onUpdated(data);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    @Override
    public void refresh() {
        // Forces the next read to go back to the database.
        mDwhUserSessionList = null;
    }
}
