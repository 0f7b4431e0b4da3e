package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowingListResponse {

    @SerializedName("user_ids")
    private List<Integer> userIdList;

    @SerializedName("next_page")
    private String nextPage;

    public List<Integer> getUserIdList() {
        return userIdList;
    }

    public String getNextPage() {
        return nextPage;
    }
}
