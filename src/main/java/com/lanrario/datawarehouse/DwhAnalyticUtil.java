package com.lanrario.datawarehouse;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanrario.datawarehouse.callback.BaseSetObjectCallback;
import com.lanrario.datawarehouse.data.DwhEvent;
import com.lanrario.datawarehouse.data.DwhUser;
import com.lanrario.datawarehouse.helper.DwhEventHelper;
import com.lanrario.datawarehouse.util.EventParamUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Records events for the data warehouse. Each event is stored with its attributes, the current
 * session and the current user's properties, and uploaded later by DwhConfig.
 */
public class DwhAnalyticUtil {

    private static volatile DwhAnalyticUtil INSTANCE;

    public static DwhAnalyticUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (DwhAnalyticUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DwhAnalyticUtil();
                }
            }
        }
        return INSTANCE;
    }

    private DwhAnalyticUtil() {
    }

    /**
     * Puts the pair only when both key and value are non-empty.
     */
    public static void checkPutKeyValue(Bundle bundle, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            bundle.putString(key, value);
        }
    }

    public void trackEvent(String eventName) {
        trackEvent(eventName, new HashMap<String, String>());
    }

    public void trackEvent(String eventName, String key, String value) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put(key, value);
        trackEvent(eventName, attributes);
    }

    public void trackEvent(String eventName, String key1, String value1, String key2, String value2) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put(key1, value1);
        attributes.put(key2, value2);
        trackEvent(eventName, attributes);
    }

    public void trackEvent(String eventName, String key1, String value1, String key2, String value2,
                           String key3, String value3) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put(key1, value1);
        attributes.put(key2, value2);
        attributes.put(key3, value3);
        trackEvent(eventName, attributes);
    }

    /**
     * Does nothing before DwhConfig.init. The event is stored on the helper thread.
     */
    public void trackEvent(String eventName, Map<String, String> attributes) {
        if (DwhConfig.getApplication() == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        DwhEvent event = new DwhEvent();
        event.setEventName(eventName);
        event.setAt(DwhConfig.currentTimeMillis());
        event.setSessionId(DwhConfig.getSessionId());
        event.setAttributes(EventParamUtil.getJsonObjectFromMap(attributes).toString());
        DwhUser user = DwhConfig.getDwhUser();
        if (user != null) {
            event.setUserId(String.valueOf(user.getUid()));
            event.setUserProperties(EventParamUtil.getJsonObjectFromMap(EventParamUtil.getUserPropertiesFromUser(user)).toString());
        }
        DwhEventHelper.getInstance().setEvent(event, new BaseSetObjectCallback<DwhEvent>() {
            @Override
            public void onFinished(DwhEvent data) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }
}
