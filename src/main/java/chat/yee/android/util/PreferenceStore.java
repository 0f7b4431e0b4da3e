/*
 * Wraps the app's private SharedPreferences file, named after the package, in a lazily created
 * singleton. Getters return fixed defaults (an empty string, 0 or false) for absent keys, and
 * every put or remove commits through apply.
 */
package chat.yee.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import chat.yee.android.base.CCApplication;

public class PreferenceStore {

    private static PreferenceStore instance;
    private SharedPreferences prefs;

    private PreferenceStore() {
        prefs = CCApplication.getInstance().getSharedPreferences(CCApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns null while CCApplication has no instance, so a caller running that early must check;
     * a later call creates the store.
     */
    public static PreferenceStore getInstance() {
        if (null == instance) {
            synchronized (PreferenceStore.class) {
                if (null == instance && null != CCApplication.getInstance()) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    /**
     * Scopes a key to an id: buildKey("k", 42) gives "k@42". Any id of 0 or below gives "k@", so
     * all non-positive ids share one key.
     */
    public static String buildKey(String key, long id) {
        return key + "@" + (id <= 0 ? "" : String.valueOf(id));
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }


    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after this call already sees the new value.
        editor.apply();
    }


    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }


    /**
     * Boxed from the primitive result, so it is never null.
     */
    public Boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }


    public Boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
