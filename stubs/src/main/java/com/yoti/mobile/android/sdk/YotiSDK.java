// Stand-in for the Yoti SDK's registry of scenarios.
package com.yoti.mobile.android.sdk;

import com.yoti.mobile.android.sdk.model.Scenario;

import java.util.LinkedHashMap;
import java.util.Map;

public final class YotiSDK {
    private static final Map<String, Scenario> SCENARIOS = new LinkedHashMap<>();

    private YotiSDK() {
    }

    public static synchronized void addScenario(Scenario scenario) {
        if (scenario != null) {
            SCENARIOS.put(scenario.getUseCaseId(), scenario);
        }
    }

    // The scenario a button without its own use case id starts: the first one added.
    static synchronized Scenario getDefaultScenario() {
        return SCENARIOS.isEmpty() ? null : SCENARIOS.values().iterator().next();
    }
}
