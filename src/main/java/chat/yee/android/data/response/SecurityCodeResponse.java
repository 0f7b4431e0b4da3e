package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class SecurityCodeResponse extends FollowResponse {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
