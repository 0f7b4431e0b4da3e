/*
 * Single-method callback that receives a result, which may be null.
 */
package world.holla.lib;

import android.support.annotation.Nullable;

public interface IResultCallback<T> {

    void onResult(@Nullable T object);
}
