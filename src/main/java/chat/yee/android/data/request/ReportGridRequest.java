package chat.yee.android.data.request;

import chat.yee.android.data.db.DBMessage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportGridRequest {

    @SerializedName("type")
    private int type;

    @SerializedName("reporter_id")
    private int reporterId;

    @SerializedName("reported_id")
    private int reportedId;

    @SerializedName("reason")
    private String reason;

    @SerializedName("messages")
    private List<DBMessage> messages;

    public void setType(int type) {
        this.type = type;
    }

    public void setReporterId(int reporterId) {
        this.reporterId = reporterId;
    }

    public void setReportedId(int reportedId) {
        this.reportedId = reportedId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setMessages(List<DBMessage> messages) {
        this.messages = messages;
    }
}
