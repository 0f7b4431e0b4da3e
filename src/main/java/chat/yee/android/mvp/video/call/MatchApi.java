/*
 * Wraps the server calls used around matching and calls: starting and cancelling a one-person or
 * two-person match, reporting a screenshot or a user, and fetching event mode. Each method builds
 * its arguments, hands them to a Retrofit service from ApiClient3 and enqueues the call, so the
 * request runs asynchronously and the result reaches only the caller's Callback. The class keeps
 * no state, and every call except reportUser sends ApiClient3's auth header.
 */
package chat.yee.android.mvp.video.call;

import chat.yee.android.data.ReportsResponse;
import chat.yee.android.data.request.ReportRequest;
import chat.yee.android.data.response.ApiResponse;
import chat.yee.android.data.response.MatchRequestResponse;
import chat.yee.android.data.response.ReportResponse;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.mvp.video.model.EventModel;
import chat.yee.android.util.ApiClient3;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;

public class MatchApi {
    /**
     * Unlike the other calls, this one goes through getQuickApiService rather than getApiService.
     * All arguments are forwarded unchanged, and discoveryFilterLevel is a boxed Integer so a
     * caller may pass null.
     */
    public void requestMatchOneP(int discoveryType, String discoveryFromSource, boolean isChina, Integer discoveryFilterLevel, Callback<MatchRequestResponse> callback) {

        ApiClient3.getQuickApiService().matchRequestOneP(ApiClient3.getAuthHeader(),
                discoveryFromSource,
                discoveryType,
                isChina,
                discoveryFilterLevel).enqueue(callback);
    }

    public void requestMatchTwoP(String discoveryFromSource, String instanceId, Callback<FollowResponse> callback) {
        ApiClient3.getApiService().matchRequestTwoP(ApiClient3.getAuthHeader(),
                discoveryFromSource,
                instanceId).enqueue(callback);
    }

    /**
     * The body is nested JSON of the form
     * {"data":{"type":"screenshots","attributes":{"chat_id":chatId,"reason":reason}}}, built
     * inside out so each object is complete before it is put into its parent.
     */
    public void reportScreenshot(String chatId, String reason, Callback<ApiResponse<ReportsResponse>> callback) {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        JSONObject attributeObject = new JSONObject();
        try {
            attributeObject.put("chat_id", chatId);
            attributeObject.put("reason", reason);
            dataObject.put("type", "screenshots");
            dataObject.put("attributes", attributeObject);
            jsonObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // RequestBody.create with a media type that names no charset encodes the string as UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        ApiClient3.getApiService().screenshot(requestBody, ApiClient3.getAuthHeader()).enqueue(callback);
    }

    public void cancelMatchOneP(Callback<FollowResponse> callback) {
        // The cancel endpoint takes a JSON body but needs no fields, so the body sent is the empty
        // object "{}".
        JSONObject requestData = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestData.toString());
        ApiClient3.getApiService().matchCancelOneP(requestBody, ApiClient3.getAuthHeader()).enqueue(callback);
    }

    public void cancelMatchTwoP(Callback<FollowResponse> callback) {
        // Same empty "{}" body as cancelMatchOneP, sent to the two-person cancel endpoint.
        JSONObject requestData = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestData.toString());
        ApiClient3.getApiService().matchCancelTwop(requestBody, ApiClient3.getAuthHeader()).enqueue(callback);
    }


    /**
     * The ReportRequest is passed as-is for the service to serialize. This is the only call here
     * that passes no auth header.
     */
    public void reportUser(int instanceId, ReportRequest requestBody, Callback<ReportResponse> callback) {
        ApiClient3.getApiService().reportUser(instanceId, requestBody).enqueue(callback);
    }

    /**
     * contest_id is forwarded unchanged together with the auth header.
     */
    public void requestEventMode(String contest_id, Callback<EventModel> callback) {
        ApiClient3.getApiService().eventMode(contest_id, ApiClient3.getAuthHeader()).enqueue(callback);
    }
}
