package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

public class HmuDmRequest {

    @SerializedName("message")
    private String message;

    public HmuDmRequest(String message) {
        this.message = message;
    }
}
