/*
 * Callback contracts shared by data sources: a read ends in onLoaded with non-null data or in
 * onDataNotAvailable, and a write ends in onUpdated or onError.
 */
package com.lanrario.datawarehouse.data.source;

import android.support.annotation.NonNull;

public interface BaseDataSource {

    interface GetDataSourceCallback<T> {

        void onLoaded(@NonNull T data);

        void onDataNotAvailable();
    }

    interface SetDataSourceCallback<T> {

        void onUpdated(@NonNull T data);

        void onError();
    }

    void refresh();
}
