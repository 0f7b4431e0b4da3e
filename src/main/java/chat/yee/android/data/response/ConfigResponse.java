package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class ConfigResponse {

    @SerializedName("data")
    private GeneralConfigs generalConfigs;

    public GeneralConfigs getGeneralConfigs() {
        return generalConfigs;
    }
}
