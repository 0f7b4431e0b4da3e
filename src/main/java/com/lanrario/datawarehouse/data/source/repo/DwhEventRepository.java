/*
 * Keeps an in-memory copy of the event list in front of DwhEventLocalDataSource: the first
 * getEventList loads and caches the list, later calls get a fresh copy of the cache, and setEvent,
 * deleteEvents and refresh drop the cache so the next read queries the database again.
 * getSpecificList filters that same list by auth.
 */
package com.lanrario.datawarehouse.data.source.repo;

import android.support.annotation.NonNull;

import com.lanrario.datawarehouse.data.DwhEvent;
import com.lanrario.datawarehouse.data.source.DwhEventDataSource;
import com.lanrario.datawarehouse.data.source.local.DwhEventLocalDataSource;

import java.util.ArrayList;
import java.util.List;

public class DwhEventRepository implements DwhEventDataSource {

    private DwhEventLocalDataSource mLocalDataSource;

    /**
     * Null means not loaded; an empty table never fills it, since the local source then reports
     * onDataNotAvailable, so each read queries again until rows exist.
     */
    private List<DwhEvent> mDwhEventList;

    public DwhEventRepository(DwhEventLocalDataSource localDataSource) {
        mLocalDataSource = localDataSource;
    }

    @Override
    public void getEventList(final GetDataSourceCallback<List<DwhEvent>> callback) {
        if (mDwhEventList != null) {
            // Handing out a copy keeps a caller's changes to its list away from the cache.
            List<DwhEvent> tasks = new ArrayList<>(mDwhEventList);
            callback.onLoaded(tasks);
            return;
        }

        // Load from Local
        mLocalDataSource.getEventList(new GetDataSourceCallback<List<DwhEvent>>() {
            @Override
            public void onLoaded(@NonNull List<DwhEvent> data) {
                mDwhEventList = data;
                callback.onLoaded(mDwhEventList);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void getSpecificList(final String auth, final GetDataSourceCallback<List<DwhEvent>> callback) {
        // Filters the full list by exact auth match: for events with auth A, B and A and an auth
        // argument of A, two events come back, and no match gives an empty list through onLoaded.
        // A null auth throws once any data is loaded.
        getEventList(new GetDataSourceCallback<List<DwhEvent>>() {
            @Override
            public void onLoaded(@NonNull List<DwhEvent> data) {
                List<DwhEvent> list = new ArrayList<DwhEvent>();
                for (DwhEvent event : data) {
                    if (auth.equals(event.getAuth())) {
                        list.add(event);
                    }
                }
                callback.onLoaded(list);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void setEvent(DwhEvent event, final SetDataSourceCallback<DwhEvent> callback) {
        mLocalDataSource.setEvent(event, new SetDataSourceCallback<DwhEvent>() {
            @Override
            public void onUpdated(@NonNull DwhEvent data) {
                // Cleared only after a successful insert, because the stored table no longer
                // matches the cached list.
                mDwhEventList = null;
                callback.onUpdated(data);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    @Override
    public void deleteEvents(List<DwhEvent> events, final SetDataSourceCallback<Boolean> callback) {
        mLocalDataSource.deleteEvents(events, new SetDataSourceCallback<Boolean>() {
            @Override
            public void onUpdated(@NonNull Boolean data) {
                mDwhEventList = null;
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
        mDwhEventList = null;
    }
}
