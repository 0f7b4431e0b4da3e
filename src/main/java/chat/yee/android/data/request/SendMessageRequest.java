package chat.yee.android.data.request;

import chat.yee.android.util.JsonUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SendMessageRequest extends BaseRequest {

    @SerializedName("recipient_im_user_ids")
    private List<String> receiverImId;
    private String content;
    @SerializedName("app_type")
    private int appType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stores obj as a JSON string via JsonUtils, so content is sent as a string holding JSON rather
     * than as a nested object. Null clears it.
     */
    public void setContentObj(Object obj) {
        if (obj == null) {
            content = null;
        } else {
            content = JsonUtils.toJson(obj);
        }
    }

    public List<String> getReceiverImId() {
        return receiverImId;
    }

    public void setReceiverImId(List<String> receiverImId) {
        this.receiverImId = receiverImId;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }
}
