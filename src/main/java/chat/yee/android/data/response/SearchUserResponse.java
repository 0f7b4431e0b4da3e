package chat.yee.android.data.response;

import chat.yee.android.data.User;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchUserResponse {

    @SerializedName("data")
    private List<User> data;

    @SerializedName("next_page")
    private String next_page;

    public List<User> getData() {
        return data;
    }

    public String getNext_page() {
        return next_page;
    }
}
