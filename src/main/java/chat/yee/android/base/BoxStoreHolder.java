package chat.yee.android.base;

import android.util.Log;

import io.objectbox.BoxStore;

/**
 * Holds the app's one ObjectBox store, built on first use from ObjectBoxModelFactory's model.
 */
public class BoxStoreHolder {

    private static final String TAG = "BoxStoreHolder";

    private static volatile BoxStore boxStore;

    /**
     * Null only when the store cannot be opened; callers then skip their database work.
     */
    public static BoxStore getBoxStore() {
        if (boxStore == null) {
            synchronized (BoxStoreHolder.class) {
                if (boxStore == null) {
                    try {
                        boxStore = ObjectBoxModelFactory.buildModel()
                                .androidContext(AppManager.getAppContext())
                                .build();
                    } catch (Exception e) {
                        Log.e(TAG, "Fail to open the database", e);
                    }
                }
            }
        }
        return boxStore;
    }
}
