/*
 * Contract for the event store: list every event, list the events matching an auth value, insert
 * one event and delete a batch, with each result arriving through the BaseDataSource callbacks.
 */
package com.lanrario.datawarehouse.data.source;

import android.support.annotation.NonNull;

import com.lanrario.datawarehouse.data.DwhEvent;

import java.util.List;

public interface DwhEventDataSource extends BaseDataSource{

    void getEventList(GetDataSourceCallback<List<DwhEvent>> callback);

    void getSpecificList(String auth, GetDataSourceCallback<List<DwhEvent>> callback);

    void setEvent(@NonNull DwhEvent event, SetDataSourceCallback<DwhEvent> callback);

    void deleteEvents(List<DwhEvent> events, SetDataSourceCallback<Boolean> callback);
}
