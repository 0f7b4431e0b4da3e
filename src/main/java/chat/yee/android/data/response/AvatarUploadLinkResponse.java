package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * data is the URL the avatar picture is uploaded to.
 */
public class AvatarUploadLinkResponse {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
