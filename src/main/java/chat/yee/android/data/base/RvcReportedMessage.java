/*
 * Specializes PushMessage with its type fixed to RVC_REPORTED at construction. Its one extra
 * value, an upload URL, is kept under the upload_url key of the inherited ext object instead of in
 * its own field. compat builds an instance from a different JSON layout.
 */
package chat.yee.android.data.base;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;

public class RvcReportedMessage extends PushMessage {
    private static final long serialVersionUID = -7829446507499625401L;

    public static final String KEY_UPLOAD_URL = "upload_url";

    /**
     * Reads the top-level id into msgId and attributes.upload_url into ext. A missing key or bad
     * JSON is printed and yields null; for example, {"id":"a"} with no attributes returns null.
     */
    public static RvcReportedMessage compat(String rawJson) {
        try {
            JSONObject jsonObj = new JSONObject(rawJson);
            JSONObject jsonObjAttrs = jsonObj.getJSONObject("attributes");

            RvcReportedMessage rvcReportedMessage = new RvcReportedMessage();
            rvcReportedMessage.setMsgId(jsonObj.getString("id"));
            rvcReportedMessage.setUploadUrl(jsonObjAttrs.getString(KEY_UPLOAD_URL));

            return rvcReportedMessage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public RvcReportedMessage() {
        super();
        setMsgType(RVC_REPORTED);
    }

    public String getUploadUrl() {
        JsonObject ext = getExt();
        if (ext == null) {
            return null;
        }

        // Yields null when ext has no upload_url key.
        JsonPrimitive elemUrl = ext.getAsJsonPrimitive(KEY_UPLOAD_URL);
        return elemUrl == null ? null : elemUrl.getAsString();
    }

    public void setUploadUrl(String url) {
        JsonObject ext = getExt();
        if (ext == null) {
            // Clearing a URL that was never set creates no ext object, so ext stays null.
            if (url == null) {
                return;
            }
            ext = new JsonObject();
            setExt(ext);
        }

        if (url == null) {
            ext.remove(KEY_UPLOAD_URL);
        } else {
            ext.add(KEY_UPLOAD_URL, new JsonPrimitive(url));
        }
    }
}
