package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

public class ReportRequest {

    @SerializedName("reason")
    private String reason;

    @SerializedName("source")
    private String source;

    public ReportRequest() {
    }

    public ReportRequest(String reason) {
        this.reason = reason;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
