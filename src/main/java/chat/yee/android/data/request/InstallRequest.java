package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

public class InstallRequest {

    @SerializedName("current_user_id")
    private int currentUserId;

    @SerializedName("source")
    private String source;

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
