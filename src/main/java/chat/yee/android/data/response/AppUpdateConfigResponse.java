package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * Update type 1 asks for a manual update and 2 forces one; other values ask for none.
 */
public class AppUpdateConfigResponse {

    @SerializedName("update_type")
    private int updateType;

    @SerializedName("update_description")
    private String updateDescription;

    public int getUpdateType() {
        return updateType;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }
}
