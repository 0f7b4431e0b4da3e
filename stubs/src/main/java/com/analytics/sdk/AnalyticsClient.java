// Stand-in for the analytics SDK client: keeps its settings; nothing is ever sent anywhere.
package com.analytics.sdk;

import android.app.Application;
import android.content.Context;

public class AnalyticsClient {
    private static final AnalyticsClient INSTANCE = new AnalyticsClient();

    private Context context;
    private String appKey;
    private Application application;
    private boolean enabled;
    private int mode;
    private int maxCount;
    private int interval;

    public static AnalyticsClient getInstance() {
        return INSTANCE;
    }

    public synchronized AnalyticsClient init(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        return this;
    }

    public synchronized AnalyticsClient setApplication(Application application) {
        this.application = application;
        return this;
    }

    public synchronized AnalyticsClient setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public synchronized AnalyticsClient setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public synchronized AnalyticsClient setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public synchronized AnalyticsClient setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public synchronized void flush() {
    }
}
