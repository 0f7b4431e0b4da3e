/*
 * Keeps the response's data object as a raw JsonObject for callers that read its fields
 * themselves.
 */
package chat.yee.android.data.resource;

import chat.yee.android.data.response.FollowResponse;

import com.google.gson.JsonObject;

public class JsonResource extends FollowResponse {

    private JsonObject data;

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }
}
