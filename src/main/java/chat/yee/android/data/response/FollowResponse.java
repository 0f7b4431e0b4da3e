package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the responses that carry a result code. A result of 1 means success; any other value,
 * including the 0 of a body without the key, is a failure.
 */
public class FollowResponse {

    @SerializedName("result")
    private int result;

    public int getResult() {
        return result;
    }

    public boolean isSuccess() {
        return result == 1;
    }
}
