package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class StoryLikerResponse {

    @SerializedName("user_ids")
    private int[] ids;

    @SerializedName("next_page")
    private String pageNumber;

    public int[] getIds() {
        return ids;
    }

    public String getPageNumber() {
        return pageNumber;
    }
}
