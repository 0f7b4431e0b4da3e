package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class NotificationPayload {

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
