/*
 * Maps a resource response whose resource_data object is read into a single LaunchNoticeResponse.
 */
package chat.yee.android.data.resource;

import com.google.gson.annotations.SerializedName;

public class LaunchNoticeResource extends BaseResource{
    @SerializedName("resource_data")
    private LaunchNoticeResponse launchNoticeResponse;

    public LaunchNoticeResponse getLaunchNoticeResponse() {
        return launchNoticeResponse;
    }

    public void setLaunchNoticeResponse(LaunchNoticeResponse launchNoticeResponse) {
        this.launchNoticeResponse = launchNoticeResponse;
    }

    /**
     * Prints only the wrapped notice, not any inherited fields.
     */
    @Override
    public String toString() {
        return "LaunchNoticeResource{" +
                "launchNoticeResponse=" + launchNoticeResponse +
                '}';
    }
}
