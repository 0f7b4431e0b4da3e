/*
 * Carries a result code, a has-clicked flag and the last and new topic strings parsed from JSON.
 * It offers plain getters and setters and a toString that prints all four fields.
 */
package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class DailyResponse {

    @SerializedName("has_clicked") private boolean hasClicked;
    @SerializedName("last_topic") private String lastTopic;
    @SerializedName("new_topic") private String newTopic;
    /**
     * Has no SerializedName, so its key comes from the field name under the Gson naming policy in
     * use; it stays 0 when absent.
     */
    private int result;

    /**
     * Returns the has_clicked value, which is false when the key was absent.
     */
    public boolean hasClicked() {
        return hasClicked;
    }

    public void setHasClicked(boolean hasClicked) {
        this.hasClicked = hasClicked;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getLastTopic() {
        return lastTopic;
    }

    public void setLastTopic(String lastTopic) {
        this.lastTopic = lastTopic;
    }

    public String getNewTopic() {
        return newTopic;
    }

    public void setNewTopic(String newTopic) {
        this.newTopic = newTopic;
    }

    @Override
    public String toString() {
        return "DailyResponse{" +
                "hasClicked=" + hasClicked +
                ", lastTopic='" + lastTopic + '\'' +
                ", newTopic='" + newTopic + '\'' +
                ", result=" + result +
                '}';
    }
}
