package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

public class SyncFbRequest {

    @SerializedName("token")
    private String token;

    @SerializedName("type")
    private int type;

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }
}
