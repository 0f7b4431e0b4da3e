/*
 * Holds one page of notifications plus the cursor for the next page, read from the data and
 * next_page keys.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.NotificationBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResponse {

    @SerializedName("data")
    private List<NotificationBean> notificationBeanList;

    /**
     * Kept as a long, unlike the String cursors of the story responses; it stays 0 when the key is
     * missing.
     */
    @SerializedName("next_page")
    private long nextPage;

    public List<NotificationBean> getNotificationBeanList() {
        return notificationBeanList;
    }

    public void setNotificationBeanList(List<NotificationBean> notificationBeanList) {
        this.notificationBeanList = notificationBeanList;
    }

    public long getNextPage() {
        return nextPage;
    }

    public void setNextPage(long nextPage) {
        this.nextPage = nextPage;
    }

    @Override
    public String toString() {
        return "NotificationResponse{" +
                "notificationBeanList=" + notificationBeanList +
                ", nextPage=" + nextPage +
                '}';
    }
}
