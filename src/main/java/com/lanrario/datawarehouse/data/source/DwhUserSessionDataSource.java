/*
 * Contract for the user session store: list every stored session or insert one, with results
 * reported through the BaseDataSource callbacks.
 */
package com.lanrario.datawarehouse.data.source;

import android.support.annotation.NonNull;

import com.lanrario.datawarehouse.data.DwhUserSession;

import java.util.List;

public interface DwhUserSessionDataSource extends BaseDataSource {

    void getUserSessionList(GetDataSourceCallback<List<DwhUserSession>> callback);

    void setUserSession(@NonNull DwhUserSession session, SetDataSourceCallback<DwhUserSession> callback);
}
