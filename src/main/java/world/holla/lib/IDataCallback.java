package world.holla.lib;

public interface IDataCallback<T> {

    void onSuccess(T data);

    void onFail(Throwable throwable);
}
