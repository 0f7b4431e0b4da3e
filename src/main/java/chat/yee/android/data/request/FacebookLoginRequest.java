package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

public class FacebookLoginRequest {

    @SerializedName("facebook_token")
    private String facebookToken;

    @SerializedName("sync")
    private boolean sync;

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
