package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class DeleteProfileText {

    @SerializedName("title")
    private String title;

    @SerializedName("des")
    private String des;

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }
}
