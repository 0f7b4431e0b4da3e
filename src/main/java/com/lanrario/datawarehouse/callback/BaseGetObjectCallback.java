package com.lanrario.datawarehouse.callback;

public interface BaseGetObjectCallback<T> {

    void onFetched(T data);

    void onError(String message);
}
