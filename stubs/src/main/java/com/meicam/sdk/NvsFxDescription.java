// Stand-in for the Meishe video SDK's effect description: the parameters an effect takes.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NvsFxDescription {
    private final List<ParamInfoObject> params = new ArrayList<>();

    void addFloatParam(String paramName, double defaultValue, double minValue, double maxValue) {
        ParamInfoObject info = new ParamInfoObject();
        info.values.put("paramName", paramName);
        info.values.put("paramType", "FLOAT");
        info.values.put("floatDefVal", defaultValue);
        info.values.put("floatMinVal", minValue);
        info.values.put("floatMaxVal", maxValue);
        params.add(info);
    }

    public List<ParamInfoObject> getAllParamsInfo() {
        return new ArrayList<>(params);
    }

    public static class ParamInfoObject {
        private final Map<String, Object> values = new HashMap<>();

        public String getString(String key) {
            Object value = values.get(key);
            return value != null ? value.toString() : null;
        }

        public double getFloat(String key) {
            Object value = values.get(key);
            return value instanceof Number ? ((Number) value).doubleValue() : 0;
        }
    }
}
