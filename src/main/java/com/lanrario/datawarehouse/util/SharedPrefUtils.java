package com.lanrario.datawarehouse.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrario.datawarehouse.DwhConfig;

/**
 * Preferences of the data warehouse library, in their own file.
 */
public class SharedPrefUtils {

    private static final String PREF_NAME = "dwh_preferences";

    private static volatile SharedPrefUtils INSTANCE;

    private final SharedPreferences mPreferences;

    private SharedPrefUtils(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Needs DwhConfig.init to have been called.
     */
    public static SharedPrefUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (SharedPrefUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SharedPrefUtils(DwhConfig.getApplication());
                }
            }
        }
        return INSTANCE;
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
