package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * time is the server time in epoch milliseconds.
 */
public class ServerTimeResponse {

    @SerializedName("time")
    private long time;

    public long getTime() {
        return time;
    }
}
