package com.lanrario.datawarehouse.callback;

public interface BaseSetObjectCallback<T> {

    void onFinished(T data);

    void onError(String message);
}
