package chat.yee.android.util.tracking;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Turns event parameters into the forms the trackers take.
 */
public class ParamMapper {

    /**
     * Each entry becomes a string extra; a null map gives an empty Bundle.
     */
    public static Bundle toBundle(Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    /**
     * Each entry becomes a string field; a null map gives an empty object.
     */
    public static JSONObject toJson(Map<String, String> params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }
}
