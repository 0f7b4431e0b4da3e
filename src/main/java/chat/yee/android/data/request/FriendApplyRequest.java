package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

public class FriendApplyRequest {

    @SerializedName("user_id")
    private int userId;

    @SerializedName("origin")
    private int origin;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }
}
