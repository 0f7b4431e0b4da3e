package chat.yee.android.data.response;

import chat.yee.android.data.User;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserListResponse {

    @SerializedName("data")
    private List<User> data;

    public List<User> getData() {
        return data;
    }
}
