// Stand-in for the Meishe video SDK's effect base: keeps the effect's float parameters.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsFx {
    private final String name;
    private final Map<String, Double> floatValues = new HashMap<>();

    NvsFx(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized void setFloatVal(String paramName, double value) {
        floatValues.put(paramName, value);
    }

    public synchronized double getFloatVal(String paramName) {
        Double value = floatValues.get(paramName);
        return value != null ? value : 0;
    }
}
