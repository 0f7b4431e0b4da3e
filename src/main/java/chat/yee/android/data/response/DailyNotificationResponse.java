package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * topic is the push topic the daily banana notification is sent to.
 */
public class DailyNotificationResponse {

    @SerializedName("topic")
    private String topic;

    public String getTopic() {
        return topic;
    }
}
