// Stand-in for the analytics SDK client: takes its settings; nothing is ever sent anywhere.
package com.analytics.sdk;

import android.app.Application;
import android.content.Context;

public class AnalyticsClient {
    private static final AnalyticsClient INSTANCE = new AnalyticsClient();

    public static AnalyticsClient getInstance() {
        return INSTANCE;
    }

    public AnalyticsClient init(Context context, String appKey) {
        return this;
    }

    public AnalyticsClient setApplication(Application application) {
        return this;
    }

    public AnalyticsClient setEnabled(boolean enabled) {
        return this;
    }

    public AnalyticsClient setMode(int mode) {
        return this;
    }

    public AnalyticsClient setMaxCount(int maxCount) {
        return this;
    }

    public AnalyticsClient setInterval(int interval) {
        return this;
    }

    public void flush() {
    }
}
