package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class GuideTasksResponse {

    @SerializedName("data")
    private GuideTasks guideTasks;

    public GuideTasks getGuideTasks() {
        return guideTasks;
    }
}
