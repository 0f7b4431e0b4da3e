package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

public class FcmTokenRequest {

    @SerializedName("token")
    private String token;

    public FcmTokenRequest(String token) {
        this.token = token;
    }
}
