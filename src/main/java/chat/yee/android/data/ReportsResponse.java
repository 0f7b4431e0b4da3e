package chat.yee.android.data;

import com.google.gson.annotations.SerializedName;

/**
 * A created report. attributes.upload_url is where its screenshot is uploaded.
 */
public class ReportsResponse {

    @SerializedName("attributes")
    private Attributes attributes;

    public Attributes getAttributes() {
        return attributes;
    }

    public static class Attributes {

        @SerializedName("upload_url")
        private String upload_url;

        public String getUpload_url() {
            return upload_url;
        }
    }
}
