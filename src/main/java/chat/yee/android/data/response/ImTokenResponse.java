package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * The IM user id and access token the IM client logs in with.
 */
public class ImTokenResponse {

    @SerializedName("im_user_id")
    private String id;

    @SerializedName("im_user_token")
    private String token;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
