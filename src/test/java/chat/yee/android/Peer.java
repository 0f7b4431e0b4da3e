package chat.yee.android;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The other user of a test: calls the replacement server with its own token, as its own app would. */
public class Peer {

    private static final OkHttpClient HTTP = new OkHttpClient();

    public final int id;
    public final String imId;
    private final String token;

    public Peer(int id, String imId, String token) {
        this.id = id;
        this.imId = imId;
        this.token = token;
    }

    public JsonObject call(String method, String path, String json) throws IOException {
        RequestBody body = json == null ? (method.equals("GET") || method.equals("DELETE") ? null
                : RequestBody.create(MediaType.parse("application/json"), "{}"))
                : RequestBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder().url(System.getProperty("yee.server") + "/api/" + path)
                .header("Authorization", "Bearer " + token).method(method, body).build();
        try (Response response = HTTP.newCall(request).execute()) {
            String text = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException(response.code() + " " + text);
            }
            return new JsonParser().parse(text).getAsJsonObject();
        }
    }

    /** Posts a moment of three seconds and uploads its video, as its own app's editor would; returns the story. */
    public JsonObject postMoment() throws IOException {
        JsonObject story = call("POST", "v2/stories", "{\"video_duration\":3000}");
        HTTP.newCall(new Request.Builder().url(story.get("video_upload_url").getAsString())
                .put(RequestBody.create(MediaType.parse("video/mp4"), new byte[]{0})).build()).execute().close();
        return story;
    }

    /** Sends the app user an IM command (the app's CommandMessage JSON) through the server. */
    public void command(String toImId, String content) throws IOException {
        JsonObject body = new JsonObject();
        com.google.gson.JsonArray to = new com.google.gson.JsonArray();
        to.add(toImId);
        body.add("recipient_im_user_ids", to);
        body.addProperty("content", content);
        call("POST", "v2/matches/command", body.toString());
    }

    /** Writes the user a text message in their conversation, as its own app's chat would; returns the conversation's id. */
    public String say(int toUserId, String text) throws IOException {
        String conversation = call("GET", "v2/conversations/friends/" + toUserId, null).get("conversation_id").getAsString();
        call("POST", "v2/friendships/conversations/" + conversation + "/message", "{\"content\":\"" + text + "\",\"type\":1}");
        return conversation;
    }
}
