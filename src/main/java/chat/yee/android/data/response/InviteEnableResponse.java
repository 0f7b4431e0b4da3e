package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class InviteEnableResponse {

    @SerializedName("timestamp")
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
