package world.holla.lib;

/**
 * onProgressData gets everything loaded so far and the part that just arrived; onSuccess gets the
 * whole result once loading ends.
 */
public interface IProgressDataCallback<T> extends IDataCallback<T> {

    void onProgressData(T data, T progress);
}
