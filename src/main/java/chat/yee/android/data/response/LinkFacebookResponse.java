package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * On success data is the id of the linked Facebook account.
 */
public class LinkFacebookResponse extends FollowResponse {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
