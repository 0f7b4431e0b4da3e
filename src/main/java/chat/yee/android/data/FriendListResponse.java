package chat.yee.android.data;

import com.google.gson.annotations.SerializedName;

/**
 * A page of friend user ids; nextPage is the cursor of the next page, empty at the end.
 */
public class FriendListResponse {

    @SerializedName("data")
    private int[] data;

    @SerializedName("next_page")
    private String nextPage;

    public int[] getData() {
        return data;
    }

    public String getNextPage() {
        return nextPage;
    }
}
