package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * data holds the ids of the blocked users.
 */
public class BlockListResponse {

    @SerializedName("data")
    private int[] data;

    public int[] getData() {
        return data;
    }
}
