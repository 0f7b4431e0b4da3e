package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class FollowRequestsResponse {

    @SerializedName("user_ids")
    private int[] userIds;

    @SerializedName("next_page")
    private String nextPage;

    public int[] getUserIds() {
        return userIds;
    }

    public String getNextPage() {
        return nextPage;
    }
}
